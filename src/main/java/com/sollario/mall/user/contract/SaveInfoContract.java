/*
 * View callbacks for saving user info, loading user details and uploading a picture; the detail,
 * upload and failure callbacks also carry a tag and an error message.
 */
package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.model.entity.response.RespUserPicPath;

public interface SaveInfoContract {
    interface SaveInfoView extends MvpView {
        void okSaveInfo();

        void failSaveInfo(String tag, String errorMsg);

        void okUserDetail(String tag, RespUserInfo respUserInfo, String errorMsg);

        void okUploadPic(String tag, RespUserPicPath respUserPicPath, String errorMsg);
    }
}
