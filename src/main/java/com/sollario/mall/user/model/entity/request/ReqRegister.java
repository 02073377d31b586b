/*
 * Write-only holder for registration: a registration type, the mobile number with its SMS code,
 * the password, and a captcha key with its answer. Setters store values unchecked, and registType
 * stays 0 when never set.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * 注册（mall.user.regist）；password 为加密后的密码
 */
public class ReqRegister implements Serializable {

    private int registType;
    private String mobile;
    private String smsCode;
    private String password;
    private String imgKey;
    private String imgCode;

    public void setRegistType(int registType) {
        this.registType = registType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }
}
