/*
 * Serializable request for setting a password, carrying mobile, checkCode, password and
 * confirmPassword, a type, user id and session key, all fixed by the constructor.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqSetPas implements Serializable {

    private String mobile;
    private String checkCode;
    private String password;
    /**
     * Kept as a separate value; this class does not compare it with password.
     */
    private String confirmPassword;
    private String type;
    private String userId;
    private String sessionKey;

    public ReqSetPas(String mobile, String checkCode, String password, String confirmPassword, String type, String userId, String sessionKey) {
        this.mobile = mobile;
        this.checkCode = checkCode;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.type = type;
        this.userId = userId;
        this.sessionKey = sessionKey;
    }
}
