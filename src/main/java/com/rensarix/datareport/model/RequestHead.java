/*
 * Holds the header sent with a request: device info as an EquipmentInfo, a session id, a user
 * token and a send time as a long, each with a plain getter and setter; nothing is validated, so
 * any field stays null or zero until it is set.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

public class RequestHead implements Serializable {
    private EquipmentInfo equipmentInfo; //  设备信息
    private String sessionId;  //   会话id
    private String token;  // 用户token
    private long sendTime; // 发送时间
    public EquipmentInfo getEquipmentInfo() {
        return equipmentInfo;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setEquipmentInfo(EquipmentInfo equipmentInfo) {
        this.equipmentInfo = equipmentInfo;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
