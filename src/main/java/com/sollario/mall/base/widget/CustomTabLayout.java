/*
 * Binds a TabLayout to a ViewPager, then overwrites the tab texts from a caller's array. It
 * reports tab changes to one OnTabCallBackListener as positions. Selection changes arrive through
 * a TabLayout listener. Direct clicks are caught by setting click listeners on the tab views
 * inside the first child strip. bindTabClicks runs from both setup and listener registration, so
 * clicks are reported whichever of the two is called last, provided the tabs exist by then.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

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
        // This creates the tabs from the pager's adapter, so the titles can only be applied after
        // it.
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
        // Rebinding here covers a listener that was set before these tabs existed.
        bindTabClicks();
    }

    /**
     * 页签回调：onTabClickSelect 只在用户点击页签时给出，onTabSelected/onTabUnselected 在任何方式切换时给出
     */
    public interface OnTabCallBackListener {
        void onTabClickSelect(int position);

        void onTabSelected(int position);

        void onTabUnselected(int position);
    }

    private OnTabCallBackListener tabCallBackListener;

    public void setOnTabCallBackListener(OnTabCallBackListener listener) {
        tabCallBackListener = listener;
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // The field is read on each event, so setting a new listener redirects these
                // reports to it.
                if (tabCallBackListener != null) {
                    tabCallBackListener.onTabSelected(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tabCallBackListener != null) {
                    tabCallBackListener.onTabUnselected(tab.getPosition());
                }
            }

            // Reselecting the current tab reports nothing.
            @Override
            public void onTabReselected(Tab tab) {
            }
        });
        bindTabClicks();
    }

    // 页签视图自己的点击仍会选中页签，这里另外报告是第几个页签被点击
    private void bindTabClicks() {
        // Returns early when there is no listener, or before the tab strip has been created as the
        // first child.
        if (tabCallBackListener == null || getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // The position is captured per view at bind time; tabs added later give no click
            // report until this runs again.
            final int position = i;
            strip.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabCallBackListener != null) {
                        tabCallBackListener.onTabClickSelect(position);
                    }
                }
            });
        }
    }
}
