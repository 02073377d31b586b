package com.sollario.mall.base.widget.mallRefreshLayout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.SpinnerStyle;

/**
 * A header or footer of the refresh layout. The layout reports the pull distance and the state
 * changes to it.
 */
public interface RefreshComponent {

    @NonNull
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(@ColorInt int... colors);

    /**
     * Called once the component is measured; height is its own height.
     */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /**
     * While the finger pulls: percent is offset / height.
     */
    void onPulling(float percent, int offset, int height, int extendHeight);

    /**
     * While the content goes back after the finger let go.
     */
    void onReleasing(float percent, int offset, int height, int extendHeight);

    void onReleased(RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * Refreshing or loading starts.
     */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * Refreshing or loading ends; returns how many ms the layout waits before it goes back.
     */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
