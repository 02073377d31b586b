/*
 * Collects everything sent to create an order: the SKUs, the amount paid externally, a contact
 * mobile and a discount combination (ReqPayDetails). It also holds the delivery address,
 * cart-origin and order-type flags, a second-level password, a third-party order id, and invoice,
 * card-extension, remark, activity and signature data. Each part is an independent field with a
 * plain getter and setter; nothing is checked or derived. The caller fills in whichever parts an
 * order needs, and reference fields left unset stay null.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.OrderDelivery;
import com.sollario.mall.orders.model.entity.paysolution.ReqPayDetails;

import java.io.Serializable;
import java.util.List;

public class ReqCreateOrder implements Serializable {

    private List<OrderSkuItem> skuList;
    private int externalPayAmount;  //支付金额
    private String mobile; //手机号
    private ReqPayDetails ePayDetails;   //优惠组合
    private OrderDelivery delivery;  //地址
    /**
     * An int flag, not a boolean; unset, it reads 0.
     */
    private int isFromCart; //是否来自购物车
    private int orderType;// 订单类型
    private String secPassword;//二级密码
    private String thirdOrderId;  //第三方订单号
    /**
     * Typed as the base Invoice, so an InvoiceDetail can also be assigned here.
     */
    private Invoice invoiceInfo;   //	发票信息
    /**
     * Uses the request type ReqCardDelayInfo, while the returned OrderItem uses CardDelayInfo for
     * the same details.
     */
    private ReqCardDelayInfo cardPostponeInfo; //权益卡延期信息
    private String remark;//订单留言
    /**
     * Carries the activity and group-buy codes; it is the request-side counterpart of the
     * ActiveInfo returned on OrderItem.
     */
    private ReqOrderActive activeInfo;
    /**
     * A list, so several signatures can be sent; it stays null if never set.
     */
    private List<ReqPaySign> ePaySign; //客户签名

    public ReqCardDelayInfo getCardPostponeInfo() {
        return cardPostponeInfo;
    }

    public void setCardPostponeInfo(ReqCardDelayInfo cardPostponeInfo) {
        this.cardPostponeInfo = cardPostponeInfo;
    }

    public Invoice getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(Invoice invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public String getSecPassword() {
        return secPassword;
    }

    public void setSecPassword(String secPassword) {
        this.secPassword = secPassword;
    }

    public OrderDelivery getDelivery() {
        return delivery;
    }

    public void setDelivery(OrderDelivery delivery) {
        this.delivery = delivery;
    }

    public int getExternalPayAmount() {
        return externalPayAmount;
    }

    public void setExternalPayAmount(int externalPayAmount) {
        this.externalPayAmount = externalPayAmount;
    }

    public List<OrderSkuItem> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<OrderSkuItem> skuList) {
        this.skuList = skuList;
    }

    public ReqPayDetails getePayDetails() {
        return ePayDetails;
    }

    public void setePayDetails(ReqPayDetails ePayDetails) {
        this.ePayDetails = ePayDetails;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIsFromCart() {
        return isFromCart;
    }

    public void setIsFromCart(int isFromCart) {
        this.isFromCart = isFromCart;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ReqOrderActive getActiveInfo() {
        return activeInfo;
    }

    public void setActiveInfo(ReqOrderActive activeInfo) {
        this.activeInfo = activeInfo;
    }

    public List<ReqPaySign> getePaySign() {
        return ePaySign;
    }

    public void setePaySign(List<ReqPaySign> ePaySign) {
        this.ePaySign = ePaySign;
    }
}
