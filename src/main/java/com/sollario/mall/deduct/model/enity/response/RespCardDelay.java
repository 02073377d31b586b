package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

/**
 * Result of a free validity extension (mall.asset.card.delay): the new end date, in seconds.
 */
public class RespCardDelay implements Serializable {

    private long endDate;

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
}
