package com.sollario.mall.base.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页签栏：跟随 ViewPager 翻页，页签文字取自给定的标题数组（而不是适配器的 getPageTitle）。
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定 viewPager；第 i 个页签显示 titles[i]，标题比页数少时其余页签保留适配器给的标题。
     */
    public void setupWithViewPager(ViewPager viewPager, String[] titles) {
        setupWithViewPager(viewPager);
        if (titles == null) {
            return;
        }
        for (int i = 0; i < getTabCount() && i < titles.length; i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                tab.setText(titles[i]);
            }
        }
    }
}
