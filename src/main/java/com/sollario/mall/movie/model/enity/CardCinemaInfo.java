/*
 * Holds the details of one cinema returned with a card voucher: its id, its name, two forms of
 * address, a 0/1 visited flag and the ticket types offered there. It only stores values through
 * getters and setters and builds a debug string.
 */
package com.sollario.mall.movie.model.enity;

import java.util.List;

/**
 * 卡券返回的影院信息
 */

public class CardCinemaInfo {

    /**
     * cinemaId is a plain int, so an instance that was never filled in reports 0.
     */
    private int cinemaId;
    private String cinemaName;
    private String address;
    private String gpsAddress;      //详细地址


    /** 是否已去过该影院：0-未去过，1-已去过 */
    private int isVisited;



    //影票返回
    private List<TicketTypesBean> ticketTypes;

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    /**
     * Returns the raw int with no range check, so any value other than 0 or 1 is passed on
     * unchanged.
     */
    public int getIsVisited() {
        return isVisited;
    }

    public void setIsVisited(int isVisited) {
        this.isVisited = isVisited;
    }

    public int getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(int cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns null until setTicketTypes is called; the list is stored by reference and is not
     * copied.
     */
    public List<TicketTypesBean> getTicketTypes() {
        return ticketTypes;
    }

    public void setTicketTypes(List<TicketTypesBean> ticketTypes) {
        this.ticketTypes = ticketTypes;
    }

    @Override
    public String toString() {
        // The debug string leaves out ticketTypes, so a logged instance shows no ticket data even
        // when the list is set.
        return "CardCinemaInfo{" +
                "cinemaId=" + cinemaId +
                ", name='" + cinemaName + '\'' +
                ", address='" + address + '\'' +
                ", gpsAddress='" + gpsAddress + '\'' +
                ", isVisited=" + isVisited +
                '}';
    }
}
