package com.sollario.mall.movie.callback;

import java.util.List;

/**
 * 数据回调：onItemsChanged 给出结果（单个对象及可选的分组列表），onValueChanged 给出错误码和信息。
 */
public interface ItemCallback<T> {

    void onItemsChanged(T item, List<T> itemGroups);

    void onValueChanged(String code, String message);
}
