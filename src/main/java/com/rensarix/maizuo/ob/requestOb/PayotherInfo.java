/*
 * Carries client-side context for a payment request: client, channel and agent identifiers, a CPS
 * id and its attachment, and the client version. Each field starts as null and is read and written
 * only through its own getter and setter, with no checks.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PayotherInfo implements Serializable {

    private String clientID;   // 客户端标识
    private String channelID;  // 渠道标识
    /**
     * The CPS id and its attachment are independent strings; setting one does not touch the other.
     */
    private String cpsID;      // CPS标识
    private String cpsAttch;   // CPS附加信息
    private String agentID;
    private String version;    // 客户端版本

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getCpsID() {
        return cpsID;
    }

    public void setCpsID(String cpsID) {
        this.cpsID = cpsID;
    }

    public String getCpsAttch() {
        return cpsAttch;
    }

    public void setCpsAttch(String cpsAttch) {
        this.cpsAttch = cpsAttch;
    }

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
