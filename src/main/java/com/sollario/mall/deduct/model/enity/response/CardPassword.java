/*
 * Serializable bean with three strings. code is the text to encode into the QR image, so the
 * picture has to be generated from it where it is shown.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

/**
 * Card number, password and QR code content of a bound card (mall.user.card.password).
 */
public class CardPassword implements Serializable {

    private String cardNum;
    private String pass;
    private String code;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
