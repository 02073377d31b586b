package com.rensarix.baselibrary.base.eventNotification;

/**
 * 事件通知接口
 */
public interface EventCallback {
    /**
     * 事件通知回调
     * @param envenType 事件CODE
     * @param envent 回传的参数
     */
    void onEvent(int envenType, Object envent);
}
