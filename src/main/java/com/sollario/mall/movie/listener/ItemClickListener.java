/*
 * Single-method generic listener, so a lambda can implement it.
 */
package com.sollario.mall.movie.listener;

/**
 * 列表条目点击回调，参数为被点击条目的数据。
 */
public interface ItemClickListener<T> {
    void onClick(T item);
}
