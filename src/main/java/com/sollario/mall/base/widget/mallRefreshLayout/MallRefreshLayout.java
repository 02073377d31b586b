/*
 * Refresh layout whose default header is a SmileHeader. When the layout file gives no
 * RefreshHeader child, SmartRefreshLayout calls createDefaultHeader and adds the returned view as
 * its first child. The footer and all pull handling come unchanged from SmartRefreshLayout.
 */
package com.sollario.mall.base.widget.mallRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshHeader;
import com.sollario.mall.base.widget.mallRefreshLayout.header.SmileHeader;
import com.sollario.mall.base.widget.mallRefreshLayout.view.SmartRefreshLayout;

/**
 * 商城下拉刷新布局：默认使用 SmileHeader 作为头部
 */
public class MallRefreshLayout extends SmartRefreshLayout {

    public MallRefreshLayout(Context context) {
        super(context);
    }

    public MallRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RefreshHeader createDefaultHeader(Context context) {
        return new SmileHeader(context);
    }
}
