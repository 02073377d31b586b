/*
 * Serializable holder for a single inviteCode string with a plain getter and setter.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqInviteCode implements Serializable {

    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
