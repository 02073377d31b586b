/*
 * Holds one related goods entry as an id string and a value string for Java serialization. There
 * is no declared serialVersionUID, so the stream id is computed from the class shape, and adding
 * or renaming fields breaks reading of older streams.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class RelateGoodsInfo implements Serializable {
    private String relateGoodsID;
    private String relateGoodsValue;

    public String getRelateGoodsID() {
        return relateGoodsID;
    }

    public void setRelateGoodsID(String relateGoodsID) {
        this.relateGoodsID = relateGoodsID;
    }

    public String getRelateGoodsValue() {
        return relateGoodsValue;
    }

    public void setRelateGoodsValue(String relateGoodsValue) {
        this.relateGoodsValue = relateGoodsValue;
    }
}
