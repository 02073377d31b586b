/*
 * Holds one message category: an int type, an unread count and a wrapper with the latest message's
 * title. unread is the only field with a setter, so it is the one value code can change after the
 * object is filled, e.g. setUnread(0).
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * 消息分类（mall.msg.type-list）：类型、未读数和最近一条消息
 */
public class MessageCategory implements Serializable {

    private int type;
    private int unread;
    private RecentMsgBean recentMsg;

    public int getType() {
        return type;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public RecentMsgBean getRecentMsg() {
        return recentMsg;
    }

    public static class RecentMsgBean implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }

}
