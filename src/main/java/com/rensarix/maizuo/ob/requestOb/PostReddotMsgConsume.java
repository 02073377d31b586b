/*
 * Holds five request values, user id, session key, device id, message id and type, fixed by the
 * constructor because the class declares no setters or getters.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostReddotMsgConsume implements Serializable {

    private String userId;
    private String sessionKey;
    private String deviceId;
    private String messageId;
    private String type;

    public PostReddotMsgConsume(String userId, String sessionKey, String deviceId, String messageId, String type) {
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.deviceId = deviceId;
        this.messageId = messageId;
        this.type = type;
    }
}
