/*
 * Shows the user's balance and a paged list of balance records, with pull-to-refresh and load-more
 * driven by a MallRefreshLayout. BalancePresenter loads the data and calls back okBalanceInfo and
 * okBalanceDetail. pageNum and isRefresh, set before each request, tell okBalanceDetail whether to
 * replace or append the records. Refresh resets to page 1 and reloads both balance and records,
 * load-more requests the next page, and the error view reloads page 1 of the records only.
 */
package com.sollario.mall.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshLoadMoreListener;
import com.sollario.mall.user.AppResources;
import com.sollario.mall.user.adapter.BalanceDetailAdapter;
import com.sollario.mall.user.contract.BalanceContract;
import com.sollario.mall.user.model.entity.response.RespBalanceDetial;
import com.sollario.mall.user.model.entity.response.RespBalanceList;
import com.sollario.mall.user.presenter.BalancePresenter;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailActivity extends MvpMallBaseActivity<BalanceContract.BalanceDetailView, BalancePresenter> implements View.OnClickListener, BalanceContract.BalanceDetailView {
    public static final String TAG = "BalanceDetailActivity";


    private MallRefreshLayout refreshLayout;
    private RecyclerView rv;
    private BalanceDetailAdapter adapter;
    private int pageNum = 1;
    private List<RespBalanceList> recordList;
    private boolean isRefresh = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.layout_balance_detial);
        // initView must run first: it creates refreshLayout, the adapter and recordList, which the
        // data callbacks and initEvent use.
        this.initView();
        this.initData();
        this.initEvent();
    }


    @Override
    public void initView() {
        subTAG = TAG;
        StatusBarUtils.applyStatusBarStyle(this, true);
        //设置状态栏高度
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Padding the toolbar by the status bar height keeps its content below the status bar
            // on KitKat and later.
            findViewById(AppResources.IdRes.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        ((TextView) findViewById(AppResources.IdRes.tv_title)).setText("余额明细");
        View rightView = findViewById(AppResources.IdRes.iv_right);
        rightView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rightView, View.VISIBLE);
        ((ImageView)findViewById(AppResources.IdRes.iv_right)).setImageResource(AppResources.DrawableRes.icon_explain);
        // Shows a zero balance until the presenter reports the real one.
        this.okBalanceInfo(0);

        refreshLayout = findViewById(AppResources.IdRes.mrl_refresh_layout);
        rv = findViewById(AppResources.IdRes.rv_balance_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BalanceDetailAdapter(this);
        rv.setAdapter(adapter);
        recordList = new ArrayList<>();
    }


    private void initData() {
        showLoading();
        refreshData();
    }

    private void refreshData() {
        // Both requests run on a refresh; load-more and the error view request only the records.
        getPresenter().loadBalance();
        getPresenter().loadBalanceDetail(pageNum);
    }


    //用户余额
    @Override
    public void okBalanceInfo(int balance) {
        ((TextView)findViewById(AppResources.IdRes.tv_balance_total)).setText(PriceUtils.getInstance().getCalculationPrice(balance, 30, 30));
    }

    //余额明细
    @Override
    public void okBalanceDetail(RespBalanceDetial respBalanceDetial) {
        // Hides the action loading shown by the error-view retry.
        dismissActionLoading();
        if (isRefresh) {
            refreshLayout.finishRefresh();
            // An empty first page shows the error view and returns early, leaving the footer and
            // load-more state as they were.
            if (respBalanceDetial == null || ListUtils.isEmpty(respBalanceDetial.getRecord())) {
                View errorView = findViewById(AppResources.IdRes.ll_balance_error);
                errorView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(errorView, View.VISIBLE);
                return;
            } else {
                View errorView = findViewById(AppResources.IdRes.ll_balance_error);
                errorView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(errorView, View.GONE);
            }
            // A refresh replaces recordList with the new page, so records appended by later
            // load-more calls go onto the list the adapter was handed here.
            recordList = respBalanceDetial.getRecord();
            adapter.setBalanceList(recordList);
            adapter.notifyDataSetChanged();
        } else {
            // An empty next page turns load-more off; otherwise its records are appended and the
            // adapter is notified.
            refreshLayout.finishLoadMore(0);
            if (respBalanceDetial == null || ListUtils.isEmpty(respBalanceDetial.getRecord())) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                recordList.addAll(respBalanceDetial.getRecord());
                adapter.notifyDataSetChanged();
            }
        }

        // Without page info total stays 0, so the check below always treats the list as complete.
        int total = 0;
        if (respBalanceDetial != null) {
            if (respBalanceDetial.getPage() != null) {
                total = respBalanceDetial.getPage().getTotal();
            }
        }
        // With total 25, pages of 10 give sizes 10 and 20 and keep load-more on; at 25 the footer
        // shows and load-more turns off.
        if (recordList.size() >= total ) {
            adapter.setFootVisible(true);
            refreshLayout.setEnableLoadMore(false);
        } else {
            adapter.setFootVisible(false);
            refreshLayout.setEnableLoadMore(true);
        }
    }


    private void initEvent() {
        findViewById(AppResources.IdRes.bt_back).setOnClickListener(this);
        findViewById(AppResources.IdRes.iv_right).setOnClickListener(this);
        findViewById(AppResources.IdRes.ll_balance_error).setOnClickListener(this);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                isRefresh = true;
                refreshData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isRefresh = false;
                // The page number advances before the request, so each load-more asks for the page
                // after the last one requested.
                pageNum++;
                getPresenter().loadBalanceDetail(pageNum);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == AppResources.IdRes.bt_back) {
            this.finish();
        } else if (id == AppResources.IdRes.iv_right) {
            // Opens a web page through ProviderRouter with the balance prompt address from the app
            // config.
            ProviderRouter.getInstance().openWeb(this, TAG, null, ConfigUtils.getInstance().getConfig(this).getBalancePromt());
        } else if (id == AppResources.IdRes.ll_balance_error) {
            // 重新加载
            pageNum = 1;
            // The retry resets to page 1 as a refresh, so the reply replaces the list instead of
            // appending to it.
            isRefresh = true;
            showActionLoading();
            getPresenter().loadBalanceDetail(pageNum);
        }
    }

    @Override
    public BalancePresenter createPresenter() {
        // The presenter is bound to this activity as its view.
        return new BalancePresenter(this);
    }
}
