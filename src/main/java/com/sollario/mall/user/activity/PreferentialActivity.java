/*
 * Shows one message type as a paged, pull-to-refresh list. onCreate reads the type from the
 * msg_type extra, wires views and listeners, and fetches the first page; each result arrives in
 * showMessageInfo, which appends to messageInfos, decides from the total whether more pages exist,
 * and hands the list to the adapter. pageNum advances only after a non-empty page, and onRefresh
 * resets it, the accumulated list and the no-more flag before refetching. Tapping an item forwards
 * its action type and data to the presenter.
 */
package com.sollario.mall.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshListener;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshLoadMoreListener;
import com.sollario.mall.user.AppResources;
import com.sollario.mall.user.adapter.MessageNotificationAdapter;
import com.sollario.mall.user.contract.Callback;
import com.sollario.mall.user.contract.MessageInfoContract;
import com.sollario.mall.user.model.MessageType;
import com.sollario.mall.user.model.entity.response.MessageInfo;
import com.sollario.mall.user.model.entity.response.UserMessageInfo;
import com.sollario.mall.user.presenter.MessagePresenter;

import java.util.List;

/**
 * 功能：按消息类型分页展示的消息列表
 */
public class PreferentialActivity extends MvpMallBaseActivity<MessageInfoContract.MessageInfoView, MessagePresenter>
        implements View.OnClickListener, OnRefreshListener, OnRefreshLoadMoreListener,
        MessageInfoContract.MessageInfoView {

    private RecyclerView recyclerView;              //消息列表

    /**
     * Set by onRefresh so the next result ends the refresh gesture rather than a load-more.
     */
    private boolean isRefresh;
    /**
     * True once the accumulated list reaches the server total; disables load-more and shows the
     * adapter footer.
     */
    private boolean isNoMore;
    private List<MessageInfo> messageInfos;
    private MallRefreshLayout refreshLayout;
    private MessageNotificationAdapter notificationAdapter;
    private int messageType;
    /**
     * 1-based index of the next page to request; incremented after each non-empty page.
     */
    protected int pageNum = 1;
    protected int pageSize = 8;

    /**
     * Ignores null items and clicks that arrive before a presenter exists.
     */
    private Callback<MessageInfo> onItemClickListener = new Callback<MessageInfo>() {
        @Override
        public void onResult(MessageInfo messageInfo) {
            if (messageInfo == null || presenter == null) {
                return;
            }
            presenter.doAction(messageInfo.getActionType(), messageInfo.getActionData());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activiity_message_preferencetial);
        // Defaults to 0 when the extra is absent.
        messageType = getIntent().getIntExtra("msg_type", 0);
        initAction();
        initData();
    }

    private void initAction() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        // From KitKat on, the toolbar is padded by the status bar height so its content sits below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(AppResources.id.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        refreshLayout = (MallRefreshLayout) findViewById(AppResources.id.mrl_preferencetial_refresh_layout);
        recyclerView = (RecyclerView) findViewById(AppResources.id.rcv_preferencetial_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only the notification type gets a title and adapter; for any other type
        // notificationAdapter stays null and the null checks below skip it.
        switch (messageType) {
            case MessageType.TYPE_NOTIFICATION:
                setBaseInfo("通知消息");
                notificationAdapter = new MessageNotificationAdapter(context);
                recyclerView.setAdapter(notificationAdapter);
                break;
        }

        findViewById(AppResources.id.bt_back).setOnClickListener(this);
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retry requests the page at the current pageNum.
                initData();
            }
        });

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(this);
        }
        if (notificationAdapter != null) {
            notificationAdapter.setItemClickListener(onItemClickListener);
        }
    }

    /**
     * Skips silently if no presenter exists yet.
     */
    private void initData() {
        if (presenter == null) {
            return;
        }
        showLoading();
        presenter.fetchMessageInfo(messageType, pageSize, pageNum);
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * 显示错误页
     *
     * @param msg 错误信息
     */
    @Override
    public void showErrorView(String msg) {
        showErrorView(AppResources.drawable.icon_no_msg, StringUtils.isEmpty(msg) ? "暂时还没有收到系统消息" : msg);
    }

    @Override
    public MessagePresenter createPresenter() {
        return new MessagePresenter(this);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == AppResources.id.bt_back) {
            finish();
        }
    }

    @Override
    public void onRefresh(RefreshLayout mallRefreshLayout) {
        isRefresh = true;
        isNoMore = false;
        // Clearing messageInfos makes the next result replace the list instead of appending to it.
        messageInfos = null;
        pageNum = 1;
        if (presenter != null) {
            presenter.fetchMessageInfo(messageType, pageSize, pageNum);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout mallRefreshLayout) {
        // Requests pageNum, already advanced by the last non-empty result.
        if (presenter != null) {
            presenter.fetchMessageInfo(messageType, pageSize, pageNum);
        }
    }

    @Override
    public void showMessageInfo(UserMessageInfo messageInfo) {
        dismissLoading();
        // An empty page only ends the running refresh or load-more; pageNum and the list stay as
        // they were.
        if (messageInfo.getMessageInfos() == null || messageInfo.getMessageInfos().size() <= 0) {
            if (refreshLayout != null) {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    isRefresh = false;
                } else {
                    refreshLayout.finishLoadMore(0);
                }
            }
            return;
        }

        // The first page's list is kept as the accumulator and later pages are added to it.
        if (messageInfos == null) {
            messageInfos = messageInfo.getMessageInfos();
        } else {
            messageInfos.addAll(messageInfo.getMessageInfos());
        }

        // Example: total 20 with pageSize 8 — pages of 8, 8 and 4 give sizes 8, 16, 20, and only
        // at 20 is isNoMore set.
        if (messageInfos.size() == messageInfo.getTotal()) {
            isNoMore = true;
        }

        showData();
        pageNum++;
    }

    /**
     * Ends whichever gesture is running, then enables load-more only while more pages remain.
     */
    private void showData() {
        if (refreshLayout != null) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
                isRefresh = false;
            } else {
                refreshLayout.finishLoadMore(0);
            }
            refreshLayout.setEnableLoadMore(!isNoMore);
        }

        if (notificationAdapter != null) {
            notificationAdapter.setMessages(messageInfos);
            notificationAdapter.setFootVisible(isNoMore);
        }
    }
}
