/*
 * Maps string SE type codes to integer pay types and back, with each constant holding one pair.
 * Both lookups scan values() in declaration order and stop at the first match. getPayType returns
 * 0 for an empty or unknown code, and getSeType returns null for an unknown pay type.
 */
package com.sollario.mall.orders.utils;

import com.rensarix.baselibrary.utils.StringUtils;

public enum  UnionPayEnum {
    SAMSUNGPAY("02", 32),//三星
    HUAWEIPAY("04", 33),//华为
    MEIZUPAY("27", 34),//魅族
    LEPAY("30", 35),//乐视
    ZTEPAY("21", 36),//中兴
    MIPAY("25", 37),//小米
    VIVOPAY("33", 38),//Vivo
    SMARTISANPAY("32", 39);//锤子
    private String unionSeType = "";
    private int PayType;

    UnionPayEnum(String unionSeType, int payType) {
        this.unionSeType = unionSeType;
        this.PayType = payType;
    }

    public String getUnionSeType() {
        return unionSeType;
    }

    /**
     * Setters change the shared constant itself, so they affect every later lookup across the app.
     */
    public void setUnionSeType(String unionSeType) {
        this.unionSeType = unionSeType;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    /**
     * An empty or null code skips the scan and yields 0.
     */
    public static int getPayType(String unionSeType) {
        int payType = 0;
        if (!StringUtils.isEmpty(unionSeType)) {
            for (UnionPayEnum unionPayEnum : UnionPayEnum.values()) {
                if (unionSeType.equals(unionPayEnum.getUnionSeType())) {
                    payType = unionPayEnum.getPayType();
                    break;
                }
            }
        }
        return payType;
    }

    public static String getSeType(int payType) {
        String seType = null;
        for (UnionPayEnum unionPayEnum : UnionPayEnum.values()) {
            if (unionPayEnum.getPayType() == payType) {
                seType = unionPayEnum.getUnionSeType();
                break;
            }
        }
        return seType;
    }
}
