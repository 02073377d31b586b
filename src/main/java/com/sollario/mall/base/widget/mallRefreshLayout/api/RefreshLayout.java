/*
 * Methods a listener or component may call on the layout: read the state, switch refresh or
 * loading on and off, end a refresh or load, or start a refresh from code. Setters return the
 * layout so calls can be chained.
 */
package com.sollario.mall.base.widget.mallRefreshLayout.api;

import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;

/**
 * The refresh layout as its listeners and components see it.
 */
public interface RefreshLayout {

    RefreshState getState();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    boolean isEnableRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);

    boolean autoRefresh(int delayed);
}
