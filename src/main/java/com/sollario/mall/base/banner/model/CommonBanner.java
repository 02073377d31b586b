package com.sollario.mall.base.banner.model;

import java.io.Serializable;

/**
 * One entry of mall.cfg.common-banner: the picture and the action (AppCommonAction type code and
 * its JSON data) that a tap runs.
 */
public class CommonBanner implements Serializable {
    private String imgUrl;
    private int actionType;
    private String actionData;

    public String getImgUrl() {
        return imgUrl;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }
}
