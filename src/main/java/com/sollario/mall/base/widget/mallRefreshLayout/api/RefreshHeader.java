package com.sollario.mall.base.widget.mallRefreshLayout.api;

/**
 * 下拉刷新的头部
 */
public interface RefreshHeader extends RefreshComponent {
}
