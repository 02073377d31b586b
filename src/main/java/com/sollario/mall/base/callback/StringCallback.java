/*
 * Single-method listener that receives one message string.
 */
package com.sollario.mall.base.callback;

public interface StringCallback {
    void onMessage(String message);
}
