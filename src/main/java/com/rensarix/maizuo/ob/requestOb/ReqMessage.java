package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqMessage implements Serializable {

    private String equipmentId;
    private String userId;
    private String sessionKey;
    private String pageIndex;
    private String pageCount;

    public ReqMessage() {
    }

    public ReqMessage(String equipmentId, String userId, String sessionKey, String pageIndex, String pageCount) {
        this.equipmentId = equipmentId;
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }
}
//OLD1GEN
