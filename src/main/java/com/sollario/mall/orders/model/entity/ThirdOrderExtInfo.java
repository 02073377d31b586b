/*
 * Third-party order data for a movie-ticket product: the external order id, cinema details and a
 * list of ticket code entries. All three are read-only. The list comes back by reference, and any
 * field left unassigned is null.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.entity.thirdorder.CinemaInfo;
import com.sollario.mall.orders.model.entity.thirdorder.GoodsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 电影票商品的第三方订单信息：影院与取票码
 */
public class ThirdOrderExtInfo implements Serializable {
    private String thirdOrderId;        //第三方订单号
    private CinemaInfo cinemaInfo;      //影院信息
    private List<GoodsInfo> goodsInfo;  //票码信息

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public CinemaInfo getCinemaInfo() {
        return cinemaInfo;
    }

    public List<GoodsInfo> getGoodsInfo() {
        return goodsInfo;
    }
}
