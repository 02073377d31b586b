/*
 * Bean for the prize list of one red packet. Each CardListBean carries a type plus two payload
 * fields, and the type decides which payload to read, while ExchangeCodeInfoBean carries a status
 * that is compared against Valid_no. The whole detail can be written with Java serialization, but
 * a CardItem that is not Serializable would make that throw NotSerializableException.
 */
package com.sollario.mall.deduct.model.enity;

import com.sollario.mall.deduct.model.enity.response.CardItem;

import java.io.Serializable;
import java.util.List;

/**
 * The prizes of one red packet: cards (type Type_card_1) and exchange codes.
 */
public class RedPackDetail implements Serializable {

    /**
     * This is compared with CardListBean.type. A type other than 1 does not match, and that
     * includes the int default 0 when type was never set.
     */
    public static final int Type_card_1 = 1;

    private String name;
    private List<CardListBean> prizeList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CardListBean> getPrizeList() {
        return prizeList;
    }

    public void setPrizeList(List<CardListBean> prizeList) {
        this.prizeList = prizeList;
    }

    /**
     * One prize: a card or an exchange code.
     */
    public static class CardListBean implements Serializable {
        private int type;
        private CardItem cardInfo;
        private ExchangeCodeInfoBean exchangeCodeInfo;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public CardItem getCardInfo() {
            return cardInfo;
        }

        public void setCardInfo(CardItem cardInfo) {
            this.cardInfo = cardInfo;
        }

        public ExchangeCodeInfoBean getExchangeCodeInfo() {
            return exchangeCodeInfo;
        }

        public void setExchangeCodeInfo(ExchangeCodeInfoBean exchangeCodeInfo) {
            this.exchangeCodeInfo = exchangeCodeInfo;
        }
    }

    /**
     * An exchange code prize: price in fen, end date in seconds; codeStatus Valid_no is unusable.
     */
    public static class ExchangeCodeInfoBean implements Serializable {
        /**
         * This equals the int default, so a codeStatus that was never set reads as Valid_no and
         * the code counts as unusable.
         */
        public static final int Valid_no = 0;

        private String title;
        private String name;
        private String code;
        /**
         * This is in fen, so 990 shows as 9.90 yuan.
         */
        private int price;
        /**
         * This is in seconds. Multiply by 1000L for millisecond APIs, so 2,000,000 becomes
         * 2,000,000,000.
         */
        private long endDate;
        private int codeStatus;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public int getCodeStatus() {
            return codeStatus;
        }

        public void setCodeStatus(int codeStatus) {
            this.codeStatus = codeStatus;
        }
    }
}
