/*
 * Shows one deduction card (ticket-count card, presale card or points card) and runs the actions
 * on it: binding, unbinding, extending an expired card, revealing its password and, when opened
 * from the payment flow, checking the card against the current order. The card is named by one of
 * several intent extras, and setQueryInfo turns them into the queryType/content pair that every
 * presenter request sends. Results come back through the CardContract.CardView callbacks (the ok…
 * and fail… methods). These update the views, the shared DeductState singleton and the static
 * CardListActivity and BindCardActivity instances. The fields isNeedCheck, isBindMatch and
 * checkType record which flow started a request, so that shared callbacks can finish the right
 * one. Login, logout, card-payment and card-delay events all trigger a fresh load of the card.
 */
package com.sollario.mall.deduct.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.actionentity.RespCardDelayCheck;
import com.sollario.mall.base.actionentity.Respverify;
import com.sollario.mall.base.actionentity.SkuListBean;
import com.sollario.mall.base.callback.StringCallback;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.config.NoticeUtils;
import com.sollario.mall.base.config.entity.Notice;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.base.widget.dialog.CaptchaDialog;
import com.sollario.mall.base.widget.dialog.DialogHelper;
import com.sollario.mall.base.widget.dialog.NoticeDialog;
import com.sollario.mall.base.widget.dialog.SmsCodeDialog;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.card.DeductState;
import com.sollario.mall.deduct.contract.CardContract;
import com.sollario.mall.deduct.model.DeductibleCheckStatus;
import com.sollario.mall.deduct.model.enity.CardPay;
import com.sollario.mall.deduct.model.enity.request.ReqSkuItem;
import com.sollario.mall.deduct.model.enity.response.CardDetail;
import com.sollario.mall.deduct.model.enity.response.CardItem;
import com.sollario.mall.deduct.model.enity.response.CardPassword;
import com.sollario.mall.deduct.model.enity.response.RespCardBind;
import com.sollario.mall.deduct.model.enity.response.RespCardDelay;
import com.sollario.mall.deduct.model.enity.response.TicketInfo;
import com.sollario.mall.deduct.presenter.CardDetailPresenter2;
import com.sollario.mall.deduct.provider.DeductProviderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity serves as the click listener for every tappable view and as the MVP view that
 * CardDetailPresenter2 reports back to, so all flows meet in the same fields.
 */
public class CardDetailActivity extends MvpMallBaseActivity<CardContract.CardView, CardDetailPresenter2> implements View.OnClickListener, CardContract.CardView {

    public static final String TAG = "CardDetailActivity";
    /**
     * Intent extra keys read in initQueryData; the same keys are reused when the card identity is
     * passed on to DelayRecordListActivity.
     */
    public static final String KEY_UNIQUE_CARD_ID = "card_uniquecardid";
    public static final String KEY_CODE = "card_code";
    public static final String KEY_CARD_NUM = "card_cardnum";
    public static final String KEY_PASS = "card_pass";
    public static final String KEY_DIANZI_MA = "card_dianzima";
    /**
     * A serialized CardDetail under this key lets initData show the card at once, with no fetch.
     */
    public static final String KEY_CARD_DETAIL = "card_carddetail";

    private TextView tvTitle;
    private TextView tvUnBind;//解绑
    private LinearLayout llAction;//按钮
    private TextView tvAction;//按钮文字
    private TextView tvCardName;
    private TextView tvFitCinema;//可用影院
    private TextView tvUnit;//卡单位：张/点
    private TextView tvDate;//有效期
    private TextView tvCardNum;//卡号
    private TextView tvRuleInfo;//卡规则描述
    private TextView tvDiscoText;//卡使用描述
    private TextView tvCount;//票券数量
    private RelativeLayout lyRootColor;//卡背景色
    private RelativeLayout lyRootImage;//卡背景图
    private ImageView ivInvalidIcon;
    private LinearLayout lyRule;//展开详情布局

    /**
     * Set just before a checkOrderFit call started by dealDiscoFromPay and cleared in okIsFitOrder
     * or failIsFitOrder once that check's outcome is handled.
     */
    private boolean isNeedCheck = false;//用于标记购物车是否满足卡的使用
    /**
     * Set in okBind before the post-bind checkOrderFit, so okIsFitOrder and failIsFitOrder show
     * the bind-success banner instead of treating the result as a payment check.
     */
    private boolean isBindMatch = false;//用于标记绑定卡后通过订单校验
    private boolean isFromPay;//判断是否是从支付过程进入

    /**
     * cardNum and dianZiMa are stored with spaces removed; uniqueCardId is overwritten when
     * binding or an order check returns a new id, and setQueryInfo is then rerun.
     */
    private String uniqueCardId, ewCode, cardNum, cardPass, dianZiMa;
    private String content;//调整接口使用，卡标识
    /**
     * Both stay at their initial values (0 and null) if CardUtils.createReqEntity returns null or
     * throws.
     */
    private int queryType = 0;//查询卡类型：卡标识
    /**
     * Cached by okDelayType, so a second tap on the extend button reuses it in
     * dealRequestCardDelay instead of asking the server again.
     */
    private RespCardDelayCheck cardDelayCheck;
    /**
     * The card last received; the click handlers and callbacks dereference it, so they expect a
     * load to have finished.
     */
    private CardDetail cardDetail;
    /**
     * List type copied from CardListActivity.instance in initView; okRemoveBind compares it with
     * CardListActivity.CardType_pay.
     */
    private int from = 0;
    private int checkType = 0; //4：解绑, 6:查密码


    /**
     * Kept while open so sendSmSCode can tell that a captcha round is in progress and show it
     * again on the next failure.
     */
    private CaptchaDialog captchaDialog;
    private SmsCodeDialog smsDialog;
    /**
     * Sent with the next SMS-code request and cleared as soon as that request answers, so a
     * captcha answer is used for one attempt.
     */
    private String imgCode, imgKey;//提交图形验证码
    /**
     * First order-fit result that matched this card; dealDiscoFromPay uses it to skip a repeat
     * checkOrderFit.
     */
    private CardItem fitOrderCard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initData, because showCardDetail writes into the views that
        // initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_card_detail);
        initView();
        initData();
        initEvent();

    }

    @Override
    public void initView() {
        subTAG = TAG;
        // The toolbar is made transparent, and from KitKat on it is padded by the status-bar
        // height so its content starts below the status bar.
        findViewById(DeductResources.IdRes.layout_toolbar).setBackgroundColor(getResources().getColor(DeductResources.ColorRes.translate));
        StatusBarUtils.applyStatusBarStyle(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(DeductResources.IdRes.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(CardDetailActivity.this), 0, 0);
        }
        // Read once here; it decides whether the main button runs an order check
        // (dealDiscoFromPay) or opens the use action, and whether the help and password rows show.
        isFromPay = ProviderRouter.isFromPay(this);
        tvTitle = (TextView) findViewById(DeductResources.IdRes.tv_title);
        tvTitle.setText("卖座券详情");
        tvUnBind = (TextView) findViewById(DeductResources.IdRes.tv_right);
        tvUnBind.setText("解绑");
        tvUnBind.setTextColor(context.getResources().getColor(DeductResources.ColorRes.black_191a1b));
        tvUnBind.setTextSize(15);
        // Stays hidden until hasBoundView finds the card bound to the current user.
        tvUnBind.setVisibility(View.GONE);
        findViewById(DeductResources.IdRes.iv_bottom_line).setVisibility(View.GONE);

        llAction = (LinearLayout) findViewById(DeductResources.IdRes.llAction);
        tvAction = (TextView) findViewById(DeductResources.IdRes.tvAction);
        tvCardName = (TextView) findViewById(DeductResources.IdRes.tvCardName);
        tvDate = (TextView) findViewById(DeductResources.IdRes.tvCardDate);
        tvCount = (TextView) findViewById(DeductResources.IdRes.tvCount);
        tvUnit = (TextView) findViewById(DeductResources.IdRes.tvUnit);
        tvCardNum = (TextView) findViewById(DeductResources.IdRes.tvCardNum);
        tvDiscoText = (TextView) findViewById(DeductResources.IdRes.tvDiscoText);
        tvRuleInfo = (TextView) findViewById(DeductResources.IdRes.tvRuleInfo);
        tvFitCinema = (TextView) findViewById(DeductResources.IdRes.tvFitCinema);
        lyRootColor = (RelativeLayout) findViewById(DeductResources.IdRes.lyCardRootColor);
        lyRootImage = (RelativeLayout) findViewById(DeductResources.IdRes.lyCardRootImage);
        lyRule = (LinearLayout) findViewById(DeductResources.IdRes.lyRule);
        ivInvalidIcon = (ImageView) findViewById(DeductResources.IdRes.ivInvalidIcon);
        // Taken only when the card list screen is alive; otherwise from stays 0.
        if (CardListActivity.instance != null) {
            from = CardListActivity.instance.listType;
        }
        // Clears the card texts so nothing stale shows before the first load.
        initCardView();
    }

    private void initData() {
        // Must come first: it fills queryType, content and any cardDetail from the intent, which
        // the branch below depends on.
        initQueryData();
        if (null != cardDetail) {
            showCardDetail(cardDetail);
        } else {
            // Full-screen loading for the first fetch; the error view's retry in initEvent repeats
            // this same request.
            showLoading();
            presenter.fetchCardDetail(queryType, content);
        }
    }

    private void initQueryData() {
        uniqueCardId = getIntent().getStringExtra(KEY_UNIQUE_CARD_ID);
        ewCode = getIntent().getStringExtra(KEY_CODE);
        cardNum = getIntent().getStringExtra(KEY_CARD_NUM);
        cardPass = getIntent().getStringExtra(KEY_PASS);
        dianZiMa = getIntent().getStringExtra(KEY_DIANZI_MA);
        // May be null, in which case initData fetches the card by queryType and content.
        cardDetail = (CardDetail) getIntent().getSerializableExtra(KEY_CARD_DETAIL);
        // Spaces are removed so that input such as "1234 5678" is sent as "12345678".
        if (null != cardNum) {
            cardNum = cardNum.replaceAll(" ", "");
        }
        if (null != dianZiMa) {
            dianZiMa = dianZiMa.replaceAll(" ", "");
        }
        setQueryInfo();
    }

    /**
     * Derives the request key pair from whichever identifiers are set; it is rerun whenever
     * uniqueCardId changes so that later requests use the new id.
     */
    private void setQueryInfo() {
        try {
            // A null result leaves queryType and content unchanged; an exception is logged and
            // also leaves them unchanged.
            ReqDiscoEntity reqDiscoEntity = CardUtils.createReqEntity(ewCode, cardNum, cardPass, uniqueCardId, dianZiMa);
            if (null != reqDiscoEntity) {
                queryType = reqDiscoEntity.getType();
                content = reqDiscoEntity.getContent();
            }
        } catch (Exception ex) {
            Logger.error(TAG, "setQueryInfo: " + ex.getMessage());
        }
    }

    @Override
    public void okCardDetail(CardDetail retBody) {
        dismissLoading();
        dismissActionLoading();
        showCardDetail(retBody);
    }

    private void showCardDetail(CardDetail retBody) {
        // A null body is ignored, so the previous card and its views stay as they were.
        if (null != retBody) {
            // Stored before styling because validCardStyle and invalidCardStyle read the field,
            // not the parameter.
            cardDetail = retBody;
            adapterCardInfo(retBody);
            adapterAction();
        }

    }

    private void adapterCardInfo(CardDetail cardDetail) {
        // Colours and backgrounds are set first; adapterAction later overrides the button text and
        // state for the bind status.
        if (CardDetail.ValidFlag_able == cardDetail.getValidFlag()) {
            validCardStyle();
        } else {
            invalidCardStyle(cardDetail.getValidFlag());
        }
        // A ticket-count card shows its count with the ticket unit; any other display type is
        // treated as a points card and shows its balance.
        if (CardDetail.DisplayType_ciCard == cardDetail.getDisplayType()) {
            tvCount.setText("" + this.cardDetail.getCount());
            tvUnit.setText("张票");
            // A presale card gets the presale title and falls back to the presale name when the
            // card has no name; a plain ticket card falls back to its own default name.
            if (TicketInfo.IsPresale_yes == this.cardDetail.getTicketInfo().getIsPresale()) {//预售卡
                tvTitle.setText("预售卡详情");
                if (!StringUtils.isEmpty(cardDetail.getCardName())) {
                    tvCardName.setText(cardDetail.getCardName());
                } else {
                    tvCardName.setText("预售卡");
                }
            } else {
                tvTitle.setText("票数券详情");
                if (!StringUtils.isEmpty(cardDetail.getCardName())) {
                    tvCardName.setText(cardDetail.getCardName());
                }
                if (!StringUtils.isEmpty(cardDetail.getCardName())) {
                    tvCardName.setText(cardDetail.getCardName());
                } else {
                    tvCardName.setText("票数券");
                }
            }
        } else {
            tvTitle.setText("积分卡详情");
            // An empty balance leaves tvCount as it was, which on the first load is the blank text
            // from initCardView.
            if (!StringUtils.isEmpty(this.cardDetail.getCardBalance())) {

                // The balance must be an integer string, since Integer.parseInt throws on anything
                // else.
                String formatPrice = PriceUtils.getInstance().formatPriceTrimmed(Integer.parseInt(this.cardDetail.getCardBalance()));
                // When the formatted price has a decimal point, the integer part is drawn at 35sp
                // and the point plus fraction at 15sp; for "12.5", "12" is 35sp and ".5" is 15sp.
                if (formatPrice.contains(".")) {
                    Spannable span = new SpannableString(formatPrice);
                    span.setSpan(new AbsoluteSizeSpan(35, true), 0, formatPrice.indexOf("."), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//整数部分字号
                    span.setSpan(new AbsoluteSizeSpan(15, true), formatPrice.indexOf("."), formatPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//小数部分字号
                    tvCount.setText(span);
                } else {
                    tvCount.setText(formatPrice);
                }
            }
            tvUnit.setText("点");
            if (!StringUtils.isEmpty(cardDetail.getCardName())) {
                tvCardName.setText(cardDetail.getCardName());
            } else {
                tvCardName.setText("积分卡");
            }
        }
        if (!StringUtils.isEmpty(cardDetail.getCardNum())) {
            tvCardNum.setText(StringUtils.mask(cardDetail.getCardNum(), 4));
        }
        // endDate is in seconds: it is multiplied by 1000 for formatDate and compared directly
        // with the server time below.
        Long endDate = this.cardDetail.getEndDate();
        String dateText = DateUtils.formatDate(endDate * 1000, "yyyy-MM-dd") + " 到期";
        tvDate.setText(dateText);

        //卡状态为可用，距离卡到期小于30天，日期颜色为红色
        if (CardDetail.ValidFlag_able == this.cardDetail.getValidFlag()) {
            // 2592000 seconds is 30 days; with 10 days left the interval is 864000, which is
            // inside the range, so the date turns red, while an already passed date gives a
            // negative interval and keeps its colour.
            long interval = endDate - DateUtils.getInstance().getServerTime();
            if (0 < interval && interval < 2592000L) {
                tvDate.setTextColor(context.getResources().getColor(DeductResources.ColorRes.red_ff5200));
            }
        }

        // The remark row is shown only for display types that CardUtils.isCardTypeOne accepts, and
        // is hidden otherwise.
        if (CardUtils.isCardTypeOne(cardDetail.getDisplayType())) {
            tvDiscoText.setVisibility(View.VISIBLE);
            tvDiscoText.setText("" + cardDetail.getCommonRemark());
        } else {
            tvDiscoText.setVisibility(View.GONE);
        }

        String cardRemark = "";
        // The rule section is always made visible; its text is the goods remark, while toggling it
        // open or closed is done in onClick.
        lyRule.setVisibility(View.VISIBLE);
        cardRemark = cardDetail.getGoodsCommonRemark();

        tvRuleInfo.setText("" + cardRemark);


        // The cinema text is only replaced when the ticket info has a non-empty area limit;
        // otherwise it keeps its earlier text.
        if (null != cardDetail.getTicketInfo() && !StringUtils.isEmpty(cardDetail.getTicketInfo().getAreaLimitText())) {
            tvFitCinema.setText(cardDetail.getTicketInfo().getAreaLimitText());
        }

    }

    /**
     * Styles a usable card: white text, the white-red button, and card and rule backgrounds picked
     * by card type and, for ticket cards, by presale.
     */
    private void validCardStyle() {
        ivInvalidIcon.setVisibility(View.GONE);
        tvCount.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvUnit.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvCardName.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvCardNum.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvDiscoText.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvFitCinema.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        tvDate.setTextColor(context.getResources().getColor(DeductResources.ColorRes.white));
        llAction.setBackgroundResource(DeductResources.DrawableIds.selector_button_rect_white_red);
        if (CardUtils.isCardTypeOne(cardDetail.getDisplayType())) {
            if (CardUtils.isPresale(cardDetail.getTicketInfo().getIsPresale())) {//预售卡
                lyRootColor.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_green_presale);
                lyRootImage.setBackgroundResource(DeductResources.DrawableIds.back_yushoucard_yes);
                lyRule.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_green_presale_rule);
                tvRuleInfo.setBackgroundColor(getResources().getColor(DeductResources.ColorRes.green_a8ba44));
            } else {                                                     //票数券
                lyRootColor.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_red_ci);
                lyRootImage.setBackgroundResource(DeductResources.DrawableIds.back_cicard_yes);
                lyRule.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_red_ci_rule);
                tvRuleInfo.setBackgroundColor(getResources().getColor(DeductResources.ColorRes.red_f37a30));
            }
        } else {//积分卡
            lyRootColor.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_red_score);
            lyRootImage.setBackgroundResource(DeductResources.DrawableIds.back_score_yes);
            lyRule.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_red_score_rule);
            tvRuleInfo.setBackgroundColor(getResources().getColor(DeductResources.ColorRes.red_f5a71d));
        }
    }


    /**
     * Styles an unusable card in gray and disables the button; the switch then picks the status
     * icon from the valid flag, and flag 4 alone re-enables the button through delayTime.
     */
    private void invalidCardStyle(int validFalg) {
        tvAction.setText("券已失效");
        int grayColor = context.getResources().getColor(DeductResources.ColorRes.gray_bdc0c5);
        tvCount.setTextColor(grayColor);
        tvUnit.setTextColor(grayColor);
        tvCardName.setTextColor(grayColor);
        tvCardNum.setTextColor(grayColor);
        tvDiscoText.setTextColor(grayColor);
        tvFitCinema.setTextColor(grayColor);
        tvDate.setTextColor(grayColor);
        lyRule.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_gray_ci_rule);
        ivInvalidIcon.setVisibility(View.VISIBLE);
        tvRuleInfo.setBackgroundColor(getResources().getColor(DeductResources.ColorRes.gray_d7d7d7));
        llAction.setBackgroundResource(DeductResources.DrawableIds.selector_button_rect_gray);
        tvAction.setTextColor(getResources().getColor(DeductResources.ColorRes.gray_bdc0c5));
        llAction.setEnabled(false);
        // Flags 0 and 3 share the invalid icon, 1 and any unknown value hide the icon, 2 shows the
        // freeze icon and 5 the consumed icon.
        switch (validFalg) {
            case 0:
            case 3:
                ivInvalidIcon.setImageResource(DeductResources.DrawableIds.icon_invalid);
                break;
            case 1:
                ivInvalidIcon.setVisibility(View.GONE);
                break;
            case 2:
                ivInvalidIcon.setImageResource(DeductResources.DrawableIds.icon_freeze);
                break;
            case 4:
                ivInvalidIcon.setImageResource(DeductResources.DrawableIds.icon_overtime);
                delayTime();
                break;
            case 5:
                ivInvalidIcon.setImageResource(DeductResources.DrawableIds.icon_hasconsume);
                break;
            default:
                ivInvalidIcon.setVisibility(View.GONE);
        }
        // These backgrounds are applied after the switch, so every invalid flag ends with the same
        // gray card and rule backgrounds.
        lyRootColor.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_gray);
        lyRule.setBackgroundResource(DeductResources.DrawableIds.shape_rect_radius10_solid_gray_ci_rule);
        tvRuleInfo.setBackgroundColor(getResources().getColor(DeductResources.ColorRes.gray_d7d7d7));
        // Only the background image still depends on card type and presale, using the gray
        // variants.
        if (CardUtils.isCardTypeOne(cardDetail.getDisplayType())) {
            if (CardUtils.isPresale(cardDetail.getTicketInfo().getIsPresale())) {//预售卡
                lyRootImage.setBackgroundResource(DeductResources.DrawableIds.back_yushoucard_no);
            } else {                                                        //票数券
                lyRootImage.setBackgroundResource(DeductResources.DrawableIds.back_cicard_no);
            }
        } else {//积分卡
            lyRootImage.setBackgroundResource(DeductResources.DrawableIds.back_score_no);
        }

    }

    /**
     * Turns the main button into the extend-validity button unless tvCount shows exactly "0"; it
     * reads the current text, so the result depends on what tvCount holds at the moment of the
     * call.
     */
    private void delayTime() {
        try {
            if (!tvCount.getText().toString().equals("0")) {
                tvAction.setText("延长有效期");
                llAction.setEnabled(true);
                llAction.setBackgroundResource(DeductResources.DrawableIds.selector_button_rect_white_red);
                tvAction.setTextColor(getResources().getColorStateList(DeductResources.ColorRes.selector_red_text));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after adapterCardInfo so it can override the button set by the style methods; a
     * logged-out user always gets the unbound view.
     */
    private void adapterAction() {
        if (UserSession.getInstance().isLoggedIn(context)) {
            if (CardDetail.BindFlag_hasBind_1 == cardDetail.getBindFlag()) {//已绑定某用户
                hasBoundView();
            } else if (CardDetail.BindFlag_noBind_0 == cardDetail.getBindFlag()) {//未绑定
                // An unbound card with valid flag 4 is offered the extension and its consumption
                // record instead of the bind button.
                if (4 == cardDetail.getValidFlag()) {
                    delayTime();
                    findViewById(DeductResources.IdRes.ly_consumeRecord).setVisibility(View.VISIBLE);
                } else {
                    noBindView();
                }
            } else if (CardDetail.BindFlag_otherBind_2 == cardDetail.getBindFlag()) {//已被其他用户绑定
                otherBoundView();
            }
        } else {//未登录
            noBindView();
        }

    }

    /**
     * 已绑定同一用户
     */
    private void hasBoundView() {
        // Unbinding is offered only here, for a card bound to the logged-in user.
        tvUnBind.setVisibility(View.VISIBLE);//解绑
        if (CardDetail.ValidFlag_able == cardDetail.getValidFlag()) {
            tvAction.setText("立即使用");
        } else if (cardDetail.getValidFlag() == 4) {//延期有效期
            delayTime();
        } else {
            tvAction.setText("券已失效");
        }
        // From the payment flow the number/password and consumption rows stay hidden.
        if (!isFromPay) {
            findViewById(DeductResources.IdRes.ly_cardNum_pass).setVisibility(View.VISIBLE);
            findViewById(DeductResources.IdRes.ly_consumeRecord).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 未绑定
     */
    private void noBindView() {
        // Leaves the button's enabled state alone; for an invalid card it stays disabled from
        // invalidCardStyle even though the text asks to bind.
        tvUnBind.setVisibility(View.GONE);//解绑
        tvAction.setText("立即绑定");//立即绑定
        findViewById(DeductResources.IdRes.ly_cardNum_pass).setVisibility(View.GONE);//查密码布局
        findViewById(DeductResources.IdRes.ly_consumeRecord).setVisibility(View.GONE);//消费记录
    }

    /**
     * 已被其他用户绑定
     */
    private void otherBoundView() {
        tvUnBind.setVisibility(View.GONE);//解绑
        tvAction.setText("已被他人绑定");
        tvAction.setTextColor(getResources().getColor(DeductResources.ColorRes.gray_bdc0c5));
        // Disabled so the button cannot start a bind; clickAction still has a toast branch for
        // this flag.
        llAction.setEnabled(false);
        findViewById(DeductResources.IdRes.ly_cardNum_pass).setVisibility(View.GONE);//查密码布局
        findViewById(DeductResources.IdRes.ly_consumeRecord).setVisibility(View.GONE);//消费记录

    }

    public void initEvent() {
        // These four events drive onEvent; refreshSubscriber in onResume and removeSubscriber in
        // onDestroy pair with this registration.
        EventNotifier.getInstance().registerSubscribers(new int[]{
                EventType.EventType_Login,
                EventType.EventType_LoginOut,
                EventType.EventType_PayWithCard,
                EventType.EventType_cardDelay
        }, this);
        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);
        // onClick also compares ids such as tv_rule, ivArrow and the delay and record rows; a
        // click reaches it only from views whose listener is this activity.
        lyRule.setOnClickListener(this);
        tvUnBind.setOnClickListener(this);
        // Runs after initData, so an unbind button that hasBoundView showed for a card passed in
        // the intent is hidden again here until the next hasBoundView call.
        tvUnBind.setVisibility(View.GONE);
        llAction.setOnClickListener(this);
        // Retry from the error view repeats the detail fetch with a full-screen loader.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.fetchCardDetail(queryType, content);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Any exception is logged, so for example a tap on a row that reads cardDetail before the
        // card has loaded does nothing instead of ending the activity.
        try {
            int id = v.getId();

            if (id == DeductResources.IdRes.bt_back) {
                back();
            } else if (id == DeductResources.IdRes.tv_right) {
                clickUnbind();
            } else if (id == DeductResources.IdRes.tv_rule || id == DeductResources.IdRes.ivArrow || id == DeductResources.IdRes.lyRule) {
                // Toggles the rule text and flips the arrow between down (closed) and up (open).
                if (tvRuleInfo.getVisibility() == View.VISIBLE) {
                    tvRuleInfo.setVisibility(View.GONE);
                    ((ImageView) findViewById(DeductResources.IdRes.ivArrow)).setImageResource(DeductResources.DrawableIds.icon_arrow_down);
                } else {
                    ((ImageView) findViewById(DeductResources.IdRes.ivArrow)).setImageResource(DeductResources.DrawableIds.icon_arrow_up);
                    tvRuleInfo.setVisibility(View.VISIBLE);
                }
            } else if (id == DeductResources.IdRes.llAction) {
                clickAction();
            } else if (id == DeductResources.IdRes.llDelayExplain) {//延期说明
                ProviderRouter.getInstance().openWeb(context, TAG, "延期说明", ConfigUtils.getInstance().getConfig(context).getCardDelayPromt());
            } else if (id == DeductResources.IdRes.llDelayRecord) {//延期记录
                // The card number from cardDetail is put first; KEY_CARD_NUM is then overwritten
                // by cardNum only when the number-and-password pair is the identifier chosen.
                Intent intent = new Intent(context, DelayRecordListActivity.class);
                intent.putExtra(KEY_CARD_NUM, cardDetail.getCardNum());
                // Only the first non-empty identifier is forwarded, checked in the order unique
                // id, code, number with password, then dianZiMa.
                if (!StringUtils.isEmpty(uniqueCardId)) {
                    intent.putExtra(KEY_UNIQUE_CARD_ID, uniqueCardId);
                } else if (!StringUtils.isEmpty(ewCode)) {
                    intent.putExtra(KEY_CODE, ewCode);
                } else if (!StringUtils.isEmpty(cardNum) && !StringUtils.isEmpty(cardPass)) {
                    intent.putExtra(KEY_CARD_NUM, cardNum);
                    intent.putExtra(KEY_PASS, cardPass);
                } else if (!StringUtils.isEmpty(dianZiMa)) {
                    intent.putExtra(KEY_DIANZI_MA, dianZiMa);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (id == DeductResources.IdRes.lyOnline) {
                // lyOnline passes 0 and lyOffline passes 1 as the second argument, with the same
                // card identifiers and display type.
                DeductProviderUtils.getInstance().toFitCinema(CardDetailActivity.this, 0, uniqueCardId, ewCode, cardNum, cardPass, dianZiMa, cardDetail.getDisplayType());
            } else if (id == DeductResources.IdRes.lyOffline) {
                DeductProviderUtils.getInstance().toFitCinema(CardDetailActivity.this, 1, uniqueCardId, ewCode, cardNum, cardPass, dianZiMa, cardDetail.getDisplayType());
            } else if (id == DeductResources.IdRes.ly_consumeRecord) {
                Intent intent = new Intent(context, ConsumeListActivity.class);
                intent.putExtra("card_num", cardDetail.getCardNum());
                intent.putExtra("card_display_type", cardDetail.getDisplayType());
                // The extra is added only when the card has a category; it is true when CardUtils
                // finds the category blacklist empty or the category is the default one.
                if (null != cardDetail.getCategory()) {
                    intent.putExtra("isSingleCatagoryOrMallCommon", (CardUtils.isCategoryBlacklistEmpty(cardDetail.getCategory()) || CardUtils.isDefaultCategory(cardDetail.getCategory()) ? true : false));
                }
                startActivity(intent);
            } else if (id == DeductResources.IdRes.lyHelp) {//帮助中心
                DataReporter.getInstance().reportEvent(context, 419, new String[]{});
                Intent intent = new Intent(CardDetailActivity.this, HelpCenterActivity.class);
                startActivity(intent);
            } else if (id == DeductResources.IdRes.lyConsumeTip) {//消费提示
                ProviderRouter.getInstance().openWeb(context, TAG, "", ConfigUtils.getInstance().getConfig(context).getCardConsumeTips());
            } else if (id == DeductResources.IdRes.ly_cardNum_pass) {
                // Without a selected code the password view first needs SMS verification, so
                // checkType 6 is set for okUpdateCardToken to fetch the password afterwards.
                showActionLoading();
                if (StringUtils.isEmpty(DeductState.getInstance().getSelectedCode())) {
                    checkType = 6;
                    sendSmSCode();
                } else {
                    presenter.fetchCardPassword(queryType, content);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "onClick Exception:" + e.getMessage());
        }
    }

    @Override
    public void onEvent(int eventType, Object data) {
        super.onEvent(eventType, data);
        if (eventType == EventType.EventType_Login
                || eventType == EventType.EventType_LoginOut
                || eventType == EventType.EventType_PayWithCard
                || eventType == EventType.EventType_cardDelay) {
            showActionLoading();
            presenter.fetchCardDetail(queryType, content);
        }
    }

    /**
     * Main-button logic; each branch starts one presenter request or navigation, and any exception
     * is logged instead of thrown.
     */
    private void clickAction() {
        try {
            if (UserSession.getInstance().isLoggedIn(context)) {
                if (CardDetail.BindFlag_noBind_0 == cardDetail.getBindFlag()) {//未绑定
                    //已过期，点击延期按钮
                    if (4 == cardDetail.getValidFlag()) {
                        dealRequestCardDelay();
                    } else {
                        showActionLoading();
                        presenter.bindCard(queryType, content);
                    }
                } else if (CardDetail.BindFlag_hasBind_1 == cardDetail.getBindFlag()) {//是否已绑定当前登录用户
                    //已过期，点击延期按钮
                    if (cardDetail.getValidFlag() == 4) {
                        dealRequestCardDelay();
                    } else {
                        // From the payment flow "use now" becomes an order check; otherwise the
                        // use action runs after a 500 ms delay with the loader shown.
                        if (isFromPay) {
                            dealDiscoFromPay();
                        } else {
                            //立即使用
                            showActionLoading();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissActionLoading();
                                    AppCommonAction.getInstance().doAction(context, "1", "CardDetailActivity");
                                }
                            }, 500);
                        }
                    }
                } else if (CardDetail.BindFlag_otherBind_2 == cardDetail.getBindFlag()) {//是否已绑定其它用户
                    // Normally unreachable by tap because otherBoundView disables the button, but
                    // performClick from showMutexDialog still arrives here.
                    ToastUtils.showShortToast(context, "该卡已被其他用户绑定");
                }

            } else {
                // Logged-out users are sent to login; the login event then makes onEvent reload
                // the card.
                ToastUtils.showShortToast(context, "请先登陆");
                ProviderRouter.getInstance().openLogin(context);
            }

        } catch (Exception e) {
            Logger.error(TAG, "bigButtonClick Exception:" + e.getMessage());
        }
    }

    /**
     * Reuses the cached check result if present; otherwise it asks the server how many 30-day
     * periods the card has been expired.
     */
    private void dealRequestCardDelay() {
        if (null != cardDelayCheck) {
            okDelayType(cardDelayCheck);
        } else {
            showActionLoading();
            // Seconds since expiry; integer division by 86400 drops partial days before dividing
            // by 30.0. For 45 days and 5 hours: 45 / 30.0 = 1.5, which rounds up to 2.
            int interval = (int) (DateUtils.getInstance().getServerTime() - cardDetail.getEndDate());
            int total = (int) Math.ceil((interval / 86400 / 30.0));
            getPresenter().fetchCardDelayCheck(queryType, content, total);// 向上取整
        }
    }

    @Override
    public void okDelayType(RespCardDelayCheck result) {
        dismissActionLoading();
        if (null == result) {
            showErrorView("网络异常，请检查网络或重新加载");
        } else {
            cardDelayCheck = result;
            if (result.getIsFreePostponed() == 1) {//免费延期
                showDelayDialog();
            } else {//付费延期
                // A paid extension needs at least one SKU; the first SKU in the list is the one
                // ordered.
                if (null != result.getProductInfo() && !ListUtils.isEmpty(result.getProductInfo().getSkuList())) {

                    showActionLoading();
                    List<ReqSkuItem> reqSkuList = new ArrayList<>();
                    SkuListBean accSku = result.getProductInfo().getSkuList().get(0);
                    int totalMonth = 1;
                    // Same month count as in dealRequestCardDelay; 61 whole days past expiry gives
                    // ceil(61 / 30.0) = 3 months as the quantity.
                    long interval = (int) ((DateUtils.getInstance().getServerTime() - cardDetail.getEndDate()) / 86400L);
                    totalMonth = (int) Math.ceil((interval / 30.0));// 向上取整
                    ReqSkuItem item = new ReqSkuItem(accSku.getSkuId(), accSku.getPrice(), totalMonth);
                    reqSkuList.add(item);
                    // verifyOrder answers in okPayDelayOrder, which needs cardDelayCheck, set just
                    // above.
                    getPresenter().verifyOrder(1, "", reqSkuList);
                } else {
                    ToastUtils.showLongToast(context, "请求失败，请重试");
                }
            }

        }

    }

    @Override
    public void okFreeDelay(RespCardDelay retBody) {
        dismissActionLoading();
        if (null == retBody) {
            ToastUtils.showLongToast(context, "免费延期失败，请重试");
        } else {
            DeductProviderUtils.getInstance().toPay(context, 7, cardDetail.getCardNum(), "" + retBody.getEndDate());
        }
    }

    @Override
    public void okPayDelayOrder(Respverify retBody) {
        dismissActionLoading();
        if (null == retBody || StringUtils.isEmpty(retBody.getPreOrderId())) {
            ToastUtils.showLongToast(context, "下单校验失败，请重试");
        } else {
            cardDelayCheck.setCardNum(cardDetail.getCardNum());
            cardDelayCheck.getPostponeInfo().setOldEndPeriod(cardDetail.getEndDate());
            cardDelayCheck.getPostponeInfo().setOldStartPeriod(cardDetail.getStartDate());
            cardDelayCheck.setContent(content);
            cardDelayCheck.setType(queryType);
            DeductProviderUtils.getInstance().toOrderConfirm(context, retBody.getPreOrderId(), cardDelayCheck);
        }

    }

    /**
     * Confirming sends the free extension request, answered in okFreeDelay; the notice's delay
     * prompt replaces the built-in text when it is set.
     */
    private void showDelayDialog() {
        NoticeDialog dialog = new NoticeDialog(context);
        dialog.setTitle("延期提示");
        dialog.setRightButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showActionLoading();
                getPresenter().requestCardDelay(queryType, content);
            }
        });
        Notice notice = NoticeUtils.getInstance().getNotice(context);
        String contentText = "已绑定卡券在到期180天内首次不收取延期管理费用，如有二次延期需收取相应的延期管理费用";
        if (null != notice && !StringUtils.isEmpty(notice.getDelayCardPromt())) {
            contentText = notice.getDelayCardPromt();
        }
        dialog.setContentText(contentText);
        dialog.setContentGravity(Gravity.START);
        dialog.setLeftButton("取消", null);
        dialog.setCancelable(false);
        // Showing a dialog on a finishing activity would fail, so it is skipped in that case.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void okBind(RespCardBind data) {//绑定成功

        cardDetail.setBindFlag(CardDetail.BindFlag_hasBind_1);
        // A new unique id from the bind response becomes the identifier, and setQueryInfo
        // recomputes the query pair for the requests that follow.
        if (null != data && !StringUtils.isEmpty(data.getUniqueCardId())) {
            cardDetail.setUniqueCardId(data.getUniqueCardId());
            uniqueCardId = data.getUniqueCardId();
            setQueryInfo();
        }
        // The shared CardItem copies only the identifier that matches queryType 1 to 4; any other
        // type leaves all four unset.
        if (CardListActivity.instance != null) {
            CardItem cardItem = new CardItem();
            cardItem.setCardNum(cardDetail.getCardNum());
            if (1 == queryType) {
                cardItem.setCode(ewCode);
            } else if (2 == queryType) {
                cardItem.setPassWord(cardPass);
            } else if (3 == queryType) {
                cardItem.setUniqueCardId(uniqueCardId);
            } else if (4 == queryType) {
                cardItem.setDianzima(dianZiMa);
            }
            cardItem.setCheckMsg(cardDetail.getCheckMsg());
            cardItem.setValidFlag(cardDetail.getValidFlag());
            cardItem.setCardName(cardDetail.getCardName());
            // The balance is copied only when present and must parse as an integer.
            if (!StringUtils.isEmpty(cardDetail.getCardBalance())) {
                cardItem.setCardBalance(Integer.parseInt(cardDetail.getCardBalance()));
            }
            cardItem.setCount(cardDetail.getCount());
            cardItem.setDisplayType(cardDetail.getDisplayType());
            cardItem.setCategory(cardDetail.getCategory());
            cardItem.setTicketInfo(cardDetail.getTicketInfo());
            cardItem.setCardRemark(cardDetail.getCardRemark());
            cardItem.setStartDate(cardDetail.getStartDate());
            cardItem.setEndDate(cardDetail.getEndDate());
            DeductState.getInstance().setSelectedCardItem(cardItem);
            // From pay, the banner is deferred: isBindMatch makes okIsFitOrder or failIsFitOrder
            // show it once the order-fit check answers.
            if (isFromPay) {
                DeductState.getInstance().setEnabledFlag(true);
                isBindMatch = true;
                presenter.checkOrderFit(getCurrentCardReqCardList());
            } else {
                dismissActionLoading();
                showBindSuccess();
            }
            // A usable card asks the list to show it, while an unusable one asks it to refresh.
            if (CardDetail.ValidFlag_able == cardDetail.getValidFlag()) {
                DeductState.getInstance().setShownFlag(true);
            } else {
                DeductState.getInstance().setRefreshFlag(true);
            }
        } else {
            dismissActionLoading();
            showBindSuccess();
        }

        // Switches the button and rows to the bound layout, closes any open BindCardActivity, and
        // queues the bind event for other subscribers.
        hasBoundView();
        if (null != BindCardActivity.instance) {
            BindCardActivity.instance.finish();
        }
        EventNotifier.getInstance().queueEvent(EventType.EventType_BindCard);
    }

    /**
     * Finds this card among DeductState's card items by number; an invalid match shows its message
     * and closes this screen, while a valid one takes its unique id.
     */
    private void dealDiscoFromPay() {
        List<CardItem> cardItems = DeductState.getInstance().getCardItems();
        boolean existFlag = false;
        if (null != cardItems && cardItems.size() > 0) {
            for (CardItem item : cardItems) {
                if (cardDetail.getCardNum().equals(item.getCardNum())) {//已存在
                    existFlag = true;
                    if (CardItem.Valid_yes == item.getValidFlag()) {
                        uniqueCardId = item.getUniqueCardId();
                        cardDetail.setUniqueCardId(item.getUniqueCardId());
                        setQueryInfo();
                    } else {//卡已失效，结束流程
                        ToastUtils.showShortToast(context, item.getCheckMsg());
                        finish();
                        return;
                    }
                    break;
                }
            }
        }
        // With no listed match, a stored fitOrderCard avoids a second fit check: a valid one goes
        // straight to the deduction check and an invalid one ends the flow.
        if (!existFlag) {//无卡
            if (fitOrderCard == null) {
                showActionLoading();
                isNeedCheck = true;
                presenter.checkOrderFit(getCurrentCardReqCardList());
            } else if (CardItem.Valid_yes == fitOrderCard.getValidFlag()) {
                showActionLoading();
                presenter.checkOrderDisco(getReqCardList());
            } else {
                ToastUtils.showShortToast(context, fitOrderCard.getCheckMsg());
                finish();
            }
        } else {//有卡
            // A known unique id allows the deduction check at once; without one the fit check runs
            // first, and okIsFitOrder continues to checkOrderDisco.
            if (!StringUtils.isEmpty(cardDetail.getUniqueCardId())) {
                showActionLoading();
                presenter.checkOrderDisco(getReqCardList());
            } else {//查询一下是否能用
                showActionLoading();
                isNeedCheck = true;
                presenter.checkOrderFit(getCurrentCardReqCardList());
            }
        }
    }

    @Override
    public void failDiscoCard(int code, DiscoInfoItem data, String msg) {//校验返回信息
        dismissActionLoading();
        if (StringUtils.isEmpty(msg)) {
            msg = "系统异常，请重试";
        }
        if (DeductibleCheckStatus.STATUS_500039 == code) {
            showMutexDialog("当前商品不能同时使用现金券和电影卡，是否使用电影卡");
        } else if (DeductibleCheckStatus.STATUS_500040 == code) {
            showMutexDialog("当前商品不能同时使用现金券和礼包卡，是否使用礼包卡");
        } else if (DeductibleCheckStatus.STATUS_6811212 == code) {
            showMutexDialog("当前商品不能同时使用现金券和卖座券，是否使用卖座券");
        } else {
            ToastUtils.showShortToast(context, msg);
        }
    }

    @Override
    public void okDiscoCard(DiscoInfoItem data) {// 校验成功返回
        try {
            if (null != data) {
                List<CardPay> cardPays = CardUtils.toCardPayList(data);
                // Check status 0 is a pass. The deduction value, its text and the full card-pay
                // list are stored even if this card then turns out to be missing from it.
                if (data.getCheckStatus() == 0) {//校验通过
                    if (null != data.getDeductionInfo()) {
                        DeductState.getInstance().setDeductionValue(data.getDeductionInfo().getDeductionValue());
                    }
                    DeductState.getInstance().setMessage(CardUtils.getDeductionText(data));
                    boolean existFlag = false;
                    if (null != cardPays && cardPays.size() > 0) {
                        DeductState.getInstance().setCardPays(cardPays);//保存支付卡信息
                        for (CardPay pay : cardPays) {
                            if (cardDetail.getCardNum().equals(pay.getCardNum())) {
                                DeductState.getInstance().setSelectedCardPay(pay);
                                existFlag = true;
                                break;
                            }
                        }
                    }
                    if (!existFlag) {
                        dismissActionLoading();
                        ToastUtils.showShortToast(context, "卡支付校验失败");
                        finish();
                    } else {
                        dismissActionLoading();
                        // On a pass that includes this card, both this screen and any open
                        // BindCardActivity close, leaving the stored deduction for the payment
                        // screen.
                        if (null != BindCardActivity.instance) {
                            BindCardActivity.instance.finish();
                        }
                        finish();
                    }
                } else {//校验未通过
                    dismissActionLoading();
                    ToastUtils.showShortToast(context, data.getCheckMsg());
                    finish();
                }
            } else {
                dismissActionLoading();
                ToastUtils.showShortToast(context, "卡支付校验失败");
            }

        } catch (Exception e) {
            Logger.error(TAG, "cardCheckSuccess Exception:" + e.getMessage());
        }
    }

    @Override
    public void okIsFitOrder(List<CardItem> data) {
        try {
            if (null != data && data.size() > 0) {
                CardItem tempItem = data.get(0);
                if (null != tempItem) {
                    // The check mark is cleared first and restored below only if the same card was
                    // already checked in DeductState's list.
                    tempItem.setCheck(false);
                    if (cardDetail.getCardNum().equals(tempItem.getCardNum())) {
                        fitOrderCard = tempItem;
                        cardDetail.setUniqueCardId(tempItem.getUniqueCardId());
                        uniqueCardId = tempItem.getUniqueCardId();
                        setQueryInfo();

                        DeductState.getInstance().setSelectedCardItem(tempItem);
                        if (null != DeductState.getInstance().getCardItems()) {
                            List<CardItem> cardItems = DeductState.getInstance().getCardItems();
                            for (int i = 0; i < cardItems.size(); i++) {
                                CardItem item = cardItems.get(i);
                                // A null list entry returns at once, so the validity, isNeedCheck
                                // and isBindMatch steps below are skipped for this answer.
                                if (null == item) {
                                    return;
                                }
                                if (item.getCardNum().equals(tempItem.getCardNum())) {
                                    if (item.isCheck()) {
                                        tempItem.setCheck(true);
                                    }
                                    // The fresh item replaces the old entry at the same index, so
                                    // the list order is kept.
                                    cardItems.set(i, tempItem);
                                    break;
                                }
                            }
                        }
                        if (CardItem.Valid_yes == tempItem.getValidFlag()) {
                            // Only a fit check started by dealDiscoFromPay continues to the
                            // deduction check; a post-bind check only shows the banner below.
                            if (isNeedCheck) {
                                presenter.checkOrderDisco(getReqCardList());
                                isNeedCheck = false;
                            }
                        } else {
                            dismissActionLoading();
                            if (isNeedCheck) {
                                ToastUtils.showShortToast(context, tempItem.getCheckMsg());
                                isNeedCheck = false;
                                finish();
                            }
                        }
                        // isBindMatch is handled after the validity branch, so a card that is both
                        // just bound and checked for payment gets both outcomes.
                        if (isBindMatch) {
                            dismissActionLoading();
                            showBindSuccess();
                            isBindMatch = false;
                            if (null != BindCardActivity.instance) {
                                BindCardActivity.instance.finish();
                            }
                        }
                    } else {
                        // A different card number is treated like no match.
                        dismissActionLoading();
                        if (isNeedCheck) {
                            ToastUtils.showShortToast(context, "卡不适用于订单");
                            isNeedCheck = false;
                            finish();
                        } else if (isBindMatch) {
                            dismissActionLoading();
                            showBindSuccess();
                            isBindMatch = false;
                            if (null != BindCardActivity.instance) {
                                BindCardActivity.instance.finish();
                            }
                        }
                    }
                }
            } else {//无匹配卡
                dismissActionLoading();
                if (isNeedCheck) {
                    ToastUtils.showShortToast(context, "卡不适用于订单");
                    isNeedCheck = false;
                    finish();
                } else if (isBindMatch) {
                    dismissActionLoading();
                    showBindSuccess();
                    isBindMatch = false;
                    if (null != BindCardActivity.instance) {
                        BindCardActivity.instance.finish();
                    }
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, "cardMatchSuccess Exception:" + e.getMessage());
        }
    }

    /**
     * Reuses one dialog, resetting it if it exists, and clears any captcha answer; its confirm
     * sends the code to updateCardToken, answered by okUpdateCardToken or failUpdateCardToken.
     */
    private void showSMSDialog() {
        dismissActionLoading();
        imgKey = null;
        imgCode = null;
        if (null != smsDialog) {
            smsDialog.reset();
        } else {
            smsDialog = new SmsCodeDialog(context);
            smsDialog.setLeftButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    smsDialog.dismiss();
                }
            });
            smsDialog.setRightButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showActionLoading();
                    presenter.updateCardToken(smsDialog.getInputText().toString());
                }
            });
            smsDialog.setSendClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendSmSCode();
                }
            });
        }
        // The resend button starts hidden and the countdown is started right after show.
        smsDialog.getSendButton().setVisibility(View.GONE);
        smsDialog.setCancelable(false);

        DeductProviderUtils.getInstance().queryMobileNumber(context, new StringCallback() {

            @Override
            public void onMessage(String msg) {
                // The tip is the send-SMS text followed by the masked phone number from
                // queryMobileNumber.
                smsDialog.showTip(context.getResources().getString(DeductResources.StringRes.send_sms_tip) + StringUtils.maskMobile(msg));
            }
        });
        smsDialog.show();
        smsDialog.startCountdown();
    }

    /**
     * First step of SMS verification for unbinding or password viewing; success opens the code
     * dialog, while some failures open the captcha dialog, whose confirm calls this method again.
     */
    private void sendSmSCode() {
        showActionLoading();
        DeductProviderUtils.getInstance().queryMobileNumber(context, new StringCallback() {

            @Override
            public void onMessage(String msg) {
                // "6" is passed through to sendSmsCode together with the value from queryMobileNumber
                // and the current captcha key and answer, which may be null.
                DeductProviderUtils.getInstance().sendSmsCode(context, "6", msg, imgKey, imgCode, new ActionCallback() {
                    @Override
                    public void onMessageWithArgs(String actionCode, Object... result) {
                        // The first result argument is the message, cast to String.
                        String msg = (String) result[0];
                        // Nothing is done once the presenter has no view, which avoids touching
                        // dialogs for a closed screen.
                        if (null != presenter && null != presenter.getView()) {
                            dismissActionLoading();
                            imgKey = null;
                            imgCode = null;
                            // Action code "0" is success: any captcha dialog is closed and
                            // dropped, and the code-entry dialog opens.
                            if ("0".equals(actionCode)) {
                                if (null != captchaDialog) {
                                    captchaDialog.dismiss();
                                    captchaDialog = null;
                                }
                                showSMSDialog();
                                ToastUtils.showShortToast(CardDetailActivity.this.context, "验证码已发送，请注意查收");
                            } else {
                                // Once a captcha dialog exists, every later failure shows the
                                // captcha again, as do codes 6007 and 6006 on the first failure.
                                if (null != captchaDialog || "6007".equals(actionCode) || "6006".equals(actionCode)) {
                                    showCaptcha();
                                    ToastUtils.showShortToast(CardDetailActivity.this.context, msg);
                                } else {
                                    ToastUtils.showShortToast(CardDetailActivity.this.context, msg);
                                }
                            }
                        }

                    }

                    @Override
                    public void onMessage(String aString) {
                        dismissActionLoading();
                        ToastUtils.showShortToast(CardDetailActivity.this.context, "系统异常，请重试");
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        });
    }

    @Override
    public void okCardPassword(CardPassword data) {
        dismissActionLoading();
        if (null != data) {
            Intent intent = new Intent(context, CardPasswordActivity.class);
            intent.putExtra("card_passward", data);
            intent.putExtra("card_displayType", cardDetail.getDisplayType());
            intent.putExtra("card_count", cardDetail.getCount());
            if (!StringUtils.isEmpty(cardDetail.getCardBalance())) {
                intent.putExtra("card_balance", Integer.parseInt(cardDetail.getCardBalance()));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void okUpdateCardToken() {
        if (null != smsDialog) {
            smsDialog.dismiss();
            smsDialog = null;
        }
        if (checkType == 4) {
            presenter.removeBind(queryType, content);
        } else if (checkType == 6) {
            presenter.fetchCardPassword(queryType, content);
        } else {
            // Any other checkType has nothing to resume, so only the loader is closed.
            dismissActionLoading();
        }
    }

    @Override
    public void okRemoveBind() {
        dismissActionLoading();
        ToastUtils.showShortToast(context, "解绑成功");
        if (DeductState.getInstance().getSelectedCardItem() != null) {
            if (cardDetail.getCardNum().equals(DeductState.getInstance().getSelectedCardItem().getCardNum())) {
                DeductState.getInstance().setSelectedCardItem(null);
            }
        }
        if (CardListActivity.instance != null) {
            // Only a list opened in pay mode gets its enabled flag set.
            if (CardListActivity.CardType_pay == from) {
                DeductState.getInstance().setEnabledFlag(true);
            }
            if (CardDetail.ValidFlag_able == cardDetail.getValidFlag()) {
                DeductState.getInstance().setShownFlag(true);
            } else {
                DeductState.getInstance().setRefreshFlag(true);
            }
        }
        finish();
    }

    @Override
    public void failBind(String code, String msg) {
        dismissActionLoading();
        if (StringUtils.isEmpty(msg)) {
            msg = getResources().getString(DeductResources.StringRes.default_error_msg);
        }
        if ("6666".equals(code)) {
            ToastUtils.showShortToast(context, msg);
            ProviderRouter.getInstance().openLogin(context);
        } else if ("6811002".equals(code)) {//已有绑卡提示
            Notice notice = NoticeUtils.getInstance().getNotice(context);
            if (null != notice) {
                NoticeDialog dialog = new NoticeDialog(context);
                dialog.setTitle("温馨提示");
                dialog.setRightButton("我知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setContentText(notice.getBindCardPromt());
                dialog.hideLeftButton();
                dialog.setCancelable(false);
                if (!isFinishing()) {
                    dialog.show();
                }
            }

        } else {
            ToastUtils.showShortToast(context, msg);
        }
    }

    @Override
    public void failRemoveBind(String code, String msg) {
        dismissActionLoading();
        if ("500025".equals(code)) {
            checkType = 4;
            showSMSDialog();
        } else if ("6666".equals(code)) {
            ProviderRouter.getInstance().openLogin(context);
        } else {
            ToastUtils.showShortToast(context, msg);
        }
    }

    @Override
    public void failCardDetail(String code, String msg) {
        dismissLoading();
        dismissActionLoading();
        if ("6666".equals(code)) {
            ToastUtils.showShortToast(context, msg);
            ProviderRouter.getInstance().openLogin(context);
            finish();
        } else if ("-10001".equals(code)) {
            showNetWorkErrorView(msg);
        } else {
            showErrorView(msg);
        }
    }

    @Override
    public void failIsFitOrder(String code, String msg) {
        dismissActionLoading();
        if (isNeedCheck) {
            ToastUtils.showShortToast(context, msg);
            if ("6666".equals(code)) {
                ProviderRouter.getInstance().openLogin(context);
            }
            isNeedCheck = false;
        } else if (isBindMatch) {
            showBindSuccess();
            isBindMatch = false;
            if (null != BindCardActivity.instance) {
                BindCardActivity.instance.finish();
            }
        }
    }

    private void showBindSuccess() {//绑定成功后显示2秒，后自动移除
        // Each call posts its own hide, so an earlier timer can hide a banner that a later call
        // showed.
        findViewById(DeductResources.IdRes.llBindSuccess).setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(DeductResources.IdRes.llBindSuccess).setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void failCardPass(String code, String msg) {//查询密码
        dismissActionLoading();
        if ("6666".equals(code)) {
            ToastUtils.showShortToast(context, msg);
            ProviderRouter.getInstance().openLogin(context);
        } else if ("500025".equals(code)) {
            checkType = 6;
            showSMSDialog();
        } else {
            ToastUtils.showShortToast(context, msg);
        }
    }

    @Override
    public void failUpdateCardToken(String code, String msg) {
        dismissActionLoading();
        ToastUtils.showShortToast(context, msg);
        if ("6666".equals(code)) {
            ProviderRouter.getInstance().openLogin(context);
        } else if ("6101".equals(code) || "6102".equals(code)) {
            if (null == smsDialog) {
                if (4 == checkType) {
                    showSMSDialog();
                } else if (6 == checkType) {
                    showSMSDialog();
                }
            } else if (!smsDialog.isShowing()) {
                smsDialog.reset();
                smsDialog.show();
            } else {
                smsDialog.clearInput();
            }
        }
    }

    /**
     * 优惠互斥
     */
    private void showMutexDialog(String message) {
        // Confirm opens the card list with 1 and clicks the main button again, so clickAction
        // reruns its checks.
        DialogHelper.showTwoButtonDialog(this, message, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeductProviderUtils.getInstance().toCardList(CardDetailActivity.this, 1);
                if (null != llAction) {
                    llAction.performClick();
                }
            }
        }, true);

    }


    @Override
    public CardDetailPresenter2 createPresenter() {
        return new CardDetailPresenter2(this);
    }

    /**
     * Only a card bound to this user can be unbound; without a selected code, SMS verification
     * runs first with checkType 4.
     */
    private void clickUnbind() {//解绑
        if (CardDetail.BindFlag_hasBind_1 == cardDetail.getBindFlag()) {
            if (StringUtils.isEmpty(DeductState.getInstance().getSelectedCode())) {
                checkType = 4;
                sendSmSCode();
            } else {
                showActionLoading();
                presenter.removeBind(queryType, content);
            }
        }
    }

    /**
     * 返回
     */
    private void back() {
        // A logged-in user leaving a usable, unbound card is asked to bind it first; every other
        // case closes at once.
        if (UserSession.getInstance().isLoggedIn(context) && null != cardDetail && CardDetail.ValidFlag_able == cardDetail.getValidFlag()) {
            if (cardDetail.getBindFlag() == CardDetail.BindFlag_noBind_0) {
                NoticeDialog dialog = new NoticeDialog(context);
                dialog.setContentText(getResources().getString(DeductResources.StringRes.unbind_card_tip));
                dialog.setLeftButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.setRightButton("立即绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Binding from this dialog starts without the action loader that
                        // clickAction shows.
                        presenter.bindCard(queryType, content);
                    }
                });
                dialog.show();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * 加载图形验证码
     */
    private void loadCaptcha() {
        // Result arguments are optional by position: key, image URL, then code length, which
        // defaults to 0; the key is stored for the next SMS request and the image goes into the
        // open captcha dialog.
        DeductProviderUtils.getInstance().fetchImgCode(context, new ActionCallback() {
            @Override
            public void onMessageWithArgs(String actionCode, Object... result) {
                String imgKey = null;
                String imgUrl = null;
                int codeLength = 0;
                if (result.length >= 1) {
                    imgKey = (String) result[0];
                }
                if (result.length >= 2) {
                    imgUrl = (String) result[1];
                }
                if (result.length >= 3) {
                    codeLength = (Integer) result[2];
                }
                // Results that arrive after the view is gone are ignored.
                if (null != presenter && null != presenter.getView()) {
                    CardDetailActivity.this.imgKey = imgKey;
                    if (null != captchaDialog) {
                        captchaDialog.setCodeLength(codeLength);
                        NinePatchLoader.getGlideLoader().displayWithListener(captchaDialog.getCaptchaImage(), imgUrl, new EmptyLoadingListener());
                    }
                }
            }

            @Override
            public void onMessage(String s) {
                if (null != presenter && null != presenter.getView()) {
                    if (null != captchaDialog) {
                        captchaDialog.clearInput();
                    }
                    ToastUtils.showShortToast(context, s);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showCaptcha() {
        // An existing dialog is cleared and shown again; a new one is built once, with confirm
        // storing the answer and resending the SMS request, and refresh reloading the image.
        if (null != captchaDialog) {
            captchaDialog.clearInput();
            if (!captchaDialog.isShowing()) {
                captchaDialog.show();
            }
        } else {
            captchaDialog = new CaptchaDialog(context);
            captchaDialog.setTitleText("提示");
            captchaDialog.setLeftButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {//取消
                    captchaDialog.dismiss();
                }
            });
            captchaDialog.setRightButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {//确定
                    imgCode = captchaDialog.getInputText();
                    sendSmSCode();
                }
            });
            captchaDialog.setCaptchaClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {//更新验证码
                    loadCaptcha();
                }
            });
            captchaDialog.show();
        }
        // A new captcha image is loaded on every call, so any earlier answer no longer matches.
        loadCaptcha();
    }

    /**
     * 只获取当前卡信息
     */
    private List<ReqDiscoEntity> getCurrentCardReqCardList() {
        // A one-item list with just this card's query pair, for fit checks; on an exception it
        // returns null.
        try {
            List<ReqDiscoEntity> reqCards = new ArrayList<>();
            ReqDiscoEntity cardItem = new ReqDiscoEntity();
            cardItem.setType(queryType);
            cardItem.setContent(content);
            reqCards.add(cardItem);
            return reqCards;
        } catch (Exception e) {
            Logger.error(TAG, "getCurrentCardReqCardList Exception:" + e.getMessage());
        }
        return null;
    }


    /**
     * 获取当前请求优惠卡集合
     */
    private List<ReqDiscoEntity> getReqCardList() {
        // Cards already chosen for payment come first and this card is appended last, so the
        // deduction check sees the whole selection.
        try {
            List<ReqDiscoEntity> reqCards = new ArrayList<>();
            ReqDiscoEntity cardItem = new ReqDiscoEntity();
            cardItem.setType(queryType);
            cardItem.setContent(content);

            List<ReqDiscoEntity> entities = CardUtils.toReqEntities(DeductState.getInstance().getCardPays(), null);
            if (null != entities) {
                reqCards.addAll(entities);
            }

            reqCards.add(cardItem);
            return reqCards;
        } catch (Exception e) {
            Logger.error(TAG, "getReqCardList Exception:" + e.getMessage());
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's ACTION_DOWN is routed to back() and consumed; other keys and actions
        // keep their default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initEvent so no events reach a destroyed activity.
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscriber(this);
    }

    /**
     * Clears the card texts and hides the status icon; in the payment flow the help and password
     * rows are hidden from the start.
     */
    void initCardView() {
        tvCount.setText("");
        tvUnit.setText("");
        tvCardName.setText("");
        tvCardNum.setText("");
        tvDiscoText.setText("");
        tvFitCinema.setText("");
        tvDate.setText("");
        ivInvalidIcon.setVisibility(View.GONE);
        if (isFromPay) {
            findViewById(DeductResources.IdRes.lyHelp).setVisibility(View.GONE);
            findViewById(DeductResources.IdRes.ly_cardNum_pass).setVisibility(View.GONE);
        }
    }
}
