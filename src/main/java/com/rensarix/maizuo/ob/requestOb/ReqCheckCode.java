/*
 * Serializable request for checking a code. It carries mobile, email, code, an authCode with its
 * key and a type, all fixed by the constructor with no accessors.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqCheckCode implements Serializable {

    private String mobile;
    private String code;
    private String authCode;
    private String authCodeKey;
    private String email;
    private String type;

    public ReqCheckCode(String mobile, String code, String authCode, String authCodeKey, String email, String type) {
        this.mobile = mobile;
        this.code = code;
        this.authCode = authCode;
        this.authCodeKey = authCodeKey;
        this.email = email;
        this.type = type;
    }
}
