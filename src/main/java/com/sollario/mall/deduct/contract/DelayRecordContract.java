/*
 * View callbacks for delay records: the record list on success, or an error code and message on
 * failure.
 */
package com.sollario.mall.deduct.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.deduct.model.enity.response.DelayRecordItem;

import java.util.List;

public interface DelayRecordContract {

    interface DelayRecordView extends MvpView {

        void okDelayRecord(List<DelayRecordItem> recordItemList);

        void failDelayRecord(String code, String errorMessage);
    }

}
