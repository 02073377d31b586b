/*
 * Serializable pair of Strings, funName and info, stored as given; neither is checked or
 * defaulted, so both start null.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class FunInfo implements Serializable {

    private String funName;
    private String info;

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
