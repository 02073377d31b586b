package com.sollario.mall.base.widget.mallRefreshLayout.listener;

/**
 * 刷新和加载更多监听
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
