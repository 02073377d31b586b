/*
 * Receives the available balance as an int; UserManager.getBalance reports 0 when the request
 * fails or returns no data.
 */
package com.sollario.mall.user.callback;

public interface BalanceCallback {

    void onBalance(int balance);

}
