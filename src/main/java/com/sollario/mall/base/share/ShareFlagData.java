/*
 * Serializable bean with five fields: sharing user id, event id, share identifier, agent id and
 * share count. Each has a plain getter and setter with no checks; with no explicit constructor a
 * new instance starts with zero ints and null strings.
 */
package com.sollario.mall.base.share;

import java.io.Serializable;

public class ShareFlagData implements Serializable {
    private int fromUserId;
    private int eventId;
    private String shareIdentifier;
    private String fromAgentId;
    private int shareCount;

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getShareIdentifier() {
        return shareIdentifier;
    }

    public void setShareIdentifier(String shareIdentifier) {
        this.shareIdentifier = shareIdentifier;
    }

    public String getFromAgentId() {
        return fromAgentId;
    }

    public void setFromAgentId(String fromAgentId) {
        this.fromAgentId = fromAgentId;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }
}
