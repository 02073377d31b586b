/*
 * WheelView calls onScrollingStarted when a drag begins and onScrollingFinished once the wheel
 * settles.
 */
package com.rensarix.maizuo.view.wheel.views;

/**
 * 滚轮滚动开始、结束的监听
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
