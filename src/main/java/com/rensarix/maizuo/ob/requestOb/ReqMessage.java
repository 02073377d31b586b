/*
 * Serializable message request holding equipment id, user id and session key with pageIndex and
 * pageCount strings, all fixed by the constructor with no accessors.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class ReqMessage implements Serializable {

    private String equipmentId;
    private String userId;
    private String sessionKey;
    private String pageIndex;
    private String pageCount;

    public ReqMessage(String equipmentId, String userId, String sessionKey, String pageIndex, String pageCount) {
        this.equipmentId = equipmentId;
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }
}
