/*
 * Shows one state's cash coupons in a paged, pull-to-refresh list, with the state read from the
 * "coupon_state" argument. loadFirstPage and loadMoreCoupons set the shared pageIndex and ask
 * CashCouponPresenter for that page. failCouponList then reads pageIndex to end the matching
 * gesture and to replace or append the adapter's rows. For the unused state only, a bound coupon
 * arriving through ImmediateNotifier is inserted at once, and an EventType_PayWithCoupon event
 * reloads the first page. The EventNotifier subscription is refreshed in onResume and removed in
 * onDestroy.
 */
package com.sollario.mall.deduct.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.base.eventNotification.ImmediateCallback;
import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshLoadMoreListener;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.activity.coupon.CashCouponActivity;
import com.sollario.mall.deduct.adapter.CouponListAdapter;
import com.sollario.mall.deduct.contract.CashCouponContract;
import com.sollario.mall.deduct.model.enity.CashCoupon;
import com.sollario.mall.deduct.model.enity.CashCouponList;
import com.sollario.mall.deduct.presenter.CashCouponPresenter;

public class CashCouponFragment extends MvpMallBaseFragment implements CashCouponContract.CashCouponView {

    private RecyclerView recyclerView;

    private MallRefreshLayout refreshLayout;

    private CouponListAdapter adapter;

    /**
     * Page size sent with each request and also the test for further pages: a page of exactly 10
     * coupons keeps load-more on, while 7 turns it off.
     */
    private int pageSize = 10;

    private int couponState;

    /**
     * 1-based page of the last request; failCouponList reads it to choose between replacing and
     * appending rows and between finishing a refresh or a load-more, so it must not change between
     * a request and its result.
     */
    private int pageIndex = 1;

    @Override
    public BasePresenter createPresenter() {
        return createCashCouponPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflation, wiring and the first fetch happen
        // once; later calls return the same view without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(DeductResources.LayoutIds.fragment_cash_coupon, container, false);
            initView2();
            showLoading();
            loadFirstPage();
        }
        return rootView;
    }

    @Override
    public void initView2() {
        // The fragment needs arguments holding "coupon_state"; a missing key gives 0 from
        // Bundle.getInt.
        couponState = getArguments().getInt("coupon_state");

        recyclerView = (RecyclerView) rootView.findViewById(DeductResources.IdRes.rv_coupon_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout = (MallRefreshLayout) rootView.findViewById(DeductResources.IdRes.mrl_refresh_layout);

        // 请求网络
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                showLoading();
                loadFirstPage();
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreCoupons();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });

        // Only the unused-coupon list listens for newly bound coupons and coupon payments; lists
        // of other states change only by refresh and load-more.
        if(couponState == CashCouponActivity.COUPON_UNUSED)
        {
            ImmediateNotifier.getInstance().registerCallback(EventType.Scene_BindCoupon, eventListener);

            EventNotifier.getInstance().registerSubscriber(EventType.EventType_PayWithCoupon, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscriber(this);
    }

    @Override
    public void onEvent(int eventID, Object data) {
        if (eventID == EventType.EventType_PayWithCoupon) {
            loadFirstPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    /**
     * A field initializer runs during construction, so this callback exists before initView2
     * registers it. If no page has loaded yet, as when the empty view is up, it first builds an
     * empty adapter and removes the error view, then inserts the coupon.
     */
    private ImmediateCallback eventListener = new ImmediateCallback() {
        @Override
        public void onImmediate(Object data) {
            if(data instanceof CashCoupon) {
                if (adapter == null) {
                    adapter = new CouponListAdapter(null, couponState);
                    recyclerView.setAdapter(adapter);
                    dismissErrorView();
                    adapter.setHasMore(true);
                }

                adapter.insertCoupon((CashCoupon) data);
            }
        }
    };

    private void loadFirstPage()
    {
        // Resetting to 1 makes the result replace the rows rather than append to them.
        pageIndex = 1;

        ((CashCouponPresenter)getPresenter()).fetchCouponList(couponState, pageSize, pageIndex);
    }

    private void loadMoreCoupons()
    {
        // Incremented before the request, so the result goes down the append path.
        pageIndex++;

        ((CashCouponPresenter)getPresenter()).fetchCouponList(couponState, pageSize, pageIndex);
    }

    @Override
    public void okBind(String code, String msg, CashCoupon cashCoupon) {

    }

    /**
     * Receives each fetched page. It hides loading and finishes the gesture that matches
     * pageIndex, shows the page when it has coupons, and shows the empty view only when the first
     * page has none; an empty later page leaves the list and load-more state as they were.
     */
    @Override
    public void failCouponList(CashCouponList cashCouponList) {
        dismissLoading();

        if(pageIndex == 1)
        {
            refreshLayout.finishRefresh();
        }
        else
        {
            refreshLayout.finishLoadMore(0);
        }

        if(cashCouponList != null && cashCouponList.getList() != null && cashCouponList.getList().size() > 0)
        {
            // A full page implies there may be more: with pageSize 10, 10 coupons give true and 9
            // give false.
            boolean hasMore = cashCouponList.getList().size() == pageSize ? true : false;

            refreshLayout.setEnableLoadMore(hasMore);

            if(adapter == null)
            {
                adapter = new CouponListAdapter(cashCouponList.getList(), couponState);

                recyclerView.setAdapter(adapter);
            }
            else
            {
                if(pageIndex == 1)
                {
                    adapter.setCoupons(cashCouponList.getList());
                }
                else
                {
                    adapter.appendCoupons(cashCouponList.getList());
                }
            }
            // The adapter gets true exactly when this page was short, the same value eventListener
            // passes for a list started from one bound coupon.
            adapter.setHasMore(!hasMore);
        }
        else
        {
            if(pageIndex == 1)
            {
                showErrorView(DeductResources.DrawableIds.icon_empty_coupon, "还没有券哦");
            }
        }

    }

    /**
     * Public factory, so a subclass can supply another presenter; createPresenter calls it.
     */
    public CashCouponPresenter createCashCouponPresenter() {
        return new CashCouponPresenter();
    }
}
