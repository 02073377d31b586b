/*
 * Serializable login request carrying user name and password, user and login types, imei, client,
 * channel and city ids, an equipment id and an authCode with its key.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqLogin implements Serializable {

    private String userName;
    private String password;
    private String userType;
    private String loginType;
    private String imei;
    private String clientId;
    private String channelId;
    private String cityId;
    private String authCode;
    private String authCodeKey;
    private String equipmentId;

    /**
     * All eleven values come in by position with no accessors. Since every parameter is a String,
     * swapping two arguments still compiles, so the order here must match each caller.
     */
    public ReqLogin(String userName, String password, String userType, String loginType, String imei, String clientId, String channelId, String cityId, String authCode, String authCodeKey, String equipmentId) {
        this.userName = userName;
        this.password = password;
        this.userType = userType;
        this.loginType = loginType;
        this.imei = imei;
        this.clientId = clientId;
        this.channelId = channelId;
        this.cityId = cityId;
        this.authCode = authCode;
        this.authCodeKey = authCodeKey;
        this.equipmentId = equipmentId;
    }
}
