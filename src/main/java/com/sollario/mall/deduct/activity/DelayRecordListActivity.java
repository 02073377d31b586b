/*
 * Shows a card's extension records, fetched in one request with no paging, with a right-side
 * drawer that shows the details of a tapped record. initData reads the card number from the
 * "card_cardnum" intent extra and asks PreferentialPresenter2 for the records. The presenter
 * answers through okDelayRecord or failDelayRecord. Pull-to-refresh is the only list gesture:
 * onRefresh sets dataList to null and sets isRefresh, so the next response replaces the list and
 * the callbacks finish the refresh. The back key and the back buttons go through back(), which
 * closes an open drawer before leaving.
 */
package com.sollario.mall.deduct.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshListener;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.adapter.DelayRecordAdapter;
import com.sollario.mall.deduct.contract.DelayRecordContract;
import com.sollario.mall.deduct.layoutManager.WrapContentLinearLayoutManager;
import com.sollario.mall.deduct.model.enity.response.DelayRecordItem;
import com.sollario.mall.deduct.presenter.PreferentialPresenter2;

import java.util.List;

public class DelayRecordListActivity extends MvpMallBaseActivity<DelayRecordContract.DelayRecordView, PreferentialPresenter2>
        implements View.OnClickListener, OnRefreshListener, DelayRecordContract.DelayRecordView, DelayRecordAdapter.OnRecordClickListener {
    private static final String TAG = "DelayRecordListActivity";

    private String cardNum;

    //刷新
    private MallRefreshLayout refreshLayout;
    /**
     * isRefresh is set only in onRefresh and cleared once the refresh gesture has been finished.
     */
    private boolean isRefresh = false;

    /**
     * Null until the first non-empty response. Later non-empty responses are added to it unless
     * onRefresh has set it back to null.
     */
    private List<DelayRecordItem> dataList;//记录列表
    private DelayRecordAdapter adapter;

    /**
     * These drawer detail fields are rewritten on every tap in onClickItem.
     */
    private TextView tvDelayType,
            tvOldEndTime,
            tvDelayTime,
            tvOverDay,
            tvDelayTo;

    public DrawerLayout drawerLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_delay_record);
        subTAG = TAG;

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(DeductResources.IdRes.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(DeductResources.IdRes.ll_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(DeductResources.IdRes.tv_title)).setText("延期记录");
        ((TextView) findViewById(DeductResources.IdRes.tv_title2)).setText("延期详情");
        //可关闭的抽屉
        drawerLayout = (DrawerLayout) findViewById(DeductResources.IdRes.activity_delay_record);
        // Locked closed, so a swipe cannot open the drawer. Only an item tap opens it, through
        // openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.setFocusableInTouchMode(false);
        //刷新
        refreshLayout = (MallRefreshLayout) findViewById(DeductResources.IdRes.mrl_refresh_layout);
        // Load-more stays off because the request takes no page arguments. initEvent registers
        // only the refresh listener.
        refreshLayout.setEnableLoadMore(false);

        //详情布局
        tvDelayType = (TextView) findViewById(DeductResources.IdRes.tvDelayType);
        tvOldEndTime = (TextView) findViewById(DeductResources.IdRes.tvOldEndTime);
        tvDelayTime = (TextView) findViewById(DeductResources.IdRes.tvDelayTime);
        tvOverDay = (TextView) findViewById(DeductResources.IdRes.tvOverDay);
        tvDelayTo = (TextView) findViewById(DeductResources.IdRes.tvDelayTo);

        //记录列表
        RecyclerView rcvList = (RecyclerView) findViewById(DeductResources.IdRes.rv);
        rcvList.setLayoutManager(new WrapContentLinearLayoutManager(context));
        adapter = new DelayRecordAdapter(this);
        rcvList.setAdapter(adapter);
    }

    public void initData() {
        // The card number is read here rather than in initView, so each retry from the error view
        // reads the extra again before requesting.
        cardNum = getIntent().getStringExtra("card_cardnum");
        if (!StringUtils.isEmpty(cardNum)) {
            showLoading();
            presenter.requestDelayRecord(cardNum);
        } else {
            showErrorView(DeductResources.DrawableIds.icon_delay, "参数不能为空");
        }
    }

    @Override
    public void okDelayRecord(List<DelayRecordItem> dataList) {
        dismissLoading();
        dismissActionLoading();
        // A non-empty response becomes the list if dataList is null (first load or after
        // onRefresh); otherwise it is appended. An empty or null response shows the empty-state
        // view and ends the pending gesture.
        if (dataList != null && dataList.size() > 0) {
            if (this.dataList == null) {
                this.dataList = dataList;
            } else {
                this.dataList.addAll(dataList);
            }
            this.showList();
        } else {
            showErrorView(DeductResources.DrawableIds.icon_delay, "暂无延期数据~");
            if (refreshLayout != null) {
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    isRefresh = false;//退出刷新状态 设置
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }
    }

    //显示记录列表数据
    private void showList() {
        // Only a refresh needs finishing here, because load-more is disabled.
        if (refreshLayout != null) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
                isRefresh = false;//退出刷新状态 设置
            }
        }
        if (adapter != null) {
            adapter.setRecords(dataList);
        }
    }

    @Override
    public void failDelayRecord(String code, String msg) {
        dismissLoading();
        dismissActionLoading();
        // Code "6666" shows the message in a toast, calls openLogin and finishes this screen.
        if ("6666".equals(code)) {
            ToastUtils.showShortToast(context, msg);
            ProviderRouter.getInstance().openLogin(context);
            finish();

        } else if ("6003".equals(code)) {
            if (dataList == null || dataList.size() <= 0) {
                showErrorView(DeductResources.DrawableIds.icon_delay, "暂无延期数据~");
            }
            showList();

        } else {
            // For other codes with rows on screen, the rows are kept and only a toast is shown.
            // With no rows, the refresh is ended first; then "-10001" selects the network error
            // view and any other code the generic error view.
            if (dataList != null && dataList.size() > 0) {
                if (refreshLayout != null) {
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                        isRefresh = false;//退出刷新状态 设置
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
                ToastUtils.showShortToast(context, msg);
            } else {
                if (refreshLayout != null && isRefresh) {
                    refreshLayout.finishRefresh();
                    isRefresh = false;//退出刷新状态 设置
                }
                if ("-10001".equals(code)) {
                    showNetWorkErrorView(msg);
                } else {
                    showErrorView(msg);
                }
            }
        }
    }

    public void initEvent() {
        findViewById(DeductResources.IdRes.iv_back).setOnClickListener(this);
        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);
        // A tap on the error view reruns initData, which rereads the card number and sends the
        // request again.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        //刷新
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }

        if (adapter != null) {
            adapter.setItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both back controls go through back(), so an open drawer is closed before the screen is
        // left.
        if (id == DeductResources.IdRes.iv_back || id == DeductResources.IdRes.bt_back) {
            back();

        }
    }

    @Override
    public void onClickItem(DelayRecordItem item) {
        if (item != null) {
            // postponeType 1 selects the free-extension label; any other value selects the
            // paid-extension label.
            tvDelayType.setText(1 == item.getPostponeType() ? "免费延期" : "付费延期");
            // The record dates are in seconds and are multiplied by 1000 for formatDate.
            String oldEndTimeStr = DateUtils.formatDate(item.getOriginEndDate() * 1000, "yyyy-MM-dd");
            tvOldEndTime.setText(oldEndTimeStr);

            String delayTimeStr = DateUtils.formatDate(item.getCreatedAt() * 1000, "yyyy-MM-dd HH:mm:ss");
            tvDelayTime.setText(delayTimeStr);

            // The gap in seconds is divided down to whole days, and the long division truncates
            // before the int cast. For example, 360000 seconds / 86400 gives 4, not 4.17. A
            // negative gap also truncates toward zero.
            int overDay = (int) ((item.getCreatedAt() - item.getOriginEndDate()) / 60 / 60 / 24);
            tvOverDay.setText("过期" + overDay + "天");

            String newEndTimeStr = DateUtils.formatDate(item.getNewEndDate() * 1000, "yyyy-MM-dd");
            tvDelayTo.setText(newEndTimeStr);

            // The drawer opens only after every detail field is filled.
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        // Setting dataList to null makes okDelayRecord adopt the response instead of appending it.
        // Until the response arrives, the adapter is not updated.
        dataList = null;
        if (presenter != null) {
            presenter.requestDelayRecord(cardNum);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // Only the key-down of the back key is consumed and sent to back(); other events go
            // through normal dispatch.
            back();
            return true;

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public PreferentialPresenter2 createPresenter() {
        return new PreferentialPresenter2(this);
    }

    public void back() {
        // If the right drawer is open, the back action only closes it; otherwise default back
        // handling runs.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
