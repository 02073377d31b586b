/*
 * Runs the order confirmation screen. It reads the pending order's ticket type, count, seat and
 * cinema from shared preferences, shows the ticket and snack rows, and stacks discounts onto the
 * total before sending the order to the server and opening PayActivity. Selection state lives in
 * AppDataStore (chosen preferential, card payment, goods cart) and in the OrderUtils2 singleton
 * (best choice and usable counts); loadDisCount sets taskCount to the number of requests it
 * starts, and loadComplete counts it down before applying the results. updateData is the central
 * recompute: it takes allPrice and subtracts preferentials, then a cash coupon, then cards, then
 * the YinHua balance, each stage capped at what is left. Order submission runs in SeatOrderTask or
 * OrderTask on the thread pool, and a refresh-only run re-submits without pay data and then
 * reloads discounts.
 */
package com.rensarix.maizuo.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.CountDownManager;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.adapter.GoodsAdapter;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.fragment.GoodsFragment;
import com.rensarix.maizuo.main.listener.AddCutListener;
import com.rensarix.maizuo.main.listener.GoodsPageCallback;
import com.rensarix.maizuo.ob.requestOb.ReqFirstOrder;
import com.rensarix.maizuo.ob.requestOb.ReqSecondOrder;
import com.rensarix.maizuo.ob.requestOb.ReqSecondOtherGood;
import com.rensarix.maizuo.ob.responseOb.BanksInfoMsg;
import com.rensarix.maizuo.ob.responseOb.CardPayCard;
import com.rensarix.maizuo.ob.responseOb.CardPayGoodsInfo;
import com.rensarix.maizuo.ob.responseOb.CheckPreferential;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.ob.responseOb.OrderDetail;
import com.rensarix.maizuo.ob.responseOb.OrderResult;
import com.rensarix.maizuo.ob.responseOb.Preferential;
import com.rensarix.maizuo.ob.responseOb.PreferentialLimit;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.SelectCouponInfo;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.CinemaService;
import com.rensarix.maizuo.server.unlock.UnlockTask;
import com.rensarix.maizuo.utils.CashCardTracker;
import com.rensarix.maizuo.utils.CinemaUtils;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.KeyboardUtil;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.OrderUtils;
import com.rensarix.maizuo.utils.OrderUtils2;
import com.rensarix.maizuo.utils.PayOrderUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.UserDialogHelper;
import com.rensarix.maizuo.view.common.FillListView;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the pay, back, more-goods and ticket count buttons, as
 * GoodsPageCallback for the goods fragment, and as AddCutListener for the plus and minus controls
 * on the snack rows.
 */
public class OrderConfirmActivity extends BaseOrderActivity implements View.OnClickListener, GoodsPageCallback, AddCutListener {

    /**
     * Values 1 and 2 match the cardType codes that isPreferLetUse switches on: 1 for the card and
     * presale card, 2 for the cash coupon.
     */
    public static final int DISCO_TYPE_CARD = 1;
    public static final int DISCO_TYPE_COUPON = 2;
    public static final String TAG = "OrderConfirmActivity";

    /**
     * Set by initIsHasActivityCard from the usable count's ActRechargeCount. When true, clickCard
     * opens the card screen without asking, and updateData keeps the card deduction even when the
     * merged preferential limit forbids card use.
     */
    public static boolean hasActivityCard;
    /**
     * Static handle to the running screen, set in initBaseData and cleared in onDestroy.
     */
    public static OrderConfirmActivity instance;
    /**
     * Read and reset in one step by clearPreferByCardPay. While it is set, the next card-payment
     * recompute drops the chosen preferential if that preferential does not allow card use.
     */
    public static boolean isJustNowAddScoceCard;
    /**
     * Set by initViewData from the ticket type: 0 for the TwoOrTwelve/Eighteen branch, 1 for
     * Fifteen, 2 for Six and 3 for One.
     */
    public static int orderConfirmActivityPage;

    /**
     * Same object as this, assigned in initView and used as the Context for dialogs, intents,
     * tasks and toasts.
     */
    private Activity activity;
    private GoodsAdapter adapterGoods;
    /**
     * Extra cash taken from the card payment's AddCash string by discoCard. It is reset to 0 at
     * the start of every updateData and passed to PayActivity as addPrice.
     */
    private int addPrice;
    /**
     * 总价格
     */
    private int allPrice;
    /**
     * 整体银华可用数
     */
    private int allYinHuaNum;
    /**
     * Amount covered by the card, capped by discoCard at the price still to pay. It is sent to
     * PayActivity as maizuokaprice and, added to preCardDiscoPrice, into the order's pay data.
     */
    private int cardDiscoPrice;
    /** 电影院编号 */
    private String cinemaId;
    /**
     * Looked up lazily from AppDataStore's cinema list by cinemaId. Its rollback flags decide what
     * the refund row and note show.
     */
    private CinemaInfo cinemaInfo;
    /**
     * Ticket count as text, kept in step with the preferences key count that the order requests
     * read.
     */
    private String count;
    /**
     * Amount covered by the cash coupon. Only updateCouponDiscoValue sets it above zero;
     * grayCoupon, clearCouponDisco and initDiscoValue put it back to 0.
     */
    private int couponDiscoPrice;
    /**
     * Snapshot of the phone field taken on the main thread right before each order task starts;
     * the tasks' background methods read this string instead of the view.
     */
    private String etPhone;
    private EditText etOrderPhone;
    /**
     * Created on the first showGoodsPage call and reused after that; later openings refresh its
     * selected goods instead.
     */
    private GoodsFragment goodsFragment;
    /**
     * Color for idle discount labels, loaded in initView; red is the accent color used once an
     * amount is applied.
     */
    private ColorStateList gray;
    /**
     * 优惠详情界面
     */
    private LinearLayout ll_discoDetail_root;
    private FillListView lv_goods;
    /**
     * Fetched once by showGoodsPage.
     */
    private FragmentManager mFragMgr;
    /**
     * Cached by getViewButtonInAni and shared by the goods page and the discount detail panel.
     */
    private Animation myAnimation;
    /**
     * Created lazily by getPayCodeUtils and reused for every password-related dialog.
     */
    private UserDialogHelper payCodeUtils;
    /**
     * Amount left to pay. updateData steps it down stage by stage, and updateThreePriceView then
     * recomputes it as allPrice minus every stage amount, clamped at 0. It goes into pay data and
     * to PayActivity as totalBankPayPrice.
     */
    private int payPrice;
    /**
     * Security password typed into the payment dialog. The next order request puts it into pay
     * data; a successful result or a new judgePayPass call clears it.
     */
    private String payPwd;
    /**
     * Amount covered by presale cards, parsed from the card payment's YushouValue and capped at
     * the price still to pay.
     */
    private int preCardDiscoPrice;
    /**
     * 红色
     */
    private ColorStateList red;
    /**
     * Read from preferences through the encrypted getter, together with userId, before each
     * discount load.
     */
    private String sessionKey;
    /**
     * Goods preferential amount, capped at snakePrice by getGoodsPreferDiscoPrice.
     */
    private int snakePreferDiscoPrice;
    /**
     * 小食价格
     */
    private int snakePrice;
    /**
     * Its background drawable is the on/off indicator for the balance; setYinHuaOpen and
     * setYinHuaClose are the only code that changes it.
     */
    private ImageView switch_yinHua;
    /**
     * Ticket preferential amount, capped at ticketPrice by getTicketPreferDiscoPrice.
     */
    private int ticketPreferDiscoPrice;
    /**
     * 影票价格
     */
    private int ticketPrice;
    /**
     * 支付类型
     */
    private String ticketType;
    /**
     * Begun on the first showGoodsPage call and kept; it is used only to place goodsFragment while
     * the fragment is not yet added.
     */
    private FragmentTransaction transaction;
    private TextView tv_card_discoNum;
    private TextView tv_card_discoValue;
    private TextView tv_coupon_discoValue;
    private TextView tv_goods_perfer_price;
    private TextView tv_goods_prefer_note;
    private TextView tv_goods_prefer_title;
    private TextView tv_pay;
    private TextView tv_payPrice;
    private TextView tv_preCard_discoNum;
    private TextView tv_preCard_discoValue;
    private TextView tv_price_note;
    private TextView tv_seat;
    private TextView tv_ticket_count;
    private TextView tv_ticket_date;
    private TextView tv_ticket_hall;
    private TextView tv_ticket_num;
    private TextView tv_ticket_prefer_note;
    private TextView tv_ticket_prefer_title;
    private TextView tv_ticket_price;
    private TextView tv_ticket_time;
    private TextView tv_ticket_type;
    private TextView tv_yinHua_discoValue;
    /**
     * 银华数量
     */
    private TextView tv_yinHua_num;
    /**
     * Read from preferences in discoCard and loadDisCount; the order tasks read their own copy.
     */
    private String userId;
    /**
     * Built in initBaseData and used to load the cinema's goods for the snack row.
     */
    private CinemaUtils utils;
    /**
     * 使用银华金额
     */
    private int yinHuaDiscoNum;
    /**
     * 是否弹出有卡没有选择的提示窗
     */
    private boolean hasShowCardPrompt = false;
    /**
     * 判断是否已经跳转了下一个页面
     */
    private boolean hasToPayPage = false;
    /**
     * 待完成的优惠加载任务数
     */
    private int taskCount = -1;
    // 可售小食种类数，-1 表示尚未加载
    private int canSellSnakeNum = -1;

    /**
     * The order matters: initView binds the widgets that initData writes into, and initEvent
     * attaches listeners afterward.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_orderconfirm);
        MobclickAgent.onEvent(this, "page2_confirm_order");
        initView();

        initData();
        initEvent();

    }

    /**
     * Binds every widget field and the two colors. It must run before any method that writes to
     * these views, since all of them use the fields without null checks.
     */
    private void initView() {
        gray = getBaseContext().getResources().getColorStateList(
                R.color.black_54);
        red = getBaseContext().getResources().getColorStateList(
                R.color.orange_entity_Color);
        activity = this;
        switch_yinHua = (ImageView) findViewById(R.id.switch_yinHua);
        tv_card_discoValue = (TextView) findViewById(R.id.tv_card_discoValue);
        tv_preCard_discoValue = (TextView) findViewById(R.id.tv_preCard_discoValue);
        tv_coupon_discoValue = (TextView) findViewById(R.id.tv_coupon_discoValue);
        tv_yinHua_discoValue = (TextView) findViewById(R.id.tv_yinHua_discoValue);
        tv_yinHua_num = (TextView) findViewById(R.id.tv_yinHua_num);
        tv_card_discoNum = (TextView) findViewById(R.id.tv_card_discoNum);
        tv_preCard_discoNum = (TextView) findViewById(R.id.tv_preCard_discoNum);
        tv_goods_perfer_price = (TextView) findViewById(R.id.tv_goods_perfer_price);
        tv_payPrice = (TextView) findViewById(R.id.tv_payPrice);
        tv_price_note = (TextView) findViewById(R.id.tv_price_note);
        tv_ticket_prefer_title = (TextView) findViewById(R.id.tv_ticket_prefer_title);
        tv_ticket_prefer_note = (TextView) findViewById(R.id.tv_ticket_prefer_note);
        tv_goods_prefer_title = (TextView) findViewById(R.id.tv_goods_prefer_title);
        tv_goods_prefer_note = (TextView) findViewById(R.id.tv_goods_prefer_note);
        ll_discoDetail_root = (LinearLayout) findViewById(R.id.ll_discoDetail_root);
        lv_goods = (FillListView) findViewById(R.id.lv_goods);
        lv_goods.setFocusable(false);
        lv_goods.setFocusableInTouchMode(false);
        etOrderPhone = (EditText) findViewById(R.id.et_order_phone);
        tv_ticket_count = (TextView) findViewById(R.id.tv_ticket_count);
        tv_ticket_type = (TextView) findViewById(R.id.tv_ticket_type);
        tv_ticket_price = (TextView) findViewById(R.id.tv_ticket_price);
        tv_ticket_hall = (TextView) findViewById(R.id.tv_cinema_hall);
        tv_seat = (TextView) findViewById(R.id.tv_seat);
        tv_ticket_date = (TextView) findViewById(R.id.tv_ticket_date);
        tv_ticket_num = (TextView) findViewById(R.id.tv_ticket_num);
        tv_ticket_time = (TextView) findViewById(R.id.tv_ticket_time);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Cleared on every return to this screen so the next successful order may open PayActivity
        // again; gotoPayActivity sets it after starting that screen.
        hasToPayPage = false;
        // The countdown is restarted for the current ticket type on each resume, before prices are
        // recomputed.
        payTimeCountDown(ticketType);
        updateData();
        referCard();
    }

    /**
     * Acts once per raised OrderUtils.orderFlag, which it clears first. It needs
     * OrderUtils2.isResultOk and a ConsumeTicketFlag of 0. Under isLoggedIn, it revalidates only
     * when there is a single ext card or the preferential allows card use; otherwise it drops the
     * card and recomputes. In the other case it always revalidates. Revalidation shows a loading
     * dialog and hands the work to OrderUtils2.validateCards.
     */
    private void referCard() {
        if (OrderUtils.orderFlag) {
            OrderUtils.orderFlag = false;
            if (OrderUtils2.isResultOk() &&
                    "0".equals(AppDataStore.getInstance().getCardPay().getConsumeTicketFlag())) {
                if (OrderUtils2.isLoggedIn()) {
                    if (OrderUtils2.hasSingleExtCard() || isPreferLetUse(1)) {
                        showLoadingDialog(activity, "刷新支付数据...");
                        OrderUtils2.getInstance(this).validateCards(getMaizuoApplication(), getSharedPreferences());
                    } else {
                        clearCardDisco();
                        updateData();
                    }
                } else {
                    showLoadingDialog(activity, "刷新支付数据...");
                    OrderUtils2.getInstance(this).validateCards(getMaizuoApplication(), getSharedPreferences());
                }
            }
        }
    }

    /**
     * Wires every listener on the screen. The two preferential rows pass showType 1 for tickets
     * and 2 for goods to clickPrefer, which forwards it to the preferential list.
     */
    @SuppressLint("NewApi")
    private void initEvent() {
        findViewById(R.id.ll_ticket_prefer).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                clickPrefer("1");
            }
        });

        findViewById(R.id.ll_good_prefer).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                clickPrefer("2");
            }
        });
        // 跳转到相应界面
        findViewById(R.id.ll_preCard).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                clickPreCard();
            }
        });
        findViewById(R.id.ll_card).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                clickCard();
            }
        });
        findViewById(R.id.ll_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                clickCoupon();
            }
        });
        findViewById(R.id.ll_yinHua).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                clickYinHua();
            }
        });

        /**
         * 加减订单数量
         */
        findViewById(R.id.iv_add).setOnClickListener(this);

        findViewById(R.id.iv_reduce).setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.ll_good_more).setOnClickListener(this);

        // When the scroll view's layout changes while the phone field has focus, it scrolls to the
        // bottom so the field stays in view, then asks for focus again for the field.
        findViewById(R.id.slv_order).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (etOrderPhone.hasFocus()) {
                    ScrollView sv = (ScrollView) findViewById(R.id.slv_order);
                    sv.fullScroll(ScrollView.FOCUS_DOWN);
                    etOrderPhone.requestFocus();
                }
            }
        });

        // Each touch on the scroll view toggles the phone field. If the field has focus, it
        // becomes unfocusable, which takes its focus away; otherwise it becomes focusable again.
        // Returning false leaves the touch to the ScrollView for scrolling.
        findViewById(R.id.slv_order).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (findViewById(R.id.et_order_phone).hasFocus()) {
                    findViewById(R.id.et_order_phone).setFocusable(false);
                    findViewById(R.id.et_order_phone).setFocusableInTouchMode(false);

                } else {
                    findViewById(R.id.et_order_phone).setFocusable(true);
                    findViewById(R.id.et_order_phone).setFocusableInTouchMode(true);
                }

                return false;

            }
        });
        // Only the data-error page does anything. Tapping it leaves through clickBack(false),
        // skipping the confirm dialog. showTicketView shows that page when the ticket type matches
        // none of its checks.
        setOnClickErrorPage(new BaseActivity.ErrorPageListener() {
            @Override
            public void onNullDataClick(View v) {

            }

            @Override
            public void onNetErrorClick(View v) {

            }

            @Override
            public void onDataErrorClick(View v) {
                clickBack(false);
            }
        });

        // Clears the phone field; the value is only saved again when an order is sent or payment
        // opens.
        findViewById(R.id.iv_order_phone_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                etOrderPhone.setText("");
            }
        });

        // Toggles the discount breakdown. Each opening rebuilds it from the current stage amounts
        // through showDiscoDetail.
        findViewById(R.id.tv_pay_detials).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (ll_discoDetail_root.getVisibility() == View.VISIBLE) {
                    ll_discoDetail_root.setVisibility(View.GONE);
                } else {
                    showDiscoDetail();
                }
            }
        });

        // Tapping the dimmed panel area closes the breakdown.
        ll_discoDetail_root.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (ll_discoDetail_root.getVisibility() == View.VISIBLE) {
                    ll_discoDetail_root.setVisibility(View.GONE);
                }
            }
        });

        // Tapping outside the goods fragment closes the goods page.
        findViewById(R.id.ll_good_page).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                closeGoodsPage();
            }
        });
    }

    /**
     * initBaseData must come first because initViewData reads the ticketType and ticketPrice that
     * it computes.
     */
    private void initData() {

        initBaseData();
        initViewData();

    }

    /**
     * 初始化基础数据
     */
    private void initBaseData() {
        // CinemaUtils gets the activity, application and preferences it needs to load the cinema's
        // goods later.
        utils = new CinemaUtils(activity, getMaizuoApplication(), getSharedPreferences());
        // Pay stays disabled until loadComplete sees that every discount request has finished.
        tv_pay.setClickable(false);

        // Clearing orderFlag makes the first onResume's referCard do nothing. The activity is also
        // handed to OrderUtils2 before any of its loads start.
        OrderUtils.orderFlag = false;
        OrderUtils2.getInstance(this).setActivity(this);
        instance = this;
        // The ticket type chosen earlier drives almost every branch on this screen; an empty
        // string matches none of the type checks.
        ticketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype", "");
        // 影票数量
        count = PrefsHelper.getString(getSharedPreferences(), "count", "0");
        // Used to load goods and to find cinemaInfo; may be null when never stored.
        cinemaId = PrefsHelper.getString(getSharedPreferences(), "cinemaId", null);
        // For seat types, the count is forced to the number of |-separated entries in seatId. For
        // example, a|b|c stores count 3 whatever was stored before. An empty seatId still splits
        // into one entry, so it gives 1.
        if (MaizuoUtils.isTypeTwoOrTwelve(ticketType) || MaizuoUtils.isTypeEighteen(ticketType)) {
            // 数量以所选座位数为准
            String tempId = PrefsHelper.getString(getSharedPreferences(), "seatId", "");
            // The split pattern escapes the pipe, since split takes a regular expression.
            String[] param = tempId.split("\\|");
            if (!("" + param.length).equals(count)) {
                getSPUtil().putString("count", "" + param.length);
                getSPUtil().commit();
            }
        } else if (MaizuoUtils.getInstance().isTypeOne(ticketType)) {
            try {
                if (Integer.valueOf(count) <= 0) {
                    getSPUtil().putString("count", "2");
                    getSPUtil().commit();
                }
            } catch (Exception e) {
                getSPUtil().putString("count", "2");
                getSPUtil().commit();
            }
        }

        //获取银华总数
        int initYinHua = PrefsHelper.getInt(getSharedPreferences(), "yinhua", 0);
        // stamp_num starts equal to the stored yinhua total, which turns the balance switch on
        // whenever any balance exists. discoYinHua later caps the amount actually used.
        getSPUtil().putInt("stamp_num", initYinHua);
        getSPUtil().commit();

        // 初始化金额
        calculateThreePrice();

        // The bank list loads in parallel and is only stored in AppDataStore; nothing on this
        // screen waits for it.
        new LoadBanksTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Discount state is reset after prices are known. For types other than One this also
        // resets the stored yinhua total to 0 until loadComplete reads it again.
        clearAllDiscoData();
    }


    /**
     * 初始化视图
     */
    private void initViewData() {
        // Hides the discount rows the ticket type does not offer, or shows the error page, before
        // the per-type fill below.
        showTicketView();
        String cinemaName = PrefsHelper.getString(getSharedPreferences(), "cinemaName", "");
        String hallName = PrefsHelper.getString(getSharedPreferences(), "hallName", "");
        String filmName = PrefsHelper.getString(getSharedPreferences(), "filmName", "");
        String mseatInfo = PrefsHelper.getString(getSharedPreferences(), "seatId", "");
        String seatInfo = MaizuoUtils.formatSeatList(mseatInfo, false);
        String dimensional = PrefsHelper.getString(getSharedPreferences(), "dimensional", "");
        String mbegintime = PrefsHelper.getString(getSharedPreferences(), "begintime", null);
        String mendtime = PrefsHelper.getString(getSharedPreferences(), "endtime", null);
        String mshowtime = PrefsHelper.getString(getSharedPreferences(), "showtime", "");
        String mshowdate = PrefsHelper.getString(getSharedPreferences(), "showdate", null);

        // 恢复为初始状态
        findViewById(R.id.ll_ticket_root).setVisibility(View.VISIBLE);
        // Every optional row is first put back to its default visibility, and each branch below
        // re-shows only its own rows, so calling this again leaves no stale rows.
        findViewById(R.id.ll_ticket_prefer).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_goods_root).setVisibility(View.GONE);
        findViewById(R.id.ll_return_flag).setVisibility(View.GONE);
        findViewById(R.id.txt_return_flag_note).setVisibility(View.GONE);

        // All ticket detail lines start hidden.
        tv_ticket_type.setVisibility(View.GONE);
        tv_ticket_price.setVisibility(View.GONE);
        tv_ticket_hall.setVisibility(View.GONE);
        tv_seat.setVisibility(View.GONE);
        tv_ticket_date.setVisibility(View.GONE);
        tv_ticket_num.setVisibility(View.GONE);
        tv_ticket_time.setVisibility(View.GONE);

        // The ticket count stepper is hidden by default; only type One shows it.
        findViewById(R.id.ll_ticket_select_num).setVisibility(View.GONE);

        // TwoOrTwelve and Eighteen share the film, hall and seat lines. Only TwoOrTwelve shows a
        // single show time and loads goods; the other shows a time range built from begintime and
        // endtime.
        if (MaizuoUtils.isTypeTwoOrTwelve(ticketType) || MaizuoUtils.isTypeEighteen(ticketType)) {
            orderConfirmActivityPage = 0;

            tv_ticket_type.setVisibility(View.VISIBLE);
            tv_ticket_price.setVisibility(View.VISIBLE);
            tv_ticket_hall.setVisibility(View.VISIBLE);
            tv_seat.setVisibility(View.VISIBLE);
            tv_ticket_time.setVisibility(View.VISIBLE);

            // The film name gets the dimensional label in parentheses when one is stored.
            if (!StringUtil.isEmpty(dimensional)) {
                tv_ticket_type.setText(filmName + "(" + dimensional + ")");
            } else {
                tv_ticket_type.setText(filmName);
            }
            tv_ticket_price.setText("¥" + PriceFormatter.fenToYuanFixed(ticketPrice));
            tv_ticket_hall.setText(cinemaName + "  " + hallName);
            tv_seat.setText(seatInfo);
            if (MaizuoUtils.isTypeTwoOrTwelve(ticketType)) {
                tv_ticket_time.setText("周" + MaizuoUtils.getWeekdayName(mshowdate) + " " + mshowdate + " " + DateUtils.formatHourMinute(mshowtime));
                initGoodsView();
            } else {

                // The start and end times are appended as HH:mm-HH:mm only when both are present;
                // otherwise the label ends after the weekday.
                String c = "包场时间 : 周" + MaizuoUtils.getWeekdayName(mshowdate) + " ";
                if (!StringUtil.isEmpty(mbegintime) && !StringUtil.isEmpty(mendtime)) {
                    c = c + DateUtils.formatTimestampString(mbegintime, "HH:mm")
                            + "-" + DateUtils.formatTimestampString(mendtime, "HH:mm");
                }
                tv_ticket_time.setText(c);
            }

            // The formatted seat text is saved under seatInfo.
            getSPUtil().putString("seatInfo", seatInfo);
            getSPUtil().commit();
        } else if (MaizuoUtils.getInstance().isTypeFifteen(ticketType)) {
            orderConfirmActivityPage = 1;
            tv_ticket_type.setVisibility(View.VISIBLE);
            tv_ticket_price.setVisibility(View.VISIBLE);
            tv_ticket_hall.setVisibility(View.VISIBLE);
            tv_ticket_date.setVisibility(View.VISIBLE);
            tv_ticket_num.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(dimensional)) {
                tv_ticket_type.setText(filmName + "(" + dimensional + ")");
            } else {
                tv_ticket_type.setText(filmName);
            }
            tv_ticket_price.setText("¥" + PriceFormatter.fenToYuanFixed(ticketPrice));
            tv_ticket_hall.setText(cinemaName);

            tv_ticket_date.setText("预约时间:  周" + MaizuoUtils.getWeekdayName(mshowdate) + " " + mshowdate + " " + DateUtils.formatTimestampString(mbegintime, "HH:mm")
                    + "-" + DateUtils.formatTimestampString(mendtime, "HH:mm"));
            tv_ticket_num.setText("预约数量:  " + count + "张");
        } else if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
            orderConfirmActivityPage = 2;
            findViewById(R.id.ll_ticket_root).setVisibility(View.GONE);
            initGoodsView();
        } else if (MaizuoUtils.getInstance().isTypeOne(ticketType)) {
            orderConfirmActivityPage = 3;
            tv_ticket_type.setVisibility(View.VISIBLE);
            tv_ticket_price.setVisibility(View.VISIBLE);
            tv_ticket_hall.setVisibility(View.VISIBLE);
            tv_ticket_date.setVisibility(View.VISIBLE);

            findViewById(R.id.ll_ticket_select_num).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_ticket_prefer).setVisibility(View.GONE);

            // The goods name falls back to the default label when none is stored.
            String mgoodname = PrefsHelper.getString(getSharedPreferences(), "goodName", "通兑票");
            tv_ticket_type.setText(mgoodname);
            tv_ticket_price.setText("¥" + PriceFormatter.fenToYuanFixed(ticketPrice));
            tv_ticket_hall.setText("影院: " + cinemaName);
            String mvalidDate = PrefsHelper.getString(getSharedPreferences(), "enddate", "");
            // With no enddate stored, the validity shown is three months from today; otherwise
            // enddate is reformatted from yyyy-MM-dd.
            if (StringUtil.isEmpty(mvalidDate)) {
                // 未给出有效期时按三个月后显示
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.MONTH, 3);
                Date date = calendar.getTime();
                tv_ticket_date.setText("有效期:  " + DateUtils.formatTimestamp(date.getTime(), "yyyy年MM月dd日"));
            } else {
                mvalidDate = DateUtils.reformatDate(mvalidDate, "yyyy-MM-dd", "yyyy年MM月dd日");
                tv_ticket_date.setText("有效期: " + mvalidDate);
            }

            // The count is read again because initBaseData may have just rewritten it.
            int countTiketNum = 0;
            count = PrefsHelper.getString(getSharedPreferences(), "count", "0");
            try {
                countTiketNum = Integer.valueOf(count);
            } catch (Exception e) {

            }

            // A count that is zero or cannot be parsed gives the minus button its inactive
            // background.
            if (countTiketNum <= 0) {
                findViewById(R.id.iv_reduce).setBackgroundResource(R.drawable.bg_minus_green);
            } else {
                findViewById(R.id.iv_reduce).setBackgroundResource(R.drawable.bg_minus_green_f);
            }
            tv_ticket_count.setText(count);
        } else if (MaizuoUtils.isTypeEighteen(ticketType)) {
            tv_ticket_type.setVisibility(View.VISIBLE);
            tv_ticket_price.setVisibility(View.VISIBLE);
            tv_ticket_hall.setVisibility(View.VISIBLE);
            tv_seat.setVisibility(View.VISIBLE);
            tv_ticket_time.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(dimensional)) {
                tv_ticket_type.setText(filmName + "(" + dimensional + ")");
            } else {
                tv_ticket_type.setText(filmName);
            }
            tv_ticket_price.setText("¥" + PriceFormatter.fenToYuanFixed(ticketPrice));
            tv_ticket_hall.setText(cinemaName + "  " + hallName);
            tv_seat.setText(seatInfo);
            tv_ticket_time.setText("周" + MaizuoUtils.getWeekdayName(mshowdate) + " " + DateUtils.formatDateString(mshowdate, "yyyy-MM-dd") + " "
                    + DateUtils.formatTimestampString(mbegintime, "HH:mm") + "-" + DateUtils.formatTimestampString(mendtime, "HH:mm"));
        }
        // The refund row depends on cinemaInfo or the stored return flag, not on the ticket type
        // fill above.
        initRefundView();

        // A stored phone is filled in only when it passes isMobileNumber; otherwise the stored
        // value is wiped.
        EditText et = (EditText) findViewById(R.id.et_order_phone);
        String phone = PrefsHelper.getString(getSharedPreferences(), "phone", "");
        if (!StringUtil.isEmpty(phone) && DateUtils.isMobileNumber(PrefsHelper.getString(getSharedPreferences(), "phone", ""))) {
            et.setText(phone);
        } else {
            getSPUtil().putString("phone", "");
            getSPUtil().commit();
        }

        // First discount load: isRefresh false means full reset plus a fresh best-choice and count
        // request.
        loadDisCount(false);
    }


    /**
     * Called as each discount request finishes. taskCount starts at -1 and loadDisCount sets it to
     * 1 or 2, so with two requests the first call only brings it to 1 and the second reaches 0 and
     * applies the results. The <= 0 test also lets a further call through.
     */
    public void loadComplete() {
        taskCount--;
        // From here on, the loading dialog is closed and pay becomes clickable.
        if (taskCount <= 0) {
            LogUtil.info(TAG, "最优+可用任务请求完");
            hideLoadingDialog();
            tv_pay.setClickable(true);
            // With a best choice, its preferential, card and coupon are installed as the current
            // selection. The card and coupon only affect prices once updateData runs at the end.
            if (OrderUtils2.getInstance(this).bestChoose != null) {
                bestChooseInitPrefer(OrderUtils2.getInstance(this).bestChoose.getYouHuiInfo());

                bestChooseInitCard(OrderUtils2.getInstance(this).bestChoose.getCardInfo());

                bestChooseInitCoupon(OrderUtils2.getInstance(this).bestChoose.getCouponInfo());

                LogUtil.info(TAG, "hasActivityCard:" + hasActivityCard);
            } else {
                // Without a best choice, only the available-count labels are refreshed.
                initPreferAbleNum();
                initPreCardAbleNum();
                initCardAbleNum();
                initCouponAbelNum();
            }

            // The usable counts decide hasActivityCard and the balance total. A parse failure is
            // swallowed and leaves the previous allYinHuaNum.
            try {
                if (OrderUtils2.getInstance(this).usableCount != null) {
                    initIsHasActivityCard();
                    try {
                        // 加载银华次数
                        if (!StringUtil.isEmpty(OrderUtils2.getInstance(this).usableCount.getYinHuaCount())) {
                            allYinHuaNum = Integer.parseInt(OrderUtils2.getInstance(this).usableCount.getYinHuaCount());
                            //可用银华总数
                            getSPUtil().putInt("yinhua", allYinHuaNum);
                            getSPUtil().commit();
                        }
                    } catch (Exception e) {

                    }
                }

                // A positive balance is offered in full: stamp_num takes allYinHuaNum, for example
                // 1500. discoYinHua later caps it at what remains, so 1000 left uses 1000.
                if (allYinHuaNum > 0) {
                    yinHuaDiscoNum = allYinHuaNum;
                    getSPUtil().putInt("stamp_num", yinHuaDiscoNum);
                    getSPUtil().commit();
                }
            } catch (Exception e) {

            }

            // Recomputes every figure now that the selections are in place.
            updateData();
        }
    }

    /**
     * 数据的重置和更新
     */
    private void updateData() {
        // Deducts in a fixed order: preferentials, cash coupon, cards, then the balance. Each
        // stage receives what is left and returns early once it reaches 0. Example: allPrice
        // 10000, preferential 2000, coupon 3000, card 4000 and balance 5000 leave 8000, then 5000,
        // then 1000, and the balance takes the last 1000, giving a payPrice of 0.
        LogUtil.info(TAG, "==============updateData()===================");
        // Totals are recomputed first so that changes to count or goods are reflected.
        calculateThreePrice();

        LogUtil.info(TAG, "allPrice:          " + PriceFormatter.fenToYuanFixed(allPrice));

        // 初始化所有优惠的值
        initDiscoValue();
        // Every stage amount starts from 0 on each run, and the stages below refill only those
        // that apply, so a dropped card or coupon leaves no stale value.
        addPrice = 0;
        payPrice = 0;

        // 初始化可用优惠券数量
        initShowDiscoAbleNum();

        // The presale count label is refreshed again only when AppDataStore holds a card history.
        if (ListUtil.isNotEmpty(AppDataStore.getInstance().getCardHistory())) {
            // 初始化预售卡数量
            initPreCardAbleNum();
        }

        PreferentialLimit preferentialLimit;
        int preferDiscoPrice;
        // Preferentials only count for a signed-in user. Otherwise their total is 0 and the limit
        // is null, so coupon, card and balance run without preferential restrictions.
        if (OrderUtils2.isUserSignedIn()) {
            // 影票优惠
            int ticketPreferDisco = getTicketPreferDiscoPrice();
            // 加上商品优惠金额
            preferDiscoPrice = getGoodsPreferDiscoPrice() + ticketPreferDisco;
            // The merged limit's CanUse flags equal to 1 block the coupon, card or balance stages
            // below.
            preferentialLimit = PayOrderUtils.mergePreferentialLimit(getMaizuoApplication());
            updatePreferDisValue();
            // With a card payment whose ResultCode is 0, clearPreferByCardPay may drop the
            // preferential and return 0 in place of its amount.
            if (AppDataStore.getInstance().getCardPay() != null && "0".equals(AppDataStore.getInstance().getCardPay().getResultCode())) {
                preferDiscoPrice = clearPreferByCardPay(preferDiscoPrice);
            }
        } else {
            // 初始化优惠数量
            initPreferAbleNum();
            // With no sign-in there is no limit to check below.
            preferentialLimit = null;
            preferDiscoPrice = 0;
        }

        // Logged only when something was deducted.
        if (preferDiscoPrice != 0) {
            LogUtil.info(TAG, "preferDiscoPrice: -" + PriceFormatter.fenToYuanFixed(preferDiscoPrice));
        }

        // Example: allPrice 5000 with preferentials worth 6000 gives -1000, which the next check
        // clamps to 0.
        payPrice = allPrice - preferDiscoPrice;

        // When preferentials alone cover the price, coupon and balance are greyed, the card choice
        // is dropped and the labels are refreshed before returning.
        if (payPrice <= 0) {
            payPrice = 0;
            grayCoupon();
            grayYinHua();
            AppDataStore.getInstance().setCardPay(null);
            initCardAbleNum();
            initPreCardAbleNum();
            updateThreePriceView();
            return;
        }

        // cashPayTypeList stays non-null only when the card payment lists pay types and none of
        // them is 10000. A non-null list without 10001 later blocks the balance.
        List<String> cashPayTypeList = null;
        int addCashValue = 0;
        // The card payment is only read when OrderUtils2.isResultOk holds.
        if (OrderUtils2.isResultOk()) {
            if (AppDataStore.getInstance().getCardPay().getCashPayType() != null && AppDataStore.getInstance().getCardPay().getCashPayType().size() > 0) {
                cashPayTypeList = AppDataStore.getInstance().getCardPay().getCashPayType();
                if (cashPayTypeList != null && cashPayTypeList.size() > 0 && cashPayTypeList.contains("10000")) {
                    cashPayTypeList = null;
                }
            }

            // A positive AddCash greys the coupon below; text that cannot be parsed leaves 0.
            if (!StringUtil.isEmpty(AppDataStore.getInstance().getCardPay().getAddCash())) {
                try {
                    addCashValue = Integer.parseInt(AppDataStore.getInstance().getCardPay().getAddCash());
                } catch (Exception e) {
                }
            }
        }

        // Three coupon cases: blocked by the preferential limit; blocked by a card payment that
        // needs extra cash, with the row left clickable so clickCoupon can still offer to drop the
        // card; or a held cash coupon is applied.
        if (preferentialLimit != null && "1".equals(preferentialLimit.getCanUseCouponCard())) {// 现金券不可用
            grayCoupon();
            initCouponAbelNum();
        } else if (addCashValue > 0) {
            grayCoupon();
            initCouponAbelNum();
            findViewById(R.id.ll_coupon).setClickable(true);
        } else if (OrderUtils2.hasCashCard(getSharedPreferences())) {
            // discoCoupon returns what the coupon leaves; when that is 0, the balance and cards
            // are cleared and the method ends here.
            payPrice = discoCoupon(payPrice);

            // Both card amounts are zeroed so updateThreePriceView does not subtract them.
            if (payPrice <= 0) {//如果现金券已经够付款了，不需要往下走了
                payPrice = 0;
                grayYinHua();
                allYinHuaNum = PrefsHelper.getInt(getSharedPreferences(), "yinhua", 0);
                setYinHuaClose();
                initCardAbleNum();
                initPreCardAbleNum();
                //清除卡
                AppDataStore.getInstance().setCardPay(null);
                cardDiscoPrice = 0;
                preCardDiscoPrice = 0;
                updateThreePriceView();
                return;
            }
        }

        // The card stage is skipped when the limit forbids card use, unless an activity card
        // exists.
        if (preferentialLimit != null && "1".equals(preferentialLimit.getCanUseMaizuoCard()) && !hasActivityCard) {// 卖座卡不可用
            initCardAbleNum();
            initPreCardAbleNum();
            AppDataStore.getInstance().setCardPay(null);
            cardDiscoPrice = 0;
            preCardDiscoPrice = 0;
        } else {
            // The remaining price and the preferential total go in; discoCard may reset the
            // remaining price itself when tickets are consumed.
            payPrice = discoCard(payPrice, preferDiscoPrice);
            if (payPrice <= 0) {
                payPrice = 0;
                grayYinHua();
                updateThreePriceView();
                return;
            }
        }

        // Balance blocked by the limit: stamp_num is written as 0, the value judgePayPass later
        // reads for its balance line, but the row stays clickable.
        if (preferentialLimit != null && "1".equals(preferentialLimit.getCanUseYH())) {// 余额不可用
            yinHuaDiscoNum = 0;

            getSPUtil().putInt("stamp_num", yinHuaDiscoNum);
            getSPUtil().commit();

            grayYinHua();
            findViewById(R.id.ll_yinHua).setClickable(true);
            allYinHuaNum = PrefsHelper.getInt(getSharedPreferences(), "yinhua", 0);
            tv_yinHua_discoValue.setText("¥" + PriceFormatter.fenToYuanFixed(yinHuaDiscoNum));
            setYinHuaClose();
        } else {
            // Card pay types that do not include 10001 rule out the balance, and it is reset the
            // same way as under the limit.
            if (cashPayTypeList != null && cashPayTypeList.size() > 0 && !cashPayTypeList.contains("10001")) {//用卡支付，不允许余额支付
                yinHuaDiscoNum = 0;
                getSPUtil().putInt("stamp_num", yinHuaDiscoNum);
                getSPUtil().commit();
                grayYinHua();
                findViewById(R.id.ll_yinHua).setClickable(true);
                tv_yinHua_discoValue.setText("¥" + PriceFormatter.fenToYuanFixed(yinHuaDiscoNum + ""));
                allYinHuaNum = PrefsHelper.getInt(getSharedPreferences(), "yinhua", 0);
                setYinHuaClose();
            } else {
                // The balance takes whatever is left; the displayed amounts are then set by
                // updateThreePriceView.
                payPrice = discoYinHua(payPrice);
                if (payPrice <= 0) {
                    payPrice = 0;
                    updateThreePriceView();
                    return;
                }
            }
        }


        // Final display. updateThreePriceView recomputes payPrice from the stored stage amounts
        // instead of using the running value.
        updateThreePriceView();

    }


    /**
     * 当选择的优惠不够支付时，就选择卡来优惠
     *
     * @param payPrice         需要支付的价格
     * @param preferDiscoPrice 优惠抵扣的钱
     * @return 剩余需要支付的价格
     */
    private int discoCard(int payPrice, int preferDiscoPrice) {
        // A card payment with at least one card in its list counts as having cards. Its
        // MzCardValue, YushouValue and AddCash strings are parsed into cardDiscoPrice,
        // preCardDiscoPrice and addPrice. If any one of them fails to parse, the whole card
        // payment is dropped and the price comes back unchanged.
        MaizuoCardPay cardPay = AppDataStore.getInstance().getCardPay();
        if (cardPay != null && cardPay.getCardList() != null && cardPay.getCardList().size() > 0) {// 说明有卡
            userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
            sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);

            // All three amounts are zeroed before parsing, so an early return leaves no stale card
            // values.
            cardDiscoPrice = 0;
            preCardDiscoPrice = 0;
            addPrice = 0;

            // The card amount is capped at the remaining price. For example, MzCardValue 3000
            // against 2000 remaining gives 2000.
            try {
                cardDiscoPrice = Integer.parseInt(cardPay.getMzCardValue());
                boolean isMaizuoCard = false;
                for (CardPayCard cardPayCard : cardPay.getCardList()) {
                    if (cardPayCard.getCardType().equals("2")) {
                        isMaizuoCard = true;
                    }

                }

                if (isMaizuoCard) {
                    if (cardDiscoPrice >= payPrice) {
                        cardDiscoPrice = payPrice;
                    }
                } else {
                    if (cardDiscoPrice >= payPrice) {
                        cardDiscoPrice = payPrice;
                    }
                }
                if (cardDiscoPrice != 0) {
                    LogUtil.info(TAG, "cardDiscoPrice：  " + " -" + PriceFormatter.fenToYuanFixed(cardDiscoPrice));
                }
            } catch (Exception e) {
                cardDiscoPrice = 0;
                AppDataStore.getInstance().setCardPay(null);
                return payPrice;
            }

            // The presale amount is capped against the same remaining price, not against what the
            // card left; calculateShowCardPreCard combines the two.
            try {
                preCardDiscoPrice = Integer.parseInt(cardPay.getYushouValue());
                if (preCardDiscoPrice > payPrice) {
                    preCardDiscoPrice = payPrice;
                }
                if (preCardDiscoPrice != 0) {
                    LogUtil.info(TAG, "preCardDiscoPrice：" + "-" + PriceFormatter.fenToYuanFixed(preCardDiscoPrice));
                }
            } catch (Exception e) {
                preCardDiscoPrice = 0;
                AppDataStore.getInstance().setCardPay(null);
                return payPrice;
            }

            // AddCash is parsed without an empty check, so empty or null text fails parsing and
            // drops the card payment.
            try {
                addPrice = Integer.parseInt(cardPay.getAddCash());
                if (addPrice != 0) {
                    LogUtil.info(TAG, "卡补差:" + PriceFormatter.fenToYuanFixed(addPrice));
                }
            } catch (Exception e) {
                addPrice = 0;
                AppDataStore.getInstance().setCardPay(null);
                return payPrice;
            }

            // ConsumeTicketFlag 1 resets the remaining price to allPrice minus preferentials,
            // undoing the coupon deduction taken earlier in updateData, and greys the coupon.
            if ("1".equals(cardPay.getConsumeTicketFlag())) {
                //用电影券时现金券不可用
                payPrice = allPrice - preferDiscoPrice;
                grayCoupon();
                findViewById(R.id.ll_coupon).setClickable(true);
                initCouponAbelNum();
            }

            // When neither card contributes, the payment is dropped. Otherwise both are subtracted
            // together; for example, 2000 remaining with card 1500 and presale 1500 returns 0.
            if (preCardDiscoPrice + cardDiscoPrice == 0) {
                AppDataStore.getInstance().setCardPay(null);
            } else {
                payPrice = calculateShowCardPreCard(cardDiscoPrice, preCardDiscoPrice, payPrice);
            }
        } else {// 说明没有卡
            // With no card list, the selection is cleared and both count labels are reset.
            AppDataStore.getInstance().setCardPay(null);
            initPreCardAbleNum();
            initCardAbleNum();
        }
        return payPrice;
    }

    /**
     * 当选择的优惠不够支付时， 就选择现金券来优惠
     *
     * @param payPrice 需要支付的价格
     * @return 剩余需要支付的价格
     */
    private int discoCoupon(int payPrice) {

        // The coupon value comes from the cashCard_cardValue preference, 0 when absent. If it
        // covers the remaining price, only that price is used, the balance and both cards are
        // cleared, and 0 is returned. Otherwise its full value is used; for example, 3000 against
        // 8000 leaves 5000.
        int cash_cardValue;
        try {
            cash_cardValue = PrefsHelper.getInt(getSharedPreferences(), "cashCard_cardValue", 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            cash_cardValue = 0;
        }
        // updateCouponDiscoValue stores the amount used through CashCardTracker as well as in the
        // field.
        if (cash_cardValue >= payPrice) {// 能付完
            updateCouponDiscoValue(payPrice);
            yinHuaDiscoNum = 0;

            getSPUtil().putInt("stamp_num", 0);
            getSPUtil().commit();

            grayYinHua();
            initCardAbleNum();
            initPreCardAbleNum();
            AppDataStore.getInstance().setCardPay(null);
            cardDiscoPrice = 0;
            preCardDiscoPrice = 0;
            payPrice = 0;
        } else {// 不能付完
            // The coupon is used up, so the caller continues with cards and balance on what
            // remains.
            updateCouponDiscoValue(cash_cardValue);
            payPrice = payPrice - cash_cardValue;
        }


        LogUtil.info(TAG, "couponDiscoPrice：-" + PriceFormatter.fenToYuanFixed(couponDiscoPrice));

        return payPrice;
    }

    /**
     * 当选择的优惠不够支付时，就选择银华抵用的钱来优惠
     *
     * @param payPrice 需要支付的价格
     * @return 剩余需要支付的价格
     */
    private int discoYinHua(int payPrice) {
        // yinhua holds the available total and stamp_num acts as the on/off switch; both must be
        // positive to deduct. The amount used is the smaller of total and remaining. For example,
        // a total of 1500 against 1000 uses 1000 and returns 0; against 2000 it uses 1500 and
        // returns 500.
        allYinHuaNum = PrefsHelper.getInt(getSharedPreferences(), "yinhua", 0);
        yinHuaDiscoNum = PrefsHelper.getInt(getSharedPreferences(), "stamp_num", 0);
        // The balance label always shows the full total, not the amount used.
        tv_yinHua_num.setText("¥" + PriceFormatter.fenToYuanFixed(allYinHuaNum));
        // A switch turned off by clickYinHua stores 0 in stamp_num, which lands in the else branch
        // even when a balance exists.
        if (allYinHuaNum > 0 && yinHuaDiscoNum > 0) {// 有的可用
            if (allYinHuaNum >= payPrice) {
                yinHuaDiscoNum = payPrice;
                payPrice = 0;
            } else {
                yinHuaDiscoNum = allYinHuaNum;
                payPrice = payPrice - allYinHuaNum;
            }
            tv_yinHua_discoValue.setText("-¥" + PriceFormatter.fenToYuanFixed("" + yinHuaDiscoNum));
            setYinHuaOpen();
        } else {// 不使用银华
            yinHuaDiscoNum = 0;
            tv_yinHua_discoValue.setText("¥" + PriceFormatter.fenToYuanFixed("" + yinHuaDiscoNum));
            setYinHuaClose();
        }


        if (yinHuaDiscoNum != 0) {
            LogUtil.info(TAG, "yinHuaDiscoNum:   -" + PriceFormatter.fenToYuanFixed(yinHuaDiscoNum));
        }

        // The amount actually used is written back, so the switch state and the password dialog
        // summary see it.
        getSPUtil().putInt("stamp_num", yinHuaDiscoNum);
        getSPUtil().commit();

        return payPrice;
    }

    /**
     * Opens the card screen at once when a card balance or activity card exists. Otherwise, if the
     * chosen preferential forbids cards, it asks first; confirming drops the preferential,
     * recomputes and then opens the screen, and keeping the preferential does nothing.
     */
    private void clickCard() {
        if (OrderUtils2.hasMzCardBalance() || hasActivityCard) {
            toCardActivity(false);
        } else if (!isPreferLetUse(1)) {
            DialogUtils.showCustomDialog(activity, getString(R.string.buy_use_card_waive_prefer), "用卖座卡", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                    clearPreferDisco();
                    updateData();
                    toCardActivity(false);

                }
            }, "保留优惠", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                }
            }, true);
        } else {
            toCardActivity(false);
        }
    }

    /**
     * Same flow as clickCard for the presale card screen, without the balance shortcut.
     */
    private void clickPreCard() {
        if (!isPreferLetUse(1)) {
            DialogUtils.showCustomDialog(activity, getString(R.string.buy_use_preCard_waive_prefer), "使用预售卡", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                    clearPreferDisco();
                    updateData();
                    toCardActivity(true);
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                }
            }, true);
        } else {
            toCardActivity(true);
        }
    }

    /**
     * Checks in order: a held cash coupon opens the picker at once; a preferential that forbids
     * coupons asks to drop it; a card payment that rules out coupons asks to drop the card;
     * otherwise the picker opens directly.
     */
    private void clickCoupon() {
        if (OrderUtils2.hasCashCard(getSharedPreferences())) {
            toCouponActivity();
        } else if (!isPreferLetUse(2)) {
            DialogUtils.showCustomDialog(activity, getString(R.string.buy_use_coupon_waive_prefer), "用现金劵", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                    clearPreferDisco();
                    updateData();
                    toCouponActivity();
                }
            }, "保留优惠", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                }
            }, true);
        } else if (!isCardLetUse()) {
            // Confirming clears the card payment and recomputes before the picker opens.
            DialogUtils.showCustomDialog(activity, "使用现金券将放弃卖座卡的使用", "使用现金劵", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                    AppDataStore.getInstance().setCardPay(null);
                    updateData();
                    toCouponActivity();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                }
            }, true);
        } else {
            toCouponActivity();
        }
    }

    /**
     * Toggles the balance. Turning it off zeroes yinHuaDiscoNum. Turning it on sets it to the full
     * total, except that when the card payment's pay types lack 10001 a dialog asks first, and
     * confirming drops the card and turns the balance on.
     */
    private void clickYinHua() {
        List<String> cashPayTypeList = null;
        // A positive amount means the switch is on.
        if (yinHuaDiscoNum > 0) {
            yinHuaDiscoNum = 0;
            setYinHuaClose();
        } else {
            // Pay types are read the same way as in updateData, so both places apply the same
            // 10000/10001 rule.
            if (OrderUtils2.isResultOk()) {
                if (AppDataStore.getInstance().getCardPay().getCashPayType() != null && AppDataStore.getInstance().getCardPay().getCashPayType().size() > 0) {
                    cashPayTypeList = AppDataStore.getInstance().getCardPay().getCashPayType();
                    if (cashPayTypeList != null && cashPayTypeList.size() > 0 && cashPayTypeList.contains("10000")) {
                        cashPayTypeList = null;
                    }
                }
            }


            // Keeping the card in this dialog leaves the balance off.
            if (cashPayTypeList != null && cashPayTypeList.size() > 0 && !cashPayTypeList.contains("10001")) {//用卡支付，不允许余额支付
                DialogUtils.showCustomDialog(activity, "当前卖座卡不支持余额合并支付,确认使用余额", "使用余额", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        AppDataStore.getInstance().setCardPay(null);
                        yinHuaDiscoNum = allYinHuaNum;
                        setYinHuaOpen();
                        getSPUtil().putInt("stamp_num", yinHuaDiscoNum);
                        getSPUtil().commit();
                        updateData();
                    }
                }, "保留卖座卡", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                    }
                }, true);
            } else {
                // The full total is offered; updateData caps it at the remaining price.
                yinHuaDiscoNum = allYinHuaNum;
                setYinHuaOpen();
            }
        }

        // In the dialog case this runs right after the dialog is shown, writes the unchanged 0 and
        // recomputes. The confirm handler writes its own value later.
        getSPUtil().putInt("stamp_num", yinHuaDiscoNum);
        getSPUtil().commit();
        updateData();

    }

    /**
     * 判断已选优惠是否允许同时使用卡或现金券
     *
     * @param cardType 1表示卖座卡/预售卡，2表示现金券
     * @return
     */
    public boolean isPreferLetUse(int cardType) {
        // Defaults to true. It is false only for a signed-in user whose chosen ticket or goods
        // preferential gives a merged limit whose flag for the requested type is not 0. For
        // example, cardType 1 with CanUseMaizuoCard 1 returns false. Any cardType other than 1 or
        // 2 also returns false once a limit exists.
        boolean isPreferLetUse = true;
        if (OrderUtils2.isUserSignedIn()) {
            PreferentialLimit preferentialLimit = null;
            // The limit is only merged when at least one preferential slot is filled.
            if (getCheckPrefer() != null && (getCheckPrefer().getPreferenMain() != null || getCheckPrefer().getPreferenGood() != null)) {
                preferentialLimit = PayOrderUtils.mergePreferentialLimit(getMaizuoApplication());
            }
            if (preferentialLimit != null) {
                switch (cardType) {
                    case 1:
                        if ("0".equals(preferentialLimit.getCanUseMaizuoCard())) {
                            return isPreferLetUse;
                        }
                        break;
                    case 2:
                        if ("0".equals(preferentialLimit.getCanUseCouponCard())) {
                            return isPreferLetUse;
                        }
                        break;
                    default:
                        break;
                }
                // Reached when the flag for the type is not 0, or the type is unknown.
                isPreferLetUse = false;
            }
        }
        return isPreferLetUse;
    }

    /**
     * 判断卡是否允许同时使用现金券
     *
     * @return
     */
    private boolean isCardLetUse() {
        // True when there is no card payment with ResultCode 0. With one, coupons are allowed only
        // when consume-ticket is off and AddCash is 0 or less; AddCash that cannot be parsed
        // counts as 0.
        boolean isCardLetUse = false;
        if (AppDataStore.getInstance().getCardPay() != null && "0".equals(AppDataStore.getInstance().getCardPay().getResultCode())) {
            int addCash = 0;
            if (!StringUtil.isEmpty(AppDataStore.getInstance().getCardPay().getAddCash())) {
                try {
                    addCash = Integer.parseInt(AppDataStore.getInstance().getCardPay().getAddCash());
                } catch (Exception e) {
                }
            }
            // A card that consumes tickets or needs extra cash excludes the coupon.
            if (!OrderUtils2.isConsumeTicketEnabled() && addCash <= 0) {
                isCardLetUse = true;
            }
        } else {
            isCardLetUse = true;
        }
        return isCardLetUse;
    }

    /**
     * Fetches bank info off the main thread and stores a non-empty list in AppDataStore. A null or
     * empty response leaves the stored list as it was.
     */
    private class LoadBanksTask extends AsyncTask<String, Object, ResponseEntity<BanksInfoMsg>> {
        @Override
        protected ResponseEntity<BanksInfoMsg> doInBackground(String... params) {
            // Runs on a pool thread, so it must not touch views.
            return requestBanks(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<BanksInfoMsg> result) {
            // Runs back on the main thread after the request.
            storeBanks(result);
        }

        protected ResponseEntity<BanksInfoMsg> requestBanks(String... params) {
            ServerDbImpl server = new ServerDbImpl();
            return server.getBanksInfo("0", "0");
        }

        protected void storeBanks(ResponseEntity<BanksInfoMsg> result) {
            // Both the response and its list are checked before storing.
            if (result != null && result.getObjectList() != null && result.getObjectList().size() > 0) {
                AppDataStore.getInstance().setBankList(result.getObjectList());
            }
        }
    }

    /**
     * Handles the views registered with this activity as their listener.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The back button goes through clickBack(true), so open overlays close first and seat
        // orders ask before leaving.
        switch (v.getId()) {
            case R.id.tv_pay:
                clickToPay();
                break;
            case R.id.iv_back:
                clickBack(true);
                break;
            case R.id.ll_good_more:
                MobclickAgent.onEvent(activity, "v4_confirmorder_goods");
                showGoodsPage();
                break;
            case R.id.iv_reduce:
                changeTicketNum(-1);
                break;
            case R.id.iv_add:
                changeTicketNum(1);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the preferential list directly when isLoggedIn holds, when OrderUtils2.isResultOk does
     * not, or when the card payment neither consumes tickets nor holds a usable stored card.
     * Otherwise the current preferential is cleared before the dialog even opens; confirming also
     * drops the card, and cancelling keeps the card with the preferential already cleared.
     */
    private void clickPrefer(final String showType) {
        if (OrderUtils2.isLoggedIn()) {
            //跳转优惠列表
            toPreferList(showType);
        } else if (!OrderUtils2.isResultOk()) {
            // Without a successful card payment nothing conflicts with a preferential.
            toPreferList(showType);
        } else if (OrderUtils2.isConsumeTicketEnabled() || OrderUtils2.hasUsableStoredCard()) {
            // Clearing happens here, ahead of the user's choice.
            clearPreferDisco();
            AppDataStore.getInstance().setCheckPreferential(null);

            CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(activity);
            dialogBuilder.setTitleText("小麦提醒");
            dialogBuilder.setMessageText(getString(R.string.buy_use_prefer_waive_card));
            dialogBuilder.setPositiveButtonText("使用优惠", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    AppDataStore.getInstance().setCardPay(null);
                    updateData();
                    toPreferList(showType);
                }
            });
            dialogBuilder.setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                }
            });

            dialogBuilder.show();
        } else {
            toPreferList(showType);
        }
    }

    /**
     * Resets both the shared selection state and this screen's stage amounts.
     */
    private void clearAllDiscoData() {
        clearDiscoObject();
        initDiscoValue();
    }


    private void clearDiscoObject() {

        // OrderUtils2.reset receives the preferences editor.
        OrderUtils2.getInstance(this).reset(getSPUtil());
        // Type One keeps its yinhua total. Other types store 0 until loadComplete reads the usable
        // count again.
        if (!MaizuoUtils.getInstance().isTypeOne(ticketType)) {
            allYinHuaNum = 0;
            getSPUtil().putInt("yinhua", allYinHuaNum);
            getSPUtil().commit();
        }
    }

    /**
     * 初始化所有优惠的值
     */
    private void initDiscoValue() {
        // addPrice and payPrice are not touched here; updateData zeroes them separately.
        ticketPreferDiscoPrice = 0;
        snakePreferDiscoPrice = 0;
        preCardDiscoPrice = 0;
        cardDiscoPrice = 0;
        couponDiscoPrice = 0;
        yinHuaDiscoNum = 0;
    }

    /**
     * Splits the best-choice list by YouhuiType, 1 for ticket and 2 for goods, with the last entry
     * of each type winning, and installs them as the CheckPreferential in AppDataStore. Any
     * exception is swallowed.
     */
    private void bestChooseInitPrefer(List<Preferential> list) {
        try {
            Preferential ticketPrefer = null;
            Preferential snakePrefer = null;

            // 先清除上次选中的优惠信息
            clearPreferDisco();

            // An empty or null list installs nothing and only refreshes the count labels.
            if (list != null && list.size() > 0) {
                for (Preferential preferential : list) {
                    // A null entry ends the method; the earlier clearPreferDisco has already
                    // emptied the selection.
                    if (preferential == null) {
                        return;
                    }

                    if ("1".equals(preferential.getYouhuiType())) {
                        ticketPrefer = preferential;
                    } else if ("2".equals(preferential.getYouhuiType())) {
                        snakePrefer = preferential;
                    }
                }
            }

            // With nothing matching either type, the rows fall back to the available counts.
            if (ticketPrefer == null && snakePrefer == null) {
                initPreferAbleNum();
            } else {
                // An existing CheckPreferential is reused and both slots are overwritten,
                // including with null.
                if (getCheckPrefer() == null) {
                    CheckPreferential checkPreferential = new CheckPreferential();
                    checkPreferential.setPreferenMain(ticketPrefer);
                    checkPreferential.setPreferenGood(snakePrefer);
                    AppDataStore.getInstance().setCheckPreferential(checkPreferential);
                } else {
                    getCheckPrefer().setPreferenMain(ticketPrefer);
                    getCheckPrefer().setPreferenGood(snakePrefer);
                }
                updatePreferDisValue();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获得选中的电影票优惠值
     *
     * @return
     */
    private int getTicketPreferDiscoPrice() {
        // Returns the ticket preferential's DiscountFee capped at ticketPrice; for example, a fee
        // of 3000 on a ticketPrice of 2500 gives 2500. An empty or 0 DiscountID, a fee that cannot
        // be parsed, no selection or a signed-out user gives 0. A null CheckPreferential throws
        // inside the outer try, so the field's previous value is returned.
        try {
            if (OrderUtils2.isUserSignedIn() && getCheckPrefer().getPreferenMain() != null) {
                // An empty or 0 DiscountID means no real discount, even when a fee is present.
                if (StringUtil.isEmpty(getCheckPrefer().getPreferenMain().getDiscountID()) || "0".equals(getCheckPrefer().getPreferenMain().getDiscountID())) {
                    ticketPreferDiscoPrice = 0;
                } else {
                    try {
                        ticketPreferDiscoPrice = Integer.parseInt(getCheckPrefer().getPreferenMain().getDiscountFee());
                        // The cap keeps the discount from exceeding the ticket part of the total.
                        if (ticketPreferDiscoPrice > ticketPrice) {
                            ticketPreferDiscoPrice = ticketPrice;
                        }
                    } catch (Exception e) {
                        ticketPreferDiscoPrice = 0;
                    }

                }
            } else {// 说明没有优惠
                ticketPreferDiscoPrice = 0;
            }
        } catch (Exception e) {

        }
        return ticketPreferDiscoPrice;
    }

    /**
     * 获得选中的商品优惠值
     *
     * @return
     */
    private int getGoodsPreferDiscoPrice() {
        // Same rules as the ticket version, applied to the goods slot and capped at snakePrice;
        // for example, a fee of 800 on a snakePrice of 600 gives 600.
        try {
            if (OrderUtils2.isUserSignedIn() && getCheckPrefer().getPreferenGood() != null) {
                if (StringUtil.isEmpty(getCheckPrefer().getPreferenGood().getDiscountID()) || "0".equals(getCheckPrefer().getPreferenGood().getDiscountID())) {
                    snakePreferDiscoPrice = 0;
                } else {
                    try {
                        snakePreferDiscoPrice = Integer.parseInt(getCheckPrefer().getPreferenGood().getDiscountFee());
                        if (snakePreferDiscoPrice > snakePrice) {
                            snakePreferDiscoPrice = snakePrice;
                        }
                    } catch (Exception e) {
                        snakePreferDiscoPrice = 0;
                    }

                }
            } else {// 说明没有优惠
                snakePreferDiscoPrice = 0;
            }
        } catch (Exception e) {

        }
        return snakePreferDiscoPrice;
    }

    /**
     * 更新优惠名字和优惠价格
     */
    private void updatePreferDisValue() {
        // Resets both rows to their count view first, then overwrites each row whose preferential
        // is chosen with its name and capped amount in the accent color. Any exception, such as a
        // null CheckPreferential, falls back to the count view.
        try {
            // Through the getters below, this also refreshes ticketPreferDiscoPrice and
            // snakePreferDiscoPrice as a side effect.
            initPreferAbleNum();

            if (OrderUtils2.isUserSignedIn() && getCheckPrefer().getPreferenMain() != null) {
                String preferenMainTitle = "";
                if (!StringUtil.isEmpty(getCheckPrefer().getPreferenMain().getDiscountName())) {
                    preferenMainTitle = getCheckPrefer().getPreferenMain().getDiscountName();
                }
                tv_ticket_prefer_title.setText(preferenMainTitle);
                tv_ticket_prefer_title.setTextColor(getResources().getColor(R.color.orange_entity_Color));
                tv_ticket_prefer_note.setText("-¥ " + PriceFormatter.fenToYuanFixed(getTicketPreferDiscoPrice()));
                tv_ticket_prefer_note.setTextColor(getResources().getColor(R.color.orange_entity_Color));

            }

            if (OrderUtils2.isUserSignedIn() && getCheckPrefer().getPreferenGood() != null) {
                String preferenGoodTitle = "";
                if (!StringUtil.isEmpty(getCheckPrefer().getPreferenGood().getDiscountName())) {
                    preferenGoodTitle = getCheckPrefer().getPreferenGood().getDiscountName();
                }
                tv_goods_prefer_title.setText(preferenGoodTitle);
                tv_goods_prefer_note.setText("-¥ " + PriceFormatter.fenToYuanFixed(getGoodsPreferDiscoPrice()));
                tv_goods_prefer_title.setTextColor(getResources().getColor(R.color.orange_entity_Color));
                tv_goods_prefer_note.setTextColor(getResources().getColor(R.color.orange_entity_Color));
            }
        } catch (Exception e) {
            initPreferAbleNum();
        }

    }


    /**
     * 初始化默认的卡
     */
    private void bestChooseInitCard(MaizuoCardPay cardPay) {
        // Installs the best-choice card payment only when it has cards and ResultCode 0; any other
        // non-null payment clears the selection. A null payment leaves the current card in
        // AppDataStore untouched and only resets the labels.
        try {
            if (cardPay != null) {
                // A card payment without a card list is never stored, so later checks can rely on
                // a stored one having cards.
                if (cardPay.getCardList() != null && cardPay.getCardList().size() > 0 && "0".equals(cardPay.getResultCode())) {
                    AppDataStore.getInstance().setCardPay(cardPay);
                } else {
                    AppDataStore.getInstance().setCardPay(null);
                }
            } else {
                // Both count labels are refreshed whenever no best card was offered.
                initCardAbleNum();
                initPreCardAbleNum();
            }
        } catch (Exception e) {
            initCardAbleNum();
            initPreCardAbleNum();
        }
    }

    /**
     * 初始化默认的优惠券
     */
    private void bestChooseInitCoupon(SelectCouponInfo couponInfo) {
        // Uses the best coupon only when its key, type and remaining value are all present. The
        // amount used is the smaller of the remaining value and allPrice; for example, 5000
        // remaining on a 3000 total uses 3000. Both values are saved through CashCardTracker.
        if (couponInfo != null) {
            LogUtil.info(TAG, couponInfo.getCouponKey() + "|" + couponInfo.getCouponType() + "|" + couponInfo.getRemainingValue());
            // The key, type and value are logged together before validation.
            if (StringUtil.isEmpty(couponInfo.getCouponKey()) || StringUtil.isEmpty(couponInfo.getCouponType())
                    || StringUtil.isEmpty(couponInfo.getRemainingValue())) {
                initCouponAbelNum();
            } else {
                // The cap is against allPrice, not against what remains after preferentials;
                // updateData applies the coupon again on the remaining price.
                int remainingValue = Integer.parseInt(couponInfo.getRemainingValue());
                int useValue = 0;
                if (remainingValue >= allPrice) {
                    useValue = allPrice;
                } else {
                    useValue = remainingValue;
                }
                // The key, type, full remaining value and used amount are saved together.
                CashCardTracker.getInstance().saveCardInfo(getSPUtil(), couponInfo.getCouponKey(), couponInfo.getCouponType(), remainingValue, useValue);
                updateCouponDiscoValue(useValue);
            }

        } else {
            initCouponAbelNum();
        }
    }

    /**
     * 修改商品数量
     *
     * @param holder
     * @param v      1 表示加 -1 表示减
     */
    @Override
    public void onAddCut(GoodsAdapter.GoodsHolder holder, int v, CinemaGoodInfo cinemaGoodInfo) {
        // Snack plus and minus handler. v is +1 or -1, and the new count is the row's shown count
        // plus v, floored at 0. Nothing changes while isPayForOrder holds or when the row or goods
        // id is missing.
        if (isPayForOrder()) {
            return;
        }

        // A row without a goods id cannot be matched against the cart.
        if (holder == null || cinemaGoodInfo == null || StringUtil.isEmpty(cinemaGoodInfo.getGoodsId())) {
            return;
        }

        LogUtil.info(TAG, "onAddCut:" + cinemaGoodInfo.hashCode());
        // The count comes from the row's text. Text that cannot be parsed is reset to 0 and the
        // tap is ignored.
        String numStr = holder.countView.getText().toString().trim();
        int num = 0;
        try {
            num = Integer.parseInt(numStr) + v;
            if (num < 0) {
                num = 0;
            }
        } catch (Exception e) {
            holder.countView.setText("" + 0);
            return;
        }

        // Counts the distinct type-6 goods in the cart, not their quantities.
        int snakeSellTypeNum = 0;// 购物车中的小食数
        if (AppDataStore.getInstance().getGoodsList() != null && AppDataStore.getInstance().getGoodsList().size() > 0) {
            for (CinemaGoodInfo info : AppDataStore.getInstance().getGoodsList()) {
                if (info != null) {
                    if ("6".equals(info.getGoodsType())) {
                        snakeSellTypeNum += 1;
                    }
                }
            }
        }

        // 计算所有小食总数
        int allNum = 0;
        // 该商品是否已在购物车中
        boolean changeNum = false;
        // With an empty cart, a minus tap is ignored and the total is just the new count.
        // Otherwise the total sums every type-6 buycount, with the new count standing in for this
        // item; for example, A=1 and B=2 with a plus on B gives 1+3=4.
        if (snakeSellTypeNum == 0) {
            if (v < 0) {
                return;
            } else {
                allNum += num;
            }
        } else {
            // The loop also records whether the tapped goods id is already in the cart.
            for (CinemaGoodInfo info : AppDataStore.getInstance().getGoodsList()) {
                if (info != null && !StringUtil.isEmpty(info.getGoodsId()) && "6".equals(info.getGoodsType())) {
                    if (info.getGoodsId().equals(cinemaGoodInfo.getGoodsId())) {
                        changeNum = true;
                        allNum += num;
                    } else {
                        int preNum = info.getBuycount();
                        allNum += preNum;
                    }
                }

            }
            // A goods id not yet in the cart adds its new count to the total.
            if (!changeNum) {
                allNum += num;
            }

        }

        // The ticket count bounds the snack total. A stored count that cannot be parsed keeps the
        // default of 1.
        int ticketCount = 1;
        try {
            ticketCount = Integer.valueOf(PrefsHelper.getString(getSharedPreferences(), "count", "1"));
        } catch (Exception e) {

        }

        // 判断是否可以购买
        if (!MaizuoUtils.getInstance().isTypeSix(ticketType)) {
            // For ticket orders the snack total may not exceed the ticket count; for example, with
            // 2 tickets a third snack is rejected. Goods-only orders instead need a positive total
            // and each item within its MaxSaleCount.
            if (ticketCount < allNum) {
                Toast toast = Toast.makeText(activity, getString(R.string.buy_over_most_num), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                return;
            }
        } else {
            // A goods-only order must keep at least one item in total.
            if (allNum <= 0) {
                Toast toast = Toast.makeText(activity, "商品数量不能为0", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                return;
            } else if (num > cinemaGoodInfo.getMaxSaleCount()) {
                Toast toast = Toast.makeText(activity, "超过最大购买数量，应不超过" + cinemaGoodInfo.getMaxSaleCount() + "份", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                return;
            }
        }

        // An item new to the cart has its buycount set and, once its count is positive, the object
        // from getNewGood is added, creating the list when absent.
        if (!changeNum) {
            cinemaGoodInfo.setBuycount(num);
            // 说明没有，需要增加进去
            if (num > 0) {
                // The cart list may be null before the first item is added.
                if (AppDataStore.getInstance().getGoodsList() == null) {
                    List<CinemaGoodInfo> cinemaGoodInfoList = new ArrayList<CinemaGoodInfo>();
                    CinemaGoodInfo newInfo = cinemaGoodInfo.getNewGood();
                    cinemaGoodInfoList.add(newInfo);
                    AppDataStore.getInstance().setGoodsList(cinemaGoodInfoList);
                } else {
                    CinemaGoodInfo newInfo = cinemaGoodInfo.getNewGood();
                    AppDataStore.getInstance().getGoodsList().add(newInfo);
                }
            }
        } else {
            // 已经存在这种商品实体
            for (CinemaGoodInfo info : AppDataStore.getInstance().getGoodsList()) {
                // Every cart entry with the same goods id gets the new count.
                if (info != null && !StringUtil.isEmpty(info.getGoodsId()) && "6".equals(info.getGoodsType())) {
                    if (info.getGoodsId().equals(cinemaGoodInfo.getGoodsId())) {
                        info.setBuycount(num);
                    }
                }
            }
            // A count of 0 removes the tapped object from the cart.
            if (num == 0) {
                AppDataStore.getInstance().getGoodsList().remove(cinemaGoodInfo);
            }
        }
        // 刷新视图
        holder.countView.setText("" + num);
        // A count of 0 gives the minus button its inactive background.
        if (num <= 0) {
            holder.minusButton.setBackgroundResource(R.drawable.bg_minus_green);
        } else {
            holder.minusButton.setBackgroundResource(R.drawable.bg_minus_green_f);
        }

        // Every successful change resets discounts and re-sends the order.
        changeGoodsRefreshData();

    }

    @Override
    public void changeGoodsRefreshData() {
        // After any goods change, pay is disabled until the refreshed order and discounts arrive.
        // The refund note, goods views and price are redone, all discounts are reset and
        // recomputed, and the order is re-sent in refresh mode, whose success reloads discounts
        // and so re-enables pay through loadComplete.
        tv_pay.setClickable(false);
        // 由于商品变更，需要刷新页面
        updateReturnFlag();
        // The goods page is closed so the user sees the updated list.
        closeGoodsPage();
        showGoodsView();
        // Old discount selections are cleared because they were chosen for the previous cart.
        clearAllDiscoData();
        updateGoodsPrice();
        // Recomputes with the new goods total before the server is asked again.
        updateData();

        // Refresh mode sends no pay data; on success it only reloads discounts.
        updateOrderByGoods();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the back button, so it gets the same overlay closing
        // and confirmation.
        findViewById(R.id.iv_back).performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle, the fromtoScanNote marker written by toCardActivity, and the
        // coupon card list held in AppDataStore.
        instance = null;
        getSPUtil().putString("fromtoScanNote", "");
        getSPUtil().commit();
        AppDataStore.getInstance().setCouponCardList(null);
    }

    /**
     * 跳转卖座卡和预售卡的页面
     *
     * @param isPreCard
     */
    private void toCardActivity(boolean isPreCard) {
        // Opens the presale or card screen and passes type 1 for presale, 0 for card, the caller
        // name, and the order id from order_orderId, falling back to temp_orderId.
        Intent intent = null;
        if (isPreCard) {
            intent = new Intent(activity, PreCardActivity.class);
        } else {
            intent = new Intent(activity, MaiZuoCardActivity.class);
        }
        // The marker tells other screens that this screen started the flow; onDestroy clears it.
        getSPUtil().putString("fromtoScanNote", "OrderConfirmActivity");
        getSPUtil().commit();
        if (AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
            getSPUtil().putString("fromtoScanNote", "OrderConfirmActivity");
            getSPUtil().commit();
        }
        if (isPreCard) {
            intent.putExtra("type", "1");
        } else {
            intent.putExtra("type", "0");
        }
        intent.putExtra("from", "OrderConfirmActivity");
        // A real order id takes priority over the temporary seat order id.
        String orderId = PrefsHelper.getString(getSharedPreferences(), "order_orderId", "");
        if (StringUtil.isEmpty(orderId)) {
            orderId = PrefsHelper.getString(getSharedPreferences(), "temp_orderId", "");
        }
        intent.putExtra("orderId", orderId);
        startActivity(intent);

    }

    /**
     * 更新三种价格
     */
    private void updateThreePriceView() {
        // Shows the ticket and goods prices after their preferentials, each floored at 0, and sets
        // payPrice to allPrice minus every stage amount. For example, a total of 10000 with
        // discounts 2000+3000+4000+1000 gives 0.
        calculateThreePrice();

        // The ticket preferential was already capped, so this only goes negative if ticketPrice
        // changed since.
        int ticket_prefer_price = ticketPrice - ticketPreferDiscoPrice;
        if (ticket_prefer_price < 0) {
            ticket_prefer_price = 0;
        }
        ((TextView) findViewById(R.id.tv_ticket_prefer_price)).setText("¥" + PriceFormatter.fenToYuan(ticket_prefer_price));

        // For type One the main price line also shows the discounted ticket price.
        if (MaizuoUtils.getInstance().isTypeOne(ticketType)) {
            tv_ticket_price.setText("¥" + PriceFormatter.fenToYuanFixed(ticket_prefer_price));
        }

        // The goods line shows the goods total after its preferential.
        int goods_prefer_price = snakePrice - snakePreferDiscoPrice;
        if (goods_prefer_price < 0) {
            goods_prefer_price = 0;
        }
        tv_goods_perfer_price.setText("¥" + PriceFormatter.fenToYuan(goods_prefer_price));

        // The sum of all six stage amounts is the discount shown in the note.
        int totalDisco = ticketPreferDiscoPrice + snakePreferDiscoPrice + preCardDiscoPrice + cardDiscoPrice + couponDiscoPrice + yinHuaDiscoNum;
        // Recomputed here rather than taken from updateData's running value.
        payPrice = allPrice - totalDisco;
        if (payPrice < 0) {
            payPrice = 0;
        }
        tv_payPrice.setText("¥" + PriceFormatter.fenToYuanFixed(payPrice));
        tv_price_note.setText("=总价¥" + PriceFormatter.fenToYuanFixed(allPrice) + " - 优惠¥" + PriceFormatter.fenToYuanFixed(totalDisco));

        LogUtil.info(TAG, "payPrice:          " + PriceFormatter.fenToYuanFixed(payPrice));

    }

    /**
     * 计算影票、小食和总价格
     */
    private void calculateThreePrice() {

        // Six has no ticket: ticket price and count are forced to 0, both in the fields and in
        // preferences, and the pay label shows the goods total right away. Other types read the
        // ticket price through PayOrderUtils and the goods total from the cart.
        if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
            ticketPrice = 0;
            count = "0";
            getSPUtil().putString("count", "0");
            getSPUtil().putString("ticketPrice", "0");
            getSPUtil().putString("convertTicketUniPrice", "0");
            getSPUtil().commit();
            try {
                // The goods total comes from the cart in AppDataStore.
                snakePrice = MaizuoUtils.calculateGoodsTotal(getMaizuoApplication());// 取得所有商品总价
                allPrice = ticketPrice + snakePrice;
            } catch (Exception e) {
                e.printStackTrace();
                allPrice = 0;
            }
            tv_payPrice.setText("¥" + PriceFormatter.fenToYuanFixed(snakePrice));
        } else {
            // The count is re-read so changes made by changeTicketNum or initBaseData are picked
            // up.
            count = PrefsHelper.getString(getSharedPreferences(), "count", "0");
            try {
                ticketPrice = PayOrderUtils.getTicketPrice(getSharedPreferences());
                snakePrice = MaizuoUtils.calculateGoodsTotal(getMaizuoApplication());// 取得所有商品总价
                allPrice = ticketPrice + snakePrice;
            } catch (Exception e) {
                e.printStackTrace();
                // A failure sets allPrice to 0 but leaves any price not yet assigned at its old
                // value.
                allPrice = 0;
            }
        }
    }

    private void initGoodsView() {

        // Hides the goods block when isMissingFromList(canuseFlag, "1") is false and the order is
        // not goods-only; otherwise it shows the goods and their price.
        String canuseFlag = PrefsHelper.getString(getSharedPreferences(), "canuseFlag", "");
        CinemaService cinemaService = new CinemaService(activity);
        // Goods-only orders always show the goods section.
        if (!cinemaService.isMissingFromList(canuseFlag, "1") && !MaizuoUtils.getInstance().isTypeSix(ticketType)) {
            findViewById(R.id.ll_goods_root).setVisibility(View.GONE);
        } else {
            showGoodsView();
            updateGoodsPrice();
        }
    }

    private void showGoodsView() {
        // Builds the list from the type-6 cart items. Paying an existing order shows only those,
        // without the more link. Otherwise, an empty cart loads the cinema's goods and shows one
        // sellable item as a sample row, and a non-empty cart shows its items and lets
        // dealShowMoreSnakeView decide the more link.
        final List<CinemaGoodInfo> snackList = new ArrayList<CinemaGoodInfo>();
        // 遍历出已经选中的商品
        if (ListUtil.isNotEmpty(AppDataStore.getInstance().getGoodsList())) {
            getBuySnakeList(snackList);
        }


        // An order being paid cannot change its goods, so there is no link to browse more.
        if (isPayForOrder()) {
            findViewById(R.id.ll_good_more).setVisibility(View.GONE);

            if (snackList.size() > 0) {
                showGoodsList(snackList);
                updateGoodsPrice();
            } else {
                findViewById(R.id.ll_goods_root).setVisibility(View.GONE);
            }

        } else {
            // 购物车没有小食时，需要获取可售的小食列表
            if (snackList.size() <= 0) {
                // The loading dialog is shown while the cinema's goods load.
                showLoadingDialog(activity, null);
                // The callback fills the sample row and caches how many goods can be sold.
                utils.loadCinemaGoods(cinemaId, new CinemaUtils.GoodsCallback() {
                    @Override
                    public void onGoodsLoaded(List<CinemaGoodInfo> result) {
                        int num = 0;
                        if (ListUtil.isNotEmpty(result)) {
                            List<String> canUseFlagList = new ArrayList<>();
                            // Sellable means IsSaleOnly is in the allowed set: 0 or 1 for
                            // goods-only orders, 0 or 2 otherwise.
                            if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
                                canUseFlagList.add("0");
                                canUseFlagList.add("1");
                            } else {
                                canUseFlagList.add("0");
                                canUseFlagList.add("2");
                            }

                            for (CinemaGoodInfo info : result) {
                                if (info != null) {
                                    if (("6".equals(info.getGoodsType())) && canUseFlagList.contains(info.getIsSaleOnly())) {
                                        num += 1;

                                        // Only the first sellable item is added, so the row shows
                                        // a single sample.
                                        if (snackList.size() <= 0) {
                                            snackList.add(info);
                                        }
                                    }
                                }
                            }
                        }

                        // Caching the count lets dealShowMoreSnakeView skip another load.
                        canSellSnakeNum = num;
                        // 看是否需要显示查看更多
                        if (canSellSnakeNum > 1) {
                            // The more link appears only when more than one item can be sold,
                            // since one is already shown.
                            findViewById(R.id.ll_good_more).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.ll_good_more).setVisibility(View.GONE);
                        }

                        // With nothing sellable, the whole goods block is hidden.
                        if (snackList.size() > 0) {
                            showGoodsList(snackList);
                        } else {
                            findViewById(R.id.ll_goods_root).setVisibility(View.GONE);
                        }
                    }
                });
            } else if (snackList.size() >= 1) {
                // Items already in the cart are shown as they are.
                showGoodsList(snackList);
                dealShowMoreSnakeView();
            } else {
                findViewById(R.id.ll_goods_root).setVisibility(View.GONE);
            }

        }
    }

    /**
     * 是否显示查看更多小食
     */
    private void dealShowMoreSnakeView() {
        // Uses the cached sellable count when known; -1 means not loaded yet, so it loads the
        // goods list once and caches the count. A count of 0 or 1 hides the link.
        if (canSellSnakeNum > 1) {
            findViewById(R.id.ll_good_more).setVisibility(View.VISIBLE);
        } else if (canSellSnakeNum < 0) {
            // 可售数量尚未加载，先获取商品列表
            utils.loadCinemaGoods(cinemaId, new CinemaUtils.GoodsCallback() {
                // Uses the same sellable rules as showGoodsView, but only counts.
                @Override
                public void onGoodsLoaded(List<CinemaGoodInfo> result) {
                    // A null or empty result caches 0, so later calls hide the link without
                    // loading again.
                    int num = 0;
                    if (ListUtil.isNotEmpty(result)) {
                        List<String> canUseFlagList = new ArrayList<>();
                        if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
                            canUseFlagList.add("0");
                            canUseFlagList.add("1");
                        } else {
                            canUseFlagList.add("0");
                            canUseFlagList.add("2");
                        }

                        for (CinemaGoodInfo info : result) {
                            if (info != null) {
                                if (("6".equals(info.getGoodsType())) && canUseFlagList.contains(info.getIsSaleOnly())) {
                                    num += 1;
                                }
                            }
                        }
                    }
                    // After this the count is no longer -1, so later calls use the cache.
                    canSellSnakeNum = num;
                    if (canSellSnakeNum > 1) {
                        findViewById(R.id.ll_good_more).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_good_more).setVisibility(View.GONE);
                    }
                }
            });
        } else {
            findViewById(R.id.ll_good_more).setVisibility(View.GONE);
        }
    }


    /**
     * Appends the cart's type-6 items in order. The caller checks first that the cart is not
     * empty.
     */
    private void getBuySnakeList(List<CinemaGoodInfo> snackList) {
        for (CinemaGoodInfo info : AppDataStore.getInstance().getGoodsList()) {
            if (info != null) {
                if ("6".equals(info.getGoodsType())) {
                    snackList.add(info);
                }
            }
        }
    }

    private void initRefundView() {
        // Paying an existing order uses the stored PayForOrder_returnFlag, -100 when absent,
        // compared with OrderDetail.CAN_RETURN. For a new order: goods-only uses XmpRollbackFlag,
        // type One always shows refundable, and others use SeatRollBackFlag.
        if (isPayForOrder()) {
            findViewById(R.id.ll_return_flag).setVisibility(View.VISIBLE);
            // The default of -100 applies only when the flag was never stored.
            int return_flag = PrefsHelper.getInt(getSharedPreferences(), "PayForOrder_returnFlag", -100);
            if (return_flag == OrderDetail.CAN_RETURN) {
                ((ImageView) findViewById(R.id.iv_return_flag)).setImageResource(R.drawable.iv_return_flag);
                ((TextView) findViewById(R.id.txt_return_flag)).setText("支持退款");
            } else {
                ((ImageView) findViewById(R.id.iv_return_flag)).setImageResource(R.drawable.iv_return_flag_not);
                ((TextView) findViewById(R.id.txt_return_flag)).setText("不支持退款");
            }
        } else {
            // The cinema is looked up once and kept for updateReturnFlag.
            if (cinemaInfo == null) {
                cinemaInfo =
                        new CinemaService(activity).findCinemaById(
                                cinemaId, AppDataStore.getInstance().getCinemaList());
            }
            // Without cinema info the refund row stays hidden.
            if (cinemaInfo != null) {
                findViewById(R.id.ll_return_flag).setVisibility(View.VISIBLE);
                // A flag that is present and not 1 means refundable, so an empty flag shows not
                // refundable.
                if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
                    // 1不支持退款
                    if (!StringUtil.isEmpty(cinemaInfo.getXmpRollbackFlag()) && !"1".equals(cinemaInfo.getXmpRollbackFlag())) {
                        ((ImageView) findViewById(R.id.iv_return_flag)).setImageResource(R.drawable.iv_return_flag);
                        ((TextView) findViewById(R.id.txt_return_flag)).setText("支持退款");
                    } else {
                        ((ImageView) findViewById(R.id.iv_return_flag)).setImageResource(R.drawable.iv_return_flag_not);
                        ((TextView) findViewById(R.id.txt_return_flag)).setText("不支持退款");
                    }
                } else if (MaizuoUtils.getInstance().isTypeOne(ticketType)) {
                    ((ImageView) findViewById(R.id.iv_return_flag)).setImageResource(R.drawable.iv_return_flag);
                    ((TextView) findViewById(R.id.txt_return_flag)).setText("支持退款");
                } else {
                    // 1不支持退款
                    if (!StringUtil.isEmpty(cinemaInfo.getSeatRollBackFlag()) && !"1".equals(cinemaInfo.getSeatRollBackFlag())) {
                        ((ImageView) findViewById(R.id.iv_return_flag)).setImageResource(R.drawable.iv_return_flag);
                        ((TextView) findViewById(R.id.txt_return_flag)).setText("支持退款");
                    } else {
                        ((ImageView) findViewById(R.id.iv_return_flag)).setImageResource(R.drawable.iv_return_flag_not);
                        ((TextView) findViewById(R.id.txt_return_flag)).setText("不支持退款");
                    }
                }
            } else {
                // Hidden because no refund rule can be shown without the cinema's flags.
                findViewById(R.id.ll_return_flag).setVisibility(View.GONE);
            }

        }
    }

    /**
     * 变更小食后，设置退款标识
     */
    private void updateReturnFlag() {
        // Runs only for new orders that are not goods-only and whose refund row is visible. If any
        // type-6 item is in the cart, the snack rollback flag decides whether the no-refund note
        // appears.
        if (isPayForOrder() || MaizuoUtils.getInstance().isTypeSix(ticketType) || !(findViewById(R.id.ll_return_flag).getVisibility() == View.VISIBLE)) {
            return;
        }
        // Same lazy lookup as initRefundView.
        if (cinemaInfo == null) {
            cinemaInfo =
                    new CinemaService(activity).findCinemaById(
                            cinemaId, AppDataStore.getInstance().getCinemaList());
        }
        // Without cinema info the note is left as it was.
        if (cinemaInfo != null) {
            // 判断小食是否已选择
            boolean isSelGoods = false;
            // One type-6 item with a goods id is enough to count as having snacks.
            for (CinemaGoodInfo info : AppDataStore.getInstance().getGoodsList()) {
                if (info != null && !StringUtil.isEmpty(info.getGoodsId())) {
                    if ("6".equals(info.getGoodsType())) {
                        isSelGoods = true;
                        break;
                    }
                }
            }
            // Snacks in the cart show the no-refund note unless XmpRollbackFlag is present and not
            // 1.
            if (isSelGoods) {
                if (!StringUtil.isEmpty(cinemaInfo.getXmpRollbackFlag()) && !"1".equals(cinemaInfo.getXmpRollbackFlag())) {
                    findViewById(R.id.txt_return_flag_note).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.txt_return_flag_note).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txt_return_flag_note)).setText("(含观影小食该订单不可退款)");
                }
            } else {
                findViewById(R.id.txt_return_flag_note).setVisibility(View.GONE);
            }
        }
    }

    private void showGoodsList(List<CinemaGoodInfo> snackList) {
        // The adapter is created once and its list swapped afterward, reattaching it when the list
        // view has none. This activity is set as the plus/minus listener on every call.
        if (snackList != null && snackList.size() > 0) {
            LogUtil.info(TAG, "snakeList:" + snackList.size());
            findViewById(R.id.ll_goods_root).setVisibility(View.VISIBLE);
            // The adapter is built with the ticket type and whether an existing order is being
            // paid.
            if (adapterGoods == null) {
                adapterGoods = new GoodsAdapter(activity, getMaizuoApplication(), ticketType, isPayForOrder());
                adapterGoods.setGoods(snackList);
                lv_goods.setAdapter(adapterGoods);
            } else {
                // Reattached when the list view has no adapter, otherwise only told the data
                // changed.
                if (lv_goods.getAdapter() == null) {
                    adapterGoods.setGoods(snackList);
                    lv_goods.setAdapter(adapterGoods);
                } else {
                    adapterGoods.setGoods(snackList);
                    adapterGoods.notifyDataSetChanged();
                }
            }
            // 加减商品
            adapterGoods.setCutListener(this);
        } else {
            // Reached only with an empty list; it shows the no-data page.
            showNullDataErrorPage(null);
        }
    }


    private void updateGoodsPrice() {

        // Writes the goods total and a breakdown of positive quantities joined by plus signs, for
        // example ¥a X 2 + ¥b X 1. An empty cart shows an empty note and a zero price.
        if (AppDataStore.getInstance().getGoodsList() != null && AppDataStore.getInstance().getGoodsList().size() > 0) {
            String price = "";
            // The total covers the whole cart, while the note lists only type-6 goods.
            snakePrice = MaizuoUtils.calculateGoodsTotal(getMaizuoApplication());// 取得所有商品总价
            for (CinemaGoodInfo cinemaGoodInfo : AppDataStore.getInstance().getGoodsList()) {
                if (cinemaGoodInfo != null && !StringUtil.isEmpty(cinemaGoodInfo.getGoodsId())) {
                    if ("6".equals(cinemaGoodInfo.getGoodsType())) {
                        int num = cinemaGoodInfo.getBuycount();
                        String singlePrice = PriceFormatter.fenToYuan(cinemaGoodInfo.getPrice());
                        try {
                            // Items with a count of 0 are left out of the note.
                            if (num > 0) {
                                if (!StringUtil.isEmpty(price)) {
                                    price = price + " + ";
                                }
                                price = price + "¥" + singlePrice + " X " + num;
                            }

                        } catch (Exception e) {

                        }
                    }
                }
            }
            ((TextView) findViewById(R.id.tv_goods_price_note)).setText(price);
            tv_goods_perfer_price.setText("¥" + PriceFormatter.fenToYuan(snakePrice));

        } else {
            ((TextView) findViewById(R.id.tv_goods_price_note)).setText("");
            tv_goods_perfer_price.setText("¥" + PriceFormatter.fenToYuan(0));
        }

    }

    /**
     * 关闭商品页面
     */
    @Override
    public void closeGoodsPage() {
        // Hides the goods overlay when it is showing; it is also called through GoodsPageCallback.
        if (findViewById(R.id.ll_good_page).getVisibility() == View.VISIBLE) {
            findViewById(R.id.ll_good_page).setVisibility(View.GONE);
        }
    }

    /**
     * 显示商品页面
     */
    private void showGoodsPage() {
        // Creates the fragment on first use and otherwise refreshes its selection. The fragment is
        // placed into ll_good_fragment only while not added; later openings call its onResume
        // directly before the panel slides in.
        if (goodsFragment == null) {
            goodsFragment = new GoodsFragment();
            goodsFragment.setErrorViewListener(this);
        } else {
            goodsFragment.refreshSelectedGoods();
        }

        // Kept after the first call.
        if (mFragMgr == null) {
            mFragMgr = getSupportFragmentManager();
        }

        // The same transaction object is kept for later calls.
        if (transaction == null) {
            transaction = mFragMgr.beginTransaction();
        }
        // Only a fragment not yet added is placed into the container.
        if (!goodsFragment.isAdded()) {
            transaction.replace(R.id.ll_good_fragment, goodsFragment, "GoodsFragment");
            transaction.commit();
        } else {
            // An added fragment is refreshed by calling its onResume by hand.
            goodsFragment.onResume();
        }

        // The page is made visible and the fragment area slides in from the bottom.
        findViewById(R.id.ll_good_page).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_good_fragment).startAnimation(getViewButtonInAni());
    }

    /**
     * 底部弹入动画
     */
    private Animation getViewButtonInAni() {
        // Loaded once and shared by the goods page and the discount detail panel.
        if (myAnimation == null) {
            myAnimation = AnimationUtils.loadAnimation(this, R.anim.view_buttom_in);
        }
        return myAnimation;
    }

    private boolean isRightPhoneNum() {
        // 对电话进行验证
        boolean isRightPhoneNum = true;
        // Rejects an empty phone or one that fails DateUtils.isMobileNumber, showing a toast.
        if (TextUtils.isEmpty(etOrderPhone.getText()) || !DateUtils.isMobileNumber(etOrderPhone.getText().toString())) {
            Toast toast = Toast.makeText(context, getString(R.string.buy_tel_error), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            isRightPhoneNum = false;
        }

        return isRightPhoneNum;
    }

    private void unLockSeat() {
        // Runs the unlock on the thread pool and does not wait for it; every caller first checks
        // that offerId is 7.
        UnlockTask unLockMoviesTask2 = new UnlockTask(activity);
        unLockMoviesTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showOrderDialog(String msg, final String rightBtnText, String leftBtnText, DialogInterface.OnClickListener onClickRight, DialogInterface.OnClickListener onClickLeft) {
        // Builds a two-button reminder dialog. A null left listener is replaced by a handler with
        // no extra effect. The dialog is not shown once the activity is finishing.
        final CustomDialogBuilder builder = new CustomDialogBuilder(activity);
        builder.setTitleText("小麦提醒");
        builder.setMessageText(msg);
        builder.setPositiveButtonText(rightBtnText, onClickRight);
        // Callers pass null when the left button only needs to close.
        if (onClickLeft == null) {
            builder.setNegativeButtonText(leftBtnText, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                }
            });
        } else {
            builder.setNegativeButtonText(leftBtnText, onClickLeft);
        }
        // A finishing activity skips the dialog, since its window is going away.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    private void showTicketView() {
        // Hides the discount rows each type does not offer. Six hides presale. Fifteen and
        // Eighteen hide presale, coupon and both preferential rows. One hides all of those plus
        // the card, and shows the count buttons while isPayForOrder holds. A type matching none of
        // these checks gets the data error page.
        if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
            // 不显示预售卡
            findViewById(R.id.ll_preCard).setVisibility(View.GONE);
        } else if (MaizuoUtils.getInstance().isTypeFifteen(ticketType) || MaizuoUtils.isTypeEighteen(ticketType)) {
            // These types keep only the card and balance rows.
            findViewById(R.id.ll_preCard).setVisibility(View.GONE);
            findViewById(R.id.ll_coupon).setVisibility(View.GONE);
            findViewById(R.id.ll_ticket_prefer).setVisibility(View.GONE);
            findViewById(R.id.ll_good_prefer).setVisibility(View.GONE);
        } else if (MaizuoUtils.getInstance().isTypeOne(ticketType)) {
            // 不显示预售卡,卖座卡,现金券和优惠
            findViewById(R.id.ll_preCard).setVisibility(View.GONE);
            // Only the balance remains for type One.
            findViewById(R.id.ll_card).setVisibility(View.GONE);
            findViewById(R.id.ll_coupon).setVisibility(View.GONE);
            findViewById(R.id.ll_ticket_prefer).setVisibility(View.GONE);
            findViewById(R.id.ll_good_prefer).setVisibility(View.GONE);
            // The count stepper is shown only while isPayForOrder holds.
            if (isPayForOrder()) {
                // 显示数量修改按钮
                findViewById(R.id.iv_reduce).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
            }
        } else {
            // Both loaders are closed before the error page appears.
            hideLoadingDialog();
            hideLoadingPage();
            showDataErrorPage("数据错误,点击屏幕返回重试!");
        }
    }

    private void changeTicketNum(int v) {
        // Changes the type One ticket count within 1 to 5 inclusive, ignoring a step outside that
        // range. The new ticket price is count times convertTicketUniPrice; for example, 3 tickets
        // at 4000 store 12000, and a unit price that cannot be parsed stores 0.
        int num = Integer.parseInt(tv_ticket_count.getText().toString());
        //1<=x<=5
        if ((num + v) <= 5 && (num + v) >= 1) {
            // The label, field and count preference are all updated to the same value.
            tv_ticket_count.setText(num + v + "");
            count = num + v + "";
            getSPUtil().putString("count", count);
            // 重新设置价格
            int ticketInt = 0;
            try {
                // convertTicketUniPrice is read from preferences_com.
                int ticketPrice = Integer.valueOf(PrefsHelper.getString(preferences_com, "convertTicketUniPrice", "0"));
                ticketInt = Integer.parseInt(count) * ticketPrice;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The product is stored as ticketPrice, which calculateThreePrice reads back through
            // PayOrderUtils.
            getSPUtil().putString("ticketPrice", "" + ticketInt);
            getSPUtil().commit();
            // Discounts chosen for the old count are dropped.
            clearAllDiscoData();
            // The balance is turned back on in full when one exists, and updateData caps it.
            if (allYinHuaNum > 0) {
                yinHuaDiscoNum = allYinHuaNum;
                getSPUtil().putInt("stamp_num", yinHuaDiscoNum);
                getSPUtil().commit();
            }
            // Both the price view and the full recompute run so every label matches the new count.
            updateThreePriceView();
            updateData();
        }
    }


    private void clickToPay() {
        // Before the first pay attempt, an OverMsg on a successful card payment is shown as a
        // yes/no dialog, and only yes continues. hasShowCardPrompt stays set after that, so later
        // taps, including the password retry, skip it.
        if (!hasShowCardPrompt) {
            String override = null;
            try {
                // A missing card payment or any exception just means there is no message.
                override = OrderUtils2.isResultOk() ? AppDataStore.getInstance().getCardPay().getOverMsg() : null;
            } catch (Exception e) {

            }
            // An empty message skips the prompt without setting the flag.
            if (!StringUtil.isEmpty(override)) {
                hasShowCardPrompt = true;
                DialogUtils.showCustomDialog(activity, override,
                        "是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(
                                    DialogInterface dialogInterface, int i1) {
                                VdsAgent.onClick(this, dialogInterface, i1);
                                toOrder();
                            }
                        },
                        "否",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(
                                    DialogInterface dialogInterface, int i1) {
                                VdsAgent.onClick(this, dialogInterface, i1);
                            }
                        }, true);
            } else {
                toOrder();
            }

        } else {
            // The prompt was already shown once, so the order goes ahead directly.
            toOrder();
        }
    }

    private void toOrder() {
        // Sends the user to login, with request code 3, when isCommonLogin fails. For seat types,
        // while CountDownManager is running, it shows the timeout dialog instead of continuing.
        // Otherwise, with a valid phone, seat types use the seat order path and the others the
        // general one.
        MobclickAgent.onEvent(activity, "t2_confirm_order");
        // The fromtologin marker records which screen to return to.
        if (!isCommonLogin()) {
            getSPUtil().putString("fromtologin", "OrderConfirmActivity");
            getSPUtil().commit();
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivityForResult(intent, 3);
        } else {
            MobclickAgent.onEvent(activity, "v4_confirmorder_confirm");
            MobclickAgent.onEvent(activity, "btn_pay_new");
            ticketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype", "");
            // ticketType is re-read before this check.
            if (CountDownManager.getInstance().isRunning() && (MaizuoUtils.isTypeTwoOrTwelve(ticketType) || MaizuoUtils.isTypeEighteen(ticketType))) {
                if (!activity.isFinishing()) {
                    showTimeOutDialog();
                }
            } else {
                // No request starts without a valid phone.
                if (isRightPhoneNum()) {
                    // TwoOrTwelve and Eighteen pass true, the seat path; Fifteen, Six and One pass
                    // false.
                    if (MaizuoUtils.isTypeTwoOrTwelve(ticketType)) {
                        requestOrder(true);
                    } else if (MaizuoUtils.getInstance().isTypeFifteen(ticketType)) {
                        requestOrder(false);
                    } else if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
                        requestOrder(false);
                    } else if (MaizuoUtils.getInstance().isTypeOne(ticketType)) {
                        requestOrder(false);
                    } else if (MaizuoUtils.isTypeEighteen(ticketType)) {
                        requestOrder(true);
                    }
                }
            }
        }
    }

    /**
     * @param isCoupon true 时走选座下单，否则走普通下单
     */
    private void requestOrder(boolean isCoupon) {
        // Saves the trimmed phone when valid and clears it otherwise, then submits with pay data
        // (isRefresh false). A true isCoupon takes the seat order path.
        etPhone = etOrderPhone.getText().toString();
        // The untrimmed text is checked, and the trimmed text is stored.
        if (DateUtils.isMobileNumber(etPhone)) {
            getSPUtil().putString("phone", etPhone.trim());
            getSPUtil().commit();
        } else {
            getSPUtil().putString("phone", "");
            getSPUtil().commit();
        }

        // The flag only chooses the task; both are started in non-refresh mode.
        if (isCoupon) {
            seatOrder(false);
        } else {
            order(false);
        }


    }


    private void seatOrder(boolean isRefresh) {
        // Refresh runs skip this dialog; loadDisCount shows its own after a successful refresh.
        if (!isRefresh) {
            showLoadingDialog(activity, "订单确认中...");
        }
        // The phone is captured on the main thread before the task reads it in the background.
        etPhone = etOrderPhone.getText().toString();
        // setRefreshOnly returns the task, so the mode is set before execute.
        new SeatOrderTask().setRefreshOnly(isRefresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void order(boolean isRefresh) {
        if (!isRefresh) {
            showLoadingDialog(activity, "订单确认中...");
        }
        etPhone = etOrderPhone.getText().toString();
        new OrderTask().setRefreshOnly(isRefresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void gotoPayActivity() {
        // Passes the card, presale and extra-cash amounts, and payPrice as totalBankPayPrice.
        // hasToPayPage blocks a second start until onResume clears it.
        LogUtil.info(TAG, etOrderPhone.getText().toString().trim());
        LogUtil.info(TAG, ((TextView) findViewById(R.id.et_order_phone)).getText().toString().trim());
        // 存储最新的手机号码
        if (DateUtils.isMobileNumber(etOrderPhone.getText().toString().trim())) {
            // The phone is saved again in case the field changed after the request started.
            getSPUtil().putString("phone", etOrderPhone.getText().toString().trim());
            getSPUtil().commit();
        } else {
            getSPUtil().putString("phone", "");
            getSPUtil().commit();
        }

        // PayActivity receives the amounts from this screen's last recompute.
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("from", "OrderConfirmActivity");
        intent.putExtra("maizuokaprice", cardDiscoPrice);
        intent.putExtra("premaizuokaprice", preCardDiscoPrice);
        intent.putExtra("addPrice", addPrice);
        intent.putExtra("totalBankPayPrice", payPrice);
        // Only the first call after each resume starts the pay screen.
        if (!hasToPayPage) {
            startActivity(intent);
            hasToPayPage = true;
        }


    }

    /**
     * @param toCheckDialog 为 true 时先关闭打开的浮层，并在放弃选座前弹出确认框
     */
    @Override
    public void clickBack(boolean toCheckDialog) {

        // With toCheckDialog, an open goods page or discount panel is closed first and nothing
        // else happens. Paying an existing order just clears data. For seat types with a current
        // order id, the user confirms when asked before the seat is unlocked (offerId 7) and data
        // cleared. Every path that does not return ends with finish and super.clickBack.
        if (toCheckDialog) {
            if (findViewById(R.id.ll_good_page).getVisibility() == View.VISIBLE) {
                findViewById(R.id.ll_good_page).setVisibility(View.GONE);
                return;
            }
            if (ll_discoDetail_root.getVisibility() == View.VISIBLE) {
                ll_discoDetail_root.setVisibility(View.GONE);
                return;
            }
        }

        // An existing order is not unlocked or confirmed; its data is simply cleared.
        if (isPayForOrder()) {
            clearBackData();
        } else {
            // The current order id is fetched through OrderUtils from preferences.
            String tempOrderId = OrderUtils.getInstance(activity).getCurrentOrderId(getSharedPreferences());
            ticketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype", "");

            // Only seat types hold a seat that may need unlocking.
            if (MaizuoUtils.isTypeTwoOrTwelve(ticketType) || MaizuoUtils.isTypeEighteen(ticketType)) {
                // A current order id means a seat was ordered.
                if (!StringUtil.isEmpty(tempOrderId)) {
                    // The back button asks first; the data-error page and the 6023 return skip the
                    // dialog.
                    if (toCheckDialog) {
                        CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(activity);
                        dialogBuilder.setTitleText("小麦提醒");
                        dialogBuilder.setMessageText(getString(R.string.buy_quit_waive_seat));
                        dialogBuilder.setPositiveButtonText("退出", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // Only offerId 7 needs an explicit unlock.
                                String offerId = PrefsHelper.getString(getSharedPreferences(), "offerId", null);
                                if (!StringUtil.isEmpty(offerId) && "7".equals(offerId)) {// 需要解锁座位
                                    unLockSeat();
                                }
                                clearBackData();
                            }
                        });

                        dialogBuilder.setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                            }
                        });

                        dialogBuilder.show();
                        return;
                    }
                    // The same unlock rule applies without the dialog.
                    String offerId = PrefsHelper.getString(getSharedPreferences(), "offerId", null);
                    if (offerId != null && "7".equals(offerId)) {// 需要解锁座位
                        unLockSeat();
                    }
                    clearBackData();
                    return;
                } else {
                    // With no order yet, the seat screen is closed as well.
                    if (SelectSeatActivity.instance != null) {
                        SelectSeatActivity.instance.finish();
                    }
                    clearBackData();
                }
            } else if (MaizuoUtils.getInstance().isTypeFifteen(ticketType)) {
                clearBackData();
            } else if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
                clearBackData();
            } else if (MaizuoUtils.getInstance().isTypeOne(ticketType)) {
                clearBackData();
            } else {
                clearBackData();
            }
        }

        // Reached for every branch that did not return above.
        finish();
        // The base class runs its own back handling after finishing.
        super.clickBack(toCheckDialog);
    }


    @Override
    public void clearBackData() {
        // On top of the base cleanup, it stops the seat countdown and finishes.
        super.clearBackData();
        // 停止计时
        CountDownManager.getInstance().stop();
        // Finishing happens here as well, so callers that only clear data also leave.
        finish();
    }

    /**
     * Updates the seat order stored in temp_orderId with the cart goods. Refresh mode leaves out
     * pay data. Known error statuses map to dialogs, and success either opens payment or reloads
     * discounts.
     */
    private class SeatOrderTask extends AsyncTask<String, Object, ResponseEntity<OrderResult>> {
        /**
         * Set through setRefreshOnly before execute. Retry dialogs pass the same mode back into
         * seatOrder.
         */
        private boolean isRefresh = false;

        @Override
        protected ResponseEntity<OrderResult> doInBackground(String... params) {
            return requestSeatOrder(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<OrderResult> result) {
            handleSeatOrderResult(result);
        }


        /**
         * Returns the task so the call can be chained into executeOnExecutor.
         */
        SeatOrderTask setRefreshOnly(boolean value) {
            this.isRefresh = value;
            return this;
        }

        /**
         * Runs on a pool thread. It reads preferences, AppDataStore and the discount fields, which
         * the main thread set before execute.
         */
        protected ResponseEntity<OrderResult> requestSeatOrder(String... params) {
            String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
            String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);


            // Credentials, phone, order id, device id and goods all go into one update request.
            ReqSecondOrder order = new ReqSecondOrder();
            order.setUserId(userId);
            order.setSessionKey(sessionKey);
            // An empty phone is left out of the request.
            if (!StringUtil.isEmpty(etPhone)) {
                order.setMobile(etPhone);
            }

            // The seat order id stored earlier; empty when none exists.
            String orderId = PrefsHelper.getString(getSharedPreferences(), "temp_orderId", "");
            order.setOrderId(orderId);

            // The device id is sent as the request's unikey.
            order.setUnikey(DeviceInfo.getInstance().getDeviceId(activity));

            // The cart is converted into the request's goods entries.
            List<ReqSecondOtherGood> list = MaizuoUtils.getInstance().buildSecondOtherGoods(AppDataStore.getInstance().getGoodsList());

            order.setOtherGoodsInfo(list);

            // The card and presale amounts travel together as one figure, alongside payPrice and
            // the password.
            if (!isRefresh) {
                order.setPayDatas(PayOrderUtils.buildPayData(getSharedPreferences(), getMaizuoApplication(), null, null,
                        preCardDiscoPrice + cardDiscoPrice, payPrice, payPwd, false));
            }
            // Blocking network call, which is why it runs in doInBackground.
            return new ServerDbImpl().secondOrder(order);

        }


        /**
         * A null result means no response. A nonzero status first checks for re-login, then
         * judgePayPass for password states, then the seat-specific codes below.
         */
        protected void handleSeatOrderResult(ResponseEntity<OrderResult> result) {
            // The loading dialog closes before any result dialog.
            hideLoadingDialog();

            // A null result offers a retry in the same mode.
            if (result == null) {
                showRetryDialog(null);
            } else if (!"0".equals(result.getStatus())) {
                // Login opens for result with the same request code as toOrder.
                if (isLoginByResult(result)) {// 需要重新登录
                    getSPUtil().putString("fromtologin", "OrderConfirmActivity");
                    getSPUtil().commit();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 3);
                } else if (!judgePayPass(result)) {

                    // 6021 offers to pick seats again. If no temp_orderId exists, it stores unlock
                    // under that key, then unlocks for offerId 7 and finishes.
                    if ("6021".equals(result.getStatus())) {
                        String content = StringUtil.isEmpty(result.getErrmsg()) ? "您的座位已被占或无效，请重新选择座位" : result.getErrmsg();
                        showOrderDialog(content, "重新选座", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // The placeholder is written only when no temporary order id
                                // exists.
                                if (StringUtil.isEmpty(PrefsHelper.getString(getSharedPreferences(), "temp_orderId", null))) {
                                    getSPUtil().putString("temp_orderId", "unlock");
                                    getSPUtil().commit();
                                }
                                String offerId = PrefsHelper.getString(getSharedPreferences(), "offerId", null);
                                if (offerId != null && "7".equals(offerId)) {// 需要解锁座位
                                    unLockSeat();
                                }
                                finish();

                            }
                        }, null);
                    } else if ("6022".equals(result.getStatus())) {
                        // 6022 also closes the seat screen, so the user goes back further than the
                        // seat map.
                        String content = StringUtil.isEmpty(result.getErrmsg()) ? "该场次已经关闭或无效，请重新选座场次" : result.getErrmsg();
                        showOrderDialog(content, "重选场次", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // A null instance is skipped.
                                if (SelectSeatActivity.instance != null) {
                                    SelectSeatActivity.instance.finish();
                                }
                                String offerId = PrefsHelper.getString(getSharedPreferences(), "offerId", null);
                                if (offerId != null && "7".equals(offerId)) {// 需要解锁座位
                                    unLockSeat();
                                }
                                finish();
                            }
                        }, null);
                    } else if ("6023".equals(result.getStatus())) {
                        // 6023 offers a retry in the same mode; returning writes the same
                        // placeholder as 6021 and leaves through clickBack(false), skipping the
                        // confirm dialog.
                        String content = StringUtil.isEmpty(result.getErrmsg()) ? getResources().getString(R.string.buy_no_order_seat) : result.getErrmsg();
                        showOrderDialog(content, "重试", "返回", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // The dialog is shown again here because seatOrder skips it in
                                // refresh mode.
                                showLoadingDialog(activity, "订单确认中...");
                                seatOrder(isRefresh);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // Same placeholder rule as the 6021 handler.
                                if (StringUtil.isEmpty(PrefsHelper.getString(getSharedPreferences(), "temp_orderId", null))) {
                                    getSPUtil().putString("temp_orderId", "unlock");
                                    getSPUtil().commit();
                                }
                                clickBack(false);
                            }
                        });
                    } else if ("6024".equals(result.getStatus())) {
                        // 6024 offers a retry or a cinema change; the change closes the seat and
                        // ticket selection screens too.
                        String content = StringUtil.isEmpty(result.getErrmsg()) ? "暂时无法连接影院系统，请重试或更换影院" : result.getErrmsg();
                        showOrderDialog(content, "重试", "更换影院", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                showLoadingDialog(activity, "订单确认中...");
                                seatOrder(isRefresh);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // Both earlier screens are closed before this one finishes.
                                if (SelectSeatActivity.instance != null) {
                                    SelectSeatActivity.instance.finish();
                                }
                                if (SelectPiaoActivity.instance != null) {
                                    SelectPiaoActivity.instance.finish();
                                }
                                String offerId = PrefsHelper.getString(getSharedPreferences(), "offerId", null);
                                if (offerId != null && "7".equals(offerId)) {// 需要解锁座位
                                    unLockSeat();
                                }
                                finish();
                            }
                        });
                    } else if ("6005".equals(result.getStatus())) {
                        // 6005 offers a retry in the same mode.
                        String content = StringUtil.isEmpty(result.getErrmsg()) ? "系统繁忙,请稍后再试" : result.getErrmsg();
                        showOrderDialog(content, "重试", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                showLoadingDialog(activity, "订单确认中...");
                                seatOrder(isRefresh);
                            }
                        }, null);
                    } else if ("-1".equals(result.getStatus())) {
                        // -1 shows a plain error dialog without a retry.
                        DialogUtils.showSimpleDialog(activity, "小麦提醒", getString(R.string.com_error), "确定");
                    } else {
                        // Any other status falls back to a retry with the server's message, or a
                        // default text.
                        showRetryDialog(result.getErrmsg());
                    }
                }
            } else {
                // Success clears payPwd so a later order does not send it again.
                payPwd = null;
                OrderResult orderResult = result.getObject();
                if (orderResult != null) {
                    // A normal run stores order_orderId and opens payment; a refresh run reloads
                    // discounts and stays on this screen.
                    if (!isRefresh) {
                        getSPUtil().putString("order_orderId", orderResult.getOrderId());
                        getSPUtil().commit();
                        LogUtil.debug(TAG, "Constants.MAIZUO_seat_orderId:" + orderResult.getOrderId());
                        gotoPayActivity();
                    } else {
                        // The reload keeps the current selections because isRefresh is true.
                        loadDisCount(isRefresh);
                    }
                } else {
                    showRetryDialog(result.getErrmsg());
                }

            }
        }

        /**
         * Every retry reuses the task's mode and shows the loading dialog again.
         */
        private void showRetryDialog(String msg) {
            String content = StringUtil.isEmpty(msg) ? "订单确认失败,请重试" : msg;
            showOrderDialog(content, "重试", "取消", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    showLoadingDialog(activity, "订单确认中...");
                    seatOrder(isRefresh);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                }
            });
        }

    }

    /**
     * Used for the general order path. Without an order_orderId it creates a first order, whose
     * type-specific fields and mode argument (2 for Fifteen, 3 for Six, 1 for One) go to
     * firstOrder. With one, it updates that order through secondOrder.
     */
    private class OrderTask extends AsyncTask<String, Object, ResponseEntity<OrderResult>> {
        /**
         * Set through setRefreshOnly; it only decides whether pay data is sent and what success
         * does.
         */
        private boolean isRefresh = false;

        @Override
        protected ResponseEntity<OrderResult> doInBackground(String... params) {
            return requestOrder2(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<OrderResult> result) {
            handleOrderResult(result);
        }


        /**
         * Returns the task so the call can be chained into executeOnExecutor.
         */
        OrderTask setRefreshOnly(boolean value) {
            this.isRefresh = value;
            return this;
        }

        /**
         * Runs on a pool thread. It returns null when no branch builds a request, which the
         * handler reports as an error.
         */
        protected ResponseEntity<OrderResult> requestOrder2(String... params) {
            ResponseEntity<OrderResult> entity = null;
            // ticketType is re-read from preferences here, on the background thread.
            ticketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype", "");

            // The presence of this id chooses between creating and updating the order.
            String orderId = PrefsHelper.getString(getSharedPreferences(), "order_orderId", null);
            String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
            String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
            ServerDbImpl serverDb = new ServerDbImpl();
            // 没有orderId时先下单,否则更新已有订单
            if (StringUtil.isEmpty(orderId)) {
                // A first order carries the credentials, phone, city and device id.
                ReqFirstOrder order = new ReqFirstOrder();
                order.setUserId(userId);
                order.setSessionKey(sessionKey);
                if (!StringUtil.isEmpty(etPhone)) {
                    order.setMobile(etPhone);
                }

                order.setCityId(PrefsHelper.getString(getSharedPreferences(), "cityId", ""));

                order.setUnikey(DeviceInfo.getInstance().getDeviceId(activity));

                // Pay data is attached only outside refresh mode.
                if (!isRefresh) {
                    order.setPayDatas(PayOrderUtils.buildPayData(getSharedPreferences(), getMaizuoApplication(), null, null,
                            preCardDiscoPrice + cardDiscoPrice, payPrice, payPwd, false));
                }

                // Fifteen sends its count and subId.
                if (MaizuoUtils.getInstance().isTypeFifteen(ticketType)) {
                    order.setCount(PrefsHelper.getString(getSharedPreferences(), "count", ""));
                    order.setSubId(PrefsHelper.getString(getSharedPreferences(), "subId", ""));
                    entity = serverDb.firstOrder(order, 2);
                } else if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
                    List<ReqSecondOtherGood> list = MaizuoUtils.getInstance().buildSecondOtherGoods(AppDataStore.getInstance().getGoodsList());
                    // Goods-only orders join counts and ids with |; for example, items (A,2) and
                    // (B,1) give count 2|1 and goodsId A|B. An empty list skips the request.
                    if (list != null && list.size() > 0) {
                        // 数量和商品id分别用"|"拼接
                        String countAll = "";
                        // Entries without a goods id are skipped in both joined strings.
                        String goodsIdAll = "";
                        for (ReqSecondOtherGood item : list) {
                            if (item != null && !StringUtil.isEmpty(item.getGoodId())) {
                                if (StringUtil.isEmpty(countAll)) {
                                    countAll = item.getCount();
                                } else {
                                    countAll += "|" + item.getCount();
                                }
                                if (StringUtil.isEmpty(goodsIdAll)) {
                                    goodsIdAll = item.getGoodId();
                                } else {
                                    goodsIdAll += "|" + item.getGoodId();
                                }
                            }
                        }
                        // Counts and ids stay aligned by position.
                        order.setCount(countAll);
                        order.setGoodsId(goodsIdAll);
                        entity = serverDb.firstOrder(order, 3);
                    }

                } else if (MaizuoUtils.getInstance().isTypeOne(ticketType)) {
                    // One sends its count and the stored goodIDs.
                    order.setCount(PrefsHelper.getString(getSharedPreferences(), "count", ""));
                    order.setGoodsId(PrefsHelper.getString(getSharedPreferences(), "goodIDs", ""));
                    entity = serverDb.firstOrder(order, 1);
                }
            } else {
                // An update carries the order id and the fields that can change for each type.
                ReqSecondOrder order = new ReqSecondOrder();
                order.setUserId(userId);
                order.setSessionKey(sessionKey);
                order.setOrderId(orderId);
                if (!StringUtil.isEmpty(etPhone)) {
                    order.setMobile(etPhone);
                }
                order.setUnikey(DeviceInfo.getInstance().getDeviceId(activity));

                // Fifteen and One update the count; Six sends the goods list instead.
                if (MaizuoUtils.getInstance().isTypeFifteen(ticketType)) {
                    order.setCount(PrefsHelper.getString(getSharedPreferences(), "count", ""));
                } else if (MaizuoUtils.getInstance().isTypeSix(ticketType)) {
                    List<ReqSecondOtherGood> list = MaizuoUtils.getInstance().buildSecondOtherGoods(AppDataStore.getInstance().getGoodsList());
                    order.setOtherGoodsInfo(list);
                } else if (MaizuoUtils.getInstance().isTypeOne(ticketType)) {
                    order.setCount(PrefsHelper.getString(getSharedPreferences(), "count", ""));
                }

                // Pay data is attached only outside refresh mode.
                if (!isRefresh) {
                    order.setPayDatas(PayOrderUtils.buildPayData(getSharedPreferences(), getMaizuoApplication(), null, null,
                            preCardDiscoPrice + cardDiscoPrice, payPrice, payPwd, false));
                }

                // Blocking network call, which is why it runs in doInBackground.
                entity = serverDb.secondOrder(order);
            }

            // Null when no type branch matched.
            return entity;
        }

        /**
         * Unlike the seat task, any failure that is not a password state just shows a generic
         * error toast. On success the order id is stored in both modes, so after a refresh later
         * runs update the order instead of creating a new one.
         */
        protected void handleOrderResult(ResponseEntity<OrderResult> result) {
            // The base onPostExecute is called before handling the result.
            super.onPostExecute(result);
            hideLoadingDialog();

            // A null result shows the generic error.
            if (result == null) {
                Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            } else if (!"0".equals(result.getStatus())) {// 下单失败，进行相应的提示
                // Same re-login handling as the seat task.
                if (isLoginByResult(result)) {// 需要重新登录
                    getSPUtil().putString("fromtologin", "OrderConfirmActivity");
                    getSPUtil().commit();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 3);
                } else if (!judgePayPass(result)) {
                    // Password states are handled by judgePayPass; everything else gets the same
                    // toast.
                    Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            } else {
                // Success clears payPwd so a later order does not send it again.
                payPwd = null;
                OrderResult orderResult = result.getObject();
                if (orderResult != null) {
                    // Stored before branching, so the next OrderTask sees the existing order.
                    getSPUtil().putString("order_orderId", orderResult.getOrderId());
                    getSPUtil().commit();

                    // A normal run opens payment; a refresh only reloads discounts.
                    if (!isRefresh) {
                        gotoPayActivity();
                    } else {
                        loadDisCount(isRefresh);
                    }

                } else {
                    Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }

            }

        }

    }

    /**
     * 处理安全密码相关的下单结果
     *
     * @param entity
     * @return true 表示已按安全密码状态处理，不再做其它提示
     */
    private boolean judgePayPass(final ResponseEntity<OrderResult> entity) {
        // Returns false for statuses it does not handle, so callers show their own error. 600206
        // is handled once per user: while isFirstPay plus the userId is true, it is cleared and a
        // notice shown whose button calls judgePayPass again, which then falls through to the
        // password prompt. Otherwise 600206 goes straight to the prompt.
        if (entity == null || StringUtil.isEmpty(entity.getStatus())) {
            return false;
        }
        try {
            // Any password held from an earlier attempt is dropped before a new prompt.
            payPwd = null;

            // Only 600206, 600203, 600205, 600207 and 600208 are handled here.
            if ("600206".equals(entity.getStatus())) {
                // 首次支付时先提示一次
                getSPUtil();
                // The first-pay flag is stored per user by appending the userId to the key.
                String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
                getSPUtil();
                // A stored value of false, or none at all, skips the notice.
                boolean isFirstPay = PrefsHelper.getBoolean(getSharedPreferences(), "isFirstPay" + userId, false);
                // Cleared first, so the recursive call below does not show the notice again.
                if (isFirstPay) {
                    getSPUtil().putBoolean("isFirstPay" + userId, false);
                    getSPUtil().commit();
                    getPayCodeUtils().showDialog(context, "小麦提醒", "该账户和手机账号绑定后，安全密码以手机账号为准", "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // The second call reaches the password prompt.
                            judgePayPass(entity);
                        }
                    });
                    // Handled; the caller shows nothing more.
                    return true;
                }
            } else if (!"600203".equals(entity.getStatus()) && !"600207".equals(entity.getStatus())
                    && !"600208".equals(entity.getStatus()) && !"600205".equals(entity.getStatus())) {
                // Any other status belongs to the caller.
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        try {
            // A server message replaces the default text for each handled status.
            if ("600205".equals(entity.getStatus())) {// 错误次数达到上限
                String content = "";
                if (!StringUtil.isEmpty(entity.getErrmsg())) {
                    content = entity.getErrmsg();
                } else {
                    content = "安全密码错误次数达到上限,请明天再使用卖座卡/余额 支付";
                }
                getPayCodeUtils().showDialog(activity, "安全", content, "知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                            }
                        });
            } else if ("600208".equals(entity.getStatus())) {// 安全密码错误
                String content = "";
                // Remaining tries are shown only when fewer than 3 are left; for example, 2 gives
                // a sentence mentioning 2 chances. A server errmsg replaces the whole text.
                if (entity.getObject() != null && entity.getObject().getRemainCount() < 3) {
                    content = "安全密码错误,您还有" + entity.getObject().getRemainCount() + "次机会,";
                } else {
                    content = "安全密码错误,";
                }
                // The text always ends with the hint about recovering the password.
                content = content + "可点击忘记密码找回";
                // The server's message overrides the built text.
                if (!StringUtil.isEmpty(entity.getErrmsg())) {
                    content = entity.getErrmsg();
                }
                // Forgot-password opens the password setup screen; retry sends the order again.
                getPayCodeUtils().showConfirmDialog(activity, "安全", content, "忘记密码", new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                Intent intent = new Intent(activity, SetPayCodeActivity.class);
                                intent.putExtra("from", "OrderConfirmActivity");
                                startActivity(intent);
                            }
                        }, "重试",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // The retry goes back through clickToPay, so it follows the normal
                                // order path.
                                tv_pay.performClick();
                            }
                        });
            } else if ("600207".equals(entity.getStatus())) {// 需要设置安全密码
                String content = "";
                if (!StringUtil.isEmpty(entity.getErrmsg())) {
                    content = entity.getErrmsg();
                } else {
                    content = "为保障您账户的安全，使用卖座卡/余额支付需设置安全密码";
                }

                // 600207 offers to set a security password.
                getPayCodeUtils().showDialog(activity,
                        "安全", content, "去设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                Intent intent = new Intent(activity, SetPayCodeActivity.class);
                                intent.putExtra("from", "OrderConfirmActivity");
                                startActivity(intent);
                            }
                        });
            } else if ("600203".equals(entity.getStatus())) {// 需要绑定手机账号
                String content = "";
                if (!StringUtil.isEmpty(entity.getErrmsg())) {
                    content = entity.getErrmsg();
                } else {
                    content = "为保障您账户的安全，使用卖座卡/余额支付需设置安全密码";
                }
                getPayCodeUtils().showDialog(activity,
                        "安全", content, "去设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // 600203 opens the mobile binding screen, marked as coming from
                                // the payment code flow.
                                Intent intent = new Intent(activity, BindMobileActivity.class);
                                intent.putExtra("bindmobile", "");
                                intent.putExtra("fromPaycode", "1");
                                intent.putExtra("from", "OrderConfirmActivity");
                                startActivity(intent);
                            }
                        });
            } else {
                // 需要输入安全密码
                String content = "";
                // The prompt lists each nonzero payment source in turn, comma-separated; for
                // example, a card and a balance give two parts.
                if (cardDiscoPrice > 0) {
                    content = "卖座卡支付" + PriceFormatter.fenToYuanFixed(cardDiscoPrice) + "元";
                }
                // A comma is added only when something came before.
                if (preCardDiscoPrice > 0) {
                    if (!StringUtil.isEmpty(content)) {
                        content = content + ",";
                    }
                    content = content + "预售卡支付" + PriceFormatter.fenToYuanFixed(preCardDiscoPrice) + "元";
                }
                if (couponDiscoPrice > 0) {
                    if (!StringUtil.isEmpty(content)) {
                        content = content + ",";
                    }
                    content = content + "现金券支付" + PriceFormatter.fenToYuanFixed(couponDiscoPrice) + "元";
                }
                // The balance amount is read from stamp_num, the value updateData last wrote.
                float yinHua = PrefsHelper.getInt(preferences_com, "stamp_num", 0);
                if (yinHua > 0.0F) {
                    if (!StringUtil.isEmpty(content)) {
                        content = content + ",";
                    }

                    content = content + "余额支付" + PriceFormatter.fenToYuanFixed("" + yinHua) + "元";
                }

                // The cancel button only hides the keyboard for the password field.
                getPayCodeUtils().showPaymentDialog(activity,
                        "请输入安全密码", content,
                        "取消", new DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // The keyboard is hidden through the password field in the dialog.
                                KeyboardUtil.hideKeyboard(
                                        getPayCodeUtils().payDialog.findViewById(R.id.txt_paycode));
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // The typed password is kept in the field for the next request.
                                payPwd = getPayCodeUtils().getPaymentPassword();
                                // Only a password of at least 6 characters triggers the retry. The
                                // retry reaches toOrder and sends payPwd in the pay data.
                                if (!StringUtil.isEmpty(payPwd) && payPwd.length() >= 6) {
                                    tv_pay.performClick();
                                    MobclickAgent.onEvent(context, "V4_payment_PWButton");
                                }


                            }
                        });
            }
        } catch (Exception e) {

        }
        // Every handled status returns true, even if showing its dialog threw.
        return true;
    }


    /**
     * Created on first use with this activity and the preferences.
     */
    private UserDialogHelper getPayCodeUtils() {
        if (payCodeUtils == null) {
            payCodeUtils = new UserDialogHelper(this, getSharedPreferences());
        }
        return payCodeUtils;
    }

    /**
     * 加载优惠信息
     **/
    @SuppressLint("NewApi")
    private void loadDisCount(boolean isRefresh) {
        // Reads credentials and the current order id, shows the loading dialog that loadComplete
        // hides, and sets taskCount before starting requests. Type One only needs usable counts
        // (one task); others also fetch the best choice (two tasks).
        userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
        sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
        // The order id comes from OrderUtils, the same source clickBack uses.
        String orderId = OrderUtils.getInstance(activity).getCurrentOrderId(getSharedPreferences());
        // loadComplete closes this dialog once every task has reported.
        showLoadingDialog(this, "优惠信息加载中...");

        // A refresh keeps the current discount state instead of resetting it.
        if (!isRefresh) {
            clearAllDiscoData();
        }

        if (MaizuoUtils.getInstance().isTypeOne(ticketType)) {
            // 只查询可用数量
            taskCount = 1;
            // One request, so a single loadComplete call finishes the load.
            OrderUtils2.getInstance(this).loadOrderCount(userId, sessionKey, orderId);
        } else {
            // 查询最优优惠和可用数量
            taskCount = 2;
            // Two requests, so loadComplete waits for both.
            OrderUtils2.getInstance(this).loadBestChoose(userId, sessionKey, orderId);
            OrderUtils2.getInstance(this).loadOrderCount(userId, sessionKey, orderId);
        }
    }

    /**
     * 初始化预售卡数量
     */
    private void initPreCardAbleNum() {
        // Greys the presale value and hides its used-count label. With usable counts, it shows the
        // number available, or hides the value while keeping its space when the count is 0 or
        // cannot be parsed. Without usable counts, the label keeps its previous text.
        tv_preCard_discoNum.setVisibility(View.GONE);
        tv_preCard_discoValue.setTextColor(gray);

        // Usable counts are null until a count request returns.
        if (OrderUtils2.getInstance(this).usableCount != null) {

            int count = 0;
            if (!StringUtil.isEmpty(OrderUtils2.getInstance(this).usableCount.getPreCardValidCount())) {

                try {
                    count = Integer.parseInt(OrderUtils2.getInstance(this).usableCount.getPreCardValidCount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            // For example, a count of 2 shows two available.
            if (count > 0) {
                tv_preCard_discoValue.setVisibility(View.VISIBLE);
                tv_preCard_discoValue.setText(count + "张可用");
            } else {
                // INVISIBLE keeps the row's layout stable.
                tv_preCard_discoValue.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 初始化优惠数量
     */
    private void initPreferAbleNum() {

        // Counts come from the server's Dzp and Xmp counts. Only when both are 0 does it count the
        // locally usable preferentials by type, 1 and 2, through isPreferAble. Both rows get grey
        // text: a positive count shows the number available, otherwise none.
        int ticketPrefer = 0;
        int snakePrefer = 0;
        // Count strings that cannot be parsed are swallowed, leaving 0.
        if (OrderUtils2.getInstance(this).usableCount != null) {

            try {
                if (!StringUtil.isEmpty(OrderUtils2.getInstance(this).usableCount.getDzpCount())) {
                    ticketPrefer = Integer.parseInt(OrderUtils2.getInstance(this).usableCount.getDzpCount());
                }
                if (!StringUtil.isEmpty(OrderUtils2.getInstance(this).usableCount.getXmpCount())) {
                    snakePrefer = Integer.parseInt(OrderUtils2.getInstance(this).usableCount.getXmpCount());
                }
            } catch (Exception e) {

            }
        }
        // The local list is only used when the server gave no positive count.
        if (snakePrefer <= 0 && ticketPrefer <= 0 && AppDataStore.getInstance().getPreferentialList() != null && AppDataStore.getInstance().getPreferentialList().size() > 0) {

            for (Preferential info : AppDataStore.getInstance().getPreferentialList()) {
                // A null entry ends the method and leaves the labels unchanged.
                if (info == null) {
                    return;
                }
                // Only preferentials that pass isPreferAble are counted.
                if (isPreferAble(info)) {
                    if ("1".equals(info.getYouhuiType())) {
                        ticketPrefer++;
                    } else if ("2".equals(info.getYouhuiType())) {
                        snakePrefer++;
                    }
                }
            }
        }


        // Each row shows its own count; a row without one shows no discount.
        if (snakePrefer > 0 || ticketPrefer > 0) {
            tv_ticket_prefer_title.setText("优惠活动");
            tv_ticket_prefer_title.setTextColor(gray);

            if (ticketPrefer > 0) {
                tv_ticket_prefer_note.setText(ticketPrefer + "个可用优惠");
                tv_ticket_prefer_note.setTextColor(gray);
            } else {
                tv_ticket_prefer_note.setText("暂无优惠");
                tv_ticket_prefer_note.setTextColor(gray);
            }

            tv_goods_prefer_title.setText("优惠活动");
            tv_goods_prefer_title.setTextColor(gray);
            if (snakePrefer > 0) {
                tv_goods_prefer_note.setText(snakePrefer + "个可用优惠");
                tv_goods_prefer_note.setTextColor(gray);
            } else {
                tv_goods_prefer_note.setText("暂无优惠");
                tv_goods_prefer_note.setTextColor(gray);
            }

        } else {
            // 没有优惠，全部置灰
            tv_ticket_prefer_title.setText("优惠活动");
            // With nothing available, both rows show no discount in grey.
            tv_ticket_prefer_title.setTextColor(gray);

            tv_ticket_prefer_note.setText("暂无优惠");
            tv_ticket_prefer_note.setTextColor(gray);

            tv_goods_prefer_title.setText("优惠活动");
            tv_goods_prefer_title.setTextColor(gray);
            tv_goods_prefer_note.setText("暂无优惠");
            tv_goods_prefer_note.setTextColor(gray);
        }
    }

    /**
     * 初始化卖座卡数量
     */
    private void initCardAbleNum() {
        // Same rules as initPreCardAbleNum, applied to the card row and MzCardValidCount.
        tv_card_discoNum.setVisibility(View.GONE);
        tv_card_discoValue.setTextColor(gray);

        // Without usable counts, the label keeps its previous text.
        if (OrderUtils2.getInstance(this).usableCount != null) {

            int count = 0;
            if (!StringUtil.isEmpty(OrderUtils2.getInstance(this).usableCount.getMzCardValidCount())) {

                try {
                    count = Integer.parseInt(OrderUtils2.getInstance(this).usableCount.getMzCardValidCount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            if (count > 0) {
                tv_card_discoValue.setVisibility(View.VISIBLE);
                tv_card_discoValue.setText(count + "张可用");
            } else {
                tv_card_discoValue.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 判断优惠是否已激活且无需登录或绑定手机
     *
     * @return
     */
    private boolean isPreferAble(Preferential preferential) {
        // True only when DiscountFlag is 1 and the limit, if present, requires neither login nor a
        // bound mobile. A null preferential gives false, and an exception while reading the limit
        // counts as usable.
        boolean isPreferAble = false;
        if (preferential != null) {
            try {
                // Any DiscountFlag other than 1 makes the preferential unusable.
                if (!"1".equals(preferential.getDiscountFlag())) {
                    return isPreferAble;
                }
                // A missing limit puts no further condition on it.
                PreferentialLimit limit = preferential.getLimitInfo();
                if (limit != null) {
                    if ("1".equals(limit.getIsLogin())) {
                        return isPreferAble;
                    }
                    if ("1".equals(limit.getIsBindMobile())) {
                        return isPreferAble;
                    }
                }
            } catch (Exception e) {

            }
            // Reached after every check passes or after an exception.
            isPreferAble = true;
        }
        return isPreferAble;
    }

    /**
     * 初始化现金券数量
     */
    private void initCouponAbelNum() {
        // Uses the server's coupon count, falling back to the size of AppDataStore's coupon card
        // list when the count is 0 or missing. Zero shows the prompt to bind a coupon.
        tv_coupon_discoValue.setTextColor(gray);

        // A count string that cannot be parsed is swallowed and leaves 0.
        int couponCount = 0;
        if (OrderUtils2.getInstance(this).usableCount != null) {

            try {
                if (!StringUtil.isEmpty(OrderUtils2.getInstance(this).usableCount.getCouponCount())) {
                    couponCount = Integer.parseInt(OrderUtils2.getInstance(this).usableCount.getCouponCount());
                }
            } catch (Exception e) {

            }
        }

        // The local list is consulted only when the server gave no positive count.
        if (couponCount <= 0) {
            if (AppDataStore.getInstance().getCouponCardList() != null) {
                couponCount = AppDataStore.getInstance().getCouponCardList().size();
            }
        }

        // For example, 3 coupons show three available with a prompt to choose.
        if (couponCount <= 0) {// 无可用现金券
            tv_coupon_discoValue.setText("绑定现金券");
        } else if (couponCount > 0) {
            tv_coupon_discoValue.setText(couponCount + "张可用(请选择使用)");
        } else {
            tv_coupon_discoValue.setText("绑定现金券");
        }
    }

    /**
     * 是否有卖座活动卡
     */
    private void initIsHasActivityCard() {
        // A positive ActRechargeCount sets the static flag. A value that cannot be parsed throws,
        // which loadComplete's outer try catches, skipping the balance read for that run.
        if (OrderUtils2.getInstance(this).usableCount != null
                && !StringUtil.isEmpty(OrderUtils2.getInstance(this).usableCount.getActRechargeCount())
                && Integer.parseInt(OrderUtils2.getInstance(this).usableCount.getActRechargeCount()) > 0) {
            OrderConfirmActivity.hasActivityCard = true;
        } else {
            OrderConfirmActivity.hasActivityCard = false;
        }

    }

    /**
     * Same effect as grayCoupon, without touching the label color.
     */
    public void clearCouponDisco() {
        couponDiscoPrice = 0;
        CashCardTracker.getInstance().clearCardInfo(getSPUtil());
    }

    /**
     * 银华开关置为关闭
     */
    private void setYinHuaClose() {
        // Only the background changes; the amount label is set by callers.
        switch_yinHua.setBackgroundResource(R.drawable.bg_new_swtich);
    }

    /**
     * May return null; callers guard against that or rely on catching the exception.
     */
    private CheckPreferential getCheckPrefer() {
        return AppDataStore.getInstance().getCheckPreferential();
    }

    /**
     * 初始化显示可用的优惠数量
     */
    private void initShowDiscoAbleNum() {
        // Resets every discount row to its idle count view before updateData applies amounts
        // again.
        initPreferAbleNum();
        initPreCardAbleNum();
        initCardAbleNum();
        initCouponAbelNum();
        // The balance switch follows yinHuaDiscoNum, which updateData has just reset to 0.
        initYinHuaView();

    }


    /**
     * 显示优惠详情
     */
    private void showDiscoDetail() {
        // Rebuilds the breakdown from the stored stage amounts, one row per nonzero item in a
        // fixed order, then a paid row that is always present.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_paydetial_list);
        // Rows from the previous opening are removed first.
        ll.removeAllViews();

        // The gross amounts use the darker color and the discount rows keep the layout's default.
        if (ticketPrice > 0) {
            View view = View.inflate(activity, R.layout.inflate_orderconfirm_paydetial, null);
            ((TextView) view.findViewById(R.id.ll_paydetial_name)).setText("影票总额");
            ((TextView) view.findViewById(R.id.ll_paydetial_price)).setText("¥"
                    + PriceFormatter.fenToYuanFixed("" + ticketPrice));
            ((TextView) view.findViewById(R.id.ll_paydetial_price)).setTextColor(getResources().getColor(R.color.black_87));
            view.findViewById(R.id.ll_paydetial_dotted).setVisibility(View.GONE);
            ll.addView(view);
        }

        if (ticketPreferDiscoPrice > 0) {
            View view = View.inflate(activity, R.layout.inflate_orderconfirm_paydetial, null);
            ((TextView) view.findViewById(R.id.ll_paydetial_name)).setText("影票优惠");
            ((TextView) view.findViewById(R.id.ll_paydetial_price)).setText("¥"
                    + PriceFormatter.fenToYuanFixed("" + ticketPreferDiscoPrice));
            ll.addView(view);
        }

        if (snakePrice > 0) {
            View view = View.inflate(activity, R.layout.inflate_orderconfirm_paydetial, null);
            ((TextView) view.findViewById(R.id.ll_paydetial_name)).setText("观影小食");
            ((TextView) view.findViewById(R.id.ll_paydetial_price)).setText("¥"
                    + PriceFormatter.fenToYuanFixed("" + snakePrice));
            ((TextView) view.findViewById(R.id.ll_paydetial_price)).setTextColor(getResources().getColor(R.color.black_87));
            ll.addView(view);
        }

        if (snakePreferDiscoPrice > 0) {
            View view = View.inflate(activity, R.layout.inflate_orderconfirm_paydetial, null);
            ((TextView) view.findViewById(R.id.ll_paydetial_name)).setText("观影小食优惠");
            ((TextView) view.findViewById(R.id.ll_paydetial_price)).setText("¥"
                    + PriceFormatter.fenToYuanFixed("" + snakePreferDiscoPrice));
            ll.addView(view);
        }

        if (preCardDiscoPrice > 0) {
            View view = View.inflate(activity, R.layout.inflate_orderconfirm_paydetial, null);
            ((TextView) view.findViewById(R.id.ll_paydetial_name)).setText("预售卡");
            ((TextView) view.findViewById(R.id.ll_paydetial_price)).setText("¥"
                    + PriceFormatter.fenToYuanFixed("" + preCardDiscoPrice));
            ll.addView(view);
        }
        if (cardDiscoPrice > 0) {
            View view = View.inflate(activity, R.layout.inflate_orderconfirm_paydetial, null);
            ((TextView) view.findViewById(R.id.ll_paydetial_name)).setText("卖座卡");
            ((TextView) view.findViewById(R.id.ll_paydetial_price)).setText("¥"
                    + PriceFormatter.fenToYuanFixed("" + cardDiscoPrice));
            ll.addView(view);
        }
        if (couponDiscoPrice > 0) {
            View view = View.inflate(activity, R.layout.inflate_orderconfirm_paydetial, null);
            ((TextView) view.findViewById(R.id.ll_paydetial_name)).setText("现金券");
            ((TextView) view.findViewById(R.id.ll_paydetial_price)).setText("¥"
                    + PriceFormatter.fenToYuanFixed("" + couponDiscoPrice));
            ll.addView(view);
        }
        if (yinHuaDiscoNum > 0) {
            View view = View.inflate(activity, R.layout.inflate_orderconfirm_paydetial, null);
            ((TextView) view.findViewById(R.id.ll_paydetial_name)).setText("余额");
            ((TextView) view.findViewById(R.id.ll_paydetial_price)).setText("¥"
                    + PriceFormatter.fenToYuanFixed("" + yinHuaDiscoNum));
            ll.addView(view);
        }

        // The same six stage amounts as in updateThreePriceView, so the paid figure matches the
        // pay label.
        int max = couponDiscoPrice + preCardDiscoPrice + ticketPreferDiscoPrice + snakePreferDiscoPrice + yinHuaDiscoNum + cardDiscoPrice;
        int tmpLastPrice = allPrice - max;
        // For example, a total of 8000 with discounts worth 9000 shows 0.
        int lastPrice = tmpLastPrice < 0 ? 0 : tmpLastPrice;
        // 实付金额
        View view = View.inflate(activity, R.layout.inflate_orderconfirm_paydetial, null);
        ((TextView) view.findViewById(R.id.ll_paydetial_name)).setText("实付");
        ((TextView) view.findViewById(R.id.ll_paydetial_price)).setText("¥"
                + PriceFormatter.fenToYuanFixed("" + lastPrice));
        ((TextView) view.findViewById(R.id.ll_paydetial_price)).setTextColor(getResources().getColor(R.color.black_87));
        ll.addView(view);
        // The panel is shown and its list slides in from the bottom.
        ll_discoDetail_root.setVisibility(View.VISIBLE);

        findViewById(R.id.ll_paydetial_list).startAnimation(getViewButtonInAni());
    }


    /**
     * 显示卖座卡和预售卡的抵扣，返回剩余需要支付的价格
     *
     * @param cardCash
     * @param preCardCash
     * @param lastPrice
     * @return
     */
    private int calculateShowCardPreCard(int cardCash, int preCardCash, int lastPrice) {
        // If presale alone covers the remaining price, only it is shown and 0 is returned, and the
        // same holds for the card. Otherwise the nonzero amounts are shown and what remains after
        // both is returned, floored at 0. For example, card 1500 and presale 0 against 2000 return
        // 500.
        int newLastPrice = 0;
        // Presale is checked before the card, so when both could cover the price, presale is the
        // one shown.
        if (preCardCash >= lastPrice) {
            initCardAbleNum();
            updatePreCardDiscoValueNum(preCardCash);
        } else if (cardCash >= lastPrice) {
            // The presale label goes back to its count view.
            initPreCardAbleNum();
            updateCardDiscoValueNum(cardCash);
        } else {
            // Only the nonzero card type gets an amount label in the shared case.
            if (cardCash == 0) {
                if (preCardCash >= lastPrice) {
                    initCardAbleNum();
                } else {
                    initCardAbleNum();
                }
                updatePreCardDiscoValueNum(preCardCash);
            } else if (preCardCash == 0) {
                if (cardCash >= lastPrice) {
                    initPreCardAbleNum();
                } else {
                    initPreCardAbleNum();
                }
                updateCardDiscoValueNum(cardCash);

            } else {
                updatePreCardDiscoValueNum(preCardCash);
                updateCardDiscoValueNum(cardCash);
            }

            // For example, card 1000 and presale 500 against 2000 leave 500.
            int tmpPrice = lastPrice - (cardCash + preCardCash);
            if (tmpPrice > 0) {
                newLastPrice = tmpPrice;
            }
        }

        // Stays 0 when one card alone covered the price.
        return newLastPrice;

    }

    /**
     * Saves the amount through CashCardTracker, then sets the field and shows it in the accent
     * color. A failure leaves the field unchanged.
     */
    private void updateCouponDiscoValue(int couponDiscoPrice) {
        try {
            // The tracker is written first, so the field never holds an amount the tracker lacks.
            CashCardTracker.getInstance().savePayValue(getSPUtil(), couponDiscoPrice);
            this.couponDiscoPrice = couponDiscoPrice;
            tv_coupon_discoValue.setText("-¥" + PriceFormatter.fenToYuanFixed(this.couponDiscoPrice));
            tv_coupon_discoValue.setTextColor(getResources().getColor(R.color.orange_entity_Color));
        } catch (Exception e) {

        }
    }

    /**
     * Shows the total, turns the switch off and writes 0 to stamp_num, but leaves yinHuaDiscoNum
     * alone; within updateData that field was already zeroed by initDiscoValue.
     */
    private void grayYinHua() {
        tv_yinHua_num.setText("¥" + PriceFormatter.fenToYuanFixed(allYinHuaNum));
        setYinHuaClose();
        tv_yinHua_discoValue.setTextColor(gray);
        tv_yinHua_discoValue.setText("¥" + PriceFormatter.fenToYuanFixed(0));
        // The stored switch value of 0 makes discoYinHua skip the balance on its next run.
        getSPUtil().putInt("stamp_num", 0);
        getSPUtil().commit();
    }

    /**
     * Greys the coupon, zeroes its amount and clears the tracker's saved card.
     */
    private void grayCoupon() {
        tv_coupon_discoValue.setTextColor(gray);
        couponDiscoPrice = 0;
        CashCardTracker.getInstance().clearCardInfo(getSPUtil());
    }

    /**
     * 更新卖座卡使用张数和优惠金额
     *
     * @param discoValueNum
     */
    private void updateCardDiscoValueNum(float discoValueNum) {
        // The amount arrives as a float, so the text passed to the formatter is the float's string
        // form, for example 1500.0.
        tv_card_discoValue.setVisibility(View.VISIBLE);
        tv_card_discoValue.setTextColor(getResources().getColor(R.color.orange_entity_Color));
        // The amount is shown as a deduction in the accent color.
        tv_card_discoValue.setText("-¥" + PriceFormatter.fenToYuanFixed("" + discoValueNum));
        // The used-ticket note appears only when the card payment consumes tickets and reports a
        // count.
        int discoNum = getTwoCardDiscoNum("0");
        if (discoNum > 0) {
            tv_card_discoNum.setText("(共使用" + discoNum + "张票)");
            tv_card_discoNum.setTextColor(getResources().getColor(R.color.orange_entity_Color));
            tv_card_discoNum.setVisibility(View.VISIBLE);
        } else {
            tv_card_discoNum.setVisibility(View.GONE);
        }
    }

    /**
     * 更新预售卡使用张数和优惠金额
     *
     * @param discoValueNum
     */
    private void updatePreCardDiscoValueNum(float discoValueNum) {

        // Same as the card version, using the red color list and flag 1.
        tv_preCard_discoValue.setVisibility(View.VISIBLE);
        tv_preCard_discoValue.setTextColor(red);
        tv_preCard_discoValue.setText("-¥" + PriceFormatter.fenToYuanFixed("" + discoValueNum));
        // Flag 1 selects presale cards in getTwoCardDiscoNum.
        int discoNum = getTwoCardDiscoNum("1");
        if (discoNum > 0) {
            tv_preCard_discoNum.setText("(共使用" + discoNum + "张票)");
            tv_preCard_discoNum.setTextColor(getResources().getColor(R.color.orange_entity_Color));
            tv_preCard_discoNum.setVisibility(View.VISIBLE);
        } else {
            tv_preCard_discoNum.setVisibility(View.GONE);
        }
    }

    /**
     * 获得预售卡和卖座卡使用的张数
     *
     * @param flag 0为卖座卡，1为预售卡
     * @return
     */
    private int getTwoCardDiscoNum(String flag) {
        // Sums PayCount over all goods infos of cards whose IsYuShou equals flag, only when the
        // card payment succeeded and consume-ticket is on. Counts that cannot be parsed are
        // skipped; for example, two infos with 1 and 2 give 3.
        int num = 0;
        try {
            // Without a successful, ticket-consuming card payment the result is 0.
            if (OrderUtils2.isResultOk() && OrderUtils2.isConsumeTicketEnabled()) {
                MaizuoCardPay cardPay = AppDataStore.getInstance().getCardPay();
                if (cardPay != null && cardPay.getCardList() != null && cardPay.getCardList().size() > 0) {
                    for (CardPayCard cardPayCard : cardPay.getCardList()) {
                        // Null cards and cards of the other kind are skipped.
                        if (cardPayCard != null && flag.equals(cardPayCard.getIsYuShou())) {
                            List<CardPayGoodsInfo> cardPayGoodsInfos = cardPayCard.getGoodsInfos();
                            if (cardPayGoodsInfos != null && cardPayGoodsInfos.size() > 0) {
                                for (CardPayGoodsInfo cardPayGoodsInfo : cardPayGoodsInfos) {
                                    if (cardPayGoodsInfo != null && !StringUtil.isEmpty(cardPayGoodsInfo.getPayCount())) {
                                        try {
                                            // Each entry that parses adds to the total on its own.
                                            num += Integer.parseInt(cardPayGoodsInfo.getPayCount());
                                        } catch (Exception e) {

                                        }
                                    }
                                }

                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any unexpected failure gives 0 rather than a partial sum.
            return 0;
        }
        return num;
    }

    /**
     * 清除选择的优惠信息
     */
    public void clearPreferDisco() {
        // Drops the chosen preferential in AppDataStore and both preferential amounts; the labels
        // change on the next updateData.
        AppDataStore.getInstance().setCheckPreferential(null);
        ticketPreferDiscoPrice = 0;
        snakePreferDiscoPrice = 0;
    }

    /**
     * 清除选择卡的优惠信息
     */
    public void clearCardDisco() {
        // Drops the card payment and both card amounts; the caller recomputes afterward.
        AppDataStore.getInstance().setCardPay(null);
        preCardDiscoPrice = 0;
        cardDiscoPrice = 0;
    }

    /**
     * 跳转到选择优惠的页面
     *
     * @param showType
     */
    public void toPreferList(String showType) {
        // Opens the preferential list, where showType 1 is the ticket row and 2 the goods row.
        Intent intent = new Intent(activity, PreferentialActivity.class);
        intent.putExtra("showType", showType);
        startActivity(intent);

    }

    /**
     * 跳转到选择现金券的页面
     */
    private void toCouponActivity() {
        // Opens the coupon picker with this screen named as the caller.
        Intent intent = new Intent(activity, CouponcardActivity.class);
        intent.putExtra("from", "OrderConfirmActivity");
        startActivity(intent);
    }

    /**
     * 初始化银华
     */
    private void initYinHuaView() {
        // Syncs the switch and label color with yinHuaDiscoNum: positive shows it on in red,
        // otherwise off in grey.
        if (yinHuaDiscoNum > 0) {
            tv_yinHua_discoValue.setTextColor(red);
            setYinHuaOpen();
        } else {
            tv_yinHua_discoValue.setTextColor(gray);
            setYinHuaClose();
        }

    }

    /**
     * 银华开关置为打开
     */
    private void setYinHuaOpen() {
        // The only place that shows the switch as on.
        switch_yinHua.setBackgroundResource(R.drawable.bg_new_swtich_f);
    }

    /**
     * 使用卡支付时按需清除已选优惠
     */
    private int clearPreferByCardPay(int preferDiscoPrice) {
        // With consume-ticket on, the preferential is always dropped. The one-time
        // isJustNowAddScoceCard flag, cleared when read, also drops it when it forbids card use.
        // Returns the preferential amount, which may now be 0.
        if (OrderUtils2.isConsumeTicketEnabled()) {
            clearPreferDisco();
            initPreferAbleNum();
            preferDiscoPrice = 0;
        }

        // The flag is cleared before it is checked, so it takes effect only once.
        if (isJustNowAddScoceCard) {
            isJustNowAddScoceCard = false;
            if (!isPreferLetUse(1)) {
                clearPreferDisco();
                initPreferAbleNum();
                preferDiscoPrice = 0;
            }
        }
        // The caller subtracts this in place of the original amount.
        return preferDiscoPrice;
    }

    /**
     * 商品变更后刷新订单
     */
    private void updateOrderByGoods() {
        // Re-sends the order in refresh mode: TwoOrTwelve uses the seat task and every other type
        // the general task.
        if (MaizuoUtils.isTypeTwoOrTwelve(ticketType)) {
            seatOrder(true);
        } else {
            order(true);
        }
    }

    /**
     * 更新卖座卡数据
     *
     * @param cardPay
     */
    public void updateDataCard(MaizuoCardPay cardPay) {
        // ResultCode 0 merges the new payment into the current one with copyCardPass and closes
        // loading. 2 clears the card and asks OrderUtils2 to validate the returned list, keeping
        // the loading dialog up. Anything else, or null, clears the card. Prices are recomputed in
        // every case.
        if (cardPay != null) {
            if ("0".equals(cardPay.getResultCode())) {
                hideLoadingDialog();
                // copyCardPass receives the current and new payments and its result becomes the
                // stored one.
                MaizuoCardPay newCardPay = OrderUtils2.getInstance(this).copyCardPass(AppDataStore.getInstance().getCardPay(), cardPay);
                AppDataStore.getInstance().setCardPay(newCardPay);
            } else if ("2".equals(cardPay.getResultCode())) {
                AppDataStore.getInstance().setCardPay(null);
                // The loading dialog stays open while the card list is checked again.
                OrderUtils2.getInstance(this).validateCardList(getMaizuoApplication(), getSharedPreferences(), cardPay.getCardList());
            } else {
                hideLoadingDialog();
                AppDataStore.getInstance().setCardPay(null);
            }
        } else {
            hideLoadingDialog();
            AppDataStore.getInstance().setCardPay(null);
        }
        // Runs even when the card was cleared, so the screen drops any card deduction at once.
        updateData();

    }

}
