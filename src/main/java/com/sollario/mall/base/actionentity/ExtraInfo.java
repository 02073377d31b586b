/*
 * Serializable pair of a display name and an integer display type, attached to DiscoInfoDetail
 * through its extraInfo field; both values pass through unchanged accessors.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;

public class ExtraInfo implements Serializable {
    private String displayName;
    private int displayType;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
