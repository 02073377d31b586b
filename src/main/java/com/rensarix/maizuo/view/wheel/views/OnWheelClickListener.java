package com.rensarix.maizuo.view.wheel.views;

/**
 * 滚轮上某一项被点击的监听
 */
public interface OnWheelClickListener {
    /**
     * @param wheel     滚轮
     * @param itemIndex 被点击项的下标
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
