/*
 * Shows the confirmation page for one of two orders: a movie-ticket order loaded by ID, or a
 * card-delay order built locally from a JSON extra. The user can then pick deductions, check the
 * mobile number and invoice, and submit. initData asks OrderConfirmPresenter to load the order,
 * and the presenter calls back into showPageData, okDiscoBalance, okDiscoCardDelay and okOrder.
 * Each of these redraws prices from the deduction state held in the DiscoPayManager singleton. A
 * successful createOrder goes through PayUtils to a PayPopup, while some failure codes open a
 * security-code dialog that resubmits. A pay-deadline countdown ends in a dialog that finishes the
 * page, and back navigation from the button, the system key or the popup's dismissal all runs
 * through clickBack.
 */
package com.sollario.mall.orders.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.actionentity.RespCardDelayCheck;
import com.sollario.mall.base.actionentity.SkuListBean;
import com.sollario.mall.base.callback.StringCallback;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.listener.SafeClickListener;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CustomCountDownTimer;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.BlankSpaceTextWatcher;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.base.widget.dialog.DialogHelper;
import com.sollario.mall.base.widget.dialog.NoticeDialog;
import com.sollario.mall.base.widget.dialog.SecCodeInputDialog;
import com.sollario.mall.orders.OrdersResources.ColorRes;
import com.sollario.mall.orders.OrdersResources.DimenRes;
import com.sollario.mall.orders.OrdersResources.DrawableRes;
import com.sollario.mall.orders.OrdersResources.IdRes;
import com.sollario.mall.orders.OrdersResources.LayoutRes;
import com.sollario.mall.orders.action.UserProviderUtils;
import com.sollario.mall.orders.contract.OrderCreateContract.OrderCreateView;
import com.sollario.mall.orders.model.entity.DiscoLimitInfo;
import com.sollario.mall.orders.model.entity.ExtendInfoEntity;
import com.sollario.mall.orders.model.entity.Invoice;
import com.sollario.mall.orders.model.entity.OrderGoodSku;
import com.sollario.mall.orders.model.entity.OrderGoods;
import com.sollario.mall.orders.model.entity.RespCreateOrder;
import com.sollario.mall.orders.model.entity.thirdorder.CinemaInfo;
import com.sollario.mall.orders.model.entity.thirdorder.GoodsInfo;
import com.sollario.mall.orders.model.entity.thirdorder.OrderInfo;
import com.sollario.mall.orders.model.entity.thirdorder.ThirdGoodsInfo;
import com.sollario.mall.orders.page.PayPopup;
import com.sollario.mall.orders.presenter.OrderConfirmPresenter;
import com.sollario.mall.orders.utils.DeductibleUtils;
import com.sollario.mall.orders.utils.DiscoPayManager;
import com.sollario.mall.orders.utils.OrderCacheStore;
import com.sollario.mall.orders.utils.OrderUtils;
import com.sollario.mall.orders.utils.PayUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivity extends MvpMallBaseActivity<OrderCreateView, OrderConfirmPresenter> implements View.OnClickListener, OrderCreateView {


    /**
     * Intent extra keys: Movie_OrderId carries the movie order ID, and Key_cardDelayCheck carries
     * a RespCardDelayCheck serialized as JSON. When the second is present and parses, the page
     * runs in card-delay mode.
     */
    public static final String Movie_OrderId = "Movie_OrderId";//参数
    public static final String Key_cardDelayCheck = "Key_cardDelayCheck";//参数

    private final String TAG = "OrderConfirmActivity";
    private String orderId;//电影订单ID
    private NoticeDialog backDialog;
    private SecCodeInputDialog secDialog;

    /**
     * payOrderId is set from a successful createOrder and later opens the order detail from
     * clickBack. payCode holds the security code typed into secDialog; it is sent with the next
     * createOrder and cleared in okOrder, so each code is used for one attempt only.
     */
    private String payOrderId,payCode;
    private ImageView ivMovieIcon;
    private TextView tvMovieName,tvMovieTime,tvCinemaName,tvSeatInfo,tvBalancePrompt,tvTotalBalance,tvBalanceDeductText;
    private ImageView ivCkBalance, ivCkCardDelay;

    private CustomCountDownTimer timer;
    private PayPopup payPopup = null;
    /**
     * True until the first onResume, so the resume that directly follows onCreate does not repeat
     * the refresh that initData already triggers.
     */
    private boolean initFlag = true;
    /**
     * Cached by getTotalPrice as the sum of price times count over the presenter's goods.
     * updateTwoAndDeductPrice relies on this cached value.
     */
    private int totalPrice;
    /**
     * Total price minus all deductions, clamped at 0. showInvoice and the invoice click use it, so
     * a zero amount greys out and disables invoicing.
     */
    private int payPrice = 0;
    private Invoice invoiceObject;
    private SpannableString mobile_hint;
    private SharedPrefHelper spUtils;
    /**
     * Set only by showPageData when orderType is 7. It switches goods display, the discount rows
     * and deduction drawing to the card-delay variants.
     */
    private boolean isCardDelay;
    private RespCardDelayCheck cardDelayCheck;
    /**
     * Fields whose focus, together with a shrinking layout, makes the layout listener in initEvent
     * hide the bottom bar. Only the mobile field is added.
     */
    private List<EditText> list_EditText = null;

    boolean isNeedShowTimeOutDialog;//支付超时，是否弹出dialog

    /**
     * Height of ll_scrollView at its first layout with a positive height. Later layouts compare
     * against it to decide whether the bottom bar should show again.
     */
    private int scrollViewHeight = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_orderconfirm);
        StatusBarUtils.applyStatusBarStyle(this, true);

        // The order matters: initView reads the intent into orderId and cardDelayCheck, which
        // initData needs to choose its load path. initEvent then attaches listeners to the views
        // initView found.
        initView();
        initData();
        initEvent();
    }


    @Override
    public void initView() {
        ((TextView)findViewById(IdRes.tv_title)).setText("确认订单");

        //设置大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(11, true);
        // The hint text is sized at 11 dip, since the second AbsoluteSizeSpan argument marks the
        // size as density-independent.
        mobile_hint = new SpannableString("输入手机号");
        mobile_hint.setSpan(ass, 0, mobile_hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        list_EditText = new ArrayList<>();
        list_EditText.add((EditText)findViewById(IdRes.edit_message_mobile));

        orderId = getIntent().getStringExtra(Movie_OrderId);
        // A missing or malformed extra leaves cardDelayCheck null, which sends initData down the
        // movie-order path with orderId.
        try {
            cardDelayCheck = GsonUtils.fromJson(getIntent().getStringExtra(Key_cardDelayCheck), RespCardDelayCheck.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivMovieIcon=(ImageView)findViewById(IdRes.iv_icon);
        tvMovieName= (TextView)findViewById(IdRes.tv_name);
        tvMovieTime= (TextView)findViewById(IdRes.tv_time);
        tvCinemaName= (TextView)findViewById(IdRes.tv_cinema_name);
        tvSeatInfo= (TextView)findViewById(IdRes.tv_seat);
        tvBalancePrompt= (TextView)findViewById(IdRes.tvBalancePrompt);
        tvTotalBalance = (TextView)findViewById(IdRes.tvTotalBalance);
        tvBalanceDeductText= (TextView)findViewById(IdRes.tvBalanceDeductText);
        ivCkBalance= (ImageView)findViewById(IdRes.ivCkBalance);
        ivCkCardDelay= (ImageView)findViewById(IdRes.ivCkCardDelay);
        spUtils = new SharedPrefHelper(context);

        ((TextView)findViewById(IdRes.tvNotice)).setText(ConfigUtils.getInstance().getConfig(this).getTicketOrderNotice());


    }



    @Override
    public OrderConfirmPresenter createPresenter() {
        return new OrderConfirmPresenter(this);
    }

    /**
     * Also the retry action of the error view. Card-delay mode needs a product SKU list; without
     * one it shows the error view instead of loading.
     */
    private void initData() {
        showLoading();

        if(cardDelayCheck!=null){
            if(cardDelayCheck.getProductInfo() != null && ListUtils.isNotEmpty(cardDelayCheck.getProductInfo().getSkuList())){
                // Only the first SKU is used. The order is built locally as a single OrderGoods
                // with that SKU's price and a count of 30-day periods.
                SkuListBean sku = cardDelayCheck.getProductInfo().getSkuList().get(0);

                List<OrderGoods> goods = new ArrayList<>();
                OrderGoodSku skuTemp = new OrderGoodSku();
                skuTemp.setSkuId(sku.getSkuId());
                skuTemp.setPrice(sku.getPrice());
                // The count is how many started 30-day periods the card is overdue, treating the
                // difference as seconds. For example, 45 days past the old end is 3888000 / 86400
                // = 45 days, and 45 / 30.0 = 1.5 rounds up to 2. Without postpone info the count
                // is 0, so the total is 0 and showTwoPrice shows the error view.
                skuTemp.setCount(cardDelayCheck.getPostponeInfo() == null ? 0 : (int) Math.ceil((int) (DateUtils.getInstance().getServerTime()-cardDelayCheck.getPostponeInfo().getOldEndPeriod())/86400/30.0));
                goods.add(new OrderGoods(null,skuTemp));

                // The goods are stored in OrderCacheStore, and the check is also handed to the
                // presenter, before startOrderLoad(null) is called. With a null ID the presenter
                // is not asked for a movie order.
                OrderCacheStore.getInstance().setOrderInfo(goods,orderId);
                OrderCacheStore.getInstance().setCardDelayCheck(cardDelayCheck);


                getPresenter().setCardDelayCheck(cardDelayCheck);
                getPresenter().startOrderLoad(null);
            } else {
                showErrorView("订单数据异常，请返回重试");
            }
        } else {
            getPresenter().startOrderLoad(orderId);
        }
    }

    /**
     * 通过订单信息显示电影
     * */
    @Override
    public void showPageData(int orderType, int goodsCount, OrderInfo orderInfo) {
        if(orderType == 7){
            isCardDelay = true;
        }

        showOrderGoods(orderType, orderInfo);
        showRefundInfo();
        showDiscoView();
        showTwoPrice();
        showInvoice();
    }

    public void showOrderGoods(int orderType, final OrderInfo info){
        if(isCardDelay) showCardDelayGoods();
        else showMovieGoods(info);
    }

    /**
     * Reuses the mobile row to show the card number in a disabled field, and restyles the prompt
     * under it. The goods header fields then show the delay service instead of a film.
     */
    private void showCardDelayGoods(){
        findViewById(IdRes.ll_mobile_edit).setVisibility(View.VISIBLE);
        ImageView ivIcon = (ImageView) findViewById(IdRes.ivIcon);
        EditText tvMobile= (EditText) findViewById(IdRes.edit_message_mobile);
        tvMobile.setEnabled(false);
        TextView tvMobilePrompt= (TextView) findViewById(IdRes.edit_promt_txt);
        ivIcon.setImageResource(DrawableRes.icon_card_delay);
        tvMobilePrompt.setTextSize(13);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tvMobilePrompt.getLayoutParams();
        lp2.setMargins(0, (int) getResources().getDimension(DimenRes.dp2), 0, 0);
        tvMobilePrompt.setLayoutParams(lp2);
        tvMobilePrompt.setTextColor(getResources().getColor(ColorRes.gray_797D82));
        tvMobile.setText(cardDelayCheck.getCardNum());

        if(cardDelayCheck.getPostponeInfo()!=null){
            LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
            lp3.width = (int) getResources().getDimension(DimenRes.dp25);
            lp3.height = (int) getResources().getDimension(DimenRes.dp25);
            ivIcon.setLayoutParams(lp3);

            tvMobilePrompt.setText("原有效期 "+DateUtils.formatDate(cardDelayCheck.getPostponeInfo().getOldStartPeriod()*1000L,"yyyy-MM-dd") +" 至 "+DateUtils.formatDate(cardDelayCheck.getPostponeInfo().getOldEndPeriod()*1000L,"yyyy-MM-dd"));

            // Whole days since the old end date, rounded down. Billing rounds this up to whole
            // 30-day blocks: 45 overdue days gives ceil(1.5) = 2, and 2 × 30 = 60 billed days.
            int day = (int) ((DateUtils.getInstance().getServerTime()-cardDelayCheck.getPostponeInfo().getOldEndPeriod())/86400L);
            int priceCount = (int)Math.ceil(day/30.0)*30;
            tvMovieTime.setText("过期时长 "+day+"天"+"（按"+priceCount+"天计费）");//电影时间


            ivMovieIcon.setImageResource(DrawableRes.icon_delay_goods);//电影封面
            tvMovieName.setText("卖座券延期服务");//电影名字
            ((TextView)findViewById(IdRes.tvSinglePrice)).setText(PriceUtils.getInstance().getCalculationPrice(cardDelayCheck.getProductInfo().getSkuList().get(0).getPrice(),10,15)+"/30天");
            findViewById(IdRes.llDay).setVisibility(View.VISIBLE);
            ((TextView)findViewById(IdRes.tvDelayDay)).setText("延期天数（延期至"+DateUtils.formatDate(cardDelayCheck.getPostponeInfo().getNewPeriod()*1000L,"yyyy-MM-dd")+"）");
            ((TextView)findViewById(IdRes.tvDelayDayRight)).setText(cardDelayCheck.getPostponeInfo().getPostponeDay()+"天");
            // The ticket notice text set in initView does not apply to a card delay, so it is
            // hidden.
            findViewById(IdRes.llNotice).setVisibility(View.GONE);

        }
    }


    /**
     * 显示电影票信息
     * */
    private void showMovieGoods(OrderInfo info){
        // A null OrderInfo ends the flow at the error view, before any query or view update
        // happens.
        if(info == null){
            showErrorView("获取电影订单信息异常，请返回重试");
            return;
        }

        try {
            UserProviderUtils userUtils = UserProviderUtils.getInstance();
            userUtils.queryMobileNumber(context, new StringCallback() {
                @Override
                public void onMessage(String message) {

                    // The order's own mobile number is preferred; the user's stored number is used
                    // only when the order has none.
                    String mobile;
                    if (!StringUtils.isEmpty(info.getMobile())) {
                        mobile = info.getMobile();
                    } else {
                        mobile = message;
                    }

                    showEditPhone(mobile, null);
                }
            });

            // Called right after queryMobileNumber is started. Any exception here or from the
            // query setup shows a generic error view.
            showMovieGoodsInfo(info.getCinemaInfo(),info.getGoodsInfoList(),info.getSku(),info.getEndPayTime());
        } catch (Exception e) {
            Logger.info(TAG, "showMovie  : " + e.getMessage());
            showErrorView("数据异常，请返回重试");
        }
    }


    /**
     *电影票基本信息
     * @param cinemaInfo 电影院信息
     * @param goodsList 商品详情
     * @param sku 商品名称和价格信息
     * */
    public void showMovieGoodsInfo(CinemaInfo cinemaInfo, List<GoodsInfo> goodsList, ThirdGoodsInfo sku, long endPayTime){
        // Resets the image and text fields first, so fields the data does not provide are left
        // blank rather than showing stale content.
        try {
            NinePatchLoader.getGlideLoader().displayResource(ivMovieIcon, DrawableRes.img_default_2);
            tvMovieName.setText("");
            tvCinemaName.setText("");
            tvSeatInfo.setText("");

            if (cinemaInfo != null) {
                tvCinemaName.setText(cinemaInfo.getName()); //影院名称
            }

            // The first non-null entry is used; any further goods are not displayed.
            GoodsInfo goodInfo = null;
            if (goodsList != null) {
                for (GoodsInfo goodsInfo : goodsList) {
                    if (goodsInfo != null) {
                        goodInfo = goodsInfo;
                        break;
                    }
                }
            }

            if (goodInfo != null && goodInfo.getSeatExtInfo() != null) {
                String showImg = goodInfo.getSeatExtInfo().getFilmLogo();

                // A non-empty SKU image takes priority over the film logo from the seat info.
                if(sku != null && com.sollario.mall.base.utils.StringUtils.isNotEmpty(sku.getImgUrl())){
                    showImg = sku.getImgUrl();
                }

                if (!StringUtils.isEmpty(showImg)) {
                    NinePatchLoader.getGlideLoader().display(ivMovieIcon,showImg, DrawableRes.img_default_2, ImageView.ScaleType.FIT_CENTER);
                }

                String filmInfo = goodInfo.getSeatExtInfo().getFilmName();
                // The goods name is appended in parentheses only when both it and the film name
                // are non-empty, for example "Film(2D)".
                if (!StringUtils.isEmpty(filmInfo) && !StringUtils.isEmpty(goodInfo.getGoodsName())) {
                    filmInfo += "("+goodInfo.getGoodsName()+")";
                }
                tvMovieName.setText(filmInfo);  //电影名称

                String seatName = goodInfo.getSeatExtInfo().getHallName();//场厅名称

                SpannableStringBuilder price = new SpannableStringBuilder();
                price.append(OrderUtils.buildSeatText(goodInfo.getSeatExtInfo().getSectionName(),
                        goodInfo.getSeatExtInfo().getSeats(),
                        goodInfo.getSeatExtInfo().getPrice() + goodInfo.getSeatExtInfo().getFee()));
                // Hall name, then " (N张) " when a SKU exists, then the seat text built from
                // section, seats and price plus fee.
                tvSeatInfo.setText(seatName + (sku != null ? " ("+sku.getCount()+"张"+") " : " ") + price);

                long timeTemp = goodInfo.getSeatExtInfo().getWatchTime();
                // The watch time is multiplied by 1000 because it is treated as seconds, while
                // formatDate takes milliseconds.
                String timeStr = DateUtils.formatDate(timeTemp * 1000L, "yyyy-MM-dd HH:mm");
                tvMovieTime.setText(DateUtils.getInstance().getWeekdayName(timeStr) + " " + timeStr);

                // The countdown starts only after the seat info has rendered successfully; the
                // else branch shows the error view without a timer.
                showSeatTimer(endPayTime);
            } else {
                Logger.info(TAG, "showSeat  : goodinfo is null");
                showErrorView("获取电影订单信息异常，请返回重试");
            }
        } catch (Exception e) {
            Logger.info(TAG, "showSeat  : " + e.getMessage());
            showErrorView("数据异常，请返回重试");
        }
    }

    /**
     * 显示手机号
     */
    private void showEditPhone(String mobile, final String delayId) {
        findViewById(IdRes.ll_mobile_edit).setVisibility(View.VISIBLE);
        final EditText myEditText = (EditText) findViewById(IdRes.edit_message_mobile);
        if (StringUtils.isEmpty(mobile)) {
            UserProviderUtils userUtils = UserProviderUtils.getInstance();
            userUtils.queryMobileNumber(context, new StringCallback() {
                @Override
                public void onMessage(String mobile) {
                    // An empty query result is replaced by a sentinel so the recursive call takes
                    // the else branch instead of querying again forever.
                    if (StringUtils.isEmpty(mobile)) mobile = "default_mobile";
                    showEditPhone(mobile, delayId);
                }
            });
        } else {
            if ("default_mobile".endsWith(mobile)) mobile = "";
            // formatBankCard is used to insert spacing into the number. The watcher below and
            // clickOrder both strip spaces before checking length or validity.
            if (!StringUtils.isEmpty(mobile)) myEditText.setText(StringUtils.formatBankCard(mobile));

            myEditText.addTextChangedListener(new BlankSpaceTextWatcher(myEditText) {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    // The clear icon shows only while the field is focused and holds fewer than 11
                    // digits once spaces are removed. It is hidden when the field is full, empty
                    // or unfocused.
                    if (findViewById(IdRes.edit_message_mobile).isFocused() && s.length() > 0) {
                        if (StringUtils.removeSpaces(s.toString()).length() >= 11) {
                            findViewById(IdRes.iv_clear_mobile).setVisibility(View.GONE);
                        } else {
                            findViewById(IdRes.iv_clear_mobile).setVisibility(View.VISIBLE);
                        }
                    } else {
                        findViewById(IdRes.iv_clear_mobile).setVisibility(View.GONE);
                    }
                }
            });

            myEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus && !StringUtils.isEmpty(((EditText) view).getText().toString())) {
                        findViewById(IdRes.iv_clear_mobile).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(IdRes.iv_clear_mobile).setVisibility(View.GONE);
                    }
                }
            });
            // Registering the clear icon here makes every click routed through onClick hide it
            // first.
            addFocusView(findViewById(IdRes.iv_clear_mobile));
        }
    }

    /**
     * 显示退款提示
     * */
    public void showRefundInfo() {
        // The refund row stays hidden unless an extended-info flag says refund or ticket return is
        // unsupported. With both unsupported the text reads "该场电影不支持退款、退票"; with only return
        // unsupported it reads "该场电影不支持退票". Exceptions are only logged.
        try {
            findViewById(IdRes.ll_refund_prompt).setVisibility(View.GONE);
            if(getPresenter().getExtendInfo() != null) {
                String text = "";
                if(getPresenter().getExtendInfo().getCannotRefund() == ExtendInfoEntity.RefundReturn_noSupport || getPresenter().getExtendInfo().getCannotReturnGood()==ExtendInfoEntity.RefundReturn_noSupport){
                    text = "该场电影";
                    if(getPresenter().getExtendInfo().getCannotRefund() == ExtendInfoEntity.RefundReturn_noSupport){
                        text += "不支持退款";
                    }
                    if(getPresenter().getExtendInfo().getCannotReturnGood()==ExtendInfoEntity.RefundReturn_noSupport){
                        if(getPresenter().getExtendInfo().getCannotRefund() == ExtendInfoEntity.RefundReturn_noSupport) text += "、";
                        else text += "不支持";
                        text += "退票";
                    }
                }

                if(!StringUtils.isEmpty(text)) {
                    findViewById(IdRes.ll_refund_prompt).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(IdRes.ll_refund_prompt)).setText(text);
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "showReturnInfo  : " + e.getMessage());
        }
    }


    /**
     * 显示优惠信息
     * */
    public void showDiscoView(){
        // With no limit info, every row keeps its layout visibility and only the deduction values
        // are redrawn.
        final DiscoLimitInfo info = getPresenter().getPayLimitInfo();
        if(info != null){
            if(info.getIsCardPay() == DiscoLimitInfo.Type_NoSupport && info.getIsCouponPay() == DiscoLimitInfo.Type_NoSupport){//卡和券都不支持
                findViewById(IdRes.ll_discount_way).setVisibility(View.GONE);
            } else {
                findViewById(IdRes.ll_discount_way).setVisibility(View.VISIBLE);

                if(info.getIsCardPay() == DiscoLimitInfo.Type_Support){//卡能支持
                    if(isCardDelay) {
                        findViewById(IdRes.llCardDelay).setVisibility(View.VISIBLE);
                        findViewById(IdRes.ll_card).setVisibility(View.GONE);

                        // In card-delay mode the delay card row replaces the normal card row, and
                        // a request with the delay card selected is sent immediately. The
                        // presenter's answer arrives in okDiscoCardDelay.
                        showActionLoading();
                        getPresenter().loadDiscoValue(getReqDiscoCardDelay(true));//刷新页面
                    }else{
                        findViewById(IdRes.ll_card).setVisibility(View.VISIBLE);
                    }
                }else{
                    findViewById(IdRes.ll_card).setVisibility(View.GONE);
                }

                if(info.getIsCouponPay() == DiscoLimitInfo.Type_Support){//券能支持
                    findViewById(IdRes.ll_coupon).setVisibility(View.VISIBLE);
                } else {//券不支持

                    findViewById(IdRes.ll_coupon).setVisibility(View.GONE);
                }

                if(info.getIsBalancePay() == DiscoLimitInfo.Type_Support){//余额能支持
                    findViewById(IdRes.ll_balance).setVisibility(View.VISIBLE);
                } else {//余额不支持
                    findViewById(IdRes.ll_balance).setVisibility(View.GONE);
                }
            }
        }
        showDeductPrice();
    }

    @NonNull
    private List<ReqDiscoEntity> getReqDiscoCardDelay(boolean isSel) {
        List<ReqDiscoEntity> reqDiscoEntities=null;
        if(cardDelayCheck!=null&&isSel) {
            reqDiscoEntities = new ArrayList<>();
            ReqDiscoEntity reqDiscoEntity = new ReqDiscoEntity();
            reqDiscoEntity.setType(cardDelayCheck.getType());
            reqDiscoEntity.setContent(cardDelayCheck.getContent());
            reqDiscoEntity.setIsLastChange(1);
            reqDiscoEntities.add(reqDiscoEntity);
        }
        return reqDiscoEntities;
    }


    /**
     * 设置抵扣的值
     * */
    private void showDeductPrice(){
        // The card-delay amount is drawn first, then the normal card and balance rows are always
        // refreshed too.
        if(isCardDelay) {
            showCardDelayPrice();
        }
        showCardPrice();
        showBalancePrice();
    }

    /**
     * Shows the card deduction when there is one, otherwise how many matching cards are available,
     * with "0张可用" when none match.
     */
    public void showCardPrice(){
        int cardPrice = getDeductUtils().getCardDeductionValue();
        if(cardPrice > 0){
            ((TextView)findViewById(IdRes.tv_cardDiscoText)).setText(PriceUtils.getInstance().getCalculationReducePrice(cardPrice, 8, 13));
        } else {
            int cardNum = getDeductUtils().getCardMatchNum();
            if(cardNum>0){
                ((TextView) findViewById(IdRes.tv_cardDiscoText)).setText(cardNum + "张可用");
            }else{
                ((TextView) findViewById(IdRes.tv_cardDiscoText)).setText("0张可用");
            }

        }
    }


    /**
     * Only a positive deduction changes the text. The check box is still updated, so a zero
     * deduction unselects it.
     */
    public void showCardDelayPrice(){
        int cardPrice = getDeductUtils().getCardDeductionValue();
        if(cardPrice > 0){
            ((TextView)findViewById(IdRes.tvCardDeductText)).setText(PriceUtils.getInstance().getCalculationReducePrice(cardPrice, 8, 13));
        }
        selectorCardDelayCheckBox(cardPrice);

    }

    public void showCouponPrice(){
    }

    /**
     * The prompt is cleared first and then filled only when no balance is applied yet but some is
     * available.
     */
    public void showBalancePrice(){
        tvBalancePrompt.setText("");

        int balancePrice = getDeductUtils().getBalanceDeductionValue();
        if(balancePrice > 0){
            tvBalanceDeductText.setText(PriceUtils.getInstance().getCalculationReducePrice(balancePrice, 8, 13));
        } else {
            tvBalanceDeductText.setText("");
            int available = getDeductUtils().getLocalCouponNum();
            if(available > 0){
                // The balance that could still be used is capped by the remaining payable amount.
                // For example, total 5000, deductions 1000 and balance 3000 give min(4000, 3000) =
                // 3000.
                int canUse = (getTotalPrice() - getTotalDiscoPrice()) ;
                if(canUse > getDeductUtils().getLocalCouponNum()) canUse = getDeductUtils().getLocalCouponNum();

                if(canUse > 0){
                    tvBalancePrompt.setText(PriceUtils.getInstance().getPriceWithSpans("可抵现", canUse, 8, 13));
                }
            }
        }

        if(getDeductUtils().getLocalCouponNum()> 0) {
            // The remaining balance is the local amount minus what is applied now; it shows 0 when
            // there is none.
            tvTotalBalance.setText(PriceUtils.getInstance().getCalculationPrice(getDeductUtils().getLocalCouponNum() - balancePrice, 8, 13));
        }else{
            tvTotalBalance.setText(PriceUtils.getInstance().getCalculationPrice(0, 8, 13));
        }
        selectorBalanceCheckBox(balancePrice);
    }

    /**
     * 设置划线价格和实际支付价格
     * */
    public void showTwoPrice() {
        // Called for its side effect of recomputing the totalPrice field. A total of 0 or less
        // means the order data is unusable and shows the error view.
        getTotalPrice();
        if(totalPrice <= 0){
            showErrorView("订单数据异常，请返回重试");
        } else {
            ((TextView) findViewById(IdRes.tv_totalPrice)).setText(PriceUtils.getInstance().getCalculationPrice(totalPrice, 8, 13));

            int discoPrice = getTotalDiscoPrice();
            if(discoPrice > 0){
                findViewById(IdRes.ll_discoDetail).setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the detail entry's space in the layout when
                // there are no deductions.
                findViewById(IdRes.ll_discoDetail).setVisibility(View.INVISIBLE);
            }
            // Deductions can exceed the total, so the result is clamped. For example, 7000 total
            // with 8000 deducted pays 0.
            payPrice = totalPrice - discoPrice;
            if(payPrice <= 0) payPrice =0;
            ((TextView) findViewById(IdRes.tv_pay_price)).setText(PriceUtils.getInstance().getCalculationPrice(payPrice, 10, 15));
        }
    }


    /**
     * 设置划线价格
     * */
    private int getTotalPrice(){
        // Reset before summing because the field is also the return value; without the reset,
        // repeated calls would add onto the old total. Null goods or null SKUs count as 0.
        totalPrice = 0;
        List<OrderGoods> allGoods = getPresenter().getOrderGoods();
        if(allGoods != null && allGoods.size() > 0){
            for (OrderGoods goods: allGoods){
                if(goods != null && goods.getSku() != null) {
                    totalPrice += goods.getSku().getPrice() * goods.getSku().getCount();
                }
            }
        }

        return totalPrice;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscriber(this);
        // Later resumes drop the deduction selections and redraw, because card or coupon choices
        // made on other pages change the shared DiscoPayManager state.
        if (!initFlag) resumeRefresh();
        else initFlag = false;
        // Set when the pay timer ran out and the timeout dialog has not been shown yet, so it is
        // shown once the page is back in front.
        if (isNeedShowTimeOutDialog)
        showTimeOut();
    }


    public void resumeRefresh() {
        getDeductUtils().clearChecked();
        updateTwoAndDeductPrice();
    }

    /**
     * Uses the cached totalPrice from the last getTotalPrice call. Redraws prices, deductions and
     * the invoice row in that order, so the invoice sees the new payPrice.
     */
    public  void updateTwoAndDeductPrice(){
        if(totalPrice <= 0){
            showErrorView("订单数据异常，请返回重试");
        } else {
            showTwoPrice();
            showDeductPrice();
            showInvoice();
        }
    }


    /**
     * 计算抵扣金额
     * */
    public int getTotalDiscoPrice(){
        // A local sum that hides the totalPrice field: card plus coupon plus balance deductions as
        // reported by DiscoPayManager.
        int totalPrice = 0;
        totalPrice += getDeductUtils().getCardDeductionValue();
        totalPrice += getDeductUtils().getCouponDeductionValue();
        totalPrice += getDeductUtils().getBalanceDeductionValue();
        return totalPrice;
    }

    private void initEvent() {
        // Subscribes for invoice results; onEvent handles them, and onDestroy removes the
        // subscription.
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_Order_Confrim_INVOICE, this);

        setPageEvent(49);
        findViewById(IdRes.bt_back).setOnClickListener(this);
        // SafeClickListener wraps the submit click. The deduction detail popup also triggers it
        // through performClick, so both paths share one submit route.
        findViewById(IdRes.bt_submit).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                clickOrder();
                DataReporter.getInstance().reportEvent(context, 50);
            }
        });

        findViewById(IdRes.ll_card).setOnClickListener(this);
        findViewById(IdRes.ll_coupon).setOnClickListener(this);
        ivCkBalance.setOnClickListener(this);
        ivCkCardDelay.setOnClickListener(this);
        findViewById(IdRes.ll_discoDetail).setOnClickListener(this);
        // Records the scroll area's first positive height. When the height is back to that value
        // the bottom bar shows again. When the layout shrinks while a listed field has focus, the
        // bar is hidden.
        findViewById(IdRes.ll_scrollView).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.info("OrderConfirmActivity", "====onLayoutChange  : " +(bottom - top));
                Logger.info("OrderConfirmActivity", "scrollViewHeight " + findViewById(IdRes.ll_scrollView).getHeight());

                if(scrollViewHeight <= 0){
                    scrollViewHeight =findViewById(IdRes.ll_scrollView).getHeight();
                }

                boolean isShowIM = false;
                if(list_EditText != null){
                    for(EditText editText:list_EditText){
                        if(editText != null && editText.hasFocus()){
                            isShowIM = true;
                            break;
                        }
                    }
                }

                if(scrollViewHeight == findViewById(IdRes.ll_scrollView).getHeight() ){
                    findViewById(IdRes.ll_bottom).setVisibility(View.VISIBLE);
                }else if(isShowIM && bottom < oldBottom){
                    findViewById(IdRes.ll_bottom).setVisibility(View.GONE);
                }
            }
        });
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view reruns the whole load.
                initData();
            }
        });
    }


    @Override
    public void onEvent(int id, Object data) {
        super.onEvent(id, data);
        if(EventType.EventType_Order_Confrim_INVOICE == id) {
            // The event data is cast straight to Invoice; a different type here would throw
            // ClassCastException.
            invoiceObject = (Invoice)data;
            showInvoice();
        }
    }


    private void showInvoice() {
        // The invoice row shows only when the extended info has canInvoice set to 1. The prompt
        // defaults to "不开发票" and switches by buyer type 1 or 2.
        if(getPresenter().getExtendInfo() != null && getPresenter().getExtendInfo().getCanInvoice() == 1) {
            findViewById(IdRes.llInvoice).setVisibility(View.VISIBLE);
             ((TextView) findViewById(IdRes.tvInvoicePrompt)).setText("不开发票");
            if (invoiceObject!=null){
                if(invoiceObject.getBuyerType() ==1){
                    ((TextView) findViewById(IdRes.tvInvoicePrompt)).setText("电子发票-个人");
                }else if(invoiceObject.getBuyerType() ==2){
                    ((TextView) findViewById(IdRes.tvInvoicePrompt)).setText("电子发票-单位");
                }

            }



            // A zero pay amount greys out the invoice row; onClick also refuses to open the
            // invoice page in that case.
            if(payPrice <= 0){
                ((ImageView) findViewById(IdRes.ivInvoice)).setImageResource(DrawableRes.icon_no_gray);
                ((TextView) findViewById(IdRes.tvInvoiceName)).setTextColor(getResources().getColor(ColorRes.gray_bdc0c5));
                ((TextView) findViewById(IdRes.tvInvoicePrompt)).setTextColor(getResources().getColor(ColorRes.gray_bdc0c5));
            } else {
                ((ImageView) findViewById(IdRes.ivInvoice)).setImageResource(DrawableRes.icon_invoice);
                ((TextView) findViewById(IdRes.tvInvoiceName)).setTextColor(getResources().getColor(ColorRes.black_2E2F30));
                ((TextView) findViewById(IdRes.tvInvoicePrompt)).setTextColor(getResources().getColor(ColorRes.black_2E2F30));
            }
        } else {
            findViewById(IdRes.llInvoice).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before any branch, so registered focus views such as the clear icon are hidden on
        // every click handled here.
        hideFocusViews();
        if (v.getId() == IdRes.bt_back) {
            clickBack();
        } else if (v.getId() == IdRes.iv_clear_mobile) {//清除手机号
            ((EditText)findViewById(IdRes.edit_message_mobile)).setText("");
        } else if (v.getId() == IdRes.ivCkCardDelay) {//使用会员卡
            showActionLoading();
            // Toggles the delay card: when the box is selected, the null request is sent,
            // otherwise the request selecting the card. okDiscoCardDelay redraws with the result.
            getPresenter().loadDiscoValue(getReqDiscoCardDelay(!ivCkCardDelay.isSelected()));
        } else if (v.getId() == IdRes.ll_card) {//使用会员卡
            UserProviderUtils.getInstance().openPayCardList(this);
        } else if (v.getId() == IdRes.ll_coupon) {//使用卖座券
            UserProviderUtils.getInstance().chooseCoupon(this);
        } else if (v.getId() == IdRes.ivCkBalance) {//使用余额券
            showActionLoading();
            // Passes true to apply balance when none is applied yet, and false to remove it when
            // some is applied.
            getPresenter().loadBalanceDisco(getDeductUtils().getBalanceDeductionValue()<=0);
        } else if(v.getId() == IdRes.ll_discoDetail){
            // The detail popup is anchored to the bottom bar and shows payPrice. Its own action
            // clicks the submit button.
            DeductibleUtils.getInstance().showAllDeduction(this, findViewById(IdRes.ll_bottom), payPrice, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(IdRes.bt_submit).performClick();
                }
            });
        }else if(v.getId() == IdRes.llInvoice){
            if(payPrice>0) OrderUtils.getInstance().openInvoiceWithOrder(this, InvoiceActivity.From_OrderConfirm,null,invoiceObject);
        }
    }


    private void clickBack() {
        // With the pay popup open, the order already exists. The left button opens the order
        // detail only when the presenter reports no pay order ID, then closes the popup and
        // finishes without cancelling.
        if (payPopup != null && payPopup.isShowing()) {          //展示了支付按钮，还需要保留订单，并弹框一个dialog提示15分钟内有效果
            // One NoticeDialog is reused; its text and buttons are set again on every call, so the
            // previous branch's buttons never remain.
            if (backDialog == null) backDialog = new NoticeDialog(this);

            backDialog.setContentText("返回上一页后订单将保留 15 分钟\n确认返回？");
            backDialog.setLeftButton("放弃", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!getPresenter().hasPayOrderId()) {
                        OrderUtils.getInstance().openOrderDetail(OrderConfirmActivity.this, payOrderId);
                    }
                    dismissPayPop();
                    finish();
                }
            });
            backDialog.setRightButton("再想想", null);
            backDialog.setCancelable(true);

            // A finishing activity cannot show a dialog, so the order is cancelled and the page
            // closed right away.
            if (!isFinishing()) backDialog.show();
            else cancelMovieOrder();
        } else {
            // When the error view is showing, there is no confirmation and no cancel call; the
            // page simply finishes. Otherwise confirming the dialog cancels the movie order.
            if (!isShowErrorView()) {
                if (backDialog == null) backDialog = new NoticeDialog(this);

                backDialog.setContentText("好电影不等人，确认返回吗？");
                backDialog.setLeftButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelMovieOrder();
                    }
                });
                backDialog.setRightButton("再想想", null);
                backDialog.setCancelable(true);
                if (!isFinishing()) backDialog.show();
                else cancelMovieOrder();
            } else {
                finish();
            }
        }
    }

    private void dismissPayPop() {
        if (payPopup != null) payPopup.dismiss();
    }

    @Override
    public void okDiscoBalance(){
        dismissActionLoading();
        updateTwoAndDeductPrice();
    }

    /**
     * Presenter callback for the delay card request; the redraw reselects or clears the delay
     * check box from the new deduction.
     */
    public void okDiscoCardDelay(){
        dismissActionLoading();
        updateTwoAndDeductPrice();
    }


    /**
     * 下订单提交
     */
    private void clickOrder() {
        // A one-element array lets the anonymous callback below write into the captured local.
        // Spaces added by the formatting watcher are stripped first.
        final String mobile[]={StringUtils.removeSpaces(((EditText)findViewById(IdRes.edit_message_mobile)).getText().toString())};
        if(cardDelayCheck==null){//电影票订单
            // Only movie orders validate the typed number; card-delay orders take the user's
            // stored number from queryMobileNumber instead.
            if (StringUtils.isEmpty(mobile[0]) || !StringUtils.isMobile(mobile[0])) {
                ToastUtils.showShortToast(this, "亲，请正确填写手机号哦～");
                return;
            }
        }else{//卖座卡延期，取用户手机号
            UserProviderUtils.getInstance().queryMobileNumber(context, new StringCallback() {
                @Override
                public void onMessage(String s) {
                    mobile[0]=s;
                }
            });
        }

        showActionLoading();
        // Sends the current payCode (null unless a security code was just entered), the clamped
        // payPrice and the invoice choice. okOrder receives the response.
        getPresenter().createOrder(payCode, payPrice,mobile[0], invoiceObject,cardDelayCheck);
    }

    @Override
    public void okOrder(final ApiResponse<RespCreateOrder> apiRes) {
        dismissActionLoading();
        // Cleared for every response, success or failure, so a security code is never resent with
        // a later submit.
        payCode = null;
        if(apiRes != null) {
            // Success needs code "0" and a non-null body; any other response goes to
            // dealOrderFail.
            if("0".equals(apiRes.getCode()) && apiRes.getData() != null) {
                RespCreateOrder respCreateOrder = apiRes.getData();
                toPay(respCreateOrder);
            } else {
                dealOrderFail(apiRes);
            }
        } else {
            ToastUtils.showShortToast(this, "下单失败");
        }
    }


    /**
     * 抛出拉起支付所需参数
     * */
    @Override
    public void toPay(RespCreateOrder respCreateOrder){
        // Without a pay order ID nothing happens, and payOrderId keeps its previous value.
        if(respCreateOrder == null || StringUtils.isEmpty(respCreateOrder.getPayOrderId())) return;

        try {
            payOrderId = respCreateOrder.getPayOrderId();

            // Only movie orders, which have a non-empty orderId, queue the seat refresh event.
            if(!StringUtils.isEmpty(orderId)) EventNotifier.getInstance().queueEvent(EventType.EventType_Movie_Referen_Seat);//电影票订单，通知订单状态变更

            // PayUtils decides the next step: onPayRequired opens the pay popup, and onPaySuccess
            // closes this page directly.
            PayUtils.getInstance().toPay(this, respCreateOrder, new PayUtils.PayCallback() {
                @Override
                public void onPayRequired(String payOrderId, int orderType, int goodsCount) {
                    if(StringUtils.isEmpty(payOrderId)){
                        Logger.info(TAG, "showType  : payOrderId  is null");
                        return;
                    }

                    showPayPopup(payOrderId, orderType, goodsCount);
                }

                @Override
                public void onPaySuccess() {
                    finish();
                }
            });

            UserProviderUtils.getInstance().cleanCardCache(context);
        } catch (Exception e) {
            ToastUtils.showShortToast(this,"支付信息异常,请重试");
        }
    }

    /**
     * The popup is created once and reused. Its dismiss listener clicks the back button, so
     * closing it goes through clickBack like any other back action.
     */
    public void showPayPopup( String payOrderId, int orderType, int goodsCount){
        if(payPopup == null){
            payPopup = new PayPopup(OrderConfirmActivity.this);
            payPopup.setDismissListener(false, new PayPopup.OnDismissListener() {
                @Override
                public void onDismiss() {
                    findViewById(IdRes.bt_back).performClick();
                }
            });
        }

        payPopup.setPayParams(payOrderId, orderType);
        payPopup.setAnchor(findViewById(IdRes.ll_orderConfirm));
    }

    private void dealOrderFail(ApiResponse<RespCreateOrder> apiRes){
        String msg = apiRes.getMessage();
        // For either of these two codes the security-code dialog is shown. Entering a code stores
        // it in payCode and calls clickOrder again, which resubmits with that code.
        if("6803009".equals(apiRes.getCode()) || "6803007".equals(apiRes.getCode())){//密码错误，引导密码
            if (secDialog == null) {
                secDialog = new SecCodeInputDialog(OrderConfirmActivity.this);
                secDialog.setCompleteListener(new SecCodeInputDialog.OnCodeInputListener() {
                    @Override
                    public void onComplete(String code) {
                        payCode = code;
                        secDialog.dismiss();
                        clickOrder();
                    }
                });
            }
            secDialog.clearInput();
            // For 6803009, or when there is no message, the error is shown with empty text;
            // otherwise the server message is shown.
            if("6803009".equals(apiRes.getCode()) || StringUtils.isEmpty(msg))
                secDialog.showError("");
            else
                secDialog.showError(msg);
            secDialog.show();
        } else if("6803008".equals(apiRes.getCode())) {
            DialogHelper.showTitledTwoButtonDialog(this,
                    StringUtils.isEmpty(msg) ? "" : msg,
                    "使用余额或者卖座券请设置安全密码，以保证资金安全", "取消", null,
                    "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProviderRouter.getInstance().openWeb(OrderConfirmActivity.this, TAG, "设置安全密码",
                                    ConfigUtils.getInstance().getConfig(OrderConfirmActivity.this).getSecPwdUrl());
                        }
                    }, true);
        } else if("6803010".equals(apiRes.getCode())) {
            DialogHelper.showSingleButtonDialog(this, null, StringUtils.isEmpty(msg) ? "安全密码冻结" : msg, "确定", null);
        } else if("6803021".equals(apiRes.getCode())) {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(msg) ? "该商品今日购买次数达到上限" : msg);
        } else {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(msg) ? "下单失败" : msg);
        }
    }


    /**
     * Only a movie order (non-empty orderId) is cancelled, with the web view reloaded and the seat
     * refresh event queued. The page finishes in every case.
     */
    private void cancelMovieOrder() {
        if(!StringUtils.isEmpty(orderId)){
            getPresenter().cancelOrder(orderId);
            UserProviderUtils.getInstance().reloadWebView(this);
            EventNotifier.getInstance().queueEvent(EventType.EventType_Movie_Referen_Seat);//订单状态更改，通知更新
        }

        finish();
    }

    private List<View> focusViews = null;

    private void addFocusView(View view) {
        if(focusViews == null) focusViews = new ArrayList<>();
        focusViews.add(view);
    }

    /**
     * Hides every registered view. Null entries are skipped.
     */
    private void hideFocusViews() {
        if(focusViews != null && focusViews.size() > 0) {
            for (View focusView: focusViews) {
                if(focusView!=null)focusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 支付时间
     */
    private void showSeatTimer(long endPayTime) {
        // A deadline of 0 or less leaves the pay time row in its layout state and starts no timer.
        if(endPayTime>0) {
            findViewById(IdRes.ll_end_paytime).setVisibility(View.VISIBLE);
            timer = CustomCountDownTimer.createFromTimestamp(endPayTime, new CustomCountDownTimer.CountDownListener() {
                @Override
                public void onTextUpdate(String timeText) {
                    Logger.info(TAG, "showSeatTimer  : " + timeText);
                    ((TextView) findViewById(IdRes.tv_end_paytime)).setText(timeText);
                    // Stops the timer once the page is finishing, so later ticks do not update a
                    // closing page.
                    if (isFinishing() && timer != null) {
                        timer.cancel();
                    }
                }

                @Override
                public void onTimeUp() {
                    Logger.info(TAG, "Timer Finish  : ");
                    // The flag is set even when the page is finishing or in the background.
                    // showTimeOut clears it once the dialog is shown.
                    isNeedShowTimeOutDialog=true;
                    if (!OrderConfirmActivity.this.isFinishing())
                        showTimeOut();
                }
            });
            timer.start();
        }
    }


    /**
     * 显示支付超时
     * */
    public void showTimeOut(){
        Logger.info(TAG, "showTimeOut ");
        // Cleared first so onResume does not show the dialog again. Any open back dialog is
        // dismissed so the two dialogs do not stack, and confirming the timeout finishes the page.
        isNeedShowTimeOutDialog = false;
        if (backDialog != null && backDialog.isShowing()) backDialog.dismiss();
        ((TextView) findViewById(IdRes.tv_end_paytime)).setText("00:00");
        DialogHelper.showCancelableDialog(OrderConfirmActivity.this, null, "支付时间过期!", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false);
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onDestroy() {
        // Removes the event subscription, stops the countdown and hides the pay popup, so none of
        // them call back into the destroyed page.
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);

        if(timer!=null) timer.cancel();

        if(payPopup != null) payPopup.hide();
    }

    /**
     * 系统返回键
     */
    @Override
    public void onBackPressed() {
        clickBack();
    }



    /**
     * Deduction state lives in the DiscoPayManager singleton rather than in this activity, which
     * is why resumeRefresh clears its selections.
     */
    public DiscoPayManager getDeductUtils() {
        return DiscoPayManager.getInstance();
    }


    /**
     * Selected and enabled when balance is applied. Disabled when nothing remains to pay.
     * Otherwise enabled but unselected only if some balance is available, and disabled when there
     * is none.
     */
    private void selectorBalanceCheckBox(int balancePrice){
        if (balancePrice > 0) {
            ivCkBalance.setEnabled(true);
            ivCkBalance.setSelected(true);
        }else {
            if (getTotalPrice() - getTotalDiscoPrice() <= 0) {
                ivCkBalance.setEnabled(false);
            } else {
                if (getDeductUtils().getLocalCouponNum() > 0) {
                    ivCkBalance.setEnabled(true);
                    ivCkBalance.setSelected(false);
                } else {
                    ivCkBalance.setEnabled(false);
                }
            }
        }
    }

    private void selectorCardDelayCheckBox(int cardDelayPrice){
        if (cardDelayPrice > 0) {
            ivCkCardDelay.setSelected(true);
        }else {
            ivCkCardDelay.setSelected(false);
        }
    }


}
