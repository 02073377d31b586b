package com.sollario.mall.base.uuGroup.entity;

import java.io.Serializable;

/**
 * One member of a UUGroup; isFounder is 1 for the member who started the group.
 */
public class UUGroupUser implements Serializable {
    private String headIcon;
    private int isFounder;

    public String getHeadIcon() {
        return headIcon;
    }

    public int getIsFounder() {
        return isFounder;
    }
}
