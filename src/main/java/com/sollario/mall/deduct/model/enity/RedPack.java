/*
 * Bean pairing the total count with the red packets of the current page. The list is null until
 * set, and nothing ties total to its size.
 */
package com.sollario.mall.deduct.model.enity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's red packets and the total count.
 */
public class RedPack implements Serializable {

    private int total;
    /**
     * RedPackBean must stay Serializable, because serializing a RedPack writes each element of
     * this list.
     */
    private List<RedPackBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RedPackBean> getList() {
        return list;
    }

    public void setList(List<RedPackBean> list) {
        this.list = list;
    }

    /**
     * A red packet: its number, name, how many prizes it holds and their total value in fen.
     */
    public static class RedPackBean implements Serializable {
        private String packetId;
        private String name;
        private int prizeCount;
        /**
         * This is in fen, so 2550 shows as 25.50 yuan. As an int it holds at most 2147483647 fen.
         */
        private int totalPrice;

        public String getPacketId() {
            return packetId;
        }

        public void setPacketId(String packetId) {
            this.packetId = packetId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPrizeCount() {
            return prizeCount;
        }

        public void setPrizeCount(int prizeCount) {
            this.prizeCount = prizeCount;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(int totalPrice) {
            this.totalPrice = totalPrice;
        }
    }
}
