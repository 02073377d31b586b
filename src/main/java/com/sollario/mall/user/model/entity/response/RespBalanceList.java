/*
 * Serializable record for one balance entry: two int amounts, a trade sequence string, an int type
 * with a display name, and a long creation time, each with a plain getter and setter.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

public class RespBalanceList implements Serializable {
    /**
     * Amounts are plain ints with no unit or range check here, so negative or overflowing values
     * pass through unchanged.
     */
    private int balanceAmount;
    private int remainAmount;
    private String tradeSeq;
    /**
     * The type code and its name are set independently, and nothing here keeps them consistent.
     */
    private int type;
    private String typeName;
    private long createdAt;

    public int getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(int balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public int getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(int remainAmount) {
        this.remainAmount = remainAmount;
    }

    public String getTradeSeq() {
        return tradeSeq;
    }

    public void setTradeSeq(String tradeSeq) {
        this.tradeSeq = tradeSeq;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
