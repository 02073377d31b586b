/*
 * One goods line for ReqSecondOrder: a goodId with its count string, set by the constructor and
 * changeable later through setters.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqSecondOtherGood implements Serializable {

    private String goodId;
    /**
     * The count is text and is not checked, so "0" or a negative value is kept as given.
     */
    private String count;

    public ReqSecondOtherGood(String goodId, String count) {
        this.goodId = goodId;
        this.count = count;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
