/*
 * Shows one tab of orders, filtered by a type derived from the tab position, with pull-to-refresh
 * and load-more paging. The page number sits in pageIndex: a refresh, a retry, an event 10004 or
 * 10007, or its own notification id resets it to 1, and load-more increases it, each followed by a
 * loading call. Results reach it back through the OrderListContract view methods, which show the
 * pay popup or report refresh outcomes. Listeners registered in onCreate are removed in onDestroy,
 * and the root view is inflated once and reused across view recreation.
 */
package com.sollario.mall.orders.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventCenter;
import com.rensarix.baselibrary.base.eventNotification.NotificationCenter;
import com.rensarix.baselibrary.base.eventNotification.NotificationListener;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.mvp.MvpPresenter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.dialog.RefreshDialog;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshKernel;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshListener;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.contract.OrderListContract;
import com.sollario.mall.orders.model.entity.OrderList;
import com.sollario.mall.orders.page.PayPopup;
import com.sollario.mall.orders.presenter.OrderListPresenter;

public class OrderListFragment extends MvpMallBaseFragment implements OrderListContract.OrderListView {
    private MallRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RefreshDialog refreshDialog;
    private PayPopup payPopup;
    /**
     * Starts at 1; the request it drives is made through the loading calls, which decide how the
     * page is used.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Order filter chosen in newInstance from the tab position.
     */
    private int type;
    /**
     * NotificationCenter id this tab reloads on; startCountDown in OrderListAdapter posts 20007
     * and 20008 when a payment window ends.
     */
    private int eventType;

    public OrderListFragment() {

    }

    public OrderListPresenter createPresenter() {
        return new OrderListPresenter();
    }

    @Override
    public MvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void showRefreshDialog() {
        // Only the tab visible to the user shows the dialog, so hidden pages loading at the same
        // time do not stack dialogs.
        if (getUserVisibleHint()) {
            RefreshDialog dialog = refreshDialog;
            dialog.show();
            // GrowingIO tracking of the shown dialog
            boolean handled = false;
            if (VdsAgent.isRightClass("com/sollario/mall/base/widget/dialog/RefreshDialog", "show", "()V",
                    "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/sollario/mall/base/widget/dialog/RefreshDialog", "show", "()V",
                    "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/sollario/mall/base/widget/dialog/RefreshDialog", "show", "()V",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/sollario/mall/base/widget/dialog/RefreshDialog", "show", "()V",
                    "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
        }
    }

    public static OrderListFragment newInstance(int pos) {
        // Positions other than 1 to 3, including 0 ("全部"), keep 9999 and 20007; for example,
        // position 2 gives type 10 and eventType 20009.
        int type = 9999;
        int eventType = 20007;
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        switch (pos) {
            case 1:
                type = 2;
                eventType = 20008;
                break;
            case 2:
                type = 10;
                eventType = 20009;
                break;
            case 3:
                type = 6;
                eventType = 20010;
                break;
        }
        bundle.putInt("type", type);
        bundle.putInt("eventType", eventType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must come from newInstance; a fragment built with the plain constructor
        // has none, and this line would fail.
        type = getArguments().getInt("type");
        eventType = getArguments().getInt("eventType");
        EventCenter.getInstance().register(10004, this);
        EventCenter.getInstance().register(10007, this);

        // The anonymous listener is keyed by eventType, and onDestroy removes it by the same id.
        NotificationCenter.getInstance().register(eventType, new NotificationListener() {
            @Override
            public void onNotification(Object obj) {
                pageIndex = 1;
                showActionLoading();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is built and loading starts only the first time; after onDestroyView the same
        // rootView is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
            initViews();
            showInitialLoading();
            setListeners();
        }
        ((OrderListPresenter) presenter).attachView(this);
        return rootView;
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (MallRefreshLayout) rootView.findViewById(R.id.mrl_refresh_layout);
        refreshDialog = new RefreshDialog(context);
    }

    private void showInitialLoading() {
        showLoading();
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshKernel kernel) {
                // A pull-to-refresh starts over at page 1, and load-more asks for the next page.
                pageIndex = 1;
                showActionLoading();
            }

            @Override
            public void onLoadMore(RefreshKernel kernel) {
                pageIndex++;
                showActionLoading();
            }
        });

        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retry goes through showLoading, the same full loading state as the first load,
                // not through showActionLoading.
                pageIndex = 1;
                showLoading();
            }
        });
    }

    @Override
    public void onEvent(int eventId, Object obj) {
        super.onEvent(eventId, obj);

        // Either registered event sends the list back to page 1.
        if (eventId == 10004 || eventId == 10007) {
            pageIndex = 1;
            showActionLoading();
        }
    }

    @Override
    public void showPayPopup(OrderList.OrderItem orderItem, int amount) {
        if (orderItem != null) {
            if (payPopup == null) {
                // Requires the host to be GroupOrderListActivity; the shared popup is fetched once
                // and kept.
                payPopup = ((GroupOrderListActivity) getActivity()).getPayPopup();
            }
            // The SKUs are cached before the popup opens, so the popup can read the order's items.
            OrderSkuCache.getInstance().cache(orderItem.getSkuList());
            payPopup.show(orderItem.getPayOrderId(), orderItem.getExternalPayAmount());
            payPopup.showAt(findView(R.id.recyclerView));
        } else {
            ToastUtils.show(context, "下单失败");
        }
    }

    @Override
    public void onOrderActionResult(int result, int action) {
        // -1 marks failure; action 1 is the ticket refresh that OrderListAdapter requests, and any
        // other action gets the "提醒发货失败" message.
        if (result == -1) {
            refreshDialog.dismiss();
            if (action == 1) {
                ToastUtils.show(context, "刷新失败");
            } else {
                ToastUtils.show(context, "提醒发货失败");
            }
        } else {
            refreshDialog.showLoading();
            // Results 6 and 8 keep the current page number, and any other success resets it to 1.
            if (result != 6 && result != 8) {
                pageIndex = 1;
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.info("OrderListFragment", "onDestroy");
        // Undoes the registrations from onCreate so this fragment gets no more events or
        // notifications.
        EventCenter.getInstance().unregister(this);
        NotificationCenter.getInstance().unregister(eventType);
        super.onDestroy();
    }
    @Override
    public void registerEventBus() {
        // The fragment is attached to EventCenter before the base class registers, so the ids
        // registered in onCreate can reach onEvent.
        EventCenter.getInstance().attach(this);
        super.registerEventBus();
    }

    @Override
    public void onDestroyView() {
        // The kept rootView is removed from its parent so that the next onCreateView can return it
        // without it already having a parent.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }
}
