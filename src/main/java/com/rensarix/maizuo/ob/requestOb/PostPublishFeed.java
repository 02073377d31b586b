/*
 * Mutable holder of six String fields, each with a plain getter and setter and null until set.
 */
package com.rensarix.maizuo.ob.requestOb;

import java.io.Serializable;

public class PostPublishFeed implements Serializable {

    private String userId;
    private String sessionKey;
    /**
     * content is stored exactly as given; no length limit, trimming or escaping is applied here.
     */
    private String content;
    private String publishType;
    /**
     * targetId and targetType are set separately, and setting one leaves the other unchanged, so a
     * caller filling in a target should set both.
     */
    private String targetId;
    private String targetType;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
