/*
 * Mutable holder of five String fields for one discount entry, each with a getter and setter;
 * PayDatas keeps a list of these.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class DiscountInfo implements Serializable {

    private String activeID;
    private String discountID;
    /**
     * discountPrice is text, so summing entries means parsing each one first; "5.00" and "2.50"
     * give 7.50, and a null must be handled before parsing.
     */
    private String discountPrice;
    private String discountType;
    private String type;

    public String getActiveID() {
        return activeID;
    }

    public void setActiveID(String activeID) {
        this.activeID = activeID;
    }

    public String getDiscountID() {
        return discountID;
    }

    public void setDiscountID(String discountID) {
        this.discountID = discountID;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
