/*
 * Write-only holder for account-and-password login plus a captcha key and answer; setPassword
 * stores exactly what it receives, so the caller must encrypt the password before setting it.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * 账号密码登录（mall.user.login）；password 为加密后的密码
 */
public class ReqLoginInfo implements Serializable {

    private String account;
    private String password;
    private String imgKey;
    private String imgCode;

    public void setAccount(String account) {
        this.account = account;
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
