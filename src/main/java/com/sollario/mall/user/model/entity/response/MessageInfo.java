/*
 * Read-only message entry: title, content, creation time in milliseconds, and an action type with
 * its payload string. createdAt can go straight into new Date(createdAt) and defaults to 0 if
 * never filled.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * 一条消息（mall.msg.msg-list）；createdAt 为毫秒时间，actionType/actionData 为点击后的动作
 */
public class MessageInfo implements Serializable {

    private String title;
    private String content;
    private long createdAt;
    private String actionType;
    private String actionData;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }
}
