/*
 * Represents one message record with its type, target id, read state, id, content, date, a
 * keyValueMD5 value and an action id, all strings passed through plain accessors.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class Message implements Serializable{

    /**
     * Its text equals the name of the keyValueMD5 field, so renaming that field leaves this
     * constant unchanged.
     */
    public static final String key = "keyValueMD5";

    private String msgType; //消息类型 0影院消息 1影片消息 2活动消息 3消息推送
    private String keyValue; //推送影城id或影片id
    /**
     * isRead is text, not a boolean, so callers compare its string value.
     */
    private String isRead;
    private String msgId;
    private String pushContent;
    private String pushDate;//推送时间
    /**
     * Stored as given; nothing in this class computes it from keyValue, so the two agree only if
     * the caller sets both.
     */
    private String keyValueMD5;
    private String actionId;

    public String getKeyValueMD5() {
        return keyValueMD5;
    }

    public void setKeyValueMD5(String keyValueMD5) {
        this.keyValueMD5 = keyValueMD5;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}
