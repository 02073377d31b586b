package com.sollario.mall.user.model;

/**
 * Holds the notification message type and the key under which the type is stored.
 */
public class MessageType {

    /**
     * message type
     */
    public static final int TYPE_NOTIFICATION = 0x01;
    /**
     * key of message type
     */
    public static final String TYPE = "msg_type";
}
