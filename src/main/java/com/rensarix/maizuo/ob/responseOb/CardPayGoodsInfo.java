/*
 * Holds payCount, goodsType and count as serializable strings. Both counts are text, so any
 * arithmetic on them needs parsing first.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class CardPayGoodsInfo implements Serializable {

    private String payCount;
    private String goodsType;
    /**
     * Held apart from payCount; nothing here relates the two.
     */
    private String count;

    public String getPayCount() {
        return payCount;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
