/*
 * Serializable response for a card delay check, combining a type and content pair, an integer
 * free-postponement flag, a card number, and nested ProductInfoBean and PostponeInfoBean objects.
 * Each nested object stays null until its setter runs, so callers reading periods through
 * getPostponeInfo must check for null first.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;

public class RespCardDelayCheck implements Serializable {
    private int type;
    private String content;
    private int isFreePostponed;
    private ProductInfoBean productInfo;
    private PostponeInfoBean postponeInfo;

    private String cardNum;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsFreePostponed() {
        return isFreePostponed;
    }

    public void setIsFreePostponed(int isFreePostponed) {
        this.isFreePostponed = isFreePostponed;
    }

    public ProductInfoBean getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfoBean productInfo) {
        this.productInfo = productInfo;
    }

    public PostponeInfoBean getPostponeInfo() {
        return postponeInfo;
    }

    public void setPostponeInfo(PostponeInfoBean postponeInfo) {
        this.postponeInfo = postponeInfo;
    }
}
