/*
 * Holds type and mobile, set only by the constructor; the class declares no getters or setters.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class SendsmsData implements Serializable {

    private String type;
    private String mobile;

    public SendsmsData(String type, String mobile) {
        this.type = type;
        this.mobile = mobile;
    }
}
