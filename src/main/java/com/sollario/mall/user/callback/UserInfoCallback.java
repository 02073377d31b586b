/*
 * Receives the user-info status, the parsed user data and an error message; failed requests pass
 * an empty status and null data.
 */
package com.sollario.mall.user.callback;

import com.sollario.mall.user.model.entity.response.RespUserInfo;

public interface UserInfoCallback {

    void onUserInfo(String status, RespUserInfo userInfo, String msg);

}
