/*
 * Read-only entry for one of today's orders: a cinema object holding its name and a list of goods
 * entries. Both getters return whatever was populated, or null if nothing was.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 今日订单的一项：影院和商品（座位票）信息
 */
public class ListBean implements Serializable {

    private CinemaInfoBean cinemaInfo;
    private List<GoodsInfoBean> goodsInfo;

    public CinemaInfoBean getCinemaInfo() {
        return cinemaInfo;
    }

    public List<GoodsInfoBean> getGoodsInfo() {
        return goodsInfo;
    }

    public static class CinemaInfoBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

}
