/*
 * Serializable holder for one String, desc, which is null until setDesc runs.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class LabelExplainInfo implements Serializable {

    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
