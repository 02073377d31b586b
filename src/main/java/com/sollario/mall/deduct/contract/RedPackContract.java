/*
 * View callbacks for red packs. The list and a single pack's detail each have a success method
 * carrying data and a failure method carrying an error code and message.
 */
package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.RedPack;
import com.sollario.mall.deduct.model.enity.RedPackDetail;

public interface RedPackContract {

    interface RedPackView extends MvpView {

        void okRedPackList(RedPack data);

        void okRedPackDetail(RedPackDetail data);

        void failRedPackList(String code, String errorMessage);

        void failRedPackDetail(String code, String errorMessage);
    }

}
