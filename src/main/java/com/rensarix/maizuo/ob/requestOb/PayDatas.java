/*
 * Mutable holder for one payment: total price text, return URL, an access token, a list of payment
 * entries, a list of DiscountInfo and a password, each with a getter and setter. Both lists are
 * stored and returned as given, not copied.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;
import java.util.List;

public class PayDatas implements Serializable {

    private String totalPrice;
    private String returnUrl;
    private String alipayAccessToken;
    /**
     * The elements are typed Object, so entries of any type can be added, and a reader must check
     * or cast each one.
     */
    private List<Object> payInfo;
    private List<DiscountInfo> discountInfo;
    private String payPassword;

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getAlipayAccessToken() {
        return alipayAccessToken;
    }

    public void setAlipayAccessToken(String alipayAccessToken) {
        this.alipayAccessToken = alipayAccessToken;
    }

    public List<Object> getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(List<Object> payInfo) {
        this.payInfo = payInfo;
    }

    public List<DiscountInfo> getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(List<DiscountInfo> discountInfo) {
        this.discountInfo = discountInfo;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }
}
