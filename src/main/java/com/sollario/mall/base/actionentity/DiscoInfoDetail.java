/*
 * Serializable record for one entry in DiscoInfoItem's epayList. It carries two identifier
 * strings, a deducted amount, a check status and message, a list of DiscoSkuId entries, a remark,
 * display data in ExtraInfo and a selectable count. Values only pass through getters and setters;
 * nothing is computed or validated.
 */
package com.sollario.mall.base.actionentity;

import java.io.Serializable;
import java.util.List;

public class DiscoInfoDetail implements Serializable {
    private String epayId;
    private String epayNumber;
    private int deductedValue;
    private int checkStatus;
    private String checkMsg;
    private List<DiscoSkuId> deductionList;
    private String consumeRemark;
    private ExtraInfo extraInfo;
    private int canSelectCount;

    public int getCanSelectCount() {
        return canSelectCount;
    }

    public void setCanSelectCount(int canSelectCount) {
        this.canSelectCount = canSelectCount;
    }

    public String getEpayId() {
        return epayId;
    }

    public void setEpayId(String epayId) {
        this.epayId = epayId;
    }

    public String getEpayNumber() {
        return epayNumber;
    }

    public void setEpayNumber(String epayNumber) {
        this.epayNumber = epayNumber;
    }

    public int getDeductedValue()
    {
        return deductedValue;
    }
    public void setDeductedValue(int deductedValue)
    {
        this.deductedValue = deductedValue;
    }

    public int getCheckStatus() {
        return checkStatus;
    }
    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckMsg() {
        return checkMsg;
    }
    public void setCheckMsg(String checkMsg)
    {
        this.checkMsg = checkMsg;
    }

    /**
     * The list is stored in deductionList but read through getDiscoSkuIdList, so a bean-property
     * tool sees a readable discoSkuIdList and a writable deductionList; the stored list reference
     * itself is returned.
     */
    public List<DiscoSkuId> getDiscoSkuIdList() {
        return deductionList;
    }
    public void setDeductionList(List<DiscoSkuId> deductionList)
    {
        this.deductionList = deductionList;
    }

    public String getConsumeRemark() {
        return consumeRemark;
    }

    public void setConsumeRemark(String consumeRemark) {
        this.consumeRemark = consumeRemark;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }
}
