package com.sollario.mall.orders.utils;

/**
 * <p>
 * Description: 支付方式类型判断
 * </p>
 */
public class PayTypeUtils {

    /**
     * 31 是银联云闪付，UnionPayEnum 里的是各手机厂商的银联 Pay
     */
    public static boolean isUnionPay(int payType) {
        return payType == 31 || UnionPayEnum.getSeType(payType) != null;
    }
}
