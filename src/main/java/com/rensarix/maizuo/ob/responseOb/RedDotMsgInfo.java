/*
 * Serializable list of messages: msgList holds MsgInfo entries, each with a MsgJson content object
 * and six String fields. MsgInfo is a static nested class, so entries need no enclosing
 * RedDotMsgInfo.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class RedDotMsgInfo implements Serializable {

    /**
     * The getter returns the stored list itself, so changes made through it show up here; the list
     * is null until set.
     */
    private List<MsgInfo> msgList;

    public List<MsgInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MsgInfo> msgList) {
        this.msgList = msgList;
    }

    public static class MsgInfo implements Serializable {

        private MsgJson content;
        private String title;
        private String msgId;
        private String msgType;
        /**
         * pushTime is a String, so ordering messages by it as text is only right if every value
         * has the same format and width.
         */
        private String pushTime;
        private String actionId;
        /**
         * isRead is a String rather than a boolean, so callers test it by string value; null means
         * it was never set.
         */
        private String isRead;

        public MsgJson getContent() {
            return content;
        }

        public void setContent(MsgJson content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public String getPushTime() {
            return pushTime;
        }

        public void setPushTime(String pushTime) {
            this.pushTime = pushTime;
        }

        public String getActionId() {
            return actionId;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }

        public String getIsRead() {
            return isRead;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }
    }
}
