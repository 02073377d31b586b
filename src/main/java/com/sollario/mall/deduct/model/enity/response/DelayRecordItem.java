/*
 * Serializable bean for one validity postponement: its type, the original and new end dates, and
 * when it was made, all held as raw numbers.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

public class DelayRecordItem implements Serializable {

    /**
     * An int code with no constants declared in this class; it defaults to 0.
     */
    private int postponeType;
    private long newEndDate;
    private long originEndDate;
    private long createdAt; //	操作时间


    public int getPostponeType() {
        return postponeType;
    }

    public void setPostponeType(int postponeType) {
        this.postponeType = postponeType;
    }

    public long getNewEndDate() {
        return newEndDate;
    }

    public void setNewEndDate(long newEndDate) {
        this.newEndDate = newEndDate;
    }

    public long getOriginEndDate() {
        return originEndDate;
    }

    public void setOriginEndDate(long originEndDate) {
        this.originEndDate = originEndDate;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
