package com.sollario.mall.orders.model;

import java.io.Serializable;

/**
 * 下单的配送地址（电影票订单不带地址）
 */
public class OrderDelivery implements Serializable {
}
