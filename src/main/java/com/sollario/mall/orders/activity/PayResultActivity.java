/*
 * Shows the result screen after an order payment, or a delay result when productType is 7. For
 * payments it shows loading, then either trusts the isPreferDiscoAll flag or asks the presenter
 * for the pay status, retrying every 5 seconds until its attempts run out. A success code leads to
 * order-detail and banner requests, and their callbacks okOrderDetail, okBanner and failBanner
 * fill the page. payOrderId, payType and productType are read from the Intent in initView and used
 * later by initData and the retry thread. orderDetail and downType decide where the action buttons
 * lead.
 */
package com.sollario.mall.orders.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.banner.model.SimpleBanner;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.orders.OrdersResources;
import com.sollario.mall.orders.adapter.BannerPagerAdapter;
import com.sollario.mall.orders.contract.BannerContract;
import com.sollario.mall.orders.model.entity.OrderSimpleInfo;
import com.sollario.mall.orders.presenter.OrderConfirmPresenter2;
import com.sollario.mall.orders.utils.OrderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付结果页面
 */
public class PayResultActivity extends MvpMallBaseActivity<BannerContract.BannerView, OrderConfirmPresenter2> implements View.OnClickListener, BannerContract.BannerView {
    /**
     * Intent extra keys read in initView and initData; Key_PayFlag is the key for
     * isPreferDiscoAll, and Key_time and Key_cardNum are read only in the productType 7 branch.
     */
    public static final String Key_PayType = "payType";
    public static final String Key_PayFlag = "isPreferDiscoAll";
    public static final String Key_time = "Key_time";
    public static final String Key_productType = "Key_productType";
    public static final String Key_cardNum = "Key_cardNum";
    public static final String Key_payId = "payId";
    public static final String TAG = "PayResultActivity";
    private ImageView ivPayStatus;
    private TextView tvPayStatus;
    private TextView tvReturnPrompt;
    private TextView tvUpAction;
    private TextView tvDownAction;
    /**
     * 支付类型
     */
    private int payType = 0;
    /**
     * 为1时不查询支付状态，直接视为支付成功
     */
    private int isPreferDiscoAll = 0;
    private CustomCountDownTimer downTimer;
    private OrderSimpleInfo orderDetail;
    /**
     * Remaining pay-status attempts. initData resets it to 6, and okPayStatus lowers it on each
     * non-success reply while it is above 1, so one initial query plus five retries are made
     * before giving up.
     */
    private int loadCount = 6;
    /**
     * Set by setBtnStatus; Type_orderDetail2 makes the lower button open the order page instead of
     * running the common action.
     */
    private int downType = 0;
    /**
     * Button type values compared in setBtnStatus; the two pairs reuse 0 and 1, so
     * Type_orderDetail equals Type_toIndex.
     */
    public static final int Type_orderDetail = 0;
    public static final int Type_orderDetail2 = 1;

    public static final int Type_toIndex = 0;
    public static final int Type_reBuy = 1;
    private int upType = 0;
    private String payOrderId = null;
    private UltraViewPager vpBanner;
    private TextView tvUse;
    private int productType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OrdersResources.LayoutRes.activity_payresult);
        // initView must run before initData because initData reads the extras and views that
        // initView stores; initEvent runs last and wires the buttons and the error-view retry.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        // From KITKAT on, the toolbar is padded by the status bar height so its content sits below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View layout_toolbar = findViewById(OrdersResources.IdRes.layout_toolbar);
            layout_toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        TextView tv_title = (TextView) findViewById(OrdersResources.IdRes.tv_title);
        tv_title.setText("支付结果");

        payOrderId = getIntent().getStringExtra(PayResultActivity.Key_payId);
        payType = getIntent().getIntExtra(PayResultActivity.Key_PayType, 0);
        isPreferDiscoAll = getIntent().getIntExtra(PayResultActivity.Key_PayFlag, 0);
        productType = getIntent().getIntExtra(PayResultActivity.Key_productType, 0);
        tvUpAction = (TextView) findViewById(OrdersResources.IdRes.tv_upAction);
        tvDownAction = (TextView) findViewById(OrdersResources.IdRes.tv_downAction);
        ivPayStatus = (ImageView) findViewById(OrdersResources.IdRes.iv_pay_status);
        tvPayStatus = (TextView) findViewById(OrdersResources.IdRes.tv_pay_status);
        tvReturnPrompt = (TextView) findViewById(OrdersResources.IdRes.tv_return_prompt);
        vpBanner = (UltraViewPager) findViewById(OrdersResources.IdRes.vpBanner);
        tvUse = (TextView) findViewById(OrdersResources.IdRes.tvUse);
    }

    private void initData() {
        // productType 7 takes a separate delay-result branch: no payment-status query is made and
        // the page shows success at once.
        if (7 == productType) {
            findViewById(OrdersResources.IdRes.llNormal).setVisibility(View.GONE);
            findViewById(OrdersResources.IdRes.llCardDelay).setVisibility(View.VISIBLE);
            String cardNum = getIntent().getStringExtra(PayResultActivity.Key_cardNum);
            String time = getIntent().getStringExtra(PayResultActivity.Key_time);
            // With an order id, a one-element OrderSimpleInfo is built so toOrderPage opens that
            // order's detail; without one, the order button is hidden and tvUse is widened to the
            // dp200 dimension.
            if (!StringUtils.isEmpty(payOrderId)) {
                orderDetail = new OrderSimpleInfo();
                List<String> orderIds = new ArrayList<>();
                orderIds.add(payOrderId);
                orderDetail.setOrderId(orderIds);
            } else {
                findViewById(OrdersResources.IdRes.tvOrder).setVisibility(View.GONE);
                LinearLayout.LayoutParams linParams = (LinearLayout.LayoutParams) tvUse.getLayoutParams();
                linParams.width = (int) getResources().getDimension(OrdersResources.DimenRes.dp200);
                tvUse.setLayoutParams(linParams);
            }
            TextView tv_title = (TextView) findViewById(OrdersResources.IdRes.tv_title);
            tv_title.setText("延期结果");

            ivPayStatus.setImageResource(OrdersResources.DrawableRes.icon_promt_ok);
            tvPayStatus.setText("延期成功");

            ((TextView) findViewById(OrdersResources.IdRes.tvCardNum_delay)).setText(StringUtils.groupBy(cardNum, 4));
            ((TextView) findViewById(OrdersResources.IdRes.tvTime)).setText(DateUtils.formatDate(Long.parseLong(time) * 1000, "yyyy-MM-dd"));

            findViewById(OrdersResources.IdRes.tvUse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCommonAction.getInstance().doAction(context, "1", TAG);
                }
            });
            findViewById(OrdersResources.IdRes.tvOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toOrderPage();
                    finish();
                }
            });

            // Both events are queued before returning, so this branch posts the same pay-success
            // notification as okOrderDetail, here with the id as passed in the Intent.
            EventNotifier.getInstance().queueEvent(EventType.EventType_cardDelay);
            EventNotifier.getInstance().queueNotification(EventType.EventType_PaySuccess, payOrderId);
            return;
        }
        // Reset on every run, including the retry from the error view, so an order and an attempt
        // count left over from a previous run are not reused.
        orderDetail = null;
        loadCount = 6;
        showLoading();
        // When isPreferDiscoAll is 1 the status query is skipped and the success code "0" is
        // passed straight into okPayStatus.
        if (isPreferDiscoAll == 1) {
            okPayStatus("0", null);
        } else {
            getPresenter().queryPayStatus(payOrderId, payType);
        }
    }

    @Override
    public void okPayStatus(String retCode, String retMsg) {
        // Any pending timer is cancelled before the reply is handled; onDestroy does the same.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        // Code "0" means paid: order detail and banners are requested back to back, and their
        // callbacks fill in the page.
        if ("0".equals(retCode)) {
            getPresenter().queryOrderDetail(payOrderId);
            getPresenter().requestBanner();
        } else if ("-10001".equals(retCode)) {
            showNetWorkErrorView(retMsg);
        } else {
            // Any other code retries after a 5 second sleep on a new thread while attempts remain.
            // Starting at 6, replies seen at 6, 5, 4, 3 and 2 each schedule a retry, and the reply
            // seen at 1 shows the failure text.
            if (loadCount > 1) {
                loadCount--;
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(5000);
                            getPresenter().queryPayStatus(payOrderId, payType);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                dismissLoading();
                dismissActionLoading();
                tvPayStatus.setText("支付信息加载失败，请查看订单详情");
            }
        }
    }


    @Override
    public void okOrderDetail(OrderSimpleInfo orderDetail) {
        // A null detail keeps the current orderDetail, so toOrderPage falls back to the order list
        // when nothing was loaded.
        if (null != orderDetail) {
            this.orderDetail = orderDetail;
        }
        dismissLoading();
        dismissActionLoading();
        EventNotifier.getInstance().queueNotification(EventType.EventType_PaySuccess, payOrderId);

        ivPayStatus.setImageResource(OrdersResources.DrawableRes.icon_promt_ok);
        tvPayStatus.setText("支付成功");
        tvReturnPrompt.setText("预计 1-15 分钟内出票成功");
        // Type_toIndex is passed as downType, so the lower button shows the home label and runs
        // the common action.
        setBtnStatus(Type_orderDetail, Type_toIndex);
    }

    @Override
    public void okBanner(List<SimpleBanner> banners) {
        if (ListUtils.isNotEmpty(banners)) {
            findViewById(OrdersResources.IdRes.llBanner).setVisibility(View.VISIBLE);
            BannerPagerAdapter adapter = new BannerPagerAdapter(context);
            adapter.setBanners(banners);
            vpBanner.setAdapter(adapter);
            // Looping, auto-scroll and the indicator are set up only for more than one banner; a
            // single banner stays a static page.
            if (banners.size() > 1) {
                vpBanner.setAutoScroll(3000);
                vpBanner.setInfiniteLoop(true);
                vpBanner.initIndicator();

                // The indicator sits bottom-right, with its margins converted from dp to px.
                vpBanner.getIndicator()
                        .setFocusResId(OrdersResources.DrawableRes.ic_circle_solid)
                        .setNormalResId(OrdersResources.DrawableRes.ic_circle_hollow)
                        .setGravity(Gravity.RIGHT | Gravity.BOTTOM)
                        .setMargin(0, 0, (int) DensityUtils.dip2px(this, 15), (int) DensityUtils.dip2px(this, 10.5f))
                        .build();
            }
        } else {
            // An empty or null list is handled like a failed request and hides the banner area.
            failBanner("-1", "");
        }
    }

    @Override
    public void failBanner(String retCode, String retMsg) {
        findViewById(OrdersResources.IdRes.llBanner).setVisibility(View.GONE);

    }

    private void initEvent() {
        tvUpAction.setOnClickListener(this);
        tvDownAction.setOnClickListener(this);
        findViewById(OrdersResources.IdRes.bt_back).setOnClickListener(this);
        // The error view's retry reruns the whole initData flow, including the delay branch when
        // productType is 7.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == OrdersResources.IdRes.bt_back) {
            finish();
        } else if (id == OrdersResources.IdRes.tv_upAction) {
            toOrderPage();
            finish();
        } else if (id == OrdersResources.IdRes.tv_downAction) {
            // downType is changed only by setBtnStatus; until okOrderDetail runs it keeps its
            // initial 0, so the lower button runs the common action with code "1".
            if (downType == Type_orderDetail2) {
                toOrderPage();
                finish();
            } else {
                AppCommonAction.getInstance().doAction(this, "1", TAG);
                finish();
            }
        }
    }

    private void toOrderPage() {
        // A single order id opens that order's detail; several ids, an empty list or no
        // orderDetail open the movie order list instead.
        if (null != orderDetail && null != orderDetail.getOrderId() && orderDetail.getOrderId().size() > 0) {
            if (orderDetail.getOrderId().size() == 1) {
                OrderUtils.getInstance().openOrderDetailDefault(PayResultActivity.this, orderDetail.getOrderId().get(0));
            } else {
                OrderUtils.getInstance().openMovieOrderList(PayResultActivity.this);
            }
        } else {
            OrderUtils.getInstance().openMovieOrderList(PayResultActivity.this);
        }

    }

    @Override
    public OrderConfirmPresenter2 createPresenter() {
        return new OrderConfirmPresenter2(this);
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through bt_back so the key and the toolbar button both just finish.
        findViewById(OrdersResources.IdRes.bt_back).performClick();
    }

    /**
     * Stores both types for onClick, then sets the labels; the up button is made visible in every
     * branch, and only the down button's text depends on downType.
     */
    private void setBtnStatus(int upType, int downType) {
        this.upType = upType;
        this.downType = downType;
        if (this.upType == Type_orderDetail) {
            tvUpAction.setVisibility(View.VISIBLE);
            tvUpAction.setText("订单详情");
        } else if (this.upType == Type_reBuy) {
            tvUpAction.setVisibility(View.VISIBLE);
            tvUpAction.setText("重新购买");
        } else {
            tvUpAction.setVisibility(View.VISIBLE);
            tvUpAction.setText("订单详情");
        }

        if (this.downType == Type_orderDetail2) {
            tvDownAction.setText("订单详情");
        } else {
            tvDownAction.setText("返回首页");
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so it cannot fire after the activity is destroyed.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }
}
