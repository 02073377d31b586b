/*
 * Write-only holder for binding a phone number after a third-party login. The six String fields
 * are stored by setters without validation, and any field never set stays null. The phone and SMS
 * code sit alongside a captcha key and its typed answer and a platform name.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * 第三方登录后绑定手机号（mall.third-user.bind-mobile）；key 为第三方登录返回的临时 key
 */
public class ReqBindMobile implements Serializable {

    private String phone;
    private String smsCode;
    private String key;
    private String imgKey;
    private String imgCode;
    private String platformType;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }
}
