/*
 * Template for page transformers: transformPage always applies the visibility rule before calling
 * the subclass's onTransform. Subclasses can override updateVisibility to change which pages are
 * hidden.
 */
package com.rensarix.baselibrary.view.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 轮播页切换动画的基类：每次切换先按位置决定页面是否可见，再交给子类做变换。
 * position 在 -1（左边一页）到 1（右边一页）之间，0 为当前页。
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        updateVisibility(page, position);
        onTransform(page, position);
    }

    /**
     * 离开相邻范围（|position| >= 1）的页面隐藏
     */
    protected void updateVisibility(View page, float position) {
        // A position of exactly -1 or 1 counts as off-screen and is hidden.
        page.setVisibility(position > -1f && position < 1f ? View.VISIBLE : View.INVISIBLE);
    }
}
