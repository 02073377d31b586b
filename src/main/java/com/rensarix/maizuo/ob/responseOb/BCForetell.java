/*
 * Describes one foretell entry as serializable strings: its id, bcStatus, time range, ticket type,
 * hall name, price and three counts (minimum, sold and total). Each field has a getter and setter
 * that store the value with no checks.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class BCForetell implements Serializable {

    private String foretellId;
    private String bcStatus;
    /**
     * One string holds the whole range; nothing here splits it into a start and an end.
     */
    private String timeRange;
    private String ticketType;
    private String hallName;
    private String price;
    /**
     * The counts are strings, so any relation between them, such as saleCount not exceeding
     * sumCount, must be checked after parsing. As text, "9" sorts after "10".
     */
    private String minCount;
    private String saleCount;
    private String sumCount;

    public String getForetellId() {
        return foretellId;
    }

    public void setForetellId(String foretellId) {
        this.foretellId = foretellId;
    }

    public String getBcStatus() {
        return bcStatus;
    }

    public void setBcStatus(String bcStatus) {
        this.bcStatus = bcStatus;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMinCount() {
        return minCount;
    }

    public void setMinCount(String minCount) {
        this.minCount = minCount;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public String getSumCount() {
        return sumCount;
    }

    public void setSumCount(String sumCount) {
        this.sumCount = sumCount;
    }
}
