/*
 * Shows a paged list of a card's consumption and refund records, with a right-side drawer that
 * shows the details of a tapped record. onCreate builds the views, asks PreferentialPresenter for
 * the first page and attaches listeners. The presenter answers through okCardConsume or
 * failCardConsume. Pull-to-refresh and load-more share pageNum, isRefresh and isNoMore with those
 * callbacks: onRefresh and onLoadMore set the state and request a page, and the callbacks read it
 * to decide between replacing and appending, which gesture to finish and whether load-more stays
 * on. The back key and both back buttons go through back(), which closes an open drawer before
 * leaving.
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
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshLoadMoreListener;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.adapter.ConsumeAdapter;
import com.sollario.mall.deduct.contract.CardConsumeContract;
import com.sollario.mall.deduct.layoutManager.WrapContentLinearLayoutManager;
import com.sollario.mall.deduct.model.enity.response.ConsumeItem;
import com.sollario.mall.deduct.presenter.PreferentialPresenter;

import java.util.List;

public class ConsumeListActivity extends MvpMallBaseActivity<CardConsumeContract.CardConsumeView, PreferentialPresenter>
        implements View.OnClickListener, OnRefreshLoadMoreListener, CardConsumeContract.CardConsumeView, ConsumeAdapter.OnItemClickListener {
    private static final String TAG = "ConsumeListActivity";
    public static final String KEY_CARD_NUM = "card_num";
    public static final String KEY_CARD_DISPLAYTYPE = "card_display_type";
    public static final String KEY_CARD_isSingleCatagoryOrMallCommon = "isSingleCatagoryOrMallCommon";

    /**
     * pageNum is the last page requested. onLoadMore raises it before asking, a failed load-more
     * with rows on screen lowers it again, and a non-empty refresh response sets it to 1. pageSize
     * is also the end-of-data threshold, because a page shorter than 8 rows sets isNoMore.
     */
    protected int pageNum = 1;
    protected int pageSize = 8;

    private String cardNum;
    private int displayType;

    //刷新
    private MallRefreshLayout refreshLayout;
    /**
     * isRefresh tells the response callbacks whether to call finishRefresh or finishLoadMore; it
     * is cleared once the refresh gesture is finished. Once isNoMore is true it turns load-more
     * off and shows the adapter's no-more footer until onRefresh clears it.
     */
    private boolean isRefresh = false;
    private boolean isNoMore = false;

    /**
     * Holds the list object received for the first page. Later pages are added into it, so the
     * adapter is handed this same accumulated list each time.
     */
    private List<ConsumeItem> consumeList;//记录列表
    private ConsumeAdapter adapter;

    private TextView tvOrderId;//消费详情的订单号id
    private TextView tvPayTime;//消费详情的支付时间
    private TextView tvProductName;//消费详情的商品名称
    private TextView tvCinemaName;//消费详情的购买影院名称
    private TextView tv_cardConsumeAndRefundPrice;//消费详情的金额和次数
    private TextView tv_cardConsumeRefundName;//消费详情的名字

    public DrawerLayout drawerLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initView, which looks up views. initView must run before
        // initEvent, which attaches listeners to the refreshLayout and adapter created there.
        setContentView(DeductResources.LayoutIds.activity_card_consume);
        subTAG = TAG;
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        // displayType defaults to 0 when the extra is absent and is read only when building the
        // count text in onClickItem.
        cardNum = getIntent().getStringExtra(KEY_CARD_NUM);
        displayType = getIntent().getIntExtra(KEY_CARD_DISPLAYTYPE, 0);

        StatusBarUtils.applyStatusBarStyle(this, true);
        // On KitKat and later both toolbars get top padding equal to the status bar height, so
        // their content sits below the status bar styled by applyStatusBarStyle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(DeductResources.IdRes.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(DeductResources.IdRes.ll_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(DeductResources.IdRes.tv_title)).setText("消费明细");
        ((TextView) findViewById(DeductResources.IdRes.tv_title2)).setText("消费详情");
        //可关闭的抽屉
        drawerLayout = (DrawerLayout) findViewById(DeductResources.IdRes.activity_card_sonsume);
        // Locking the right drawer closed stops a swipe from opening it. It opens only through
        // openDrawer in onClickItem and closes through back().
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.setFocusableInTouchMode(false);
        //刷新
        refreshLayout = (MallRefreshLayout) findViewById(DeductResources.IdRes.mrl_refresh_layout);

        //消费详情布局
        tvOrderId = (TextView) findViewById(DeductResources.IdRes.tv_order_id);
        tvPayTime = (TextView) findViewById(DeductResources.IdRes.tv_pay_time);
        tvProductName = (TextView) findViewById(DeductResources.IdRes.tv_product_name);
        tvCinemaName = (TextView) findViewById(DeductResources.IdRes.tv_cinema_name);
        tv_cardConsumeAndRefundPrice = (TextView) findViewById(DeductResources.IdRes.tv_cardConsumeAndRefundPrice);
        tv_cardConsumeRefundName = (TextView) findViewById(DeductResources.IdRes.tv_cardConsumeRefundName);
        View ll_cardConsumeAndRefundPrice = findViewById(DeductResources.IdRes.ll_cardConsumeAndRefundPrice);
        ll_cardConsumeAndRefundPrice.setVisibility(View.VISIBLE);

        //记录列表
        RecyclerView rcvList = (RecyclerView) findViewById(DeductResources.IdRes.rcv_card_consume_list);
        rcvList.setLayoutManager(new WrapContentLinearLayoutManager(context));
        // One adapter lives for the whole screen. showConsumeList pushes rows into it, and
        // initEvent registers this activity as its item click listener.
        adapter = new ConsumeAdapter(this);
        rcvList.setAdapter(adapter);
    }

    public void initData() {
        // The first fetch uses the current pageNum, which is 1 at start. With no card number no
        // request is sent and the error view is shown instead.
        if (!StringUtils.isEmpty(cardNum)) {
            showLoading();
            presenter.fetchCardConsumeList(cardNum, pageNum, pageSize);
        } else {
            showErrorView("必须参数为空");
        }
    }

    @Override
    public void okCardConsume(List<ConsumeItem> consumeList) {
        dismissLoading();
        dismissActionLoading();
        // With pageSize 8, a page of 8 rows leaves load-more on. A page of 5 sets isNoMore, so
        // showConsumeList turns load-more off and shows the footer.
        if (consumeList != null && consumeList.size() > 0) {
            if (consumeList.size() < pageSize) {
                isNoMore = true;
            }
            // The first page's list object is kept and later pages are appended into it. A refresh
            // response replaces it and resets paging to page 1.
            if (this.consumeList == null || isRefresh) {
                this.consumeList = consumeList;
                pageNum = 1;
            } else {
                this.consumeList.addAll(consumeList);
            }
            this.showConsumeList();
        } else {
            // A null or empty page only ends the pending gesture; the shown rows, pageNum and
            // isNoMore are left as they were.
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
    private void showConsumeList() {
        // Ends whichever gesture was pending, then keeps load-more enabled only while isNoMore is
        // false.
        if (refreshLayout != null) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
                isRefresh = false;//退出刷新状态 设置
            } else {
                refreshLayout.finishLoadMore();
            }
            refreshLayout.setEnableLoadMore(!isNoMore);
        }
        if (adapter != null) {
            // The whole accumulated list is handed over each time, not only the newest page.
            adapter.setItems(consumeList);
            adapter.setNoMoreVisible(isNoMore);
        }
    }

    @Override
    public void failCardConsume(String code, String msg) {
        dismissLoading();
        dismissActionLoading();
        // Code "6666" shows the message in a toast, calls openLogin and finishes this screen.
        if ("6666".equals(code)) {
            ToastUtils.showShortToast(context, msg);
            ProviderRouter.getInstance().openLogin(context);
            finish();

        } else if ("6003".equals(code)) {
            if (consumeList != null && consumeList.size() > 0) {
                isNoMore = true;
            } else {
                showErrorView(DeductResources.DrawableIds.none_resume, "此券暂无消费");
            }
            showConsumeList();

        } else {
            // For other codes with rows on screen, the list is kept and only a toast is shown. A
            // failed load-more undoes the increment from onLoadMore, so the next pull asks for the
            // same page: if page 3 fails, pageNum goes back to 2 and the next onLoadMore requests
            // 3 again.
            if (consumeList != null && consumeList.size() > 0) {
                if (refreshLayout != null) {
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                        isRefresh = false;//退出刷新状态 设置
                    } else {
                        refreshLayout.finishLoadMore();
                        pageNum--;
                    }
                }
                ToastUtils.showShortToast(context, msg);
            } else {
                // With nothing on screen, "-10001" selects the network error view and any other
                // code the generic error view.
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
        // A tap on the error view reruns initData, which requests the current pageNum again.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        //刷新
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(this);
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
    public void onClickItem(ConsumeItem item) {
        // Every drawer field is overwritten or cleared on each tap, and the title and labels
        // switch between refund wording (record type 1) and consumption wording. Because the
        // drawer views are reused, nothing from the previous record stays visible.
        if (item != null) {
            if (!StringUtils.isEmpty(item.getOrderId())) {
                String formatStr = StringUtils.groupBy(item.getOrderId(), 4);
                tvOrderId.setText(formatStr);
            } else {
                tvOrderId.setText("");
            }

            // payTime is in seconds and multiplied by 1000 for formatDate; a zero or negative
            // value shows an empty field.
            if (item.getPayTime() > 0) {
                String formatStr = DateUtils.formatDate(item.getPayTime() * 1000, "yyyy-MM-dd HH:mm");
                tvPayTime.setText(formatStr);
            } else {
                tvPayTime.setText("");
            }

            ConsumeItem.TicketInfo ticketInfo = item.getTicketInfo();
            if (!StringUtils.isEmpty(item.getProductName())) {
                // The product line joins the name, " x" and the count, so name "A" with count 2
                // gives "A x2".
                tvProductName.setText(item.getProductName() + " x" + item.getCount());
            } else {
                tvProductName.setText("");
            }

            // The cinema row is hidden by default and shown only when the ticket info has a
            // non-empty cinema name.
            tvCinemaName.setText("");
            tvCinemaName.setVisibility(View.GONE);
            if (ticketInfo != null) {
                if (!StringUtils.isEmpty(ticketInfo.getCinemaName())) {
                    tvCinemaName.setText(ticketInfo.getCinemaName());
                    tvCinemaName.setVisibility(View.VISIBLE);
                }
            }

            // 1: refund record
            if (ConsumeItem.RecordType_afterSale_1 == item.getRecordType()) {
                ((TextView) findViewById(DeductResources.IdRes.tv_title2)).setText("退款详情");
                ((TextView) findViewById(DeductResources.IdRes.tv_orderIdName)).setText("售后单号");
                ((TextView) findViewById(DeductResources.IdRes.tv_payTimeName)).setText("退款时间");
                ((TextView) findViewById(DeductResources.IdRes.tv_goodsTitleName)).setText("退款商品");
                tv_cardConsumeRefundName.setText("券内退款");
            } else {
                ((TextView) findViewById(DeductResources.IdRes.tv_title2)).setText("消费详情");
                ((TextView) findViewById(DeductResources.IdRes.tv_orderIdName)).setText("订单号");
                ((TextView) findViewById(DeductResources.IdRes.tv_payTimeName)).setText("支付时间");
                ((TextView) findViewById(DeductResources.IdRes.tv_goodsTitleName)).setText("消费商品");
                tv_cardConsumeRefundName.setText("券内消费");
            }

            // A positive consume price wins and is shown as a formatted price. Otherwise a
            // positive count is shown with a unit: the gift-pack unit when displayType is 4, the
            // ticket unit for any other value, followed by the ticket remark when there is one.
            // For example, count 2 with displayType 4 shows the count, the gift-pack unit and, if
            // present, the remark.
            if (item.getCardConsumePrice() > 0) {
                tv_cardConsumeAndRefundPrice.setText(PriceUtils.getInstance().getPrice(item.getCardConsumePrice(), 8, 13));

            } else if (item.getCardConsumeCount() > 0) {
                String flag = "张票";
                if (4 == displayType) {
                    flag = "份礼包";

                }
                if (ticketInfo != null) {
                    if (!StringUtils.isEmpty(ticketInfo.getConsumeRemark())) {
                        tv_cardConsumeAndRefundPrice.setText(item.getCardConsumeCount() + flag + "，" + ticketInfo.getConsumeRemark());
                    } else {
                        tv_cardConsumeAndRefundPrice.setText(item.getCardConsumeCount() + flag);
                    }
                } else {
                    tv_cardConsumeAndRefundPrice.setText(item.getCardConsumeCount() + flag);
                }

            } else {
                tv_cardConsumeAndRefundPrice.setText("");
            }

            // The drawer opens only after all fields are filled.
            drawerLayout.openDrawer(Gravity.RIGHT);

        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Requests page 1 and re-enables load-more through isNoMore. The rows shown stay until the
        // response arrives, which then replaces them rather than appending.
        isRefresh = true;
        isNoMore = false;
        if (presenter != null) {
            presenter.fetchCardConsumeList(cardNum, 1, pageSize);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The increment happens before the request. failCardConsume undoes it on failure, but an
        // empty page leaves it raised.
        pageNum++;
        if (presenter != null) {
            presenter.fetchCardConsumeList(cardNum, pageNum, pageSize);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the back key is consumed and sent to back(); other events go
        // through normal dispatch.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            back();
            return true;

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public PreferentialPresenter createPresenter() {
        return new PreferentialPresenter(this);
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
