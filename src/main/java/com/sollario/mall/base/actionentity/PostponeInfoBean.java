/*
 * Serializable holder of postponement data: old start and end periods and a new period as longs, a
 * day count, and two integer flags named for card and cash payment. Nothing here relates the
 * fields to each other, so newPeriod is not derived from the old end plus postponeDay; any such
 * relation is left to the code that fills the bean.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;

public class PostponeInfoBean implements Serializable {
    private long oldStartPeriod;
    private long oldEndPeriod;
    private int postponeDay;
    private long newPeriod;
    private int isCardPay;
    private int isCashPay;

    public long getOldStartPeriod() {
        return oldStartPeriod;
    }

    public void setOldStartPeriod(long oldStartPeriod) {
        this.oldStartPeriod = oldStartPeriod;
    }

    public long getOldEndPeriod() {
        return oldEndPeriod;
    }

    public void setOldEndPeriod(long oldEndPeriod) {
        this.oldEndPeriod = oldEndPeriod;
    }

    public int getPostponeDay() {
        return postponeDay;
    }

    public void setPostponeDay(int postponeDay) {
        this.postponeDay = postponeDay;
    }

    public long getNewPeriod() {
        return newPeriod;
    }

    public void setNewPeriod(long newPeriod) {
        this.newPeriod = newPeriod;
    }

    public int getIsCardPay() {
        return isCardPay;
    }

    public void setIsCardPay(int isCardPay) {
        this.isCardPay = isCardPay;
    }

    public int getIsCashPay() {
        return isCashPay;
    }

    public void setIsCashPay(int isCashPay) {
        this.isCashPay = isCashPay;
    }
}
