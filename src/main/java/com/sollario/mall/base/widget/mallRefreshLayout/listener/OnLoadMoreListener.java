/*
 * Called once the user pulls the content up past the footer and lets go; end loading with
 * finishLoadMore.
 */
package com.sollario.mall.base.widget.mallRefreshLayout.listener;

import android.support.annotation.NonNull;

import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;

/**
 * 加载更多监听
 */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
