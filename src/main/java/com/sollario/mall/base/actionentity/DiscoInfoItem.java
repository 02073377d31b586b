/*
 * Serializable top-level discount result holding a sign string, an overall check status and
 * message, one DeductionInfo, a list of DiscoInfoDetail entries, a pay-limit value and a
 * selectable count, all passed through plain accessors.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;
import java.util.List;

public class DiscoInfoItem implements Serializable {
    /**
     * Named values 0 and 1 to compare against limitPay; nothing in this class makes limitPay take
     * one of them, and being non-final they can be reassigned by any code.
     */
    public static  int LimitPay_noLimit = 0;
    public static  int LimitPay_limit = 1;

    private String sign;
    private int checkStatus;
    private String checkMsg;
    private DeductionInfo deductionInfo;
    private List<DiscoInfoDetail> epayList;
    /**
     * limitPay stays 0, equal to LimitPay_noLimit, until setLimitPay is called.
     */
    private int limitPay;
    private int canSelectCount;
    public int getLimitPay() {
        return limitPay;
    }

    public int getCanSelectCount() {
        return canSelectCount;
    }

    public void setCanSelectCount(int canSelectCount) {
        this.canSelectCount = canSelectCount;
    }

    public void setLimitPay(int limitPay) {
        this.limitPay = limitPay;
    }

    public int getCheckStatus() {
        return checkStatus;
    }
    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getSign() {
        return sign;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCheckMsg() {
        return checkMsg;
    }
    public void setCheckMsg(String checkMsg)
    {
        this.checkMsg = checkMsg;
    }

    public DeductionInfo getDeductionInfo()
    {
        return deductionInfo;
    }
    public void setDeductionInfo(DeductionInfo deductionInfo)
    {
        this.deductionInfo = deductionInfo;
    }

    public List<DiscoInfoDetail> getEpayList() {
        return epayList;
    }
    public void setEpayList(List<DiscoInfoDetail> epayList)
    {
        this.epayList = epayList;
    }
}
