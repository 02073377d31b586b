/*
 * Groups the goods of a payment: an id string, a counts string, a type and an extension object,
 * passed through unchanged by plain getters and setters. No field has a default, so each starts as
 * null.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PayGoodInfos implements Serializable {

    private String goodIDs;     // 商品id串
    private String goodCounts;  // 商品份数
    private String goodType;    // 商品类型
    /**
     * Holds the PayGoodExtInfo reference as given, which may be null.
     */
    private PayGoodExtInfo goodExtInfo;

    public String getGoodIDs() {
        return goodIDs;
    }

    public void setGoodIDs(String goodIDs) {
        this.goodIDs = goodIDs;
    }

    public String getGoodCounts() {
        return goodCounts;
    }

    public void setGoodCounts(String goodCounts) {
        this.goodCounts = goodCounts;
    }

    public String getGoodType() {
        return goodType;
    }

    public void setGoodType(String goodType) {
        this.goodType = goodType;
    }

    public PayGoodExtInfo getGoodExtInfo() {
        return goodExtInfo;
    }

    public void setGoodExtInfo(PayGoodExtInfo goodExtInfo) {
        this.goodExtInfo = goodExtInfo;
    }

}
