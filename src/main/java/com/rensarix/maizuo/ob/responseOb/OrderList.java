/*
 * Serializable bean for one order: order-level Strings plus a list of GoodsInfo items, each of
 * which may hold an ActiveInfo. Both nested types are static, so they carry no reference to an
 * outer OrderList and can be created or deserialized on their own. Every value passes through
 * plain getters and setters with no checks, so nulls and malformed strings are kept as given.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {

    /**
     * The getter and setter hand over the same list reference, so edits made through a returned
     * list change this order.
     */
    private List<GoodsInfo> goodsInfo;
    /**
     * deadTime and payOffTime are Strings, so any time comparison needs parsing, which this class
     * does not do.
     */
    private String deadTime;
    private String orderStatus;
    private String businessName;
    private String payOffTime;
    private String orderId;
    private String businessID;

    public List<GoodsInfo> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<GoodsInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getDeadTime() {
        return deadTime;
    }

    public void setDeadTime(String deadTime) {
        this.deadTime = deadTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getPayOffTime() {
        return payOffTime;
    }

    public void setPayOffTime(String payOffTime) {
        this.payOffTime = payOffTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    /**
     * Declared here but referenced from GoodsInfo.activeInfo, one per item.
     */
    public static class ActiveInfo implements Serializable {

        /**
         * Primitive int that reads 0 until set, so an absent value and an explicit 0 look the
         * same.
         */
        private int activeType;

        public int getActiveType() {
            return activeType;
        }

        public void setActiveType(int activeType) {
            this.activeType = activeType;
        }
    }

    public static class GoodsInfo implements Serializable {

        private String goodType;
        /**
         * goodCount and goodUseCount are Strings: compared as text, "10" sorts before "9". Parse
         * both before working out a remaining count, for example 10 - 9 = 1.
         */
        private String goodCount;
        private String goodUseCount;
        private String showTime;
        private String filmName;
        private String goodName;
        /**
         * Null until set, so check getActiveInfo() for null before calling getActiveType().
         */
        private ActiveInfo activeInfo;
        /**
         * These start and end times are kept apart from showTime and from the order-level times;
         * the class never derives one from another.
         */
        private String startTime;
        private String endTime;

        public String getGoodType() {
            return goodType;
        }

        public void setGoodType(String goodType) {
            this.goodType = goodType;
        }

        public String getGoodCount() {
            return goodCount;
        }

        public void setGoodCount(String goodCount) {
            this.goodCount = goodCount;
        }

        public String getGoodUseCount() {
            return goodUseCount;
        }

        public void setGoodUseCount(String goodUseCount) {
            this.goodUseCount = goodUseCount;
        }

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public String getFilmName() {
            return filmName;
        }

        public void setFilmName(String filmName) {
            this.filmName = filmName;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public ActiveInfo getActiveInfo() {
            return activeInfo;
        }

        public void setActiveInfo(ActiveInfo activeInfo) {
            this.activeInfo = activeInfo;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
