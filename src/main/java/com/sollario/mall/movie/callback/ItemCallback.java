/*
 * Success passes one T plus a List<T>; failure passes a code and a message string.
 */
package com.sollario.mall.movie.callback;

import java.util.List;

/**
 * 数据回调：onSuccess 给出结果（单个对象及可选的分组列表），onFailure 给出错误码和信息。
 */
public interface ItemCallback<T> {

    void onSuccess(T item, List<T> itemGroups);

    void onFailure(String code, String message);
}
