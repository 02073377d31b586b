/*
 * Holds the cached state of the current order in a lazily created shared instance: number, goods,
 * status, tag, source and card delay check data. OrderCacheProvider reads the number and goods
 * from here, and DiscoPayManager takes its request order number through that provider.
 * setOrderInfo sets goods and number together. clearOrder resets tag, source, goods and number to
 * null but leaves status and the card delay fields as they were.
 */
package com.sollario.mall.orders.utils;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.actionentity.RespCardDelayCheck;
import com.sollario.mall.orders.model.entity.OrderGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单缓存信息存储
 */
public class OrderCacheStore {

    private static OrderCacheStore instance;

    private String orderNo;

    /**
     * Starts empty, but setOrderGoods and clearOrder can make it null, so readers must handle
     * null.
     */
    private List<OrderGoods> orderGoods = new ArrayList<>();

    private int orderStatus = 0;

    private String orderTag;

    private String orderSource;

    private int cardDelayStatus;

    private RespCardDelayCheck cardDelayCheck;

    public static OrderCacheStore getInstance() {
        // Created on first access; all callers then share this one instance.
        if (instance == null) {
            instance = new OrderCacheStore();
        }
        return instance;
    }

    public int getCardDelayStatus() {
        return cardDelayStatus;
    }

    public RespCardDelayCheck getCardDelayCheck() {
        return cardDelayCheck;
    }

    public void setCardDelayCheck(RespCardDelayCheck cardDelayCheck) {
        this.cardDelayCheck = cardDelayCheck;
    }

    public void setCardDelayStatus(int cardDelayStatus) {
        this.cardDelayStatus = cardDelayStatus;
    }

    public void clearOrder() {
        setOrderTag(null);
        setOrderSource(null);
        setOrderGoods(null);
        setOrderNo(null);
    }

    /**
     * Stores the goods before the number; both are overwritten, even with null.
     */
    public void setOrderInfo(List<OrderGoods> orderGoodsList, String orderNo) {
        setOrderGoods(orderGoodsList);
        setOrderNo(orderNo);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getOrderGoods.
     */
    public void setOrderGoods(List<OrderGoods> orderGoods) {
        try {
            this.orderGoods = orderGoods;
        } catch (Exception e) {
            Logger.error("OrderCacheUtils", "setOrderGoodsList  : " + e.getMessage());
        }
    }

    public List<OrderGoods> getOrderGoods() {
        return this.orderGoods;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTag(String orderTag) {
        this.orderTag = orderTag;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }
}
