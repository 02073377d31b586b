/*
 * Mutable holder for one bank payment choice: pay type, amount, bank type, bank id and a ticket
 * count, all kept as strings. Each field has a default, so a new instance has no null fields until
 * a setter assigns one.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PayByBank implements Serializable {

    /**
     * Defaults start at "1" for the pay type and "0" for both counts, while the two bank fields
     * start empty.
     */
    private String payType = "1"; // 支付方式
    private String payCount = "0";// 支付金额
    private String bankType = ""; // 银行类型
    private String bankID = "";   // 具体银行类型id
    private String payTicketCount = "0";

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayCount() {
        return payCount;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getBankID() {
        return bankID;
    }

    public void setBankID(String bankID) {
        this.bankID = bankID;
    }

    public String getPayTicketCount() {
        return payTicketCount;
    }

    public void setPayTicketCount(String payTicketCount) {
        this.payTicketCount = payTicketCount;
    }

}
