/*
 * Wraps the list of return reasons from a reason query, together with two int flags that say
 * whether a photo and a written reason are required when applying.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 退货原因列表查询
 */
public class RespServiceEnumReason implements Serializable {

    private List<ServiceEnumReason> serviceReasonList;

    private int isRequirePhoto;

    private int isRequireReason;

    /**
     * Returns the stored list reference itself, so changes made through it affect this object; it
     * is null until set.
     */
    public List<ServiceEnumReason> getServiceReasonList() {
        return serviceReasonList;
    }

    public void setServiceReasonList(List<ServiceEnumReason> serviceReasonList) {
        this.serviceReasonList = serviceReasonList;
    }

    public int getIsRequirePhoto() {
        return isRequirePhoto;
    }

    public void setIsRequirePhoto(int isRequirePhoto) {
        this.isRequirePhoto = isRequirePhoto;
    }

    public int getIsRequireReason() {
        return isRequireReason;
    }

    public void setIsRequireReason(int isRequireReason) {
        this.isRequireReason = isRequireReason;
    }
}
