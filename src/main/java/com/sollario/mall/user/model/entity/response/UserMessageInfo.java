/*
 * Pairs a list of messages with a count, both readable only through getters.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表一页（mall.msg.msg-list）：消息和总条数
 */
public class UserMessageInfo implements Serializable {

    private List<MessageInfo> messageInfos;
    private int total;

    public List<MessageInfo> getMessageInfos() {
        // Returns the held list itself, which is null if it was never assigned.
        return messageInfos;
    }

    public int getTotal() {
        return total;
    }
}
