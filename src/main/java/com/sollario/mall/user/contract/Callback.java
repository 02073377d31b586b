/*
 * Generic single-method callback that receives one result of type T.
 */
package com.sollario.mall.user.contract;

public interface Callback<T> {
    void onResult(T t);
}
