/*
 * Hosts the order list screen: a ViewPager with four tabs, each an OrderListFragment built for one
 * order category. The tab to open first comes from the "index" intent extra. The screen owns one
 * PayPopup, created on first request, which the fragments show; the back button and back press
 * close that popup before leaving the screen.
 */
package com.sollario.mall.orders.utils;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.page.PayPopup;

import java.util.HashMap;
import java.util.Map;

public class GroupOrderListActivity extends MallBaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private OrdersAdapter mAdapter;
    private CustomTabLayout slidingTabLayout;
    /**
     * Tab titles in page order; their count sets the page count, and a page position is also what
     * OrderListFragment.newInstance maps to a filter type.
     */
    private static final String[] Titles = new String[]{"全部", "待付款", "待发货", "待收货"};
    private PayPopup mPayPopup;
    /**
     * Matches the key that initView reads for the starting tab.
     */
    public static String Key_index = "index";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_bottom_line).setVisibility(View.GONE);
        // A missing extra opens the first tab, "全部".
        index = getIntent().getIntExtra("index", 0);
        StatusBarUtils.setImmersive(this, true);
        // With the immersive status bar, the toolbar is padded down by the status bar height so it
        // is not drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(R.id.toolbar_title)).setText("我的订单");

        findViewById(R.id.btn_back).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_orders);
        mAdapter = new OrdersAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

        slidingTabLayout = (CustomTabLayout) findViewById(R.id.customTabLayout);
        slidingTabLayout.setViewPager(viewPager, Titles);
        // The page is selected without animation, so the screen opens directly on the requested
        // tab.
        viewPager.setCurrentItem(index, false);
    }

    public class OrdersAdapter extends FragmentPagerAdapter {
        /**
         * Caches each fragment by position, so repeated getItem calls for one position return the
         * same instance.
         */
        private Map<Integer, Fragment> fragments = new HashMap<>();

        public OrdersAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            if (fragment == null) {
                fragment = OrderListFragment.newInstance(position);
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return Titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Titles[position];
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the toolbar back button is handled, and it goes through onBackPressed so an open
        // pay popup closes first.
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    private int index;

    @Override
    public void onBackPressed() {
        if (mPayPopup != null && mPayPopup.isShowing()) {
            mPayPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Creates the popup on first use; the fragments reach it by casting their activity to this
     * class.
     */
    public PayPopup getPayPopup() {
        if (mPayPopup == null) {
            mPayPopup = new PayPopup(this);
        }
        return mPayPopup;
    }
}
