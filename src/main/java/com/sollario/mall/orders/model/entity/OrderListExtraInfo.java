/*
 * Extra per-order data for a film-ticket order: e-ticket code, ticket-printing message,
 * third-party order id, film id, and watch and finish times. They sit in a serializable bean with
 * plain accessors.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class OrderListExtraInfo implements Serializable {

    private String orderCode; //电子票码
    private String takeTicketMsg;   //电子票打印消息
    private String thirdOrderId;    //第三方订单Id
    /**
     * finishTime and watchTime are longs stored as given; the class does not check that the finish
     * comes after the watch time.
     */
    private long finishTime;        //观影结束时间
    /**
     * Unset, this reads 0, so a missing film id can't be told from an id of 0.
     */
    private int filmId;             //影片Id
    private long watchTime;         //观影时间

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTakeTicketMsg() {
        return takeTicketMsg;
    }

    public void setTakeTicketMsg(String takeTicketMsg) {
        this.takeTicketMsg = takeTicketMsg;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public int getFilmId() {
        return filmId;
    }

    public void setFilmId(int filmId) {
        this.filmId = filmId;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }
}
