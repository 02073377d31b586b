/*
 * Serializable holder for one String, label, kept as given and null until set.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class RespPushTag implements Serializable {

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
