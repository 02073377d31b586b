/*
 * Bundles the thirteen values of a registration request: mobile, check code, password, city,
 * client IP, picture code and its key, agent, client and channel ids, password level, invite code
 * and equipment id. The only constructor takes all thirteen, so every instance is built with each
 * value supplied, even if some are null; setters can change any one later. Nothing is validated,
 * and the password is held as a plain string.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

/**
 * 注册请求-基本信息
 */
public class ReqRegister implements Serializable {

    private String mobile;
    private String checkCode;
    private String password;
    private String cityId;
    private String clientIp;
    private String picCode;
    private String picCodeKey;
    private String agentID;
    private String clientID;
    private String channelID;
    private String pwdLevel;
    private String inviteCode;
    private String equipmentId;


    /**
     * Every parameter is a String, so the compiler cannot catch two arguments passed in the wrong
     * order; callers must follow this order exactly, for example the picture code before its key
     * and the agent id before the client and channel ids.
     */
    public ReqRegister(String mobile, String checkCode, String password, String cityId, String clientIp, String picCode,
                       String picCodeKey, String agentID, String clientID, String channelID, String pwdLevel,
                       String inviteCode, String equipmentId) {
        this.mobile = mobile;
        this.checkCode = checkCode;
        this.password = password;
        this.cityId = cityId;
        this.clientIp = clientIp;
        this.picCode = picCode;
        this.picCodeKey = picCodeKey;
        this.agentID = agentID;
        this.clientID = clientID;
        this.channelID = channelID;
        this.pwdLevel = pwdLevel;
        this.inviteCode = inviteCode;
        // Each argument goes straight into the field of the same name with no trimming or checks.
        this.equipmentId = equipmentId;
    }


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    /**
     * Returns the password exactly as stored.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getPicCode() {
        return picCode;
    }

    public void setPicCode(String picCode) {
        this.picCode = picCode;
    }

    /**
     * Read and written independently of picCode; nothing here ties the two together.
     */
    public String getPicCodeKey() {
        return picCodeKey;
    }

    public void setPicCodeKey(String picCodeKey) {
        this.picCodeKey = picCodeKey;
    }

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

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

    public String getPwdLevel() {
        return pwdLevel;
    }

    public void setPwdLevel(String pwdLevel) {
        this.pwdLevel = pwdLevel;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }
}
