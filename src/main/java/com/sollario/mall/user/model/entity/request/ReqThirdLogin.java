/*
 * Write-only holder for a third-party login: a platform name, an int action and an AuthData
 * payload, all set through setters.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * 第三方登录（mall.third.auth）。authData：微信只带 code，QQ 带 openId 和 token
 */
public class ReqThirdLogin implements Serializable {

    private String platformType;
    private int action;
    private AuthData authData;

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setAuthData(AuthData authData) {
        this.authData = authData;
    }

    /**
     * AuthData is a non-static inner class, so it can only be created through an existing
     * ReqThirdLogin, e.g. req.new AuthData(code).
     */
    public class AuthData implements Serializable {
        private String code;
        private String openId;
        private String token;

        /**
         * Code-only form; openId and token stay null.
         */
        public AuthData(String code) {
            this.code = code;
        }

        /**
         * openId-and-token form; code stays null.
         */
        public AuthData(String openId, String token) {
            this.openId = openId;
            this.token = token;
        }
    }

}
