/*
 * Callback interface that receives one value of generic type T per click.
 */
package com.sollario.mall.movie.listener;

public interface ClickListener<T> {
    void onClick(T pos);
}
