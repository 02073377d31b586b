/*
 * Receives one payload delivered synchronously by ImmediateNotifier.
 */
package com.rensarix.baselibrary.base.eventNotification;

/**
 * 即时事件通知接口
 */
public interface ImmediateCallback {

    void onImmediate(Object envent);
}
