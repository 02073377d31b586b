/*
 * Serializable pair of Strings, ticketType and picUrl.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class GoodExtInfo implements Serializable {

    /**
     * ticketType is kept as a String, so callers compare it by string value; it is null until set.
     */
    private String ticketType;
    private String picUrl;

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
