/*
 * Shows a paged, pull-to-refresh list of movie orders that OrderPresenter loads 15 at a time and
 * reports back through the OrderListView callbacks. Every full reload (pull refresh, list or
 * payment events, the immediate callback, the error retry, a successful ticket refresh) resets
 * page to 1, and load more increments it before requesting. okOrderList then replaces or appends
 * items depending on page and enables load more only while pages remain. Event subscriptions made
 * in initEvent are removed in onDestroy, and a lazily created PayPopup handles payment.
 */
package com.sollario.mall.orders.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.base.eventNotification.ImmediateCallback;
import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.dialog.RefreshDialog;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshLoadMoreListener;
import com.sollario.mall.orders.OrdersResources;
import com.sollario.mall.orders.adapter.MovieOrderListAdapter;
import com.sollario.mall.orders.contract.OrderListContract;
import com.sollario.mall.orders.model.entity.OrderItem;
import com.sollario.mall.orders.model.entity.OrderList;
import com.sollario.mall.orders.model.entity.OrderStatus;
import com.sollario.mall.orders.page.PayPopup;
import com.sollario.mall.orders.presenter.OrderPresenter;
import com.sollario.mall.orders.utils.PayUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieOrderListActivity extends MvpMallBaseActivity<OrderListContract.OrderListView, OrderPresenter> implements View.OnClickListener, OrderListContract.OrderListView {

    private static String TAG = "MovieOrderListActivity";
    private MallRefreshLayout refreshLayout;
    private RecyclerView rv;
    protected MovieOrderListAdapter adapter;
    private RefreshDialog refreshDialog;
    /**
     * One-based number of the page last requested; onLoadMore raises it before the request, and
     * okOrderList lowers it again when that page comes back empty.
     */
    private int page = 1;
    private int size = 15;
    private PayPopup payPopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OrdersResources.LayoutRes.layout_movie_order);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(OrdersResources.IdRes.tv_title)).setText("电影订单");
        StatusBarUtils.applyStatusBarStyle(this, true);
        rv = findViewById(OrdersResources.IdRes.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        refreshLayout = findViewById(OrdersResources.IdRes.mrl_refresh_layout);
        refreshDialog = new RefreshDialog(context);
    }

    private void initData() {
        showLoading();
        // showLoading here is matched by dismissLoading at the start of okOrderList.
        presenter.loadOrderList(page, size);
    }


    @Override
    public OrderPresenter createPresenter() {
        return new OrderPresenter();
    }

    @Override
    public void okOrderList(OrderList orderList) {
        dismissLoading();
        if (orderList == null || orderList.getList() == null || orderList.getList().size() == 0) {
            // page > 1 means a load more returned nothing. Page steps back to the last page that
            // had data (e.g. 3 back to 2), and load more is switched off.
            if (page > 1) {
                --page;
                ToastUtils.showShortToast(context, "无更多数据");
                refreshLayout.setEnableLoadMore(false);
                if (adapter != null) {
                    adapter.setHasNoMore(true);
                }
            } else {
                // An empty first page clears any existing items and shows the no-data view, whose
                // action button closes this screen and opens main tab 1.
                if (adapter != null) {
                    adapter.setItems(new ArrayList<OrderItem>());
                }
                View ll_noData = findViewById(OrdersResources.IdRes.ll_noData);
                ll_noData.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(ll_noData, View.VISIBLE);
                findViewById(OrdersResources.IdRes.tv_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dismissPayPop();
                        finish();
                        ProviderRouter.getInstance().openMainTab(MovieOrderListActivity.this, 1);
                    }
                });
            }
            return;
        }
        View ll_noData = findViewById(OrdersResources.IdRes.ll_noData);
        ll_noData.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(ll_noData, View.GONE);

        List<OrderItem> mData = new ArrayList<>();
        for (OrderItem orderItem : orderList.getList()) {
            mData.add(orderItem);
        }

        // The first non-empty response creates the adapter with the presenter and this activity as
        // its callbacks. Later responses append when page > 1, otherwise they replace all items.
        if (adapter == null) {
            adapter = new MovieOrderListAdapter(orderList.getList(), presenter, this);
            rv.setAdapter(adapter);
        } else {
            if (page > 1) {
                adapter.appendItems(orderList.getList());
            } else {
                adapter.setItems(orderList.getList());
            }
        }

        // Float division before ceil rounds partial pages up: total 31 with pageSize 15 gives
        // 31/15.0 = 2.07, so totalPage = 3. A pageSize of 0 with a positive total gives Infinity,
        // which the int cast turns into Integer.MAX_VALUE.
        int totalPage = (int) Math.ceil(orderList.getPage().getTotal() / (orderList.getPage().getPageSize() * 1.0f));
        Logger.info(TAG, "totalPage:" + totalPage + "  " + "当前page" + page);

        //最后一页，说明没有更多了
        if (page < totalPage) {
            Logger.debug(TAG, "loadMoreEnable = true");
            refreshLayout.setEnableLoadMore(true);
            adapter.setHasNoMore(false);
        } else {
            refreshLayout.setEnableLoadMore(false);
            adapter.setHasNoMore(true);
        }
    }

    @Override
    public void failOrderList(String errCode) {
        // Only this exact error code is handled: it opens login, closes the pay popup and
        // finishes. Any other code does nothing here.
        if ("6666".equals(errCode)) {
            ProviderRouter.getInstance().openLogin(this);
            dismissPayPop();
            finish();
        }
    }

    private void initEvent() {
        findViewById(OrdersResources.IdRes.bt_back).setOnClickListener(this);

        // Both events are handled in onEvent and unsubscribed in onDestroy.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_RefreshOrderList, this);
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_PaySuccess, this);

        // The callback is registered under this key and removed by the same key in onDestroy. It
        // reloads page 1 with the action loading indicator.
        ImmediateNotifier.getInstance().registerCallback(EventType.Scene_updateOrderAll, new ImmediateCallback() {
            @Override
            public void onImmediate(Object data) {
                page = 1;
                presenter.loadOrderList(page, size);
                showActionLoading();
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before the request, so page always names the page being
                // fetched.
                ++page;
                presenter.loadOrderList(page, size);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                presenter.loadOrderList(page, size);
            }
        });
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The retry reloads page 1 behind the full-page loading view rather than the
                // action indicator.
                page = 1;
                presenter.loadOrderList(page, size);
                showLoading();
            }
        });
    }

    @Override
    public void onEvent(int msgTag, Object data) {
        super.onEvent(msgTag, data);
        // A list refresh event and a payment success event both reload from page 1.
        if (EventType.EventType_RefreshOrderList == msgTag || EventType.EventType_PaySuccess == msgTag) {
            page = 1;
            presenter.loadOrderList(page, size);
            showActionLoading();
        }
    }

    @Override
    public void toPay(OrderItem orderItem, int orderStatus) {
        // A null order only shows a failure toast. Otherwise the SKU list is stored in PayUtils
        // before the popup gets the pay order id and amount and is anchored to the list.
        if (orderItem != null) {
            if (payPopup == null) {
                payPopup = getPayPopup();
            }
            PayUtils.getInstance().saveSkuGoods(orderItem.getSkuList());
            payPopup.setPayParams(orderItem.getPayOrderId(), orderItem.getExternalPayAmount());
            payPopup.setAnchor(findViewById(OrdersResources.IdRes.recyclerView));
        } else {
            ToastUtils.showShortToast(context, "下单失败");
        }
    }

    public PayPopup getPayPopup() {
        if (payPopup == null) {
            payPopup = new PayPopup(this);
        }
        return payPopup;
    }

    @Override
    public void startLoading() {
        refreshDialog.show();
    }

    @Override
    public void endLoading() {
        // One call closes every kind of indicator (action loading, pull refresh, load more and the
        // refresh dialog), so it works whichever of them started the request.
        dismissActionLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshDialog.dismiss();
    }

    @Override
    public void okRefreshTicket(int code, int requestType) {
        // -1 marks failure. requestType 1 selects the refresh-failure toast, and any other type
        // selects the reminder failure toast.
        if (code == -1) {
            refreshDialog.dismiss();
            if (requestType == 1) {
                ToastUtils.showShortToast(context, "刷新失败");
            } else {
                ToastUtils.showShortToast(context, "提醒发货失败");
            }
        } else {
            refreshDialog.showSuccess();
            //部分操作类型无需刷新列表
            if (code != OrderStatus.STATUS_WAIT_OUT_TICKET && code != OrderStatus.STATUS_WAIT_OUT_TICKET2) {
                page = 1;
                presenter.loadOrderList(page, size);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == OrdersResources.IdRes.bt_back) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        EventNotifier.getInstance().removeSubscriber(this);
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_updateOrderAll);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The subscriber is refreshed with the notifier before super.onResume runs.
        EventNotifier.getInstance().refreshSubscriber(this);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes a showing pay popup and only leaves the screen when no popup is open.
        if (payPopup != null && payPopup.isShowing()) {
            payPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called before finish in the no-data action and the login redirect so the popup is closed
     * along with the screen.
     */
    private void dismissPayPop() {
        if (payPopup != null) {
            payPopup.dismiss();
        }
    }

}
