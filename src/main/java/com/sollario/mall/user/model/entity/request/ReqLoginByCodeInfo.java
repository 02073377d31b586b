/*
 * Write-only holder for logging in with an SMS code: the mobile number, the code received, and a
 * captcha key with its typed answer; setters store values unchecked.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * 短信验证码登录（mall.user.sms-code-login）
 */
public class ReqLoginByCodeInfo implements Serializable {

    private String mobile;
    private String smsCode;
    private String imgKey;
    private String imgCode;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }
}
