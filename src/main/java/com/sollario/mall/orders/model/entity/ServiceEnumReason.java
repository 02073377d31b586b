/*
 * Pairs a return reason's numeric id with its text; the two-argument constructor fills both at
 * once, while the no-argument one leaves the id at 0 and the text null.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 退货原因
 */
public class ServiceEnumReason implements Serializable {
    private int serviceEnumReasonId;// 退货原因id
    private String serviceEnumReason;// 退货原因内容

    /**
     * Lets the object be built empty and filled through the setters.
     */
    public ServiceEnumReason() {

    }

    public ServiceEnumReason(int serviceEnumReasonId, String serviceEnumReason) {
        this.serviceEnumReasonId = serviceEnumReasonId;
        this.serviceEnumReason = serviceEnumReason;
    }

    public int getServiceEnumReasonId() {
        return serviceEnumReasonId;
    }

    public void setServiceEnumReasonId(int serviceEnumReasonId) {
        this.serviceEnumReasonId = serviceEnumReasonId;
    }

    public String getServiceEnumReason() {
        return serviceEnumReason;
    }

    public void setServiceEnumReason(String serviceEnumReason) {
        this.serviceEnumReason = serviceEnumReason;
    }
}
