/*
 * Pairs a buyer name with a tax number for one company in the invoice history, as a serializable
 * bean with plain accessors.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class InvoiceHistoryCompany implements Serializable {

    private String buyerName;
    private String taxNum;


    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getTaxNum() {
        return taxNum;
    }

    public void setTaxNum(String taxNum) {
        this.taxNum = taxNum;
    }
}
