/*
 * Container for a user's issued movie tickets: one list of UserOrderItem, each a flat set of
 * display strings and counts. Both classes are Serializable so the list travels as one object, and
 * the accessors store and return references without copying or checking them.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户已出票的电影订单（OrderProvider 的 GetOutTicketOrder 返回给其他模块）
 */
public class UserOrder implements Serializable {
    /**
     * Null until set; the getter returns this same list, so a caller's changes to it show here
     * too.
     */
    private List<UserOrderItem> orderList;

    public List<UserOrderItem> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<UserOrderItem> orderList) {
        this.orderList = orderList;
    }

    /**
     * 一张订单：影片、影院、场次时间、取票码
     */
    public static class UserOrderItem implements Serializable {
        /**
         * orderId and payOrderId are independent strings; nothing here links them or rejects null.
         */
        private String orderId;
        private String payOrderId;
        private int orderStatus;
        private String movieName;
        private String cinemaName;
        /**
         * The show time is held as text and is not parsed here, so its format is whatever the
         * source supplies.
         */
        private String time;
        private String icon;
        private String ewCode;         //电子票码
        private int count;
        private String takeTicketCode; //取票码
        private String seatText;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPayOrderId() {
            return payOrderId;
        }

        public void setPayOrderId(String payOrderId) {
            this.payOrderId = payOrderId;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getMovieName() {
            return movieName;
        }

        public void setMovieName(String movieName) {
            this.movieName = movieName;
        }

        public String getCinemaName() {
            return cinemaName;
        }

        public void setCinemaName(String cinemaName) {
            this.cinemaName = cinemaName;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getEwCode() {
            return ewCode;
        }

        public void setEwCode(String ewCode) {
            this.ewCode = ewCode;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getTakeTicketCode() {
            return takeTicketCode;
        }

        public void setTakeTicketCode(String takeTicketCode) {
            this.takeTicketCode = takeTicketCode;
        }

        public String getSeatText() {
            return seatText;
        }

        public void setSeatText(String seatText) {
            this.seatText = seatText;
        }
    }
}
