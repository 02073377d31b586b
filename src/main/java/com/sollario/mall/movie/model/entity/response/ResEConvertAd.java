/*
 * Holds one voucher advert in the cinema list, with a name, a main title, an action type and the
 * action payload.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/**
 * 影院列表里的兑换券广告（mall.cfg.cinema.banners）；actionData 为 ActionObject 的 JSON。
 */
public class ResEConvertAd implements Serializable {
    private String name;
    private String masterTitle;
    private int actionType;
    private String actionData;

    public String getName() {
        return name;
    }

    public String getMasterTitle() {
        return masterTitle;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * This is a JSON string, not an object, and must be parsed into an ActionObject before its
     * action can be used.
     */
    public String getActionData() {
        return actionData;
    }
}
