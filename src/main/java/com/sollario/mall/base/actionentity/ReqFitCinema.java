/*
 * Request parameters for finding the cinemas where a card or coupon applies, set once through the
 * constructor; the class has no getters or setters.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;

/**
 * 查询卡券适用影院的请求（mzmovie.card.city.limit.cinema）：卡券的查询方式 type 与内容 content
 * （同 ReqDiscoEntity），城市 cityId，以及用法 useType（全部 / APP 订票 / 前台兑换）。
 */
public class ReqFitCinema implements Serializable {
    /**
     * Values for useType; the constructor stores any int without checking it against these.
     */
    public static final int UseType_all = 0;
    public static final int UseType_online = 1;
    public static final int UseType_offline = 2;

    private int type;
    private String content;
    private int cityId;
    private int useType;

    public ReqFitCinema(int type, String content, int cityId, int useType) {
        this.type = type;
        this.content = content;
        this.cityId = cityId;
        this.useType = useType;
    }
}
