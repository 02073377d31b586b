/*
 * Holds an order message as four strings: an order id, a count, seat ids and an order status.
 * Every field, count included, stays as text, and nothing here parses or validates it.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

public class WanDaMessage implements Serializable {
    private  String wdOrderId;
    private String count;

    /**
     * seatIds is a single string, so how several ids are separated inside it is decided outside
     * this class.
     */
    private String seatIds;
    private String odersStatus;

    public String getWdOrderId() {
        return wdOrderId;
    }

    public void setWdOrderId(String wdOrderId) {
        this.wdOrderId = wdOrderId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSeatIds() {
        return seatIds;
    }

    public void setSeatIds(String seatIds) {
        this.seatIds = seatIds;
    }

    /**
     * The getter keeps the field's spelling, odersStatus, so bean-based mapping expects that name.
     */
    public String getOdersStatus() {
        return odersStatus;
    }

    public void setOdersStatus(String odersStatus) {
        this.odersStatus = odersStatus;
    }
}
