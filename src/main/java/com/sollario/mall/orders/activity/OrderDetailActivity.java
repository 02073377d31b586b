/*
 * Loads one order through the presenter and renders it as an order-detail screen, choosing a
 * layout by the first SKU's product type: movie ticket (2), card extension (7) or plain goods. The
 * presenter answers through the okXxx/failXxx view callbacks, and each successful load runs the
 * same sequence: product section, invoice, prices, base info, then status and actions. The
 * orderDetail field holds the last loaded order; click handlers, the countdown timer and the
 * national-subsidy code callbacks all read it, so they act on whatever was rendered most recently.
 * EventNotifier and ImmediateNotifier subscriptions made in initEvent trigger reloads, closing or
 * subsidy-code requests, and onDestroy removes them.
 */
package com.sollario.mall.orders.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.base.eventNotification.ImmediateCallback;
import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.custom.CustomerServiceHelper;
import com.sollario.mall.base.utils.helpers.ImageUtils;
import com.sollario.mall.base.widget.dialog.DialogHelper;
import com.sollario.mall.base.widget.dialog.QrTicketDialog;
import com.sollario.mall.base.widget.dialog.RefreshDialog;
import com.sollario.mall.orders.OrdersResources;
import com.sollario.mall.orders.contract.OrderDetailContract;
import com.sollario.mall.orders.model.ActionType;
import com.sollario.mall.orders.model.entity.DiscountList;
import com.sollario.mall.orders.model.entity.ExchangeCode;
import com.sollario.mall.orders.model.entity.GoodsSku;
import com.sollario.mall.orders.model.entity.OrderDetail;
import com.sollario.mall.orders.model.entity.OrderStatus;
import com.sollario.mall.orders.model.entity.ReqCardDelayInfo;
import com.sollario.mall.orders.model.entity.RespGbCode;
import com.sollario.mall.orders.model.entity.ThirdOrderExtInfo;
import com.sollario.mall.orders.model.entity.thirdorder.CodeInfoBean;
import com.sollario.mall.orders.model.entity.thirdorder.GoodsInfo;
import com.sollario.mall.orders.page.GbCodeFragment;
import com.sollario.mall.orders.page.PayPopup;
import com.sollario.mall.orders.presenter.OrderActionPresenter;
import com.sollario.mall.orders.utils.OrderUtils;
import com.sollario.mall.orders.utils.PayUtils;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends MvpMallBaseActivity<OrderDetailContract.OrderDetailView, OrderActionPresenter>
    implements View.OnClickListener, OrderDetailContract.OrderDetailView {

    /**
     * Intent extra key for the status the caller last showed; showStatusAction compares it with
     * the loaded status to decide whether the order list must be refreshed.
     */
    public static final String KEY_ORDER_STATUS = "orderStatus";
    private static final String TAG = "OrderDetailActivity";

    /**
     * Read from the "orderId" intent extra and reused for every reload, cancel, refresh and
     * customer-service call.
     */
    private String orderId;// 订单id

    private ImageView ivOrderStatus; //订单状态iv
    private TextView tvStatusName; // 订单状态
    private TextView tvStatusDes; // 订单状态描述

    private TextView tvAction; // 可进行的操作，取消或者再次购买
    private TextView tvToPay; // 支付操作按钮

    private TextView tvPhone; //手机号
    private TextView tvCinemaName; //第三方影院
    private TextView tvCinemaAddr; // 第三方影院地址

    private TextView tvTicketNum; // 第三方电影票数量
    private TextView tvGetTicketCodeName;
    private TextView tvGbCodeName;
    private View divineGetTicketCode;
    private View divineGbCode;

    private TextView tvCode1Title; // 第三方码title
    private TextView tvCode2Title;
    private TextView tvCode1Info; // 第三方码内容
    private TextView tvCode2Info;

    private TextView tvTotalPrice; // 商品总价并去掉邮费
    private TextView tvRealPayPrice; //　实付价格

    private TextView tvOrderId; //订单id
    /**
     * Label for the id row: "支付编号" when the order has no order id, otherwise "订单编号".
     */
    private TextView tvOrderKey; //订单 key 或支付编号
    private TextView tvOrderCreateTime; //下单时间
    private TextView tvOrderPayType; //支付方式
    private TextView tvPayTime; //支付时间

    private LinearLayout llCode; // 第三方码 布局

    private LinearLayout llGetTicketCode2; // 取票码 布局
    private LinearLayout llGbCode2; // 国补码 布局
    private ImageView ivEwCode;

    /**
     * Most recently loaded order; stays null until the first successful load, so handlers that use
     * it either null-check it or can only be reached after a load.
     */
    private OrderDetail orderDetail;

    private PayPopup payPopup;
    private CustomerServiceHelper customUtils;
    private GbCodeFragment gbCodeFragment;

    /**
     * Set by both okGbCode and failGbCode, so tapping the subsidy-code tab requests codes at most
     * once per screen, whatever the outcome.
     */
    private boolean isHasRequestGbCode; // 是否获取过国补码

    /**
     * Filled only by showMovieInfo; the phone icon does nothing while it is empty.
     */
    private String cinemaPhone; // 影院的电话
    private CustomCountDownTimer mCustomCountDownTimer;

    /**
     * Defaults to true and is overwritten on every load; showStatusAction and setBuyAgainAction
     * read it to choose movie or goods wording and actions.
     */
    private boolean isMovieOrder = true; //是否为电影票订单
    private RefreshDialog refreshDialog;
    /**
     * -1 when the caller passes no status, so any real status then counts as changed.
     */
    private int carryOrderStatus; // 带入订单详情页的状态

    /**
     * Intent extra "type", default 1, passed through unchanged to every loadOrderDetail call.
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be bound in initView before initEvent attaches listeners to them, and
        // initData starts the load that fills them.
        super.onCreate(savedInstanceState);
        setContentView(OrdersResources.LayoutRes.activity_order_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        // From KitKat on, the toolbar gets top padding equal to the status bar height so its
        // contents sit below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(OrdersResources.IdRes.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(OrdersResources.IdRes.tv_title)).setText("订单详情");
        findViewById(OrdersResources.IdRes.bt_back).setOnClickListener(this);
        refreshDialog = new RefreshDialog(this);

        carryOrderStatus = getIntent().getIntExtra(KEY_ORDER_STATUS, -1);
        llCode = (LinearLayout) findViewById(OrdersResources.IdRes.llCode);
        llGetTicketCode2 = (LinearLayout) findViewById(OrdersResources.IdRes.llGetTicketCode2);
        llGbCode2 = (LinearLayout) findViewById(OrdersResources.IdRes.llGbCode2);
        divineGetTicketCode = findViewById(OrdersResources.IdRes.divineGetTicketCode);
        divineGbCode = findViewById(OrdersResources.IdRes.divineGbCode);

        tvStatusName = (TextView) findViewById(OrdersResources.IdRes.tvStatusName);
        tvGetTicketCodeName = (TextView) findViewById(OrdersResources.IdRes.tvGetTicketCodeName);
        tvTicketNum = (TextView) findViewById(OrdersResources.IdRes.tvTicketNum);
        tvGbCodeName = (TextView) findViewById(OrdersResources.IdRes.tvGbCodeName);
        tvStatusDes = (TextView) findViewById(OrdersResources.IdRes.tvStatusDes);
        tvCode1Title = (TextView) findViewById(OrdersResources.IdRes.tvCode1Title);
        tvCode2Title = (TextView) findViewById(OrdersResources.IdRes.tvCode2Title);
        tvCode1Info = (TextView) findViewById(OrdersResources.IdRes.tvCode1Info);
        tvCode2Info = (TextView) findViewById(OrdersResources.IdRes.tvCode2Info);
        tvAction = (TextView) findViewById(OrdersResources.IdRes.tv_action_left);
        tvToPay = (TextView) findViewById(OrdersResources.IdRes.tv_action_right);
        tvPhone = (TextView) findViewById(OrdersResources.IdRes.tv_phone_num);
        tvCinemaName = (TextView) findViewById(OrdersResources.IdRes.tv_cinema_name);
        tvCinemaAddr = (TextView) findViewById(OrdersResources.IdRes.tv_cinema_address);
        tvTotalPrice = (TextView) findViewById(OrdersResources.IdRes.tv_total_price);
        tvRealPayPrice = (TextView) findViewById(OrdersResources.IdRes.tv_price);
        tvOrderCreateTime = (TextView) findViewById(OrdersResources.IdRes.tv_order_create_time);
        tvOrderPayType = (TextView) findViewById(OrdersResources.IdRes.tv_order_pay_type);
        tvPayTime = (TextView) findViewById(OrdersResources.IdRes.tv_pay_time);
        tvOrderId = (TextView) findViewById(OrdersResources.IdRes.tv_order_id);
        tvOrderKey = (TextView) findViewById(OrdersResources.IdRes.tv_order_key);
        ivOrderStatus = (ImageView) findViewById(OrdersResources.IdRes.iv_order_status);
        ivEwCode = (ImageView) findViewById(OrdersResources.IdRes.ivEwCode);

        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.cancel();
        }
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getIntExtra("type", 1);
    }

    private void initData() {
        // Shows the full-screen loading state; okOrderDetail dismisses it when the presenter
        // answers.
        showLoading();
        getPresenter().loadOrderDetail(orderId, type);
    }

    @Override
    public void okOrderDetail(OrderDetail orderDetail, String message) {
        dismissLoading();
        // A null order means the load failed: show the error view with the server message or a
        // default retry hint; tapping it calls initData again.
        if (orderDetail == null) {
            showErrorView(OrdersResources.DrawableRes.none_order, StringUtils.isEmpty(message) ? "请求失败, 点击重试" : message);
        } else {
            // With no usable first SKU the method returns before storing the order, so the screen
            // keeps its previous content and orderDetail keeps its old value.
            if (ListUtils.isEmpty(orderDetail.getSkuList()) || orderDetail.getSkuList().get(0) == null) {
                return;
            }
            this.orderDetail = orderDetail;
            if (orderDetail.getSkuList().get(0).getProductType() == 2) {
                //电影票订单
                isMovieOrder = true;
                // Movie orders with no third-party goods info return here, which also skips
                // invoice, price, base info and status rendering.
                if (orderDetail.getSkuList().get(0).getThirdOrderExtInfo() == null || ListUtils.isEmpty(orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getGoodsInfo())) {
                    return;
                }
               showMovieInfo();
            } else  if (7 == orderDetail.getSkuList().get(0).getProductType()){
                // 卡延期服务
                isMovieOrder = false;
                showCardDelayInfo(orderDetail);
            } else {
                // 普通商品
                isMovieOrder = false;
                showGoodsInfo();
            }
            // These run for every product type and rely on this.orderDetail having just been set.
            showInvoiceInfo(); //显示发票信息
            showPrice();
            showBaseInfo();
            showStatusAction();
        }
    }

    /**
     * Renders a card-extension order: hides the phone row and cinema block, shows the card number,
     * original validity, a synthetic goods row and the extension days. Nothing is changed when the
     * order has no postpone info.
     */
    private void showCardDelayInfo(OrderDetail orderDetail) {
        if (orderDetail.getCardPostponeInfo() != null) {
            ReqCardDelayInfo info = orderDetail.getCardPostponeInfo();
            View ll_phone = findViewById(OrdersResources.IdRes.ll_phone);
            ll_phone.setVisibility(View.GONE);
            View llCard = findViewById(OrdersResources.IdRes.llCard);
            llCard.setVisibility(View.VISIBLE);

            TextView tvCard = (TextView) findViewById(OrdersResources.IdRes.tvCard);
            TextView tvPrompt = (TextView) findViewById(OrdersResources.IdRes.tvPrompt);
            tvCard.setText( info.getCardNum() );
            // Start and end dates are seconds and are multiplied by 1000 for DateUtils.formatDate.
            tvPrompt.setText("原有效期 " + DateUtils.formatDate(info.getStartDate() * 1000L, "yyyy-MM-dd") + " 至 " +
                DateUtils.formatDate(info.getEndDate() * 1000L, "yyyy-MM-dd"));

            LinearLayout ll_goods_container = (LinearLayout) findViewById(OrdersResources.IdRes.ll_goods_container);
            ll_goods_container.removeAllViews();
            View good_item = LayoutInflater.from(context).inflate(OrdersResources.LayoutRes
                .layout_movie_info, ll_goods_container, false);
            ImageView ivIcon = (ImageView) good_item.findViewById(OrdersResources.IdRes.iv_icon);
            TextView tvName = (TextView) good_item.findViewById(OrdersResources.IdRes.tv_name);
            TextView tvTime = (TextView) good_item.findViewById(OrdersResources.IdRes.tv_time);

            // Days since the card expired, using integer division of the seconds gap by 86400; the
            // billed days round up to a multiple of 30. Example: a gap of 45 days gives over_days
            // 45, ceil(45 / 30.0) = 2, so days = 60; exactly 30 days gives 30.
            int over_days = (int) ((DateUtils.getInstance().getServerTime() - info.getEndDate()) / (3600 * 24));
            int days = (int) Math.ceil(over_days / 30D) * 30;
            tvName.setText("卖座券延期服务");
            tvTime.setText("过期时长 " + over_days + "天（按" + days + "天计费）");
            ivIcon.setImageResource(OrdersResources.DrawableRes.icon_delay_goods);

            TextView tvSinglePrice = (TextView) good_item.findViewById(OrdersResources.IdRes.tvSinglePrice);
            // Unit price of the first SKU, formatted by PriceUtils and shown per 30-day block.
            tvSinglePrice.setText(PriceUtils.getInstance().getCalculationPrice((orderDetail.getSkuList().get(0)).getPrice(), 10, 15) + "/30天" );
            ll_goods_container.addView(good_item);

            View llDay = findViewById(OrdersResources.IdRes.llDay);
            llDay.setVisibility(View.VISIBLE);
            TextView tvDelayDay = (TextView) findViewById(OrdersResources.IdRes.tvDelayDay);
            // New expiry date is also in seconds.
            tvDelayDay.setText("延期天数（延期至"
                + DateUtils.formatDate(info.getNewPeriod() * 1000L, "yyyy-MM-dd") + "）");
            TextView tvDelayDayRight = (TextView) findViewById(OrdersResources.IdRes.tvDelayDayRight);
            tvDelayDayRight.setText(info.getPostponeDay() + "天");

            View lyCinemaInfo = findViewById(OrdersResources.IdRes.lyCinemaInfo);
            lyCinemaInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 显示商品信息
     */
    private void showGoodsInfo() {
        // Renders a plain-goods order: exchange codes first, then a single goods row built from
        // the first SKU only, with the cinema block hidden.
        showExchangeCode();
        GoodsSku firstSku = orderDetail.getSkuList().get(0);
        // Mobile number is masked by StringUtils.maskMobile before display.
        tvPhone.setText(StringUtils.maskMobile(orderDetail.getMobile()));
        LinearLayout ll_goods_container = (LinearLayout) findViewById(OrdersResources.IdRes.ll_goods_container);
        // Cleared first so a reload does not stack a second goods row on top of the old one.
        ll_goods_container.removeAllViews();
        View good_item = LayoutInflater.from(context).inflate(OrdersResources.LayoutRes
            .layout_movie_info, ll_goods_container, false);
        ImageView ivIcon = (ImageView) good_item.findViewById(OrdersResources.IdRes.iv_icon);
        NinePatchLoader.getGlideLoader().display(ivIcon, firstSku.getImgUrl(), OrdersResources.DrawableRes.img_default_2,
                ImageView.ScaleType.FIT_CENTER);
        TextView tvName = (TextView) good_item.findViewById(OrdersResources.IdRes.tv_name);
        tvName.setText(firstSku.getProductName());
        ll_goods_container.addView(good_item);
        View lyCinemaInfo = findViewById(OrdersResources.IdRes.lyCinemaInfo);
        lyCinemaInfo.setVisibility(View.GONE);
    }


    /**
     * 显示兑换码
     */
    private void showExchangeCode() {
        // Builds one block per SKU that has exchange codes, each listing its codes with a QR
        // button, inside the shared container.
        LinearLayout ll_exchange_code_parent = (LinearLayout) findViewById(OrdersResources.IdRes.ll_exchange_code_container);
        // Cleared so reloads replace earlier blocks instead of appending.
        ll_exchange_code_parent.removeAllViews();
        List<GoodsSku> goodsSkuList = orderDetail.getSkuList();
        if (goodsSkuList == null) {
            return;
        }
        for (final GoodsSku goodsSku : goodsSkuList) {
            // SKUs that are null or have no codes add no block, so a container with zero children
            // stays in whatever visibility it already has.
            if (goodsSku == null || goodsSku.getExchangeCodes() == null || goodsSku.getExchangeCodes().size() <= 0) {
                continue;
            }
            View exchange_item = LayoutInflater.from(context).inflate(OrdersResources.LayoutRes
                    .layout_excheage_code, ll_exchange_code_parent, false);
            LinearLayout ll_code_container = (LinearLayout) exchange_item.findViewById(OrdersResources.IdRes.ll_code_container);
            ll_code_container.removeAllViews();
            TextView tv_exchange_code_name = (TextView) exchange_item.findViewById(OrdersResources.IdRes.tv_exchange_code_name);
            tv_exchange_code_name.setText(goodsSku.getProductName());

            for (int i = 0; i < goodsSku.getExchangeCodes().size(); i++) {
                final ExchangeCode exchangeCode = goodsSku.getExchangeCodes().get(i);
                View exchange_code_item = LayoutInflater.from(context).inflate(OrdersResources.LayoutRes
                        .item_exchange_code, ll_code_container, false);
                // Only codes after the first get a top margin (px15), so the first code sits flush
                // with its block header.
                if (i > 0) {
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) exchange_code_item.
                            getLayoutParams();
                    linearLayoutParams.setMargins(0, getResources().getDimensionPixelOffset(OrdersResources.DimenRes.px15), 0, 0);
                    exchange_code_item.setLayoutParams(linearLayoutParams);
                }
                ll_code_container.addView(exchange_code_item);
                TextView tv_exchange_code = (TextView) exchange_code_item.findViewById(OrdersResources.IdRes.tv_exchange_code);
                // Only the displayed text is passed through groupBy. The QR dialog below still
                // receives the full code.
                tv_exchange_code.setText(StringUtils.groupBy(exchangeCode.getCode(), 4));
                exchange_code_item.findViewById(OrdersResources.IdRes.iv_qr_code).setOnClickListener(new View.OnClickListener() {
                    // The listener captures the final exchangeCode of this iteration, so each QR
                    // button shows its own code.
                    @Override
                    public void onClick(View v) {
                        QrTicketDialog qrTicketDialog = new QrTicketDialog(context);
                        qrTicketDialog.showQrCode(exchangeCode.getCode());
                        qrTicketDialog.show();
                    }
                });
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) exchange_item.
                    getLayoutParams();
            // Each SKU block gets a px19 top margin before being added.
            params.setMargins(0, getResources().getDimensionPixelOffset(OrdersResources.DimenRes.px19), 0, 0);
            exchange_item.setLayoutParams(params);
            ll_exchange_code_parent.addView(exchange_item);
        }
        //显示兑换码模块
        if (ll_exchange_code_parent.getChildCount() > 0) {
            ll_exchange_code_parent.setVisibility(View.VISIBLE);
        }
    }


    //电影票模块
    private void showMovieInfo() {
        // Renders a movie order; okOrderDetail has already checked that the first SKU has goods
        // info, so index 0 below exists.
        tvPhone.setText(StringUtils.maskMobile(orderDetail.getMobile()));
        GoodsSku goodsSku = orderDetail.getSkuList().get(0);
        final GoodsInfo goodsInfo = goodsSku.getThirdOrderExtInfo().getGoodsInfo().get(0);

        //取票码
        if (com.sollario.mall.base.utils.StringUtils.isNotEmpty(goodsInfo.getConfirmCode())) {
            llCode.setVisibility(View.VISIBLE);
            llGetTicketCode2.setVisibility(View.VISIBLE);
            if (com.sollario.mall.base.utils.StringUtils.isNotEmpty(goodsInfo.getOrderCode())){
                // The QR bitmap encodes the order code and is sized from the dp150 dimension; both
                // the QR image and the detail link open the same ticket dialog.
                ivEwCode.setImageBitmap(ImageUtils.createQrCode(goodsInfo.getOrderCode() + "", (int) context.getResources().getDimension(OrdersResources.DimenRes.dp150)));
                ivEwCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTakeTicketCodeDialog(goodsInfo);
                    }
                });
                findViewById(OrdersResources.IdRes.tvDetail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTakeTicketCodeDialog(goodsInfo);
                    }
                });

            }
            tvTicketNum.setText(goodsSku.getCount() + "张电影票");
            // At most two code-info entries are shown; entries beyond index 1 are ignored, and the
            // second row appears only when there are at least two.
            if (ListUtils.isNotEmpty(goodsInfo.getCodeInfo())) {
                findViewById(OrdersResources.IdRes.llCodeRoot).setVisibility(View.VISIBLE);
                tvCode1Title.setText(goodsInfo.getCodeInfo().get(0).getCodeName());
                tvCode1Info.setText(goodsInfo.getCodeInfo().get(0).getCodeValue());

                if (goodsInfo.getCodeInfo().size() > 1) {
                    findViewById(OrdersResources.IdRes.llCode2).setVisibility(View.VISIBLE);
                    tvCode2Title.setText(goodsInfo.getCodeInfo().get(1).getCodeName());
                    tvCode2Info.setText(goodsInfo.getCodeInfo().get(1).getCodeValue());
                }
            } else {
                findViewById(OrdersResources.IdRes.llCodeRoot).setVisibility(View.GONE);
            }
        }
        LinearLayout ll_goods_container = (LinearLayout) findViewById(OrdersResources.IdRes.ll_goods_container);
        ll_goods_container.removeAllViews();
        // Always non-null here because okOrderDetail returned early otherwise; the null check only
        // guards the goods row.
        ThirdOrderExtInfo info = goodsSku.getThirdOrderExtInfo();
        if (info != null) {
            View good_item = LayoutInflater.from(context).inflate(OrdersResources.LayoutRes
                    .layout_movie_info, ll_goods_container, false);
            ImageView ivIcon = (ImageView) good_item.findViewById(OrdersResources.IdRes.iv_icon);
            TextView tvName = (TextView) good_item.findViewById(OrdersResources.IdRes.tv_name);
            TextView tvTime = (TextView) good_item.findViewById(OrdersResources.IdRes.tv_time);
            TextView tvCinemaName = (TextView) good_item.findViewById(OrdersResources.IdRes.tv_cinema_name);
            TextView tvSeat = (TextView) good_item.findViewById(OrdersResources.IdRes.tv_seat);
            NinePatchLoader.getGlideLoader().display(ivIcon, goodsSku.getImgUrl(), OrdersResources.DrawableRes.img_default_2,
                    ImageView.ScaleType.FIT_CENTER);
            tvName.setText(goodsSku.getProductName());

            // Watch time is in seconds; converted to milliseconds for both the weekday label and
            // the date text.
            long time = goodsInfo.getSeatExtInfo().getWatchTime() * 1000L;
            tvTime.setText(DateUtils.getInstance().getWeekdayOfTime(time) + " " +
                    DateUtils.formatDate(time, "yyyy-MM-dd HH:mm"));
            tvCinemaName.setText(info.getCinemaInfo().getName());

            final String hallName = goodsInfo.getSeatExtInfo().getHallName();
            SpannableStringBuilder seatInfo = new SpannableStringBuilder();
            // Seat text is built by OrderUtils.buildSeatText from section, seats and the per-seat
            // price plus fee.
            CharSequence sect = OrderUtils.buildSeatText(goodsInfo.getSeatExtInfo().getSectionName(),
                    goodsInfo.getSeatExtInfo().getSeats(), goodsInfo.getSeatExtInfo().getPrice() +
                            goodsInfo.getSeatExtInfo().getFee());
            seatInfo.append(sect);

            // Example: hall "3号厅", count 2 and seat text S produce "3号厅 (2张) S".
            tvSeat.setText(hallName + " (" + goodsSku.getCount() + "张) " + seatInfo);
            tvCinemaAddr.setText(info.getCinemaInfo().getAddress());
            // this.tvCinemaName is the activity-level field; the local tvCinemaName above belongs
            // to the inflated goods row, and both get the cinema name.
            this.tvCinemaName.setText(info.getCinemaInfo().getName());
            cinemaPhone = info.getCinemaInfo().getTel();
            // Tapping the movie row relaunches purchase by film id; any exception from the getter
            // chain or launch is only printed.
            good_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int filmId = goodsInfo.getSeatExtInfo().getFilmId();
                        OrderUtils.getInstance().launchPayByType(filmId, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ll_goods_container.addView(good_item);
        }
    }

    /**
     * Shows or hides the invoice block from the order's invoice info and canInvoice flag; public
     * so it can be invoked outside the load flow, and it returns silently before any load or when
     * the layout has no invoice block.
     */
    public void showInvoiceInfo() {
        if (orderDetail == null) return;
        try {
            View llInvoice = findViewById(OrdersResources.IdRes.llInvoice);
            if (llInvoice == null) return;
            // Hidden first, then shown again by whichever branch applies, so a reload never leaves
            // a stale block visible.
            llInvoice.setVisibility(View.GONE);
            if (orderDetail.getInvoiceInfo() != null) {
                llInvoice.setVisibility(View.VISIBLE);
                TextView tvInvoiceType = (TextView) llInvoice.findViewById(OrdersResources.IdRes.tvInvoiceType);
                tvInvoiceType.setText("发票类型：电子增值税普通发票");

                View tvToInvoiceDetail = llInvoice.findViewById(OrdersResources.IdRes.tvToInvoiceDetail);
                tvToInvoiceDetail.setVisibility(View.VISIBLE);
                llInvoice.findViewById(OrdersResources.IdRes.tvToInvoiceDetail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderUtils.getInstance().openInvoice(context, InvoiceActivity.From_InvoiceDetail, orderDetail.getOrderId());
                    }
                });
                // Buyer type 1 shows the personal header, 2 the company header, and any other
                // value hides the header line.
                if (orderDetail.getInvoiceInfo().getBuyerType() == 1) {
                    View tvInvoiceName = llInvoice.findViewById(OrdersResources.IdRes.tvInvoiceName);
                    tvInvoiceName.setVisibility(View.VISIBLE);
                    TextView tvInvoiceName2 = (TextView) findViewById(OrdersResources.IdRes.tvInvoiceName);
                    tvInvoiceName2.setText("发票抬头：个人");
                } else if (orderDetail.getInvoiceInfo().getBuyerType() == 2) {
                    View tvInvoiceName = llInvoice.findViewById(OrdersResources.IdRes.tvInvoiceName);
                    tvInvoiceName.setVisibility(View.VISIBLE);
                    TextView tvInvoiceName2 = (TextView) findViewById(OrdersResources.IdRes.tvInvoiceName);
                    tvInvoiceName2.setText("发票抬头：单位");
                } else {
                    View tvInvoiceName = llInvoice.findViewById(OrdersResources.IdRes.tvInvoiceName);
                    tvInvoiceName.setVisibility(View.GONE);
                }
            } else {
                TextView tvInvoiceType = (TextView) llInvoice.findViewById(OrdersResources.IdRes.tvInvoiceType);
                tvInvoiceType.setText("发票类型：不开发票");
                View tvToInvoiceDetail = llInvoice.findViewById(OrdersResources.IdRes.tvToInvoiceDetail);
                tvToInvoiceDetail.setVisibility(View.GONE);
                if (orderDetail.getCanInvoice() == 1) {
                    llInvoice.setVisibility(View.VISIBLE);
                } else {
                    llInvoice.setVisibility(View.GONE);
                }
                View tvInvoiceName = llInvoice.findViewById(OrdersResources.IdRes.tvInvoiceName);
                tvInvoiceName.setVisibility(View.GONE);
            }
            // The open-invoice button follows canInvoice alone, independent of whether invoice
            // info already exists.
            if (orderDetail.getCanInvoice() == 1) {
                View tvOpenInvoice = llInvoice.findViewById(OrdersResources.IdRes.tvOpenInvoice);
                tvOpenInvoice.setVisibility(View.VISIBLE);
                llInvoice.findViewById(OrdersResources.IdRes.tvOpenInvoice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderUtils.getInstance().openInvoice(context, InvoiceActivity.From_OrderDetail, orderDetail.getOrderId());
                    }
                });
            } else {
                View tvOpenInvoice = llInvoice.findViewById(OrdersResources.IdRes.tvOpenInvoice);
                tvOpenInvoice.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Logger.error(TAG, "showOrderInvoiceInfo  : " + ex.getMessage());
        }
    }

    /**
     * Fills the price section: goods total without shipping, optional card and balance discount
     * rows, and the externally paid amount.
     */
    private void showPrice() {
        // Shipping is subtracted from the total before formatting, e.g. total 5000 with express
        // 800 formats 4200.
        tvTotalPrice.setText(PriceUtils.getInstance().getCalculationPrice(orderDetail.getTotalPrice() - orderDetail.getExpressAmount(), 10, 13));


        RelativeLayout rlCardDisco = (RelativeLayout) findViewById(OrdersResources.IdRes.rl_cardDisco);
        TextView tvCardDiscoText = (TextView) findViewById(OrdersResources.IdRes.tv_cardDiscoText);
        // A discount row appears only when the summed amount for its pay type is positive;
        // otherwise it is hidden.
        int discoCardPrice = getDiscoPrice(orderDetail.getEpayDetailList(), DiscountList.DiscoType_card);
        if (discoCardPrice > 0) {
            rlCardDisco.setVisibility(View.VISIBLE);
            // Text is set to "-" and the formatted amount is appended, giving a negative-looking
            // discount line.
            tvCardDiscoText.setText("-");
            tvCardDiscoText.append(PriceUtils.getInstance().getPrice(discoCardPrice, 10, 13));
            tvCardDiscoText.setTextColor(getResources().getColor(OrdersResources.ColorRes.black_191a1b));
        } else {
            rlCardDisco.setVisibility(View.GONE);
        }

        RelativeLayout rlBalanceDisco = (RelativeLayout) findViewById(OrdersResources.IdRes.rl_balanceDisco);
        TextView tvBalanceDisco = (TextView) findViewById(OrdersResources.IdRes.tv_balanceDisco);
        int discoBalancePrice = getDiscoPrice(orderDetail.getEpayDetailList(), DiscountList.DiscoType_balance);
        if (discoBalancePrice > 0) {
            rlBalanceDisco.setVisibility(View.VISIBLE);
            tvBalanceDisco.setText("-");
            tvBalanceDisco.append(PriceUtils.getInstance().getPrice(discoBalancePrice, 10, 13));
            tvBalanceDisco.setTextColor(getResources().getColor(OrdersResources.ColorRes.black_191a1b));
        } else {
            rlBalanceDisco.setVisibility(View.GONE);
        }
        tvRealPayPrice.setText(PriceUtils.getInstance().getCalculationPrice(orderDetail.getExternalPayAmount(), 10, 15));
    }

    // 累加指定支付类型的优惠金额
    private int getDiscoPrice(List<DiscountList> discos, int discoType) {
        int discoPrice = 0;
        if (discos != null && discos.size() > 0) {
            for (DiscountList discountList : discos) {
                discoPrice = (discountList.getEpayType() == discoType ? discountList.getEpayAmount() : 0) + discoPrice;
            }
        }
        return discoPrice;
    }

    /**
     * Fills id, creation time and, for paid orders, payment method and time.
     */
    private void showBaseInfo() {
        // 支付编号  orderId是null的话，就显示支付编号，否则显示 订单编号
        if (StringUtils.isEmpty(orderDetail.getOrderId())) {
            // Both ids are displayed through StringUtils.groupBy with group size 4; the copy
            // button copies the raw id.
            tvOrderId.setText(StringUtils.groupBy(orderDetail.getPayOrderId(), 4));
            tvOrderKey.setText("支付编号");
        } else {
            tvOrderKey.setText("订单编号");
            tvOrderId.setText(StringUtils.groupBy(orderDetail.getOrderId(), 4));
        }

        // Timestamps from the order are seconds, converted to milliseconds for formatting.
        tvOrderCreateTime.setText(DateUtils.formatDate(orderDetail.getCreatedAt() * 1000L,
                "yyyy-MM-dd HH:mm:ss"));

        // Pay rows are only made visible when payStatus is 1; otherwise they keep their
        // layout-defined visibility.
        if (orderDetail.getPayStatus() == 1) {
            LinearLayout llPay = (LinearLayout) findViewById(OrdersResources.IdRes.ll_pay_type);
            llPay.setVisibility(View.VISIBLE);
            View payTime = findViewById(OrdersResources.IdRes.ll_pay_time);
            payTime.setVisibility(View.VISIBLE);

            // A pay type of 0 hides the method row while the pay time row stays visible.
            if (orderDetail.getPayType() == 0) {
                llPay.setVisibility(View.GONE);
            } else {
                String payName = orderDetail.getPayTypeName();
                tvOrderPayType.setText(payName);
            }
            tvPayTime.setText(DateUtils.formatDate(orderDetail.getPayTime() * 1000L,
                    "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * 显示状态的文字、图标等各种显示
     */
    private void showStatusAction() {
        // Queues an order-list refresh whenever the loaded status differs from the one passed in,
        // so the list screen catches up after a status change seen here.
        if (carryOrderStatus != orderDetail.getOrderStatus()) {
            // 状态发生变化时发出通知
            EventNotifier.getInstance().queueEvent(EventType.EventType_RefreshOrderList);
        }

        // A status-0 order whose pay deadline has passed is rewritten locally to 3 before the
        // switch, so it is rendered through the case that value matches; the server copy is not
        // changed.
        if (orderDetail.getOrderStatus() == 0 && orderDetail.getEndPayTime() <= DateUtils.getInstance().getServerTime()) {
            orderDetail.setOrderStatus(3);
        }

        // Resets both action buttons to hidden before the switch, so only the case below decides
        // which actions are visible after a reload.
        initStatusActionView();

        int icon = OrdersResources.DrawableRes.iv_order_cancel;
        String statusName = "";
        String statusDes = "";
        switch (orderDetail.getOrderStatus()) {
            case OrderStatus.STATUS_WAIT_PAY://待支付
            case OrderStatus.STATUS_WAIT_PAY2:
                // Even in the waiting-for-payment cases, an expired deadline falls back to the
                // cancelled look with no actions or timer.
                if (orderDetail.getEndPayTime() >= DateUtils.getInstance().getServerTime()) {
                    statusName = "等待付款";
                    statusDes = "剩余时间 ";
                    icon = OrdersResources.DrawableRes.icon_for_the_payment;
                    tvAction.setText("取消订单");
                    tvToPay.setText("去支付");
                    // The countdown writes into tvStatusDes, replacing the "剩余时间 " placeholder on
                    // each tick.
                    startTimer();
                    tvAction.setVisibility(View.VISIBLE);
                    tvToPay.setVisibility(View.VISIBLE);
                    tvAction.setTag(ActionType.ActionCancel);
                    tvToPay.setTag(ActionType.ActionToPay);
                } else {
                    statusName = "订单取消";
                    icon = OrdersResources.DrawableRes.iv_order_cancel;
                }
                break;
            case OrderStatus.STATUS_ORDER_CANCEL:
            case OrderStatus.STATUS_ORDER_CANCEL2:
                statusName = "订单取消";
                icon = OrdersResources.DrawableRes.iv_order_cancel;
                setBuyAgainAction();
                break;
            case OrderStatus.STATUS_OUT_TICKET_FAILED_REFUNDING:
                statusName = "出票失败 正在退款";
                icon = OrdersResources.DrawableRes.icon_a_refund;
                setBuyAgainAction();
                break;
            case OrderStatus.STATUS_REFUND_ING:
                statusName = "正在退款";
                icon = OrdersResources.DrawableRes.icon_a_refund;
                setBuyAgainAction();
                break;
            case OrderStatus.STATUS_WAIT_OUT_TICKET3:
            case OrderStatus.STATUS_WAIT_OUT_TICKET:
            case OrderStatus.STATUS_WAIT_OUT_TICKET2:
                // Movie orders waiting for tickets get a manual refresh action; goods orders only
                // show "待发货" with no action.
                if (isMovieOrder) {
                    statusName = "等待出票";
                    statusDes = "预计 1-15 分钟内出票成功";
                    icon = OrdersResources.DrawableRes.icon_waiting_for_a_ticket;
                    tvAction.setText("手动刷票");
                    tvAction.setVisibility(View.VISIBLE);
                    tvAction.setTag(ActionType.ActionRefreshTicket);
                } else {
                    statusName = "待发货";
                    statusDes = "";

                    icon = OrdersResources.DrawableRes.icon_waiting_for_a_ticket;
                    tvAction.setVisibility(View.GONE);
                }
                break;
            case OrderStatus.STATUS_REFUND_SUCCESS:
            case OrderStatus.STATUS_ORDER_CLOSE:
                // For movie orders the confirm code decides the label: present means refund
                // success, absent means order closed. The repeated null checks guard the getter
                // chain; if any link is null, no label or action is set.
                if (isMovieOrder) {
                    // 判断是否有取票码, 有即代表退款成功
                    if (orderDetail != null &&
                            ListUtils.isNotEmpty(orderDetail.getSkuList()) &&
                            orderDetail.getSkuList().get(0) != null &&
                            orderDetail.getSkuList().get(0).getThirdOrderExtInfo() != null &&
                            orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getGoodsInfo() != null &&
                            orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getGoodsInfo().get(0) != null
                            ) {
                        if (com.sollario.mall.base.utils.StringUtils.isNotEmpty(orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getGoodsInfo().get(0).getConfirmCode())) {
                            statusName = "退款成功";
                            icon = OrdersResources.DrawableRes.icon_successful;
                        } else {
                            statusName = "订单关闭";
                            icon = OrdersResources.DrawableRes.icon_order_close;
                        }
                        setBuyAgainAction();
                    }
                } else {
                    statusName = "订单关闭";
                    icon = OrdersResources.DrawableRes.icon_order_close;
                    setBuyAgainAction();
                }
                break;
            case OrderStatus.STATUS_OUT_TICKET_SUCCESS3:
            case OrderStatus.STATUS_OUT_TICKET_SUCCESS:
            case OrderStatus.STATUS_OUT_TICKET_SUCCESS2:
                if (isMovieOrder) {
                    // Both the label and the icon use the same end-date check: past end date shows
                    // "放映结束", otherwise "出票成功".
                    statusName = OrderUtils.getInstance().isBeforeServerTime(orderDetail.getSkuList().get(0) .getThirdOrderExtInfo().getGoodsInfo().get(0) .getEndDate()) ? "放映结束" : "出票成功";
                    icon = OrderUtils.getInstance().isBeforeServerTime(orderDetail.getSkuList().get(0) .getThirdOrderExtInfo().getGoodsInfo().get(0) .getEndDate())? OrdersResources.DrawableRes.icon_end_of_the_show : OrdersResources.DrawableRes.icon_ticket_successfully;
                    setBuyAgainAction();
                } else if (orderDetail.getSkuList().get(0).getProductType() == 7) {
                    statusName = "延期成功";
                    icon = OrdersResources.DrawableRes.icon_delay_order;
                    // This break skips setBuyAgainAction, so card-extension orders show "延期成功"
                    // with both action buttons left hidden.
                    break;
                } else {
                    statusName = "已完成";
                    icon = OrdersResources.DrawableRes.icon_ticket_successfully;
                    setBuyAgainAction();
                }
                break;
            case OrderStatus.STATUS_SALE_LATER_ING://售后中
                statusName = "售后中";
                icon = OrdersResources.DrawableRes.icon_a_refund;
                setBuyAgainAction();
                break;
        }
        // Statuses that match no case keep the cancel icon and empty texts, and an empty
        // description hides its line.
        tvStatusName.setText(statusName);
        tvStatusDes.setText(statusDes);
        tvStatusDes.setVisibility(StringUtils.isEmpty(statusDes) ? View.GONE : View.VISIBLE);
        ivOrderStatus.setImageResource(icon);
    }

    @Override
    public void okOrderDetail_statusChanged(String code) {
        if ("6803001".equals(code)) {
            ToastUtils.showShortToast(context, "订单不存在");
        } else if ("100002".equals(code)) {
            ToastUtils.showShortToast(context, "订单已支付");
        }
        dismissLoading();
        EventNotifier.getInstance().queueEvent(EventType.EventType_RefreshOrderList);
        dismissPayPop();
        finish();
    }

    private void initEvent() {
        // Both action buttons share one onClick, which dispatches on the ActionType stored in each
        // button's tag.
        tvAction.setOnClickListener(this);
        tvToPay.setOnClickListener(this);
        // Tapping the error view retries the full load.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        findViewById(OrdersResources.IdRes.iv_contact_customer).setOnClickListener(this);
        int[] eventTypeY = {
                EventType.EventType_PaySuccess,
                EventType.EventType_Submit_Custom_Service,
                EventType.EventType_Order_Update_Status,
                EventType.EventType_Order_INVOICE,
        };
        // Registers for pay success, customer-service submission, status update and invoice
        // events; onEvent handles them and onDestroy removes the subscription.
        EventNotifier.getInstance().registerSubscribers(eventTypeY, this);

        findViewById(OrdersResources.IdRes.btn_copy_order_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw order id, or the pay order id when the order id is empty, the
                // same choice showBaseInfo makes for the label.
                ClipData myClip = ClipData.newPlainText("Label", StringUtils.isEmpty(orderDetail.getOrderId()) ? orderDetail.getPayOrderId() : orderDetail.getOrderId());
                myClipboard.setPrimaryClip(myClip);
                ToastUtils.showShortToast(context, "订单号复制成功");
            }
        });
        findViewById(OrdersResources.IdRes.iv_cinema_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTel(cinemaPhone);
            }
        });

        // 请求国补码
        ImmediateNotifier.getInstance().registerCallback(EventType.Scene_updateGbCode, new ImmediateCallback() {
            @Override
            public void onImmediate(Object obj) {
                if (orderDetail != null &&
                        ListUtils.isNotEmpty(orderDetail.getSkuList()) &&
                        orderDetail.getSkuList().get(0).getThirdOrderExtInfo() != null) {
                    showActionLoading();
                    getPresenter().requestGbCode(orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getThirdOrderId());
                }
            }
        });
    }

    @Override
    public void onEvent(int eventType, Object data) {
        Logger.debug(TAG, "onEvent: eventType = " + eventType);
        switch (eventType) {
            case EventType.EventType_PaySuccess:
                EventNotifier.getInstance().queueEvent(EventType.EventType_RefreshOrderList);
                dismissPayPop();
                finish();
                break;
            case EventType.EventType_Submit_Custom_Service:
            case EventType.EventType_Order_Update_Status:
                initData();
                break;
            case EventType.EventType_Order_INVOICE:
                showLoading();
                getPresenter().loadOrderDetail(orderId, type);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == OrdersResources.IdRes.bt_back) {
            onBackPressed();
        } else if (id == OrdersResources.IdRes.tv_action_left) {
            doAction(tvAction.getTag());
        } else if (id == OrdersResources.IdRes.tv_action_right) {
            doAction(tvToPay.getTag());
        } else if (id == OrdersResources.IdRes.iv_contact_customer) {
            // The first tap only constructs the customer-service helper with loading callbacks;
            // later taps reuse it and call launch().
            if (customUtils == null) {
                customUtils = new CustomerServiceHelper(this, 1, orderId, new CustomerServiceHelper.CustomServiceCallback() {
                    @Override
                    public void onLoadStart() {
                        showActionLoading();
                    }

                    @Override
                    public void onLoadEnd() {
                        dismissActionLoading();
                    }
                });
            } else {
                customUtils.launch();
            }
        } else if (id == OrdersResources.IdRes.llGetTicketCode) {
            tvGetTicketCodeName.setTextColor(getResources().getColor(OrdersResources.ColorRes.theme_color_ff5f16));
            divineGetTicketCode.setVisibility(View.VISIBLE);
            tvGbCodeName.setTextColor(getResources().getColor(OrdersResources.ColorRes.black_2E2F30));
            divineGbCode.setVisibility(View.INVISIBLE);
            llGetTicketCode2.setVisibility(View.VISIBLE);
            llGbCode2.setVisibility(View.GONE);
        } else if (id == OrdersResources.IdRes.llGbCode) {
            showGbLayout();
            // Requests subsidy codes only on the first tab switch, and only when the loaded order
            // has third-party ext info to take the id from.
            if (!isHasRequestGbCode && orderDetail != null &&
                    ListUtils.isNotEmpty(orderDetail.getSkuList()) &&
                    orderDetail.getSkuList().get(0).getThirdOrderExtInfo() != null) {
                showActionLoading();
                getPresenter().requestGbCode(orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getThirdOrderId());
            }
        }
    }

    /**
     * Mirror of the ticket-code tab switch; also called from okGbCode so arriving codes are always
     * shown on their own tab.
     */
    private void showGbLayout() {
        tvGbCodeName.setTextColor(getResources().getColor(OrdersResources.ColorRes.theme_color_ff5f16));
        divineGbCode.setVisibility(View.VISIBLE);
        tvGetTicketCodeName.setTextColor(getResources().getColor(OrdersResources.ColorRes.black_2E2F30));
        divineGetTicketCode.setVisibility(View.INVISIBLE);
        llGbCode2.setVisibility(View.VISIBLE);
        llGetTicketCode2.setVisibility(View.GONE);
    }

    /**
     * Tags that are not ActionType, including a null tag, do nothing.
     */
    private void doAction(Object tag) {
        ActionType actionType = null;
        if (tag instanceof ActionType) {
            actionType = (ActionType) tag;
        }
        if (actionType != null) {
            switch (actionType) {
                case ActionToPay:
                    toPay();
                    break;
                case ActionCancel:
                    cancelOrder();
                    break;
                case ActionRefreshTicket:
                    // 刷票操作
                    refreshDialog.show();
                    // Request code 1 is the one okRefresh treats as a ticket refresh rather than a
                    // delivery reminder.
                    getPresenter().refreshOrRemindOrder(orderId, 1);
                    break;
                case ActionBuyAgain:
                    try {
                        // The film id is read through a long getter chain; any exception,
                        // including a missing link for non-movie orders, is only printed.
                        int filmId = orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getGoodsInfo().get(0).getSeatExtInfo().getFilmId();
                        OrderUtils.getInstance().launchPayByType(filmId, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void toPay() {
        // Reuses one popup for the screen, saves the SKUs through PayUtils and passes the pay
        // order id and external pay amount before anchoring it to the status title.
        if (orderDetail != null) {
            if (payPopup == null) {
                payPopup = new PayPopup(this);
            }
            PayUtils.getInstance().saveSkuGoods(orderDetail.getSkuList());
            payPopup.setPayParams(orderDetail.getPayOrderId(), orderDetail.getExternalPayAmount());
            payPopup.setAnchor(tvStatusName);
        } else {
            ToastUtils.showShortToast(context, "下单失败");
        }
    }

    //手动刷票接口返回
    @Override
    public void okRefresh(int code, int requestCode) {
        if (code == -1) {
            refreshDialog.dismiss();
            if (requestCode == 1) {
                ToastUtils.showShortToast(context, "刷新失败");
            } else {
                ToastUtils.showShortToast(context, "提醒发货失败");
            }
        } else {
            refreshDialog.showSuccess();
            if (code != orderDetail.getOrderStatus()) {
                getPresenter().loadOrderDetail(orderId, type);
            }
        }
    }

    private void cancelOrder() {
        // Cancellation runs only after the user confirms in the two-button dialog; the negative
        // button has no listener.
        DialogHelper.showTwoButtonDialog(this, "是否取消订单？", "取消", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showActionLoading();
                presenter.cancelOrder(orderId);
            }
        }, false);
    }

    @Override
    public void okCancelOrder(String code, String message) {
        if ("0".equals(code)) {
            getPresenter().loadOrderDetail(orderId, type);
            ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_updateOrderAll, null);
            ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_updateOrderNoPay, null);
        } else {
            ToastUtils.showShortToast(context, StringUtils.isEmpty(message) ? "订单取消失败" : message);
        }
    }

    @Override
    public void okGbCode(RespGbCode resp) {
        isHasRequestGbCode = true;
        if (resp != null && !ListUtils.isEmpty(resp.getGbCodeList())) {
            showGbLayout();
            int status = 0;

            if (OrderStatus.STATUS_ORDER_CLOSE == orderDetail.getOrderStatus()) {
                status = 1;
            } else if ((orderDetail.getOrderStatus() == OrderStatus.STATUS_OUT_TICKET_SUCCESS || orderDetail.getOrderStatus() == OrderStatus.STATUS_OUT_TICKET_SUCCESS2 || orderDetail.getOrderStatus() == OrderStatus.STATUS_OUT_TICKET_SUCCESS3) &&
                    OrderUtils.getInstance().isBeforeServerTime(orderDetail.getSkuList().get(0).getThirdOrderExtInfo().getGoodsInfo().get(0).getEndDate())) {
                status = 2;
            }
            getGbCodeFragment().showCodes(resp.getGbCodeList(), status, true, 0);
        } else {
            failGbCode("-1", "");
        }
    }

    @Override
    public void failGbCode(String code, String message) {
        isHasRequestGbCode = true;
        if ("682004".equals(code)) {
            getGbCodeFragment().showCodes(null, 4, true, 0);
        } else {
            getGbCodeFragment().showCodes(null, 3, true, 0);
        }
    }

    /**
     * Looks the fragment up lazily in the support fragment manager and caches it; it can still
     * return null if the lookup finds nothing or throws.
     */
    private GbCodeFragment getGbCodeFragment() {
        try {
            if (gbCodeFragment == null) {
                gbCodeFragment = (GbCodeFragment) getSupportFragmentManager().findFragmentById(OrdersResources.IdRes.frag_gbCode);
            }
        } catch (Exception ex) {
            Logger.error(TAG, "getGbCodeFragment  : " + ex.getMessage());
        }
        return gbCodeFragment;
    }

    @Override
    public OrderActionPresenter createPresenter() {
        return new OrderActionPresenter();
    }

    /**
     * 开始支付倒计时
     */
    private void startTimer() {

        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.cancel();
        }
        mCustomCountDownTimer = CustomCountDownTimer.createFromTimestamp(orderDetail.getEndPayTime(),
                new CustomCountDownTimer.CountDownListener() {
                    @Override
                    public void onTimeUp() {
                        // When the deadline is reached the order reloads, and showStatusAction
                        // then renders the expired state.
                        if (!isFinishing()) {
                            getPresenter().loadOrderDetail(orderId, type);
                            tvStatusDes.setText("剩余时间 --:--");
                        }
                    }

                    @Override
                    public void onTextUpdate(String countdownText) {
                        // A tick arriving while the activity finishes cancels the timer instead of
                        // touching views.
                        if (isFinishing()) {
                            mCustomCountDownTimer.cancel();
                            Logger.debug("onTick", "isFinishing cancel ...");
                        } else {
                            // Only the first two colon-separated fields are shown, e.g. "14:59"
                            // gives "剩余 14:59"; text with fewer than two fields is ignored.
                            String[] timeDetail = countdownText.split(":");
                            if (timeDetail.length < 2) {
                                return;
                            }
                            tvStatusDes.setText("剩余 " + timeDetail[0] + ":" + timeDetail[1]);
                        }
                    }
                });

        mCustomCountDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        if(payPopup != null && payPopup.isShowing()) {
            payPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void endLoading() {
        dismissActionLoading();
    }

    /**
     * 设置文字样式，是黑色，还是红色
     *
     * @param textView
     * @param isColor  true 红色，false 黑色
     */
    private void setTextStyle(TextView textView, boolean isColor) {
        // Red style is applied to the pay button on every status reset in initStatusActionView.
        if (isColor) {
            textView.setBackgroundResource(OrdersResources.DrawableRes.selector_action_red);
            textView.setTextColor(getResources().getColorStateList(OrdersResources.ColorRes.selector_red_text));
        } else {
            textView.setBackgroundResource(OrdersResources.DrawableRes.selector_action_black);
            textView.setTextColor(getResources().getColorStateList(OrdersResources.ColorRes.selector_black_text));
        }
    }

    /**
     * 拨打电话
     *
     * @param phone 电话号码
     */
    private void gotoTel(String phone) {
        if (!StringUtils.isEmpty(phone)) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // an empty number does nothing.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Turns "row:col" pairs separated by "|" into text, e.g. "3:5|3:6" gives "3排5座  3排6座  " with
     * trailing spaces. Every segment must contain a colon, otherwise reading tem[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getSeats(String seatStr) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(seatStr)) {
            String rows[] = seatStr.split("\\|");
            for (String str : rows) {
                String tem[] = str.split(":");
                sb.append(tem[0] + "排" + tem[1] + "座" + "  ");
            }
        }
        return sb.toString();
    }

    /**
     * Same input format as getSeats but brackets each seat and joins with "、", e.g. "3:5|3:6"
     * gives "[3排5座]、[3排6座]"; empty input gives an empty string.
     */
    public String getSeatsDialogText(String seatStr) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(seatStr)) {
            String rows[] = seatStr.split("\\|");
            for (int i = 0; i < rows.length; i++) {
                String str = rows[i];
                String tem[] = str.split(":");
                if (i > 0) {
                    sb.append("、");
                }
                sb.append("[" + tem[0] + "排" + tem[1] + "座" + "]");

            }
        }
        return sb.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets EventNotifier deliver events for this subscriber again when the screen returns to
        // the foreground.
        EventNotifier.getInstance().refreshSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both notifier registrations and stops the countdown so no callback reaches a
        // destroyed activity.
        EventNotifier.getInstance().removeSubscriber(this);
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_updateGroupUserInfo);
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_updateGbCode);
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.cancel();
        }
    }

    /**
     * Sets up the "再次购买" action, then hides it for non-movie orders, so only movie orders ever
     * show it.
     */
    private void setBuyAgainAction() {
        tvAction.setText("再次购买");
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setTag(ActionType.ActionBuyAgain);
        if (!isMovieOrder) {
            tvAction.setVisibility(View.GONE);
        }
    }

    /**
     * Called before every status render: shows both status texts, hides both actions, restores the
     * pay button's red style and sets both buttons to the px151 width.
     */
    private void initStatusActionView() {
        tvStatusDes.setVisibility(View.VISIBLE);
        tvStatusName.setVisibility(View.VISIBLE);
        tvAction.setVisibility(View.GONE);
        tvToPay.setVisibility(View.GONE);
        setTextStyle(tvToPay, true);
        int width = getResources().getDimensionPixelOffset(OrdersResources.DimenRes.px151);
        tvAction.getLayoutParams().width = width;
        tvToPay.getLayoutParams().width = width;
    }

    /**
     * 隐藏支付弹框
     */
    private void dismissPayPop() {
        // Safe to call whether or not the popup was ever created.
        if (payPopup != null) {
            payPopup.dismiss();
        }
    }

    // 打开取票码界面
    private void openTakeTicketCodeDialog(GoodsInfo goodsInfo) {
        // Shows the order code as a ticket together with the take-ticket message; the empty-string
        // concatenation turns the code into text.
        QrTicketDialog qrTicketDialog = new QrTicketDialog(context);
        qrTicketDialog.showTicket(goodsInfo.getOrderCode() + "", goodsInfo.getTakeTicketMsg());
        qrTicketDialog.show();
    }
}
