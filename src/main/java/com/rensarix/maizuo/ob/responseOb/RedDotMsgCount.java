/*
 * Serializable holder for one String, comingIn, stored as given and null until set.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class RedDotMsgCount implements Serializable {

    private String comingIn;

    public String getComingIn() {
        return comingIn;
    }

    public void setComingIn(String comingIn) {
        this.comingIn = comingIn;
    }
}
