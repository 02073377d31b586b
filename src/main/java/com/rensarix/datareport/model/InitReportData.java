/*
 * Pairs one RequestHead with one EquipmentParam through two setters. It has no getters of its own.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

/**
 * 启动上报的请求体 {head, equipmentParam}
 */
public class InitReportData implements Serializable {
    private RequestHead head;
    private EquipmentParam equipmentParam;

    public void setHead(RequestHead head) {
        this.head = head;
    }

    public void setEquipmentParam(EquipmentParam equipmentParam) {
        this.equipmentParam = equipmentParam;
    }
}
