/*
 * Serializable request carrying user id and session key, a payPassword and a dynamicCode, all four
 * set by the constructor with no accessors.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqSetPayCode implements Serializable {

    private String userId;
    private String sessionKey;
    private String payPassword;
    private String dynamicCode;

    public ReqSetPayCode(String userId, String sessionKey, String payPassword, String dynamicCode) {
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.payPassword = payPassword;
        this.dynamicCode = dynamicCode;
    }
}
