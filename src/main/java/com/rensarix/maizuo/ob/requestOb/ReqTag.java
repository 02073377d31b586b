/*
 * Packs user, city and channel identifiers into a serializable object. Its values are fixed by the
 * constructor, because the class has no setters or getters.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqTag implements Serializable {

    private String userId;
    private String cityId;
    private String channelId;

    public ReqTag(String userId, String cityId, String channelId) {
        this.userId = userId;
        this.cityId = cityId;
        this.channelId = channelId;
    }
}
