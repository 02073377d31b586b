/*
 * Write-only holder for requesting an SMS code: a type string, the mobile number, and a captcha
 * key with its typed answer, each kept exactly as set and null until set.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * 发送短信验证码（mall.user.sms-code.send）；type 为短信类型
 */
public class ReqSmsCode implements Serializable {

    private String type;
    private String mobile;
    private String imgKey;
    private String imgCode;

    public void setType(String type) {
        this.type = type;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }
}
