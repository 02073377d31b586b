/*
 * Read-only holder for the unread message count, 0 when not populated.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * 未读消息数（mall.msg.unread-count）
 */
public class RespUnReadMsgCount implements Serializable {

    private int count;

    public int getCount() {
        return count;
    }
}
