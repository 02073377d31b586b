/*
 * Shows a list of code entries as swipeable pages in an UltraViewPager, with up to five dot
 * indicators under it. Nothing is bound when the view is created. showCodes runs initView2 on each
 * call, fills a new adapter, attaches it and selects the requested page. It then calls
 * updateIndicators, which shows one dot per entry and registers a page listener that lights the
 * dot for the current entry. rootView must already exist from onCreateView before showCodes is
 * called.
 */
package com.sollario.mall.orders.page;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.orders.OrdersResources;
import com.sollario.mall.orders.adapter.GbCodePagerAdapter;
import com.sollario.mall.orders.model.entity.GbCodeListBean;

import java.util.List;

public class GbCodeFragment extends MallBaseFragment {
    private final String tag = "GbCodeFragment";
    private UltraViewPager pager;
    private TextView dotCircle1, dotCircle2, dotCircle3, dotCircle4, dotCircle5;
    private GbCodePagerAdapter adapter;
    private LinearLayout circleContainer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are not looked up here; binding is done in initView2 when showCodes runs.
        rootView = inflater.inflate(OrdersResources.LayoutRes.fragment_gb_code, null);
        return rootView;
    }

    /**
     * Looks the pager and dots up in rootView and builds a new adapter, so each showCodes call
     * replaces the previous adapter and its data.
     */
    public void initView2() {
        pager = (UltraViewPager) rootView.findViewById(OrdersResources.IdRes.vpBanner);

        dotCircle1 = (TextView) findChild(OrdersResources.IdRes.tvCircle1);
        dotCircle2 = (TextView) findChild(OrdersResources.IdRes.tvCircle2);
        dotCircle3 = (TextView) findChild(OrdersResources.IdRes.tvCircle3);
        dotCircle4 = (TextView) findChild(OrdersResources.IdRes.tvCircle4);
        dotCircle5 = (TextView) findChild(OrdersResources.IdRes.tvCircle5);
        circleContainer = (LinearLayout) findChild(OrdersResources.IdRes.llCircle);

        adapter = new GbCodePagerAdapter(context);

    }

    /**
     * position is the page index to select after the adapter is attached; statusCode and canOpen
     * are passed through to the adapter unchanged.
     */
    public void showCodes(final List<GbCodeListBean> list, final int statusCode, boolean canOpen, final int position) {
        initView2();
        adapter.setData(list, statusCode, canOpen);

        pager.setVisibility(View.VISIBLE);
        pager.setAdapter(adapter);
        // Posting defers the selection to a later pass of the UI thread's message queue, after
        // setAdapter has returned and the pager has handled the new adapter.
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(position);
            }
        });

        // Looping is enabled only for two or more entries, so a single entry stays a fixed page.
        if (ListUtils.isNotEmpty(list) && list.size() > 1) {
            pager.setInfiniteLoop(true);
        }
        updateIndicators(list, pager);
    }

    /**
     * Dots are only ever made visible here, never hidden. With three entries dots 1 to 3 are
     * shown, and dots 4 and 5 keep whatever visibility the layout gives them. Empty or null lists
     * and single-entry lists hide the whole row.
     */
    private void updateIndicators(final List<GbCodeListBean> list, UltraViewPager pager) {
        if (ListUtils.isNotEmpty(list)) {
            if (list.size() == 1) {
                circleContainer.setVisibility(View.GONE);
            }
            if (list.size() > 1) {
                circleContainer.setVisibility(View.VISIBLE);
                dotCircle1.setVisibility(View.VISIBLE);
                dotCircle2.setVisibility(View.VISIBLE);
            }
            if (list.size() > 2) {
                dotCircle3.setVisibility(View.VISIBLE);
            }
            if (list.size() > 3) {
                dotCircle4.setVisibility(View.VISIBLE);
            }
            if (list.size() > 4) {
                dotCircle5.setVisibility(View.VISIBLE);
            }
        } else {
            circleContainer.setVisibility(View.GONE);
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // A single entry has no dots to update because the row is hidden. A null list
                // skips this check and falls through to the code below.
                if (ListUtils.isNotEmpty(list) && list.size() == 1) {
                    return;
                }
                // Every dot is reset to dark first, so exactly one is light after the switch
                // below.
                setDotBackground(dotCircle1, OrdersResources.DrawableRes.shape_cicle_dark);
                setDotBackground(dotCircle2, OrdersResources.DrawableRes.shape_cicle_dark);
                setDotBackground(dotCircle3, OrdersResources.DrawableRes.shape_cicle_dark);
                setDotBackground(dotCircle4, OrdersResources.DrawableRes.shape_cicle_dark);
                setDotBackground(dotCircle5, OrdersResources.DrawableRes.shape_cicle_dark);

                // The looping pager can report positions outside the list's range, and the modulo
                // maps them back. With 3 entries, position 7 gives 1, which lights the second dot.
                // Java's % keeps the sign of the left operand, so -1 % 3 is -1; the guard adds 3
                // to give 2. With 7 entries, page 5 matches no case, so all dots stay dark.
                int realPageNum = position % list.size();
                if (realPageNum < 0) {
                    realPageNum = realPageNum + list.size();
                }
                switch (realPageNum) {
                    case 0:
                        setDotBackground(dotCircle1, OrdersResources.DrawableRes.shape_cicle_light);
                        break;
                    case 1:
                        setDotBackground(dotCircle2, OrdersResources.DrawableRes.shape_cicle_light);
                        break;
                    case 2:
                        setDotBackground(dotCircle3, OrdersResources.DrawableRes.shape_cicle_light);
                        break;
                    case 3:
                        setDotBackground(dotCircle4, OrdersResources.DrawableRes.shape_cicle_light);
                        break;
                    case 4:
                        setDotBackground(dotCircle5, OrdersResources.DrawableRes.shape_cicle_light);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            private void setDotBackground(TextView dotCircle, int drawableId) {
                dotCircle.setBackgroundResource(drawableId);
            }
        });
    }

}
