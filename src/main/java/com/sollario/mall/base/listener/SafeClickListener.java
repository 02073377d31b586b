/*
 * Subclasses put their click handling in onSafeClick, and onClick drops clicks that come too close
 * to the last accepted one.
 */
package com.sollario.mall.base.listener;

import android.view.View;

/**
 * 防止重复点击：两次点击间隔小于 MIN_CLICK_INTERVAL 时，后一次不处理
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 800;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // With clicks at 1000, 1500 and 1800 ms, the one at 1500 is dropped and does not reset the
        // timer, so the one at 1800 passes.
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
