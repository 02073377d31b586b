/*
 * Serializable holder for one payCount string, read and written through a getter and setter.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqDiscoYinHua implements Serializable {

    private String payCount;

    public String getPayCount() {
        return payCount;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }
}
