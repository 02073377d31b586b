/*
 * Serializable bean for one coupon record, so it can travel in an Intent extra or a Bundle. It
 * only stores what the setters are given and validates or derives nothing.
 */
package com.sollario.mall.deduct.model.enity;

import java.io.Serializable;

/**
 * A cash coupon: amounts in fen, endTime in seconds; actionType/actionData say what "use now"
 * opens.
 */
public class CashCoupon implements Serializable {

    private String couponsCodeId;
    private String title;
    /**
     * Divide by 100 to show yuan, so 1500 becomes 15.00. limitAmount uses the same unit.
     */
    private int discountAmount;
    private int limitAmount;
    /**
     * Multiply by 1000 before comparing with System.currentTimeMillis() or building a Date, so
     * 1,000,000 s becomes 1,000,000,000 ms.
     */
    private long endTime;
    private String remark;
    /**
     * This stays null until set, so check getLabel() for null before reading from it. Label must
     * stay Serializable, or serializing a coupon throws NotSerializableException.
     */
    private Label label;
    private String actionType;
    private String actionData;

    public String getCouponsCodeId() {
        return couponsCodeId;
    }

    public void setCouponsCodeId(String couponsCodeId) {
        this.couponsCodeId = couponsCodeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(int limitAmount) {
        this.limitAmount = limitAmount;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    /**
     * The tag shown on the coupon.
     */
    public static class Label implements Serializable {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
