/*
 * The three String values are set only by the constructor. With no getters or setters, nothing in
 * this class reads or changes them afterwards.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostCardConsumeRecord implements Serializable {

    private String cardNum;
    private String count;
    private String start;

    public PostCardConsumeRecord(String cardNum, String count, String start) {
        this.cardNum = cardNum;
        this.count = count;
        this.start = start;
    }
}
