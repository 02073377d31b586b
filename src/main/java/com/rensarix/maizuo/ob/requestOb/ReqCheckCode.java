package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqCheckCode implements Serializable {

    private String mobile;
    private String code;
    private String authCode;
    private String authCodeKey;
    private String email;
    private String type;

    public ReqCheckCode() {
    }

    public ReqCheckCode(String mobile, String code, String authCode, String authCodeKey, String email, String type) {
        this.mobile = mobile;
        this.code = code;
        this.authCode = authCode;
        this.authCodeKey = authCodeKey;
        this.email = email;
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCodeKey() {
        return authCodeKey;
    }

    public void setAuthCodeKey(String authCodeKey) {
        this.authCodeKey = authCodeKey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
//OLD1GEN
