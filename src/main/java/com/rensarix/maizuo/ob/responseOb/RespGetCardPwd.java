/*
 * Serializable bean of four Strings, code, cardNum, pass and cardAuthToken, each stored and
 * returned exactly as given with no checks.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class RespGetCardPwd implements Serializable {

    private String code;
    private String cardNum;
    /**
     * No field is transient, so Java serialization writes pass and cardAuthToken along with the
     * rest.
     */
    private String pass;
    private String cardAuthToken;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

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

    public String getCardAuthToken() {
        return cardAuthToken;
    }

    public void setCardAuthToken(String cardAuthToken) {
        this.cardAuthToken = cardAuthToken;
    }
}
