/*
 * Serializable holder for a single int ticket type, exposed through a plain getter and setter
 * pair.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

public class EticketExtInfoBean implements Serializable {

    private int ticketType;

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }
}
