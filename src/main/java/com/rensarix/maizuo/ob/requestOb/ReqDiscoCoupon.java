/*
 * Serializable request of id, type and payCount strings with plain accessors.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqDiscoCoupon implements Serializable {

    private String id;
    private String type;
    /**
     * payCount is text, so a value like "2" is kept as the string "2" and is not parsed in this
     * class.
     */
    private String payCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayCount() {
        return payCount;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }
}
