/*
 * Describes one payment option offered for the current order: a numeric type, a display name, a
 * description, an icon, a label image and a flag saying whether the option starts selected. The
 * class only holds these values and does no validation or lookup.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 当前订单支持的支付方式
 */
public class RespPayWay implements Serializable {

    private int payType;
    private String payDisplayName;
    private String payDesc;
    private String payIcon;
    private String payLabelImg;
    /**
     * Stored as an int rather than a boolean; the shown code gives no meaning to particular
     * values, so callers decide how to read it.
     */
    private int defaultSelected;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayDisplayName() {
        return payDisplayName;
    }

    public void setPayDisplayName(String payDisplayName) {
        this.payDisplayName = payDisplayName;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getPayIcon() {
        return payIcon;
    }

    public void setPayIcon(String payIcon) {
        this.payIcon = payIcon;
    }

    public String getPayLabelImg() {
        return payLabelImg;
    }

    public void setPayLabelImg(String payLabelImg) {
        this.payLabelImg = payLabelImg;
    }

    public int getDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(int defaultSelected) {
        this.defaultSelected = defaultSelected;
    }
}
