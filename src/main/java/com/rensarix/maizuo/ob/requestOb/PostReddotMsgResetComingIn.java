/*
 * Bundles device id, user id, session key and a comingIn value into a serializable request. All
 * four are set only in the constructor, and comingIn is kept as a string.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostReddotMsgResetComingIn implements Serializable {

    private String deviceId;
    private String userId;
    private String sessionKey;
    private String comingIn;

    public PostReddotMsgResetComingIn(String deviceId, String userId, String sessionKey, String comingIn) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.comingIn = comingIn;
    }
}
