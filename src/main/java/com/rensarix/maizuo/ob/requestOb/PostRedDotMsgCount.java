/*
 * Carries a device id, user id and session key as one serializable request, set once through the
 * constructor since the class declares no accessors.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostRedDotMsgCount implements Serializable {

    private String deviceId;
    private String userId;
    private String sessionKey;

    public PostRedDotMsgCount(String deviceId, String userId, String sessionKey) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.sessionKey = sessionKey;
    }
}
