/*
 * Failure listener with two forms: a code and message, or those plus an integer action code.
 */
package com.sollario.mall.base.callback;

public interface ResultCallback {
    void onFailure(String code, String msg);
    void onFailureWithCode(String code, String msg, int actionCode);
}
