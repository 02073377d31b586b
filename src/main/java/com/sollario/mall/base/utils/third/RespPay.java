package com.sollario.mall.base.utils.third;

import java.io.Serializable;

/**
 * The pay parameters of a pay order: payType names the channel, the rest are the WeChat fields that
 * WXUtils.buildPayReq copies into a PayReq.
 */
public class RespPay implements Serializable {
    private String payType;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String paySign;

    public String getPayType() {
        return payType;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPaySign() {
        return paySign;
    }
}
