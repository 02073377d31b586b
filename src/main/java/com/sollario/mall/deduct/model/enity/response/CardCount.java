/*
 * Serializable pair of card counts, valid and total. Both start at zero, and nothing here keeps
 * the valid count at or below the total.
 */
package com.sollario.mall.deduct.model.enity.response;

import java.io.Serializable;

public class CardCount implements Serializable {

    private int validCardCount;
    private int totalCardCount;

    public int getValidCardCount() {
        return validCardCount;
    }

    public void setValidCardCount(int validCardCount) {
        this.validCardCount = validCardCount;
    }

    public int getTotalCardCount() {
        return totalCardCount;
    }

    public void setTotalCardCount(int totalCardCount) {
        this.totalCardCount = totalCardCount;
    }
}
