/*
 * Holds the after-sale status codes 0 to 9 as constants, plus one rule, cancelAble, that decides
 * from a status and a service type whether the after-sale request may be cancelled.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 服务状态
 */
public class ServiceStatus implements Serializable {
    public final static int WAITING_FOR_DEAL = 0;// 待处理
    public final static int WAITING_FOR_RETURN_GOODS = 1;// 待寄回
    public final static int WAITING_FOR_RECEIVE = 2;// 待收货
    public final static int WAITING_FOR_REFUND = 3;// 待退款
    public final static int SERVICE_CLOSED = 4;// 售后关闭
    public final static int REPLACEMENTED = 5;// 已换货
    public final static int REFUNDED = 6;// 已退款
    public final static int WAITING_FOR_REPLACE_GOODS = 7;// 待补发
    public final static int WAITING_FOR_CONFIRM = 8;// 待商家确认
    public final static int CANCELED = 9;// 已取消

    /**
     * 是否可以取消
     */
    public static boolean cancelAble(int serviceStatus, int serviceType) {
        boolean cancelAble = false;
        // Service type 4 has its own rule: it can be cancelled while waiting for merchant
        // confirmation (8) or refund (3). For example, (3, 4) gives true but (3, 1) gives false,
        // because every other type can be cancelled only at status 0.
        if (serviceType == 4) {
            if (serviceStatus == WAITING_FOR_CONFIRM || serviceStatus == WAITING_FOR_REFUND) {
                cancelAble = true;
            }
        } else {
            if (serviceStatus == WAITING_FOR_DEAL)
                cancelAble = true;
        }
        return cancelAble;
    }
}
