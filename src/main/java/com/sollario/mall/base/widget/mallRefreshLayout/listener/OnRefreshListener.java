/*
 * Called once a refresh starts, by a pull past the header or by autoRefresh; end it with
 * finishRefresh.
 */
package com.sollario.mall.base.widget.mallRefreshLayout.listener;

import android.support.annotation.NonNull;

import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;

/**
 * 刷新监听
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
