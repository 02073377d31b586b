/*
 * Invoice data for one order: invoice type, buyer type, buyer name, tax number, phone and email.
 * orderId and invoiceType can only be written here, never read back. The buyer and contact fields
 * have both a getter and a setter.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 发票信息
 */
public class Invoice implements Serializable {
    private String orderId;
    /**
     * An unset value stays 0, which is not the listed code 1.
     */
    private int invoiceType;  //发票类型 1 电子普通发票
    /**
     * Defaults to 0 when never set, outside both listed codes 1 and 2; the setter accepts any int
     * without checking.
     */
    private int buyerType;    //抬头类型 1个人 2单位
    private String buyerName;
    private String taxNum;
    private String phone;
    private String email;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public int getBuyerType() {
        return buyerType;
    }

    public void setBuyerType(int buyerType) {
        this.buyerType = buyerType;
    }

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
