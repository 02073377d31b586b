package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostCardConsumeRecord implements Serializable {

    private String cardNum;
    private String count;
    private String start;

    public PostCardConsumeRecord() {
    }

    public PostCardConsumeRecord(String cardNum, String count, String start) {
        this.cardNum = cardNum;
        this.count = count;
        this.start = start;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }
}
//OLD1GEN
