/*
 * Runs the final checkout screen. It reads the amounts from intent extras and shared preferences,
 * works out which third-party pay methods are enabled from the merged preferential limit and the
 * card-payment cash types, and keeps the user's choice in bankType and bankID. Pressing pay builds
 * a ReqPayOrder and sends it on a background PayOrderTask; dealPayOrder then hands the server
 * reply to the Alipay, UnionPay, WeChat or QQ helpers, or to an in-app WebView page. SDK
 * callbacks, the WebView poller and onActivityResult report back as Messages to the one
 * main-thread handler. Each outcome ends in payOk, which opens PaySuccessActivity, or in payFail,
 * whose retry button calls clickPay again.
 */
package com.rensarix.maizuo.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cmb.pb.util.CMBKeyboardFunc;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.CountDownManager;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.qq.QQResponseActivity;
import com.sollario.mall.base.utils.third.WXUtils;
import com.rensarix.maizuo.ob.requestOb.ReqPayOrder;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.ob.responseOb.PayReturnExtInfo;
import com.rensarix.maizuo.ob.responseOb.PreferentialLimit;
import com.rensarix.maizuo.ob.responseOb.ResPayOrder;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.WebDownloadListener;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.JsonUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.OrderUtils2;
import com.rensarix.maizuo.utils.PayOrderUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.UserDialogHelper;
import com.rensarix.maizuo.utils.alipay.AlipayResult;
import com.rensarix.maizuo.utils.social.QQUtil;
import com.rensarix.maizuo.utils.social.WXUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PayActivity extends BaseOrderActivity implements View.OnClickListener {
    /**
     * Set only in loadUrl, so it stays null until a web-page payment starts; the back button
     * checks for null before it resets the page.
     */
    private WebView webView;
    /**
     * Created lazily by getPayCodeUtils; use that getter rather than reading this field directly.
     */
    private UserDialogHelper payCodeUtils;// 安全码
    /**
     * Set to true when WeChat pay is launched; onResume clears it and hides the loading dialog
     * when the user comes back to this screen.
     */
    private boolean isThridPaying = false;// 返回触发
    /**
     * dealPayOrder resets it to "0" and sets it to "1" only on the Alipay SDK path; payOk forwards
     * it to PaySuccessActivity, where it is still null if payOk runs before any dealPayOrder (the
     * 6009 path).
     */
    private String isAlipay_pay;
    /**
     * Taken from the server's pay response in dealPayOrder and passed to PaySuccessActivity by
     * payOk.
     */
    private String uniqueKey;
    /**
     * Static handle to the live screen, set in init and cleared in onDestroy.
     */
    public static PayActivity instance;
    private PayActivity activity;
    public static final String TAG = "maizuo_PayActivity";
    /**
     * bankType holds the server pay-type code of the current choice (for example "38" from the
     * WeChat row), and null or empty means nothing is chosen. bankID is an optional secondary id
     * sent with it. payPwd holds a security password typed after a server challenge, for one
     * resubmission only.
     */
    private String bankType = null, selTicketType, bankID, payPwd;
    private TextView tv_payPriceBottom;
    /**
     * cardDiscount, preCardDiscount and payPrice are fen amounts taken from intent extras, and
     * each is formatted with fenToYuanFixed; payPrice is what remains for the third-party method.
     */
    private int addPrice, cardDiscount, payPrice, preCardDiscount;//cardDiscount: 卡抵扣额
    /**
     * Polls the WebView address once a second during web payments; stopTimer cancels it and sets
     * it to null.
     */
    private Timer timer;
    /**
     * These what-codes share the handler with the literal 1 (Alipay), the literal 10 (WeChat) and
     * QQResponseActivity.PayQQ, so new codes must not clash with any of them.
     */
    private static final int TENPAYFAIL = 4;// 腾付通支付失败
    private static final int TENPAYSUCCESS = 5;
    private static final int UUPAYFAIL = 6;// 银联支付失败
    private static final int UUPAYSUCCESS = 7;
    private static final int UUPAYCANCEL = 8;// 银联支付取消
    /**
     * Created while the activity is being built on the main thread, so handleMessage runs on the
     * UI thread even when a worker thread or the Timer sends the Message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "===handleMessage==msg.what:" + msg.what);
            switch (msg.what) {
                // Sent by the Alipay worker thread in dealPayOrder with the SDK's raw result
                // string in obj; AlipayResult parses the resultStatus out of it.
                case 1: {
                    try {
                        AlipayResult alipayResult = new AlipayResult((String) msg.obj);
                        String resultStatus = alipayResult.resultStatus;
                        LogUtil.debug(Tag, "AlipayStatus:" + resultStatus);
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “9000”代表支付成功, “8000”代表支付结果确认中
                        if (StringUtil.isEmpty(resultStatus)) {
                            // A missing status counts as a generic failure, which shows the
                            // default message with a retry button.
                            payFail(null);
                        } else if (TextUtils.equals(resultStatus, "9000")) {
                            // 支付成功
                            payOk();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // Status 6001 is shown as a cancellation that offers to pay again.
                            payFail("支付取消,是否重新支付");
                        } else if (TextUtils.equals(resultStatus, "8000")) {// 确认中
                            // The pending status only shows an information dialog and opens
                            // neither success nor retry; isFinishing keeps the dialog off a
                            // closing activity.
                            if (!isFinishing()) {
                                DialogUtils.showSimpleDialog(PayActivity.this, "小麦提醒",
                                        "支付结果确认中，如有疑问请联系乐影客服：4000000000", "确定");
                            }
                        } else {
                            // Any other status passes the SDK's own message to payFail, which
                            // falls back to the default text if it is empty.
                            String alipayError = alipayResult.message;
                            payFail(alipayError);
                        }
                    } catch (Exception e) {
                        // A result string that fails to parse gets the same kind of information
                        // dialog as the pending case and opens no retry prompt.
                        if (!isFinishing()) {
                            DialogUtils.showSimpleDialog(PayActivity.this, "小麦提醒",
                                    "支付结果异常，如有疑问请联系乐影客服：4000000000", "确定");
                        }
                    }
                    break;
                }
                // TENPAYFAIL and TENPAYSUCCESS come from the WebView polling timer in loadUrl
                // after it reads trade_status.
                case TENPAYFAIL:
                    tenPayFail();
                    break;
                case TENPAYSUCCESS:
                    tenPaySuccess();
                    break;
                // The three UUPAY codes are posted by onActivityResult from the UnionPay plugin's
                // "pay_result" extra.
                case UUPAYFAIL:
                    payFail(null);
                    break;
                case UUPAYSUCCESS:
                    LogUtil.debug(TAG, "====msg===UUPAYSUCCESS");
                    payOk();
                    break;
                case UUPAYCANCEL:
                    payFail("支付取消,是否重新支付");
                    break;
                // WeChat result: arg1 carries the BaseResp error code set by the WeChat callback
                // side.
                case 10://微信支付
                    hideLoadingDialog();
                    // Puts this handler back into the static WXUtils.handler so later WeChat
                    // callbacks reach this screen.
                    WXUtils.handler = handler;
                    LogUtil.debug(TAG, "====msg===WX");
                    LogUtil.debug(TAG, "====msg===:" + msg.arg1);
                    int backValue = msg.arg1;
                    // ERR_OK opens the success screen, ERR_USER_CANCEL offers a retry, and any
                    // other code gets the default failure text.
                    if (backValue == BaseResp.ErrCode.ERR_OK) {
                        payOk();
                    } else if (backValue == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        payFail("支付取消,是否重新支付");
                    } else {
                        payFail(null);
                    }
                    break;
                // QQ wallet result: arg1 holds a QQResponseActivity state and obj an optional
                // error message.
                case QQResponseActivity.PayQQ: 
                    hideLoadingDialog();
                    int value = msg.arg1;
                    String errMsg = (String) msg.obj;
                    if (value == QQResponseActivity.PayQQ_complete) {
                        payOk();
                    } else if (value == QQResponseActivity.PayQQ_cancel) {
                        payFail("支付取消,是否重新支付");
                    }
                    // The error state is checked separately, so a state that is neither complete,
                    // cancel nor error does nothing.
                    if (value == QQResponseActivity.PayQQ_error) {
                        payFail(errMsg);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The call order matters. init fills selTicketType, the amounts and tv_payPriceBottom, and
     * initData uses them. initEvent attaches the row listeners before initData, whose
     * selectDefaultBank and WeChat performClick calls need those listeners in order to select
     * anything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay);
        init();
        initEvent();
        initData();
    }

    /**
     * One-time setup from intent extras and preferences; it also flags the cached user and card
     * data in AppDataStore as stale so other screens reload it.
     */
    private void init() {
        MobclickAgent.onEvent(this, "page3_confirm_pay");
        // Removes the window background drawable, leaving only the layout's own background.
        getWindow().setBackgroundDrawable(null);
        instance = this;
        activity = this;
        AppDataStore.getInstance().setUserDataChanged(true);
        AppDataStore.getInstance().setCardsNeedReload(true);
        PayOrderUtils.showBankTips(getMaizuoApplication(), this);
        PayOrderUtils.showAlipayOnlyView(getSharedPreferences(), this);
        // The selected ticket type drives the order description in initData and the
        // countdown/timeout checks in onClick.
        selTicketType = PrefsHelper.getString(getSharedPreferences(), "seltickettype", "");
        addPrice = getIntent().getIntExtra("addPrice", 0);
        cardDiscount = getIntent().getIntExtra("maizuokaprice", 0);
        preCardDiscount = getIntent().getIntExtra("premaizuokaprice", 0);
        // When this is zero or less, refreshData hides every third-party method and clears the
        // selection.
        payPrice = getIntent().getIntExtra("totalBankPayPrice", 0); // 支付金额(分)
        // The web payment panel starts hidden; the back button uses its visibility to decide
        // between closing the panel and leaving the screen.
        findViewById(R.id.ll_web_payway).setVisibility(View.GONE);//webView支付,非第三方
        ((TextView) findViewById(R.id.tv_title)).setText("确认支付");
        payTimeCountDown(selTicketType);
        tv_payPriceBottom = (TextView) findViewById(R.id.tv_payPriceBottom);
    }

    /**
     * Fills the summary, the price lines and the notes list, then sets up the pay methods.
     */
    private void initData() {
        String count = PrefsHelper.getString(getSharedPreferences(), "count", "0");
        int ticketPrice = PayOrderUtils.getTicketPrice(getSharedPreferences());//当前座位价格
        int snackPrice = MaizuoUtils.calculateGoodsTotal(getMaizuoApplication());//当前小食价格
        // Fen total of seats plus snacks; the discount line shows totalPrice minus payPrice, so
        // totals of 6000 and 4500 display a 1500 fen discount.
        int totalPrice = (snackPrice + ticketPrice);//当前总价
        String strOrderDes = "";
        if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(selTicketType)) {
            strOrderDes = count + "张订座票";
            int snackNum = 0;//小食数
            if (AppDataStore.getInstance().getGoodsList() != null
                    && AppDataStore.getInstance().getGoodsList().size() > 0) {
                List<CinemaGoodInfo> mList = AppDataStore.getInstance().getGoodsList();
                for (CinemaGoodInfo item : mList) {
                    if (item != null) {
                        // Only goods whose type is "6" count as snacks, summed by buy count: items
                        // with counts 2 and 1 add ", 3" snacks to the text.
                        if ("6".equals(item.getGoodsType())) {
                            snackNum += item.getBuycount();
                        }
                    }
                }
            }
            if (snackNum > 0) {
                strOrderDes += ("," + snackNum + "份观影小食");
            }
        } else if (MaizuoUtils.getInstance().isTypeFifteen(selTicketType)) {
            strOrderDes = count + "张预约票";
        } else if (MaizuoUtils.getInstance().isTypeSix(selTicketType)) {
            int snackNum = 0;
            if (AppDataStore.getInstance().getGoodsList() != null
                    && AppDataStore.getInstance().getGoodsList().size() > 0) {
                List<CinemaGoodInfo> mList = AppDataStore.getInstance().getGoodsList();
                for (CinemaGoodInfo item : mList) {
                    if (item != null) {
                        if ("6".equals(item.getGoodsType())) {
                            snackNum += item.getBuycount();
                        }
                    }
                }
            }
            // The snack-only type describes just the snack count, which can read 0 when the goods
            // list is empty.
            strOrderDes = snackNum + "份观影小食";
        } else if (MaizuoUtils.getInstance().isTypeOne(selTicketType)) {
            strOrderDes = count + "张通兑票";
        } else if (MaizuoUtils.getInstance().isTypeEighteen(selTicketType)) {
            strOrderDes = count + "张包场票";
        }
        ((TextView) findViewById(R.id.tv_orderDes)).setText(strOrderDes);
        ((TextView) findViewById(R.id.tv_totalPrice)).setText("¥" + PriceFormatter.fenToYuanFixed(totalPrice + ""));
        ((TextView) findViewById(R.id.tv_preferDiscount)).setText("-¥" + PriceFormatter.fenToYuanFixed((totalPrice - payPrice) + ""));
        LinearLayout ll_orderNotice = (LinearLayout) findViewById(R.id.ll_orderNotice);
        ll_orderNotice.removeAllViews();
        // "descs" holds a JSON string array of notes; an empty preference hides the whole notes
        // block.
        String desc = PrefsHelper.getString(getSharedPreferences(), "descs", "");
        if (StringUtil.isEmpty(desc)) {
            findViewById(R.id.ll_notes).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_notes).setVisibility(View.VISIBLE);
            Type mType = new TypeToken<String[]>() {
            }.getType();
            // JsonUtil may return null here, and the length check then skips the notes without
            // failing.
            String[] arrDesc = (String[]) JsonUtil.fromJson(desc, mType);
            if (arrDesc != null && arrDesc.length > 0) {
                for (String descStr : arrDesc) {
                    View view = View.inflate(this, R.layout.inflate_goupiao_note, null);
                    view.findViewById(R.id.ll_goupiao_tip).setVisibility(View.VISIBLE);
                    TextView tv_goupiao = (TextView) view.findViewById(R.id.inflate_goupiao_text);
                    // A row is inflated for every entry, but blank entries are never added to the
                    // layout.
                    if (descStr != null && !"".equals(descStr)) {
                        tv_goupiao.setText("" + descStr);
                        ll_orderNotice.addView(view);
                    }
                }
            }
        }
        // initPayWayView runs first: its updateBankView clears the selection and selectDefaultBank
        // picks one, so refreshData rebuilds only if nothing got chosen.
        initPayWayView();
        refreshData();
    }

    /**
     * Builds a '|'-joined list of enabled limit-type codes from the merged preferential limit and
     * the card cash-pay types, then applies it to the rows.
     */
    private void initPayWayView() {
        PreferentialLimit preLimit = PayOrderUtils.mergePreferentialLimit(getMaizuoApplication());
        String bankType = "";
        // This local bankType shadows the field. The preferential type is taken only when it is
        // not "0".
        if (preLimit != null && !StringUtil.isEmpty(preLimit.getBankType())
                && !"0".equals(preLimit.getBankType())) {
            bankType = preLimit.getBankType();
        }
        MaizuoCardPay check = AppDataStore.getInstance().getCardPay();
        if (check != null && "0".equals(check.getResultCode()) && check.getCashPayType() != null
                && check.getCashPayType().size() > 0) {
            // Card cash types are appended except the "10000" entry. A limit of "6" plus cash
            // types ["1","10000"] gives "6|1".
            for (String str : check.getCashPayType()) {
                if (StringUtil.isEmpty(str)) {
                    continue;
                }
                if (!"10000".equals(str)) {
                    bankType = StringUtil.isEmpty(bankType) ? bankType + str : bankType + "|" + str;
                }
            }
        }
        // When the limit also names bank ids, the limit's type is appended a second time, so the
        // "6|1" example becomes "6|1|6"; updateBankView removes the duplicate.
        if (preLimit != null && !StringUtil.isEmpty(preLimit.getBankID())
                && !"0".equals(preLimit.getBankID())) {
            String[] ids = preLimit.getBankID().split("\\|");
            if (ids.length > 0) {
                for (String id : ids) {
                    if (StringUtil.isEmpty(id)) {
                        continue;
                    }
                    // If the current bankID is one of the limit's '|'-separated ids, it is
                    // cleared.
                    if (id.equals(bankID)) {
                        bankID = null;
                        break;
                    }
                }
            }
            bankType = StringUtil.isEmpty(bankType) ? bankType + preLimit.getBankType() : bankType + "|"
                    + preLimit.getBankType();
        }
        // An empty list goes to updateBankView(null), which enables every method.
        if (!StringUtil.isEmpty(bankType)) {
            updateBankView(bankType);
        } else {
            updateBankView(null);
        }
        // Clicks the first row that updateBankView tagged as enabled, which makes it the current
        // selection.
        selectDefaultBank();
    }

    /**
     * 刷新展示的数据(价格和支付按钮与类型)
     */
    private void refreshData() {
        LogUtil.debug(TAG, "==============refreshData()===================");
        findViewById(R.id.back_btn).requestFocus();
        findViewById(R.id.back_btn).setClickable(true);
        findViewById(R.id.back_btn).setFocusable(true);
        findViewById(R.id.back_btn).setFocusableInTouchMode(true);
        // Nothing is left to pay, so the selection is cleared; clickPay then builds the order with
        // a null bankType, and the method section is hidden.
        if (payPrice <= 0) {
            bankType = null;
            bankID = null;
            tv_payPriceBottom.setText(PriceFormatter.fenToYuanFixed(payPrice + ""));
            findViewById(R.id.ll_thirdPay).setVisibility(View.GONE);
            findViewById(R.id.tv_payWay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_thirdPay).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_payWay).setVisibility(View.VISIBLE);
            PreferentialLimit preLimit = PayOrderUtils.
                    mergePreferentialLimit(getMaizuoApplication());//关系：优惠限制
            List<String> cashPayType = null;
            // The card cash types are used only when OrderUtils2.isResultOk() holds and the list
            // is non-empty.
            if (OrderUtils2.isResultOk()
                    && AppDataStore.getInstance().getCardPay().getCashPayType() != null
                    && AppDataStore.getInstance().getCardPay().getCashPayType().size() > 0) {
                cashPayType = AppDataStore.getInstance().getCardPay().getCashPayType();
            }
            // A cash-type list that contains "10000" is dropped, so it restricts nothing.
            if (cashPayType != null && cashPayType.size() > 0 && cashPayType.contains("10000")) {
                cashPayType = null;
            }
            findViewById(R.id.ll_thirdPay).setVisibility(View.VISIBLE);
            // Rebuilds the rows only when no method is selected; an existing choice is kept as it
            // is.
            if (StringUtil.isEmpty(bankType)) {
                String bankTypes = "";
                // Unlike initPayWayView, a preferential type of "0" is copied here;
                // updateBankView("0") then takes its enable-all branch.
                if (preLimit != null && !StringUtil.isEmpty(preLimit.getBankType())) {
                    bankTypes = preLimit.getBankType();
                }
                if (cashPayType != null && cashPayType.size() > 0 && !cashPayType.contains("10000")) {
                    for (String str : cashPayType) {
                        if (StringUtil.isEmpty(str)) {
                            continue;
                        }
                        if (!"10000".equals(str)) {
                            bankTypes = StringUtil.isEmpty(bankTypes) ? bankTypes + str : bankTypes + "|" + str;
                        }
                    }
                }
                // When the combined list is non-empty, the first enabled row is auto-selected.
                if (!StringUtil.isEmpty(bankTypes)) {
                    updateBankView(bankTypes);
                    selectDefaultBank();
                } else {
                    // With no restriction at all, WeChat is chosen by a simulated click, which
                    // goes through onClick and selectCheckBox.
                    findViewById(R.id.payway_weix).performClick();
                }
            }
            tv_payPriceBottom.setText(PriceFormatter.fenToYuanFixed(payPrice + ""));
        }
    }

    private void initEvent() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // While the web payment panel is open, back stops the polling, replaces the page
                // with the bundled bank.html and hides the panel, and the screen stays open.
                if (findViewById(R.id.ll_web_payway).getVisibility() == View.VISIBLE) {
                    stopTimer();
                    if (webView != null)
                        webView.loadUrl("file:///android_asset/bank.html");
                    findViewById(R.id.ll_web_payway).setVisibility(View.GONE);
                } else {
                    // Both branches finish the activity.
                    if (isPayForOrder()) {
                        finish();
                    } else {
                        finish();
                    }
                }
                // Cancelling the pending request means AsyncTask skips onPostExecute, so no result
                // dialog appears after the user has left.
                if (payOrderTask != null) {
                    payOrderTask.cancel(true);
                }
            }
        });
        // Expands the extra pay-method area; the "more" link hides itself once the area is
        // expanded.
        findViewById(R.id.ll_payway_more).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (findViewById(R.id.payway_standby).getVisibility() == View.GONE) {
                    showMorePayWay(true);
                    findViewById(R.id.ll_payway_more).setVisibility(View.GONE);
                } else {
                    showMorePayWay(false);
                }
            }
        });
        // All pay rows and the pay button share this activity's onClick.
        findViewById(R.id.payway_zhifubao).setOnClickListener(this);
        findViewById(R.id.payway_weix).setOnClickListener(this);
        findViewById(R.id.payway_pingan).setOnClickListener(this);
        findViewById(R.id.payway_abc).setOnClickListener(this);
        findViewById(R.id.payway_baidu).setOnClickListener(this);
        findViewById(R.id.payway_uppay).setOnClickListener(this);
        findViewById(R.id.payway_caifutong).setOnClickListener(this);
        findViewById(R.id.iv_pay).setOnClickListener(this);
        findViewById(R.id.payway_qq).setOnClickListener(this);
        findViewById(R.id.payway_cmb).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // While the countdown is running and coupons are not yet loaded, any click for these two
        // ticket types, the pay button included, shows the timeout dialog and does nothing else.
        if (CountDownManager.getInstance().isRunning()) {
            if (!AppDataStore.getInstance().getCouponsLoaded()) {
                if (MaizuoUtils.getInstance().isTypeTwoOrTwelve(selTicketType)) {
                    showTimeOutDialog();
                    return;
                }
                if (MaizuoUtils.getInstance().isTypeEighteen(selTicketType)) {
                    showTimeOutDialog();
                    return;
                }
            }
        }
        // Each row passes its server pay-type code and an optional bank id; payTypeToLimitType
        // later turns the code into the limit code used in updateBankView.
        switch (v.getId()) {
            case R.id.payway_weix://微信
                selectCheckBox("38", null, findViewById(R.id.weix_tv_checkbox));
                break;
            case R.id.payway_zhifubao://支付宝
                selectCheckBox("7", null, findViewById(R.id.zhifubao_tv_checkbox));
                break;
            case R.id.payway_uppay://银联
                // Only the UnionPay row and one bank row send a bankID, and both send "2".
                selectCheckBox("28", "2", findViewById(R.id.uppay_checkbox));
                break;
            case R.id.payway_caifutong://财付通支付
                selectCheckBox("9", null, findViewById(R.id.caifutong_checkbox));
                break;
            case R.id.payway_baidu://百度钱包
                selectCheckBox("35", null, findViewById(R.id.baidu_tv_checkbox));
                break;
            case R.id.payway_qq://QQ钱包支付
                selectCheckBox("55", null, findViewById(R.id.qq_checkbox));
                break;
            case R.id.payway_pingan://平安
                selectCheckBox("50", "2", findViewById(R.id.pingan_tv_checkbox));
                break;
            case R.id.payway_cmb://招行
                selectCheckBox("70", null, findViewById(R.id.cmb_checkbox));
                break;
            case R.id.payway_abc://农行
                selectCheckBox("65", null, findViewById(R.id.abc_tv_checkbox));
                break;
            case R.id.iv_pay:
                MobclickAgent.onEvent(this, "btn_confirm_pay");
                MobclickAgent.onEvent(this, "t3_confirm_pay");
                clickPay();
                break;
        }
    }

    /**
     * Checks a chosen method against the preferential limit and the card rules before making it
     * current, and shows a toast when either check fails.
     */
    private void selectCheckBox(String bankType, String bankID, View view) {
        // An empty type re-runs refreshData instead of selecting anything.
        if (StringUtil.isEmpty(bankType)) {
            refreshData();
        } else {
            // bankID is set before the checks, so it changes even when the choice is then rejected
            // and the old bankType is kept.
            this.bankID = bankID;
            if (!isPreferSupport(bankType, bankID)) {// 优惠限制:不支持
                Toast toast = Toast.makeText(activity, getString(R.string.buy_no_support_payWay), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            } else if (!isCardSupport(bankType, bankID)) {// 现金卡/预售卡不支持
                // Reached only when the preferential limit allows the method but the card
                // cash-type list does not.
                Toast toast = Toast.makeText(activity, getString(R.string.buy_card_no_support_payWay), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            } else {
                // All checkboxes are reset first, so only the new one looks selected; the tip
                // label then shows the method text from PayOrderUtils.getBankTip.
                grayPayWay();
                this.bankType = bankType;
                view.setBackgroundResource(R.drawable.bg_checkbox_f);
                ((TextView) findViewById(R.id.tv_payWay)).setText(PayOrderUtils.getBankTip(bankType, bankID));
            }
        }
    }

    private void clickPay() {
        // A user who is not logged in goes to LoginActivity with the "fromtologin" marker in both
        // preferences and the intent, and no order is sent.
        if (!isCommonLogin()) {
            getSPUtil().putString("fromtologin", "maizuo_PayActivity");
            getSPUtil().commit();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("fromtologin", "maizuo_PayActivity");
            startActivity(intent);
        } else {
            // A third-party method is needed; if none is chosen the checkboxes are reset and the
            // method returns without sending.
            if (findViewById(R.id.ll_thirdPay).getVisibility() == View.VISIBLE
                    || payPrice > 0) {// 有第三方支付
                if (StringUtil.isEmpty(bankType)) {
                    grayPayWay();
                    return;
                }
                // Maps the chosen method to its limit code and scans the parallel cashPayType and
                // cashPayBankType lists by index, so the matching entry supplies bankID.
                if (OrderUtils2.isResultOk()
                        && AppDataStore.getInstance().getCardPay().getCashPayType() != null
                        && AppDataStore.getInstance().getCardPay().getCashPayType().size() > 0
                        && AppDataStore.getInstance().getCardPay().getCashPayBankType() != null
                        && AppDataStore.getInstance().getCardPay().getCashPayBankType().size() > 0) {
                    List<String> cashPayType = AppDataStore.getInstance().getCardPay()
                            .getCashPayType();
                    List<String> cashPayBankType = AppDataStore.getInstance().getCardPay()
                            .getCashPayBankType();
                    if (cashPayType != null && cashPayType.size() > 0 && cashPayBankType != null
                            && cashPayBankType.size() > 0 && !cashPayType.contains("10000")) {
                        // For example "38" maps to "6"; with cash types ["1","6"] and bank types
                        // ["21","22"], index 1 matches and bankID becomes "22".
                        String cashPayType_ = payTypeToLimitType(bankType, bankID);
                        for (int i = 0; i < cashPayType.size(); i++) {
                            try {
                                String cashPayType1 = cashPayType.get(i);
                                String cashPayBankType1 = cashPayBankType.get(i);
                                // Entries with an empty value or the "10000" bank type are
                                // skipped.
                                if (StringUtil.isEmpty(cashPayType1)
                                        || StringUtil.isEmpty(cashPayBankType1)
                                        || "10000".equals(cashPayBankType1)) {
                                    continue;
                                }
                                if (cashPayType1.equals(cashPayType_)) {
                                    this.bankID = cashPayBankType1;
                                    break;
                                }
                            } catch (Exception e) {
                                // An exception such as a shorter bank-type list clears bankID, and
                                // the loop goes on with the next index.
                                bankID = null;
                            }
                        }
                    }
                }
            }
            // Both card discounts are sent as one sum. A null order ends the attempt silently with
            // no dialog.
            ReqPayOrder payOrder = PayOrderUtils.buildPayOrder(getSharedPreferences(), getMaizuoApplication(),
                    this, bankType, bankID, cardDiscount + preCardDiscount, payPrice, payPwd, true);
            if (payOrder == null || isFinishing()) {
                return;
            }
            // The loading dialog and the disabled pay button block a second submission until
            // handlePayResult re-enables the button.
            showLoadingDialog(this, "正在支付...");
            findViewById(R.id.iv_pay).setSelected(true);
            findViewById(R.id.iv_pay).setClickable(false);
            payOrderTask = new PayOrderTask();
            // THREAD_POOL_EXECUTOR runs the request beside other AsyncTasks instead of queuing it
            // on the serial default executor.
            payOrderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payOrder);
        }
    }

    /**
     * Raw AsyncTask: the network call runs in doInBackground on a worker thread, and the result is
     * handled on the main thread.
     */
    private class PayOrderTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return requestPayOrder(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handlePayResult((ResponseEntity<ResPayOrder>) result);
        }

        protected ResponseEntity<ResPayOrder> requestPayOrder(Object... params) {
            ResponseEntity<ResPayOrder> result = null;
            // A null order gives a null result, which handlePayResult reports as a generic
            // failure.
            if (params[0] != null) {
                result = new ServerDbImpl().payOrder((ReqPayOrder) params[0]);
            }
            return result;
        }

        protected void handlePayResult(final ResponseEntity<ResPayOrder> result) {
            // The button and the dialog are restored first, so every branch below leaves the
            // screen usable again.
            findViewById(R.id.iv_pay).setSelected(false);
            findViewById(R.id.iv_pay).setClickable(true);
            hideLoadingDialog();
            if (result == null) {
                payFail(null);
            } else {
                ResPayOrder resPayOrder = result.getObject();
                // A non-"0" status goes through the password codes first, then the login check,
                // then the specific codes.
                if (!"0".equals(result.getStatus())) {
                    if (validPayPwd(result)) {
                        return;
                    }
                    // isLoginByResult being true means a login is required; that branch has no
                    // return, so the code after this block still runs with the response's object.
                    if (!isLoginByResult(result)) {
                        // 6009: an "already paid" toast; only when the response includes an order
                        // id is it stored and the success screen opened.
                        if ("6009".equals(result.getStatus())) {
                            String payFailMsg = getString(R.string.buy_order_has_pay);
                            Toast toast = Toast.makeText(PayActivity.this, payFailMsg, Toast.LENGTH_SHORT);
                            if (toast instanceof Toast) {
                                VdsAgent.showToast(toast);
                            } else {
                                toast.show();
                            }
                            if (resPayOrder != null && !StringUtil.isEmpty(resPayOrder.getOrderId())) {
                                getSPUtil().putString("order_orderId", resPayOrder.getOrderId());
                                getSPUtil().commit();
                                payOk();
                            }
                            return;
                        } else if ("6007".equals(result.getStatus())) {
                            // 6007 and 2002 only show a toast and stay on the screen; 2002's
                            // default text starts with the selected method's label from tv_payWay.
                            String payFailMsg = StringUtil.isEmpty(result.getErrmsg()) ?
                                    "无法享受选择的优惠,请返回修改后再试!" : result.getErrmsg();
                            Toast toast = Toast.makeText(PayActivity.this, payFailMsg, Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                            return;
                        } else if ("2002".equals(result.getStatus())) {
                            String payWayText = ((TextView) findViewById(R.id.tv_payWay)).getText().toString();
                            String payFailMsg = StringUtil.isEmpty(result.getErrmsg()) ?
                                    payWayText + "校验订单金额不通过，请重新下单或选择其他支付方式 " : result.getErrmsg();
                            Toast toast = Toast.makeText(PayActivity.this, payFailMsg, Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                            return;
                        } else {
                            // Any other status opens the retry dialog with the server message or a
                            // default one.
                            String payFailMsg = StringUtil.isEmpty(result.getErrmsg()) ?
                                    "支付失败,请重试" : result.getErrmsg();
                            payFail(payFailMsg);
                            return;
                        }
                    } else {
                        getSPUtil().putString("fromtologin", "maizuo_PayActivity");
                        getSPUtil().commit();
                        Intent intent = new Intent(PayActivity.this, LoginActivity.class);
                        intent.putExtra("fromtologin", "maizuo_PayActivity");
                        startActivity(intent);
                    }
                }
                // The password is used for one submission only and is cleared once the server has
                // answered.
                payPwd = null;
                if (resPayOrder != null) {
                    // If the server leaves out the pay type, the current selection is filled in so
                    // dealPayOrder can dispatch on it.
                    if (StringUtil.isEmpty(resPayOrder.getBankType())) {
                        resPayOrder.setBankType(bankType);
                    }
                    dealPayOrder(resPayOrder);
                } else if (!isFinishing()) {
                    // A success status with no object shows the server message or the default
                    // failure text.
                    String msg = result.getErrmsg();
                    if (StringUtil.isEmpty(msg)) {
                        msg = "支付失败，如有疑问请联系乐影客服：4000000000";
                    }
                    payFail(msg);
                }
            }
        }
    }

    /**
     * The most recent request; the back button cancels it.
     */
    private PayOrderTask payOrderTask;

    /**
     * Returns true when the status is a security-password case that it has handled with a dialog,
     * so the caller stops; any non-empty status also clears payPwd.
     */
    private boolean validPayPwd(final ResponseEntity<ResPayOrder> result) {
        if (result != null && !StringUtil.isEmpty(result.getStatus())) {
            String payPwdMsg;
            try {
                payPwd = null;
                // 600206 asks for the password and lists each non-zero card or balance amount,
                // comma-separated; cardDiscount 1000 and preCardDiscount 500 make two parts.
                if ("600206".equals(result.getStatus())) {
                    payPwdMsg = "";
                    if (cardDiscount > 0) {
                        payPwdMsg += "乐影卡支付" + PriceFormatter.fenToYuanFixed(cardDiscount) + "元";
                    }
                    if (preCardDiscount > 0) {
                        payPwdMsg += StringUtil.isEmpty(payPwdMsg) ? "" : ",";
                        payPwdMsg += "预售卡支付" + PriceFormatter.fenToYuanFixed(preCardDiscount) + "元";
                    }
                    // The cash-coupon amount and the balance amount come from the preferences_com
                    // store, not from intent extras.
                    int cashCardDis_ = PrefsHelper.getInt(preferences_com, "cashCard_payValue", 0);
                    if (cashCardDis_ > 0) {
                        payPwdMsg += StringUtil.isEmpty(payPwdMsg) ? "" : ",";
                        payPwdMsg += "现金券支付" + PriceFormatter.fenToYuanFixed(cashCardDis_) + "元";
                    }
                    // The int preference is held in a float, so its string form has a decimal
                    // part, for example 300 becomes "300.0".
                    float orderPay = PrefsHelper.getInt(preferences_com, "stamp_num", 0);
                    if (orderPay > 0) {
                        payPwdMsg += StringUtil.isEmpty(payPwdMsg) ? "" : ",";
                        payPwdMsg += "余额支付" + PriceFormatter.fenToYuanFixed(orderPay + "") + "元";
                    }
                    getPayCodeUtils().showPaymentDialog(this, "请输入安全密码", payPwdMsg,
                            "取消", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialogInterface, int j) {
                                    VdsAgent.onClick(this, dialogInterface, j);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // Only a password of at least six characters resubmits, by
                                    // clicking the pay button again so it goes through onClick and
                                    // clickPay; shorter input just closes the dialog.
                                    payPwd = getPayCodeUtils().getPaymentPassword();
                                    if (!StringUtil.isEmpty(payPwd) && payPwd.length() >= 6) {
                                        findViewById(R.id.iv_pay).performClick();
                                        MobclickAgent.onEvent(activity, "V4_payment_PWButton");
                                    }
                                }
                            });
                    return true;
                } else if ("600203".equals(result.getStatus())) {
                    // 600203 sends the user to BindMobileActivity marked as coming from the
                    // pay-code flow; 600207 opens SetPayCodeActivity directly.
                    payPwdMsg = StringUtil.isEmpty(result.getErrmsg()) ? "为保障您账户的安全，" +
                            "使用乐影卡/余额支付需设置安全密码" : result.getErrmsg();
                    getPayCodeUtils().showDialog(this, "安全", payPwdMsg,
                            "去设置", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    Intent intent = new Intent(PayActivity.this, BindMobileActivity.class);
                                    intent.putExtra("bindmobile", "");
                                    intent.putExtra("fromPaycode", "1");
                                    intent.putExtra("from", "maizuo_PayActivity");
                                    startActivity(intent);
                                }
                            });
                    return true;
                } else if ("600207".equals(result.getStatus())) {
                    payPwdMsg = StringUtil.isEmpty(result.getErrmsg()) ? "为保障您账户的安全，" +
                            "使用乐影卡/余额支付需设置安全密码" : result.getErrmsg();
                    getPayCodeUtils().showDialog(this, "安全", payPwdMsg,
                            "去设置", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    Intent intent = new Intent(PayActivity.this, SetPayCodeActivity.class);
                                    intent.putExtra("from", "maizuo_PayActivity");
                                    startActivity(intent);
                                }
                            });
                    return true;
                } else if ("600208".equals(result.getStatus())) { // 600208 安全码错误
                    // Wrong password: the remaining-tries count appears only when it is below 3,
                    // for example "2" when two are left; a server errmsg replaces the whole text.
                    payPwdMsg = "安全密码错误";
                    if (result.getObject() != null && result.getObject().getRemainCount() < 3) {
                        payPwdMsg += ",您还有" + result.getObject().getRemainCount() + "次机会,";
                    } else {
                        payPwdMsg += ",";
                    }
                    payPwdMsg += "可点击忘记密码找回";
                    payPwdMsg = StringUtil.isEmpty(result.getErrmsg()) ? payPwdMsg : result.getErrmsg();
                    getPayCodeUtils().showConfirmDialog(this, "安全", payPwdMsg,
                            "忘记密码", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    Intent intent = new Intent(PayActivity.this, SetPayCodeActivity.class);
                                    intent.putExtra("from", "maizuo_PayActivity");
                                    startActivity(intent);
                                }
                            }, "重试", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // Retry resubmits with payPwd already cleared by this method.
                                    findViewById(R.id.iv_pay).performClick();
                                }
                            });
                    return true;
                } else if ("600205".equals(result.getStatus())) {
                    // The attempt limit has been reached, and the dialog only acknowledges it.
                    payPwdMsg = StringUtil.isEmpty(result.getErrmsg()) ? "安全密码错误次数达到上限" +
                            ",请明天再使用乐影卡/余额 支付" : result.getErrmsg();
                    getPayCodeUtils().showDialog(this, "安全", payPwdMsg,
                            "知道了", new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                }
                            });
                    return true;
                }
            } catch (Exception e) {
                // 弹框出错时仍视为已处理
                return true;
            }
        }
        return false;
    }


    private void dealPayOrder(ResPayOrder payOrder) {
        // Each dispatch starts with the non-Alipay flag and stops any web polling left from an
        // earlier attempt.
        isAlipay_pay = "0";
        stopTimer();
        if (payOrder == null) {
            payFail("支付失败，如有疑问请联系乐影客服：4000000000");
        } else {
            // payType picks the channel; the AlipayVerifyKey extra serves as the launch payload
            // for every SDK channel, not just Alipay.
            String payType = payOrder.getPayType();
            String backInfo = null;
            PayReturnExtInfo payExtInfo = payOrder.getPayExtInfo();
            uniqueKey = payOrder.getUniqueKey();
            if (payExtInfo != null) {
                backInfo = payExtInfo.getAlipayVerifyKey();
            }
            LogUtil.debug(TAG, "AlipayVerifyKey:" + backInfo);
            // The order id is stored before dispatch, so a later success or retry can find it.
            getSPUtil().putString("order_orderId", payOrder.getOrderId());
            getSPUtil().commit();
            // The literal "SUCCESS" key means the server settled the payment already, so no SDK is
            // launched.
            if ("SUCCESS".equals(backInfo)) {// 成功
                payOk();
            } else if ("9".equals(payType)
                    || "50".equals(payType)
                    || "70".equals(payType)
                    || "65".equals(payType)) {
                // These codes, along with "35" below, finish in the WebView page from payUrl.
                loadUrl(payOrder);
            } else if ("7".equals(payType)) {
                // Alipay needs a non-empty payload; an empty one fails straight away.
                if (StringUtil.isEmpty(backInfo)) {
                    payFail(null);
                } else {
                    isAlipay_pay = "1";
                    final String verifyKey = backInfo;
                    // PayTask.pay blocks until the Alipay flow returns, so it runs on its own
                    // thread and posts what=1 to the handler.
                    Thread thread = new Thread() {
                        public void run() {
                            PayTask alipay = new PayTask(PayActivity.this);
                            String result = alipay.pay(verifyKey);

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    thread.start();
                }
            } else if ("28".equals(payType)) {// 银联
                if (StringUtil.isEmpty(backInfo)) {
                    String payFailMsg = "后台支付数据返回错误,是否重新支付";
                    payFail(payFailMsg);
                } else {
                    try {
                        // The UnionPay result comes back later through onActivityResult; -1 means
                        // the plugin could not start, reported with a "not installed" message.
                        int resultCode = UPPayAssistEx.startPay(this, null, null, backInfo, "00");
                        LogUtil.debug(TAG, "resultCode:" + resultCode);
                        if (-1 == resultCode) {
                            payFail("未安装控件");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("38".equals(payType)) {// 微信
                LogUtil.debug(TAG, "go to wx pay");
                if (StringUtil.isEmpty(backInfo)) {
                    LogUtil.debug(TAG, "server backInfo is null");
                    payFail(null);
                } else {
                    showLoadingDialog(this, "支付加载中...");
                    // Marked so that onResume hides the loading dialog when the user comes back
                    // from WeChat.
                    isThridPaying = true;
                    // The WeChat outcome comes back to the handler as what=10.
                    WXUtil.pay(this, handler, 1, backInfo);
                }
            } else if ("35".equals(payType)) {// 百度钱包
                // Any payType not listed here is ignored, with no dialog.
                loadUrl(payOrder);
            } else if ("55".equals(payType)) {// QQ钱包
                try {
                    if (StringUtil.isEmpty(backInfo)) {
                        LogUtil.debug(TAG, "server qq payInfo is null");
                        payFail(null);
                    } else {
                        // A non-empty return means the QQ request could not be made; otherwise the
                        // result arrives through the handler as PayQQ.
                        String errMsg = QQUtil.getPayResultMessage(this, handler, backInfo);
                        if (!StringUtil.isEmpty(errMsg)) {
                            payFail(errMsg);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 优惠限制是否允许当前选择的支付方式
     *
     * @return true 支持，false 不支持
     */
    private boolean isPreferSupport(String bankType, String bankID) {
        // Returns true unless a preferential check exists, a type is chosen and the merged limit
        // names real types that leave this method out.
        boolean payFlag = true;
        if (AppDataStore.getInstance().getCheckPreferential() != null) {
            if (!StringUtil.isEmpty(bankType)) {
                PreferentialLimit preferentialLimit = PayOrderUtils.
                        mergePreferentialLimit(getMaizuoApplication());//关系：优惠限制
                // A limit type that is empty or "0" puts no restriction on methods.
                if (!StringUtil.isEmpty(preferentialLimit.getBankType())
                        && !"0".equals(preferentialLimit.getBankType())) {
                    payFlag = checkPayLimit_(preferentialLimit.getBankType(),
                            preferentialLimit.getBankID(), bankType, bankID);
                }
            }
        }
        return payFlag;
    }

    private UserDialogHelper getPayCodeUtils() {
        // Lazily built from the shared preferences and reused for every password dialog.
        if (payCodeUtils == null) {
            payCodeUtils = new UserDialogHelper(this, getSharedPreferences());
        }
        return payCodeUtils;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results with no extras return before super is called.
        if (data == null || data.getExtras() == null) {
            return;
        }
        if (4 == resultCode) {
            if ("1".equals(data.getExtras().getString("success"))) {
            }
        } else if (data.getExtras() == null) {
            return;
        } else {
            // The UnionPay plugin reports "success", "fail" or "cancel", compared without case and
            // turned into the handler's UUPAY codes.
            String payResult = data.getExtras().getString("pay_result");
            LogUtil.debug(TAG, "pay_result:" + payResult);
            if (!StringUtil.isEmpty(payResult)) {
                LogUtil.debug(TAG, "pay_result:" + payResult);
                Message msg = new Message();
                if (payResult.equalsIgnoreCase("success")) {
                    msg.what = UUPAYSUCCESS;
                } else if (payResult.equalsIgnoreCase("fail")) {
                    msg.what = UUPAYFAIL;
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    msg.what = UUPAYCANCEL;
                }
                handler.sendMessage(msg);
            }
        }
        // super runs only for results that carry extras.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载支付网址
     */
    private void loadUrl(ResPayOrder payOrder) {
        // Opens the web payment panel and loads payUrl in the WebView, then polls the page address
        // for the result.
        findViewById(R.id.ll_web_payway).setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.wap_pb_wv);
        webView.setDownloadListener(new WebDownloadListener(this));
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.wap_pb);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // JavaScript is on for the pay page, GBK is the default encoding, and form data and
        // passwords are not saved.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("gbk");
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        String payUrl = payOrder.getPayUrl();
        // History is cleared so back navigation cannot return to an earlier payment page.
        webView.clearHistory();
        try {
            // Every cookie is removed and synced before the load, so an earlier page's session
            // cookies are not sent; failures are ignored.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }
        webView.loadUrl(payUrl);
        // 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                LogUtil.debug(TAG, "onPageFinished " + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.debug(TAG, "onPageStarted " + url);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // CMBKeyboardFunc.HandleUrlCall gets the first look at each URL; when it handles
                // one, loading stops there.
                CMBKeyboardFunc mbsk = new CMBKeyboardFunc(PayActivity.this);
                if (!mbsk.HandleUrlCall(webView, url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                super.onProgressChanged(view, progress);
            }
        };
        // The chrome client is registered through VdsAgent.setWebChromeClient so progress updates
        // reach the progress bar.
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(webChromeClient);
        } else {
            VdsAgent.setWebChromeClient(webView, webChromeClient);
        }
        // 返回键在网页内后退
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back steps through the WebView history first; once it cannot go back, the key
                // falls through to onBackPressed and the back-button logic.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                } else {
                    return false;
                }
            }
        });
        // 腾付通
        // 通过页面地址中的trade_status参数判断支付结果
        timer = new Timer();
        // Starts at once and ticks every 1000 ms. trade_status "1" posts success, "2" posts
        // failure, and any other value keeps polling.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // WebView may only be used on the UI thread, so each tick reads the page address there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url2 = webView.getUrl();
                        LogUtil.debug(TAG, "url2:" + url2);
                        if (!StringUtil.isEmpty(url2)) {
                            Uri uri = null;
                            String status = null;
                            try {
                                uri = Uri.parse(url2);
                                // For example a page ending in "?trade_status=1" posts
                                // TENPAYSUCCESS; a parse error leaves status null and polling goes
                                // on.
                                status = uri.getQueryParameter("trade_status");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LogUtil.debug(TAG, "status: " + status);
                            if (status != null && "1".equals(status)) {// 支付成功
                                Message message = new Message();
                                message.what = TENPAYSUCCESS;
                                handler.sendMessage(message);
                                // The timer stops itself here; the handler's tenPay methods also
                                // call stopTimer, which sets the field to null.
                                timer.cancel();
                            } else if (status != null && "2".equals(status)) {// 支付失败
                                Message message = new Message();
                                message.what = TENPAYFAIL;
                                handler.sendMessage(message);
                                timer.cancel();
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);//定时任务间隔时间
    }

    /**
     * 腾付通支付成功
     */
    private void tenPaySuccess() {
        LogUtil.debug(TAG, "==maizuo_PayActivity==tenPaySuccess==");
        // Hides the panel, opens the success screen, shows a toast and stops the poller.
        findViewById(R.id.ll_web_payway).setVisibility(View.GONE);
        payOk();
        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.buy_pay_success), Toast.LENGTH_SHORT);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
        stopTimer();
    }

    @Override
    public void onBackPressed() {
        // Sends hardware back through the back button, so an open web panel is closed before the
        // screen is left.
        findViewById(R.id.back_btn).performClick();
    }

    @Override
    public void onDestroy() {
        LogUtil.error(TAG, "onDestroy");
        // Stopping the poller keeps ticks from touching a destroyed WebView; the static instance
        // is cleared too.
        stopTimer();
        instance = null;
        super.onDestroy();
    }

    /**
     * 现金卡/会员/积分能否使用某种支付方式
     *
     * @return true 支持，false 不支持
     */
    private boolean isCardSupport(String bankType, String bankID) {
        // Returns false only when the card result is "0", the cash-type list is non-empty, has no
        // "10000" and lacks the method's limit code: "38" maps to "6", which is missing from
        // ["1","4"].
        boolean payFlag = true;
        if (AppDataStore.getInstance().getCardPay() != null
                && "0".equals(AppDataStore.getInstance().getCardPay().getResultCode())
                && !StringUtil.isEmpty(bankType)) {
            if (AppDataStore.getInstance().getCardPay().getCashPayType() != null
                    && AppDataStore.getInstance().getCardPay().getCashPayType().size() > 0) {
                List<String> cashPayType = AppDataStore.getInstance().getCardPay().getCashPayType();
                String cashPayType_ = payTypeToLimitType(bankType, bankID);
                if (cashPayType != null && cashPayType.size() > 0 && !cashPayType.contains("10000")
                        && !cashPayType.contains(cashPayType_)) {
                    payFlag = false;
                }
            }
        }
        return payFlag;
    }

    /**
     * 优惠限制的支付类型列表中是否包含当前支付方式
     */
    private boolean checkPayLimit_(String limitBankTypes, String limitBankIDs, String bankType, String bankID) {
        // Returns true when the limit list is empty or contains this method's limit code.
        boolean payFlag = true;
        if (!StringUtil.isEmpty(limitBankTypes)) {
            String limitType = payTypeToLimitType(bankType, bankID);
            // For example, with limit "1|6", a choice of "38" maps to "6" and passes, while "28"
            // maps to "4" and fails.
            String[] types = limitBankTypes.split("\\|");
            for (String type : types) {
                if (limitType.equals(type)) {
                    return payFlag;
                }
            }
            payFlag = false;
        }
        return payFlag;
    }

    /**
     * 支付类型转换成限制类型
     */
    private String payTypeToLimitType(String payType, String bankType) {
        // Translates a server pay-type code into the limit code that the limit lists and
        // updateBankView use; the second argument is not read.
        String cashPayType_ = payType;
        if (!StringUtil.isEmpty(cashPayType_)) {
            if ("7".equals(cashPayType_)) {//+支付宝
                cashPayType_ = "1";
            } else if ("38".equals(cashPayType_)) {//+微信
                cashPayType_ = "6";
            } else if ("35".equals(cashPayType_)) {//+百度钱包
                cashPayType_ = "7";
            } else if ("28".equals(cashPayType_)) {//+银联
                cashPayType_ = "4";
            } else if ("9".equals(cashPayType_)) {//+财付通
                cashPayType_ = "3";
            } else if ("50".equals(cashPayType_)) {//+平安
                cashPayType_ = "9";
            } else if ("55".equals(cashPayType_)) {//+QQ钱包
                cashPayType_ = "11";
            }
        }
        // Codes with no entry come back unchanged, so "70" stays "70" when compared with limit
        // lists.
        return cashPayType_;
    }

    /**
     * 选择框灰色
     */
    private void grayPayWay() {
        // Resets all nine checkboxes to the unselected drawable; callers do this before
        // highlighting one, so only one looks selected.
        findViewById(R.id.weix_tv_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
        findViewById(R.id.zhifubao_tv_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
        findViewById(R.id.uppay_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
        findViewById(R.id.caifutong_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
        findViewById(R.id.qq_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
        findViewById(R.id.pingan_tv_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
        findViewById(R.id.abc_tv_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
        findViewById(R.id.cmb_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
        findViewById(R.id.baidu_tv_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
    }

    private void selectDefaultBank() {
        // Clicks the first visible child of ll_pay_bank whose String tag is "1", the mark that
        // updateBankView puts on enabled rows.
        LinearLayout ll_pay_bank = (LinearLayout) findViewById(R.id.ll_pay_bank);
        for (int index = 0; index < ll_pay_bank.getChildCount(); index++) {
            View child = ll_pay_bank.getChildAt(index);
            if (child != null
                    && child.getVisibility() == View.VISIBLE
                    && "1".equals((String) child.getTag())) {
                child.performClick();
                // A match at index 2 or later also expands the extra-methods area through
                // showMorePayWay(true).
                if (index >= 2) {
                    showMorePayWay(true);
                }
                break;
            }
        }
    }

    // 根据支持的支付方式更新支付方式视图
    private void updateBankView(String bankType) {
        // A real list dims every row and tags it "0", then fully shows and tags "1" each listed
        // code; empty or "0" enables all rows.
        if (!StringUtil.isEmpty(bankType) && !"0".equals(bankType)) {
            // The old selection is dropped because it may no longer be allowed.
            this.bankType = null;
            this.bankID = null;
            // fillAfter keeps the 50% alpha after the animation ends. Dimming does not block
            // clicks; a dimmed method is rejected by the checks in selectCheckBox.
            AlphaAnimation clickalpha = new AlphaAnimation(1.0F, 0.5f);
            clickalpha.setFillAfter(true);
            findViewById(R.id.payway_zhifubao).startAnimation(clickalpha);
            findViewById(R.id.payway_zhifubao).setTag("0");
            findViewById(R.id.payway_weix).startAnimation(clickalpha);
            findViewById(R.id.payway_weix).setTag("0");
            findViewById(R.id.payway_pingan).startAnimation(clickalpha);
            findViewById(R.id.payway_pingan).setTag("0");
            findViewById(R.id.payway_abc).startAnimation(clickalpha);
            findViewById(R.id.payway_abc).setTag("0");
            findViewById(R.id.payway_uppay).startAnimation(clickalpha);
            findViewById(R.id.payway_uppay).setTag("0");
            findViewById(R.id.payway_baidu).startAnimation(clickalpha);
            findViewById(R.id.payway_baidu).setTag("0");
            findViewById(R.id.payway_caifutong).startAnimation(clickalpha);
            findViewById(R.id.payway_caifutong).setTag("0");
            findViewById(R.id.payway_qq).startAnimation(clickalpha);
            findViewById(R.id.payway_qq).setTag("0");
            findViewById(R.id.payway_cmb).startAnimation(clickalpha);
            findViewById(R.id.payway_cmb).setTag("0");

            findViewById(R.id.zhifubao_tv_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
            findViewById(R.id.caifutong_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
            findViewById(R.id.uppay_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
            findViewById(R.id.weix_tv_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
            findViewById(R.id.pingan_tv_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
            findViewById(R.id.abc_tv_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
            findViewById(R.id.baidu_tv_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
            findViewById(R.id.qq_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
            findViewById(R.id.cmb_checkbox).setBackgroundResource(R.drawable.selector_checkbox_btn);
            AlphaAnimation clickalphaNo = new AlphaAnimation(0.5F, 1.0F);
            clickalphaNo.setFillAfter(true);
            // "6|1|6" becomes the set {"6","1"}, which enables WeChat and Alipay; codes not
            // handled below are ignored.
            String[] bankTypes = bankType.split("\\|");
            if (bankTypes.length > 0) {
                HashSet<String> set = new HashSet<String>(Arrays.asList(bankTypes));
                ArrayList<String> list = new ArrayList<String>(set);
                for (String o : list) {
                    if ("1".equals(o)) {// 支付宝
                        findViewById(R.id.payway_zhifubao).startAnimation(clickalphaNo);
                        findViewById(R.id.payway_zhifubao).setTag("1");
                        findViewById(R.id.payway_zhifubao).setClickable(true);
                    } else if ("3".equals(o)) {// 财付通
                        findViewById(R.id.payway_caifutong).startAnimation(clickalphaNo);
                        findViewById(R.id.payway_caifutong).setTag("1");
                        findViewById(R.id.payway_caifutong).setClickable(true);
                    } else if ("4".equals(o)) {// 银联
                        findViewById(R.id.payway_uppay).startAnimation(clickalphaNo);
                        findViewById(R.id.payway_uppay).setTag("1");
                        findViewById(R.id.payway_uppay).setClickable(true);
                    } else if ("6".equals(o)) {// 微信
                        findViewById(R.id.payway_weix).startAnimation(clickalphaNo);
                        findViewById(R.id.payway_weix).setTag("1");
                        findViewById(R.id.payway_weix).setClickable(true);
                    } else if ("7".equals(o)) {// 百度钱包
                        findViewById(R.id.payway_baidu).startAnimation(clickalphaNo);
                        findViewById(R.id.payway_baidu).setTag("1");
                        findViewById(R.id.payway_baidu).setClickable(true);
                    } else if ("9".equals(o)) {// 平安
                        findViewById(R.id.payway_pingan).startAnimation(clickalphaNo);
                        findViewById(R.id.payway_pingan).setTag("1");
                        findViewById(R.id.payway_pingan).setClickable(true);
                    } else if ("11".equals(o)) {// QQ钱包
                        findViewById(R.id.payway_qq).startAnimation(clickalphaNo);
                        findViewById(R.id.payway_qq).setTag("1");
                        findViewById(R.id.payway_qq).setClickable(true);
                    } else if ("12".equals(o)) {// 农行
                        findViewById(R.id.payway_abc).startAnimation(clickalphaNo);
                        findViewById(R.id.payway_abc).setTag("1");
                        findViewById(R.id.payway_abc).setClickable(true);
                    } else if ("13".equals(o)) {// 招行
                        findViewById(R.id.payway_cmb).startAnimation(clickalphaNo);
                        findViewById(R.id.payway_cmb).setTag("1");
                        findViewById(R.id.payway_cmb).setClickable(true);
                    }
                }
            }
        } else {
            // Every row goes back to full alpha and the "1" tag, so selectDefaultBank can choose
            // any of them.
            AlphaAnimation alp = new AlphaAnimation(0.5F, 1.0F);
            alp.setFillAfter(true);
            findViewById(R.id.payway_zhifubao).startAnimation(alp);
            findViewById(R.id.payway_weix).startAnimation(alp);
            findViewById(R.id.payway_pingan).startAnimation(alp);
            findViewById(R.id.payway_abc).startAnimation(alp);
            findViewById(R.id.payway_uppay).startAnimation(alp);
            findViewById(R.id.payway_baidu).startAnimation(alp);
            findViewById(R.id.payway_caifutong).startAnimation(alp);
            findViewById(R.id.payway_qq).startAnimation(alp);
            findViewById(R.id.payway_cmb).startAnimation(alp);
            findViewById(R.id.payway_zhifubao).setTag("1");
            findViewById(R.id.payway_weix).setTag("1");
            findViewById(R.id.payway_pingan).setTag("1");
            findViewById(R.id.payway_uppay).setTag("1");
            findViewById(R.id.payway_baidu).setTag("1");
            findViewById(R.id.payway_caifutong).setTag("1");
            findViewById(R.id.payway_qq).setTag("1");
            findViewById(R.id.payway_abc).setTag("1");
            findViewById(R.id.payway_cmb).setTag("1");
            // With nothing selected and an amount still due, WeChat becomes the default.
            if (StringUtil.isEmpty(this.bankType) && payPrice > 0) {
                findViewById(R.id.payway_weix).performClick();
            }
        }

    }

    private void showMorePayWay(boolean more) {
        // Toggles the extra-methods area and swaps the link text and icon between the collapse and
        // expand forms.
        if (more) {
            findViewById(R.id.payway_standby).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_payway_more)).setText("收起");
            ((ImageView) findViewById(R.id.iv_payway_more)).setImageResource(R.drawable.bg_text_close);
        } else {
            findViewById(R.id.payway_standby).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_payway_more)).setText("查看更多支付方式");
            ((ImageView) findViewById(R.id.iv_payway_more)).setImageResource(R.drawable.bg_text_open);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume for page-time tracking.
        MobclickAgent.onPause(this);
    }

    /**
     * 腾付通支付失败
     */
    private void tenPayFail() {
        // Closes the web panel, opens the retry dialog and stops polling.
        LogUtil.debug(TAG, "==maizuo_PayActivity==tenPayfail==");
        findViewById(R.id.ll_web_payway).setVisibility(View.GONE);
        payFail(null);
        stopTimer();
    }

    private void stopTimer() {
        // Can be called many times: setting the field to null makes later calls do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // 支付成功
    private void payOk() {
        // Opens PaySuccessActivity with the key and the Alipay flag; this screen is not finished
        // here.
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("uniqueKey", uniqueKey);
        intent.putExtra("isAlipay_pay", isAlipay_pay);
        LogUtil.debug(TAG, "uniqueKey:" + uniqueKey);
        startActivity(intent);
    }

    /**
     * 支付失败
     */
    private void payFail(String result) {
        // An empty result uses the default message. Retry calls clickPay with the current
        // selection and any payPwd still held.
        String payFailMsg = StringUtil.isEmpty(result) ?
                "支付失败，如有疑问请联系乐影客服：4000000000" : result;
        DialogUtils.showConfirmDialog(PayActivity.this,
                payFailMsg,
                "重试", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int j) {
                        VdsAgent.onClick(this, dialogInterface, j);
                        clickPay();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The user has come back from the WeChat app, so its loading dialog is removed.
        if (isThridPaying) {// 返回恢复
            hideLoadingDialog();
            isThridPaying = false;
        }
    }

}
