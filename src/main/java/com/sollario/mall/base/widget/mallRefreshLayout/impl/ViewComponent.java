/*
 * Adapts any View to the refresh component interface and does nothing on every pull, release and
 * finish callback. Its only behavior comes from the view's layout params: a background color is
 * sent to the kernel on initialization, and getSpinnerStyle picks and caches how the view moves.
 */
package com.sollario.mall.base.widget.mallRefreshLayout.impl;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshComponent;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshKernel;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.SpinnerStyle;
import com.sollario.mall.base.widget.mallRefreshLayout.view.SmartRefreshLayout;

/**
 * 下拉刷新组件包装
 */
public class ViewComponent implements RefreshComponent {
    private View view;
    /**
     * Null until the first getSpinnerStyle call, then fixed.
     */
    private SpinnerStyle spinnerStyle;

    public ViewComponent(View view) {
        this.view = view;
    }

    @NonNull
    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only SmartRefreshLayout params carry backgroundColor. With any other params the background request is
        // skipped.
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            kernel.requestComponentBackground(((SmartRefreshLayout.LayoutParams)lp).backgroundColor);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is not offered, so onHorizontalDrag stays empty.
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        //Empty
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // No delay is requested after a finish.
        return 0;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // The style is resolved once and cached. The params' spinnerStyle comes first, then Scale for an
        // explicit height of 0, else Translate. Later changes to the layout params are not seen
        // after the first call.
        if (spinnerStyle != null) {
            return spinnerStyle;
        }
        // If the view has no layout params yet, the result is Translate, and that value stays
        // cached for good.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            // A null spinnerStyle in the params falls through to the height check below.
            spinnerStyle = ((SmartRefreshLayout.LayoutParams) lp).spinnerStyle;
            if (spinnerStyle != null) {
                return spinnerStyle;
            }
        }
        if (lp != null && lp.height == 0) {//如果指定了高度为0，则默认使用移动+拉伸效果
            // Example: params with height 0 and no spinnerStyle give Scale. MATCH_PARENT and
            // WRAP_CONTENT are negative constants, so they give Translate.
            return spinnerStyle = SpinnerStyle.Scale;
        }
        return spinnerStyle = SpinnerStyle.Translate;
    }
}
