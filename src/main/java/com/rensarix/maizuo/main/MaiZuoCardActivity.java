/*
 * Lists the signed-in user's cards and, when opened from order confirmation or card adding, lets
 * the user pick cards to pay for the current order. The entry source held in from chooses the
 * mode. judgeCardData and dealCardList mark each card usable or not, and showCardList binds the
 * cards to MaiZuoCardAdapter in TYPE_MINE or TYPE_PAY mode. The card history and the current
 * payment selection live in the AppDataStore singleton. CardListTask, CardValidateTask and
 * CardPayTask update that store and then re-run judgeCardData, while cardPay_calculate turns the
 * selection into the bottom price bar.
 */
package com.rensarix.maizuo.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.view.banner.Banner;
import com.rensarix.maizuo.adapter.MaiZuoCardAdapter;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.ReqCardDetail;
import com.rensarix.maizuo.ob.requestOb.ReqCardValid;
import com.rensarix.maizuo.ob.requestOb.ReqCardValidCard;
import com.rensarix.maizuo.ob.requestOb.ReqMaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.BannerInfo;
import com.rensarix.maizuo.ob.responseOb.CardPayCard;
import com.rensarix.maizuo.ob.responseOb.CardPayGoodsInfo;
import com.rensarix.maizuo.ob.responseOb.CheckPreferential;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo;
import com.rensarix.maizuo.ob.responseOb.MaizuoCardPay;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.api2.BannerService;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.utils.BannerUtil;
import com.rensarix.maizuo.utils.CashCardTracker;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.MaizuoCardUtils;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.OrderUtils2;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.TextViewUtil;
import com.rensarix.maizuo.view.common.ReferenceListView;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Every request runs on AsyncTask.THREAD_POOL_EXECUTOR and reports back in onPostExecute on the
 * main thread, where the list and AppDataStore are updated. Fields such as userId, sessionKey and
 * start are read or written from both threads.
 */
@SuppressLint("NewApi")
public class MaiZuoCardActivity extends BaseActivity {
    public static final String TAG = "MaiZuoCardActivity";
    /**
     * Points to the live activity from initView until onDestroy and is null otherwise;
     * BannerLoadTask hands it to a new adapter as the callback target.
     */
    public static MaiZuoCardActivity instance = null;
    /**
     * Pull-to-refresh list whose header holds the banner and the safety-password prompt;
     * CardListTask turns refresh back on after each fetch.
     */
    private ReferenceListView cardListView;
    /** 是否显示Banner */
    private boolean isShowBanner = false;
    /**
     * Plain listing mode, used for entries other than order confirmation and card adding;
     * showCardList passes the mode on to the adapter.
     */
    public static final int TYPE_MINE = 0;
    /**
     * Selection mode for paying an order; showCardList also turns the banner flag off whenever
     * this mode is used.
     */
    public static final int TYPE_PAY = 1;
    /**
     * Last mode handed to showCardList, reused when BannerLoadTask has to build the adapter
     * itself.
     */
    public int currentType;
    /**
     * Cards fetched so far. CardListTask replaces it at offset 0 and appends later pages, and its
     * size becomes the next offset in onLoadMore.
     */
    private List<MaizuoCardInfo> cardList;
    /**
     * Credentials are re-read from preferences before most uses, since the user may log in or out
     * while this activity stays alive; addCardPay branches on whether both are present.
     */
    private String userId;
    private String sessionKey;
    private MaiZuoCardAdapter adapter;
    private Banner myCardBanner;
    /**
     * Offset sent with the next CardListTask. It is read when the task runs in the background, so
     * it must be set before the task is started.
     */
    private int start = 0;
    /**
     * When set before onResume, that card is validated once and the field is cleared, so a later
     * resume does not validate it again.
     */
    public MaizuoCardInfo defaultMaizuoCard;
    /**
     * Entry source from the intent extra, else the fromtoScanNote preference. "MineFragment" means
     * listing, "OrderConfirmActivity" or "AddCardActivity" mean payment selection, and any other
     * value lists cards without validating them.
     */
    private String from;
    /**
     * Added to the card list request only when it is non-empty.
     */
    private String orderId;
    
    /** 校验是否完成 */
    private boolean isValidFinish = false;
    /**
     * Set to true before judgeCardData starts a card fetch on its own; nothing in this class sets
     * it back to false.
     */
    private boolean First_flag;

    /**
     * Created on first use with the saved goodIDs preference and then reused; getMessage is read
     * right after validateCard for the card just checked.
     */
    private MaizuoCardUtils maiZuoCardUtils;

    // 电影券折扣率
    private String rate;
    // 使用电影券张数
    private int discoCount;
    /**
     * Replaced by the server list in showBanners and indexed by the clicked banner position, so
     * the click handler takes banner i to be entry i of this list.
     */
    private List<BannerInfo> bannerInfoList = new ArrayList<BannerInfo>();

    /**
     * Inflated in initView and added as the list header; initAction attaches the prompt click to
     * it, so initView must run first.
     */
    private View headerView;

    /**
     * Logs each click twice, once for any banner and once with its position, through both
     * analytics agents, then hands the banner's jump content to the page dispatcher with this
     * activity's name as the source.
     */
    private class MyBannerLister implements Banner.OnBannerClickListener {

        @Override public void onBannerClick(int position) {
            PageTracker.trackEvent("v4_homepage_banner");
            MobclickAgent.onEvent(MaiZuoCardActivity.this, "v4_homepage_banner");
            PageTracker.trackEvent("v4_homepage_banner_NUM_" + position);
            MobclickAgent.onEvent(MaiZuoCardActivity.this, "v4_homepage_banner_NUM_" + position);
            if (null != bannerInfoList.get(position)) {
                // Any exception from dispatching the jump content is swallowed, so a bad target
                // leaves the user on this screen.
                try {
                    BannerInfo banner = bannerInfoList.get(position);
                    if (null != banner) {
                        if (null != banner.getJumpContent()) {
                            getAppPage().dispatchActive(banner.getJumpContent(), "MaiZuoCardActivity");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    // 选中时校验卡（已选中则取消），否则查询卡详情
    public void validOrQueryCardDetail(final MaizuoCardInfo cardInfo, boolean isValid, boolean isSelected, String queryType, String flag) {
        // A true isValid means the card is being selected or deselected for payment; otherwise its
        // details are fetched and queryType decides which screen opens.
        if (isValid) {
            // Tapping a card that is already selected removes it from the payment, which may
            // recompute the remaining selection on the server.
            if (isSelected) {
                removeAndValid(cardInfo);
            } else if (!OrderUtils2.hasCashCard(getSharedPreferences()) && !(AppDataStore.getInstance().getCheckPreferential() != null)) {
                // With no cash coupon saved and no preferential offer checked, nothing can
                // conflict, so the card is validated straight away.
                toValidCard(cardInfo);
            } else if (MaizuoCardUtils.isTypeOne(cardInfo.getCardType())) {
                // For type-one cards, isPreferLetUse(1) decides whether the card can stack with
                // the current discount, and this path needs OrderConfirmActivity.instance to be
                // alive. If it cannot stack, a saved cash coupon is asked about before a
                // preferential offer.
                if (OrderConfirmActivity.instance.isPreferLetUse(1)) {
                    toValidCard(cardInfo);
                } else if (OrderUtils2.hasCashCard(getSharedPreferences())) {
                    // The first button drops the cash coupon discount and then validates the card.
                    // The second keeps the discount and closes the dialog without any change.
                    // getDialogDes supplies the matching warning.
                    DialogUtils.showCustomDialog(this, getDialogDes(), "用影通卡", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            OrderConfirmActivity.instance.clearCouponDisco();
                            toValidCard(cardInfo);
                        }
                    }, "保留优惠", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                        }
                    }, true);
                } else if (AppDataStore.getInstance().getCheckPreferential() != null) {
                    // Same choice as the coupon dialog, but accepting clears the preferential
                    // offer instead.
                    DialogUtils.showCustomDialog(this, getDialogDes(), "用影通卡", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            OrderConfirmActivity.instance.clearPreferDisco();
                            toValidCard(cardInfo);
                        }
                    }, "保留优惠", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                        }
                    }, true);
                } else {
                    toValidCard(cardInfo);
                }
            } else if (MaizuoCardUtils.isTypeTwo(cardInfo.getCardType())) {
                // Cards with extension type "6" skip the discount check and are validated
                // directly.
                if (cardInfo.getCardExtType().equals("6")) {
                    toValidCard(cardInfo);
                } else if (!OrderConfirmActivity.instance.isPreferLetUse(1)) {
                    // When the discount cannot stack, the first button clears only the
                    // preferential offer before validating.
                    DialogUtils.showCustomDialog(this, getDialogDes(), "用影通卡", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            OrderConfirmActivity.instance.clearPreferDisco();
                            toValidCard(cardInfo);
                        }
                    }, "保留优惠", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                        }
                    }, true);
                } else {
                    toValidCard(cardInfo);
                }
            } else {
                // Card types other than the two checked above are validated without any conflict
                // check.
                toValidCard(cardInfo);
            }
        } else {
            // CardDetailTask gets the card, queryType and flag in that order. Its onPostExecute
            // opens the detail screen for queryType "1" and the support info screen for "2".
            showLoadingDialog(this, "获取影通卡详细信息");
            CardDetailTask task = new CardDetailTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cardInfo, queryType, flag);
        }
    }

    /**
     * A checked preferential offer takes priority over a saved cash coupon in the warning; with
     * neither, the text is an empty string.
     */
    private String getDialogDes() {
        String des = "";
        if ((AppDataStore.getInstance().getCheckPreferential() != null)) {
            des = "该优惠活动不能与此影通卡同时使用,使用影通卡会取消优惠活动资格";
        } else if (OrderUtils2.hasCashCard(getSharedPreferences())) {
            des = "该现金券不能与此影通卡同时使用,使用影通卡会取消现金券";
        }
        return des;
    }

    /**
     * initView must come first, because initData may fill cardListView and initAction attaches
     * listeners to views that initView sets up; initData also starts the card and banner loads.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_maizuo_card);
        initView();
        initData();
        initAction();
    }

    private void initView() {
        // Set as early as possible in onCreate; onDestroy resets it to null.
        instance = this;
        // Inflated without a parent and added as a header before any adapter is set, an order that
        // older ListView versions require for headers.
        headerView = View.inflate(context, R.layout.layout_maizuo_card_header, null);
        cardListView = (ReferenceListView)findViewById(R.id.ll_precard_list);
        myCardBanner = (Banner)headerView.findViewById(R.id.banner_my_card);
        cardListView.setPullRefreshEnable(true);
        cardListView.setPullLoadEnable(false);
        cardListView.addHeaderView(headerView);
    }

    @SuppressLint("ResourceAsColor") private void initData() {
        defaultMaizuoCard = null;
        from = getIntent().getStringExtra("from");
        orderId = getIntent().getStringExtra("orderId");
        // A missing or empty extra falls back to the stored fromtoScanNote value, or to "" when
        // that is unset too.
        if (null == from || "".equals(from)) {
            from = PrefsHelper.getString(getSharedPreferences(), "fromtoScanNote", "");
        }

        String title = "我的影通卡";

        // Worked cases: "MineFragment" keeps the card title and shows the banner;
        // "OrderConfirmActivity" gets the exchange title and hides it; "AddCardActivity" gets the
        // exchange title and leaves the banner flag as it was.
        if (null != from && "MineFragment".equals(from)) {
            isShowBanner = true;
            title = "我的影通卡";
        }
        if (null != from && ("OrderConfirmActivity".equals(from) || "AddCardActivity".equals(from))) {
            title = "影通卡兑换";
            if (null != from && "OrderConfirmActivity".equals(from))
                isShowBanner = false;
        }

        ((TextView)findViewById(R.id.tv_title)).setText(title);
        userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String)null);
        sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
        if (isLogin()) {
            // A selection in progress makes the cached history show at once, taking priority over
            // the reload flag.
            if (AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null
                && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
                cardList = AppDataStore.getInstance().getCardHistory();
                hideErrorPage();
                judgeCardData(AppDataStore.getInstance().getCardHistory());
            } else if (!ListUtil.isEmpty(AppDataStore.getInstance().getCardHistory()) && !AppDataStore.getInstance().getCardsNeedReload()) {
                // Otherwise a non-empty history is reused unless AppDataStore marks it as needing
                // a reload.
                cardList = AppDataStore.getInstance().getCardHistory();
                hideErrorPage();
                judgeCardData(AppDataStore.getInstance().getCardHistory());
            } else {
                // Full reload from offset 0; the reload flag is cleared at once so that later
                // entries reuse the result.
                showLoadingPage(MaiZuoCardActivity.this, "加载我的影通卡...");
                start = 0;
                CardListTask task = new CardListTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppDataStore.getInstance().setCardsNeedReload(false);
            }
            // 用户已登录,显示说明提示部分
            if (null != from && !"OrderConfirmActivity".equals(from) && !"AddCardActivity".equals(from)) {
                // The notice is fetched only for listing entries; a null from hides it as well.
                TextViewUtil.showOrFetchText(findViewById(R.id.ll_notice), (TextView)findViewById(R.id.tv_notice));
            } else {
                findViewById(R.id.ll_notice).setVisibility(View.GONE);
            }
        } else {
            // Without login, judgeCardData still runs on the cached history, so payment cards can
            // still be listed before the login error page is shown.
            judgeCardData(AppDataStore.getInstance().getCardHistory());
            showDataErrorPage("您还未登录,点击登录");
        }
        // Banners load whatever the login state; showBanners later decides their visibility from
        // isShowBanner.
        BannerLoadTask task = new BannerLoadTask();// 异步加载banner
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 处理判断从不同关联入口进来的 显示不同类型的列表
    private void judgeCardData(List<MaizuoCardInfo> list) {
        // rate is cleared and the price bar hidden first, so the bar only reappears if
        // cardPay_calculate finds a selection.
        rate = null;
        hidePrice();
        userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String)null);
        sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
        // With no cached cards, only payment entries change the screen; for other entries the
        // current view is left as it was.
        if (ListUtil.isEmpty(list)) {
            if (StringUtil.isNotEmpty(from) && ("OrderConfirmActivity".equals(from) || "AddCardActivity".equals(from))) {
                // Three cases. A selection plus order cards are merged and validated. A selection
                // with no order cards starts a fresh card fetch. No selection shows the order
                // cards, or an empty list, in TYPE_PAY mode without validation.
                if (AppDataStore.getInstance().getCardPay() != null  && AppDataStore.getInstance().getCardPay().getCardList() != null
                    && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
                    if (AppDataStore.getInstance().getCardList() != null && AppDataStore.getInstance().getCardList().size() > 0) {
                        List<MaizuoCardInfo> templist = addCard(new ArrayList<MaizuoCardInfo>());
                        dealCardList(templist);
                    } else {
                        First_flag = true;
                        showLoadingPage(MaiZuoCardActivity.this, "加载我的影通卡...");
                        setEnable();
                        start = 0;
                        CardListTask task = new CardListTask();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                    }
                } else {
                    if (AppDataStore.getInstance().getCardList() != null && AppDataStore.getInstance().getCardList().size() > 0) {
                        showCardList(addCard(new ArrayList<MaizuoCardInfo>()), TYPE_PAY);
                    } else {
                        showCardList(new ArrayList<MaizuoCardInfo>(), TYPE_PAY);
                    }
                }
            }
        } else {
            // The cached list is copied so that addCard's insertions do not grow cardList or the
            // history; the card objects are shared, so flag changes still reach them.
            List<MaizuoCardInfo> list1 = new ArrayList<MaizuoCardInfo>();
            list1.addAll(list);
            if (list1.size() > 0) {
                dealCardList(list1);
            } else {
                userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String)null);
                sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
                if (null != userId && !"".equals(userId) && null != sessionKey && !"".equals(sessionKey) && null != from && "MineFragment".equals(from) && !First_flag) {
                    First_flag = true;
                    showLoadingPage(MaiZuoCardActivity.this, "加载我的影通卡...");
                    setEnable();
                    start = 0;
                    CardListTask task = new CardListTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                }
                showCardList(list1, TYPE_MINE);
            }
        }
    }

    /**
     * Every card is first made usable, unselected and without a message, so flags from an earlier
     * pass never carry into this one.
     */
    private void dealCardList(List<MaizuoCardInfo> templist) {
        for (MaizuoCardInfo card : templist) {
            if (null != card) {
                card.setCanUse(true);
                card.setHasSelected(false);
                card.setCanUseErrorInfo("");
            }
        }
        // In listing mode each card is checked locally, and its usability and reason come from
        // MaizuoCardUtils.
        if (null != from && "MineFragment".equals(from)) {
            for (MaizuoCardInfo card : templist) {
                if (null == maiZuoCardUtils) {
                    StringBuffer buf = new StringBuffer();
                    String goodIDs = PrefsHelper.getString(getSharedPreferences(), "goodIDs", "");
                    maiZuoCardUtils = new MaizuoCardUtils(getSharedPreferences(), getMaizuoApplication(), buf, goodIDs);
                }
                boolean iscardOK = maiZuoCardUtils.validateCard(card);
                card.setCanUse(iscardOK);
                card.setHasSelected(false);
                card.setCanUseErrorInfo(maiZuoCardUtils.getMessage());
            }

            showCardList(templist, TYPE_MINE);
        } else if (null != from && ("OrderConfirmActivity".equals(from) || "AddCardActivity".equals(from))) {
            // cardPay_calculate runs first to render the price bar and set rate and discoCount;
            // addCard then merges the order cards and the selected cards into the list.
            cardPay_calculate(AppDataStore.getInstance().getCardPay());
            List<MaizuoCardInfo> mList = addCard(templist);
            for (MaizuoCardInfo card : mList) {
                if (null != card) {
                    // Cards that addCardPay already marked selected keep their state. For the
                    // others, validFlag "1" means usable and any other non-empty value means not
                    // usable; an empty or missing flag falls back to local validation. Example:
                    // "0" gives false, null gives validateCard's answer.
                    if (card.isCanUse() && !card.isHasSelected()) {
                        card.setCanUse("1".equals(card.getValidFlag()));
                        if (StringUtil.isEmpty(card.getValidFlag())) {
                            if (null == maiZuoCardUtils) {
                                StringBuffer buf = new StringBuffer();
                                String goodIDs = PrefsHelper.getString(getSharedPreferences(), "goodIDs", "");
                                maiZuoCardUtils = new MaizuoCardUtils(getSharedPreferences(), getMaizuoApplication(), buf, goodIDs);
                            }
                            boolean iscardOK = maiZuoCardUtils.validateCard(card);
                            card.setCanUse(iscardOK);
                        }
                        card.setCanUseErrorInfo(card.getCheckMsg());
                    }
                    // A usable card found in the current payment selection is shown as selected
                    // even when addCardPay did not mark it.
                    if (card.isCanUse() && MaizuoCardUtils.findCardIndex(AppDataStore.getInstance().getCardPay(), card) >= 0) {
                        card.setHasSelected(true);
                    }
                }
            }
            showCardList(mList, TYPE_PAY);
        } else {
            showCardList(templist, TYPE_MINE);
        }
    }

    /**
     * Fills the list for the given mode after refreshing each card's payment message from the
     * current selection.
     */
    private void showCardList(List<MaizuoCardInfo> templist, int type) {
        currentType = type;
        if (ListUtil.isNotEmpty(templist)) {
            // An empty list leaves any error or empty page in place.
            hideErrorPage();
        }
        if (type == TYPE_PAY) {
            isShowBanner = false;
        }
        // Every card's payMsg is cleared first so that a card that left the selection loses its
        // old message; then cards whose number matches a selected card take that card's message.
        if (null != AppDataStore.getInstance().getCardPay()) {
            List<CardPayCard> cardPayList = AppDataStore.getInstance().getCardPay().getCardList();
            if (null != cardPayList && cardPayList.size() > 0) {
                if (null != templist && templist.size() > 0) {
                    for (int i = 0; i < templist.size(); i++) {
                        templist.get(i).setPayMsg("");
                    }
                }
                for (CardPayCard card : cardPayList) {
                    if (null != card && null != card.getCardNO()) {
                        if (null != templist && templist.size() > 0) {
                            for (int i = 0; i < templist.size(); i++) {
                                if (card.getCardNO().equals(templist.get(i).getCardNum())) {
                                    // When consumeTicketFlag is "0", a non-empty message has its
                                    // #money# placeholder replaced by payRecharge formatted with
                                    // PriceFormatter.fenToYuan; otherwise the message is copied as
                                    // it is.
                                    if ("0".equals(AppDataStore.getInstance().getCardPay().getConsumeTicketFlag())) {
                                        if (StringUtil.isEmpty(card.getPayMsg())) {
                                            templist.get(i).setPayMsg(card.getPayMsg());
                                        } else {
                                            templist.get(i).setPayMsg(card.getPayMsg().replace("#money#", PriceFormatter.fenToYuan(card.getPayRecharge())));
                                        }
                                    } else {
                                        templist.get(i).setPayMsg(card.getPayMsg());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (null == cardListView) {
            cardListView = (ReferenceListView)findViewById(R.id.ll_precard_list);
        }
        // The adapter is built once; later calls swap the cards and mode on it and redraw.
        if (adapter == null) {
            adapter = new MaiZuoCardAdapter(MaiZuoCardActivity.this, templist, this, cardListView, type);
            if (null == cardListView) {
                cardListView = (ReferenceListView)findViewById(R.id.ll_precard_list);
            }
            cardListView.setAdapter(adapter);
        } else {
            adapter.setCards(templist);
            adapter.setMode(type);
            if (null == cardListView) {
                cardListView = (ReferenceListView)findViewById(R.id.ll_precard_list);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Re-runs judgeCardData on the cached history so that any change made to AppDataStore while
     * this screen was paused shows on return; on first start this repeats the pass made by
     * initData.
     */
    @Override protected void onResume() {
        super.onResume();
        if (null != adapter)
            adapter.notifyDataSetChanged();
        adapterPassRemark();
        userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String)null);
        sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
        judgeCardData(AppDataStore.getInstance().getCardHistory());
        // A pending default card is validated once, with the loading dialog shown at once, and
        // then dropped.
        if (null != defaultMaizuoCard) {
            loadCardPayTask(defaultMaizuoCard);
            defaultMaizuoCard = null;
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Wires the back and use-card buttons, the add-card link, the prompt, the pull-to-refresh list
     * and the error page.
     */
    private void initAction() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // In payment entries with cards selected, showDialog decides whether the selection
                // survives; in every other case the selection is cleared before leaving.
                if ("OrderConfirmActivity".equals(from) || "AddCardActivity".equals(from)) {
                    if (AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null 
                        && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
                        showDialog();
                    } else {
                        AppDataStore.getInstance().setCardPay((MaizuoCardPay)null);
                        finish();
                    }
                } else {
                    // 清除购票流程
                    AppDataStore.getInstance().setCardPay((MaizuoCardPay)null);
                    finish();
                }
            }
        });
        // Confirms the selection and leaves; nothing happens while the card feature is disabled.
        findViewById(R.id.btn_usecard).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PageTracker.trackEvent("v4_payment_usecard");
                MobclickAgent.onEvent(MaiZuoCardActivity.this, "v4_payment_usecard");
                if (!MaizuoCardUtils.isCardEnabled(getMaizuoApplication()))
                    return;
                // Ticket-based selections, where consumeTicketFlag is not "0", need the user to
                // confirm how many tickets are exchanged.
                if (AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null 
                    && AppDataStore.getInstance().getCardPay().getCardList().size() > 0 && !"0".equals(AppDataStore.getInstance().getCardPay().getConsumeTicketFlag())) {
                    if (!StringUtil.isEmpty(rate)) {
                        // Worked example: parseTicketCount gives 3 and discoCount is 7, so temp is
                        // 1 and the message offers 6 tickets for 2 exchanges. Confirming clears
                        // the cash coupon and the preferential offer before closing.
                        int count = MaizuoCardUtils.parseTicketCount(rate);
                        if (count > 0) {
                            int temp = discoCount % count;
                            String msg = "该影院" + MaizuoCardUtils.formatTicketExchange(rate) + MaizuoUtils.getTicketTypeName(getSharedPreferences()) + ",确认使用" + (discoCount - temp) + "张票抵扣" + ((discoCount - temp) / count) + "张" + MaizuoUtils.getTicketTypeName(getSharedPreferences());
                            CustomDialogBuilder builder = new CustomDialogBuilder(MaiZuoCardActivity.this);
                            builder.setTitle("小麦提醒");
                            builder.setMessage(msg);
                            builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface arg0, int arg1) {
                                    CashCardTracker.getInstance().clearCardInfo(getSPUtil());
                                    AppDataStore.getInstance().setCheckPreferential((CheckPreferential)null);
                                    finish();
                                }
                            });
                            builder.show();
                            return;
                        } else {
                            // With a count of zero or less, the coupon and offer are cleared but
                            // the activity stays open.
                            CashCardTracker.getInstance().clearCardInfo(getSPUtil());
                            AppDataStore.getInstance().setCheckPreferential((CheckPreferential)null);
                            return;
                        }
                    } else {
                        // Without a rate, the coupon and offer are cleared and the activity closes
                        // below.
                        CashCardTracker.getInstance().clearCardInfo(getSPUtil());
                        AppDataStore.getInstance().setCheckPreferential((CheckPreferential)null);
                    }
                }
                // Also reached with no selection or with a consumeTicketFlag of "0".
                finish();
            }
        });
        findViewById(R.id.add_tv).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                PageTracker.trackEvent("v4_payment_addcard");
                MobclickAgent.onEvent(MaiZuoCardActivity.this, "v4_payment_addcard");
                // isFromPayProcess is set only for the order confirmation entry; isEmptyCardList
                // tells the next screen whether any cards were fetched here.
                Intent intent = new Intent(MaiZuoCardActivity.this, AddCardActivity.class);
                intent.putExtra("from", from);
                if (null != from && ("OrderConfirmActivity".equals(from) || "AddCardActivity".equals(from))) {
                    if (null != from && "OrderConfirmActivity".equals(from)) {
                        intent.putExtra("isFromPayProcess", true);
                    }
                }
                if (cardList != null && !cardList.isEmpty()) {
                    intent.putExtra("isEmptyCardList", false);
                } else {
                    intent.putExtra("isEmptyCardList", true);
                }
                startActivity(intent);
            }
        });
        // 小麦提示 设置支付密码
        headerView.findViewById(R.id.tv_prompt).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setPayCode();
            }
        });
        cardListView.setXListViewListener(new ReferenceListView.LoadListener() {
            // A refresh restarts paging at 0, hides expired cards and reloads both banners and
            // cards.
            @Override public void onRefresh() {
                start = 0;
                cardListView.setPullLoadEnable(false);
                adapter.setShowExpired(false);
                BannerLoadTask task = new BannerLoadTask();// 异步加载banner
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                CardListTask task2 = new CardListTask();
                task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The history is cleared after the task starts; this does not wipe the new result,
                // because onPostExecute runs on the main thread only after this handler returns.
                AppDataStore.getInstance().setCardHistory(null);
                if (null != from && !"OrderConfirmActivity".equals(from) && !"AddCardActivity".equals(from)) {
                    TextViewUtil.fetchText(findViewById(R.id.ll_notice), (TextView)findViewById(R.id.tv_notice));
                }
            }

            // Continues from the number of cards already held; refresh stays disabled until
            // CardListTask finishes and turns it back on.
            @Override public void onLoadMore() {
                if (cardList == null) {
                    start = 0;
                } else {
                    start = cardList.size();
                }
                cardListView.setPullRefreshEnable(false);
                CardListTask task = new CardListTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
        });
        setOnClickErrorPage(new BaseActivity.ErrorPageListener() {
            @Override public void onNetErrorClick(View view) {
                reloadData();
            }

            @Override public void onDataErrorClick(View view) {
                reloadData();
            }

            @Override public void onNullDataClick(View view) {
                reloadData();
            }

            // All three error pages reload the same way, but only when checkLogout returns false.
            private void reloadData() {
                userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String)null);
                sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
                if (!checkLogout("MaiZuoCardActivity")) {
                    showLoadingPage(MaiZuoCardActivity.this, "加载我的影通卡...");
                    BannerLoadTask task = new BannerLoadTask();// 异步加载banner
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    CardListTask task2 = new CardListTask();
                    task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * 小麦提示 设置支付密码
     */
    private void setPayCode() {
        // Opens the safety password screen with the bound mobile number, using the cached number
        // when there is one and otherwise fetching it with BindMobileTask; without login it goes
        // to the login screen. These locals shadow the fields and leave them unchanged.
        String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
        String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
            toLogin();
            return;
        }
        String bindMobile = PrefsHelper.getString(getSharedPreferences(), "bindMobile", "");
        if (!StringUtil.isEmpty(bindMobile)) {
            Intent intent = new Intent(this, SetPayCodeActivity.class);// 设置安全密码
            intent.putExtra("bindmobile", bindMobile);
            // Started for a result with request code 112.
            startActivityForResult(intent, 112);
        } else {
            // The loading dialog stays until handleUserResult hides it.
            showLoadingDialog(MaiZuoCardActivity.this, null);
            BindMobileTask task = new BindMobileTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1");
        }
    }

    /**
     * 是否设置安全密码remark
     */
    private void adapterPassRemark() {
        // Only the listing entry touches the prompt: an isSetPayPassword value of "0" shows the
        // underlined link, and any other or missing value hides it.
        if (null != from && "MineFragment".equals(from)) {
            if (PrefsHelper.getString(getSharedPreferences(), "isSetPayPassword", "").equals("0")) {
                headerView.findViewById(R.id.tv_prompt).setVisibility(View.VISIBLE);
                ((TextView)headerView.findViewById(R.id.tv_prompt)).setText(Html.fromHtml("使用影通卡支付，请先设置" + "<u>" + " <font color='#FC7553'> 安全密码</font>" + "</u> "));
            } else {
                headerView.findViewById(R.id.tv_prompt).setVisibility(View.GONE);
            }
        }
    }

    private void toLotin() {
        getSPUtil().putString("fromtologin", "MaiZuoCardActivity");
        getSPUtil().commit();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
    }

    /**
     * Leaves the payment screen. The selection is kept when no selected card has isYuShou "0" or
     * when the card feature is enabled, and it is cleared otherwise.
     */
    private void showDialog() {
        if (AppDataStore.getInstance().getCardPay().getCardList() != null) {
            boolean hasNonPresale = false;// 是否有非预售卡
            for (CardPayCard card : AppDataStore.getInstance().getCardPay().getCardList()) {
                if (card != null && "0".equals(card.getIsYuShou())) {
                    hasNonPresale = true;
                    break;
                }
            }
            if (!hasNonPresale) {
                finish();
                return;
            }
        }
        if (MaizuoCardUtils.isCardEnabled(getMaizuoApplication())) {
            finish();
        } else {
            // 清除购票流程
            AppDataStore.getInstance().setCardPay((MaizuoCardPay)null);
            finish();
        }
    }

    private void toValidCard(final MaizuoCardInfo cardInfo) {
        // The flag is reset before the task starts. If no result has arrived after 3000 ms the
        // loading dialog appears, so quick answers never show it; CardValidateTask.onPostExecute
        // sets the flag.
        isValidFinish = false;
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (!isValidFinish) {
                    isValidFinish = false;
                    showLoadingDialog(MaiZuoCardActivity.this, "影通卡支付校验中...");
                }
            }
        }, 3000);

        CardValidateTask task = new CardValidateTask();
        // The task reads these four values by position: code, number, password, unique id.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { cardInfo.getCardCode(), cardInfo.getCardNum(), cardInfo.getCardPass(), cardInfo.getUniqueCardId() });
    }

    /**
     * Same validation as toValidCard, but the dialog shows at once; a null card is ignored.
     */
    private void loadCardPayTask(MaizuoCardInfo cardInfo) {
        if (null != cardInfo) {
            showLoadingDialog(MaiZuoCardActivity.this, "影通卡支付校验中...");
            CardValidateTask task = new CardValidateTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { cardInfo.getCardCode(), cardInfo.getCardNum(), cardInfo.getCardPass(), cardInfo.getUniqueCardId() });
        }
    }

    /**
     * Removes one card from the payment. Example: with A and B selected, removing A resubmits B
     * alone through CardPayTask; with only A selected, the selection is cleared locally and the
     * list redrawn.
     */
    private void removeAndValid(MaizuoCardInfo card) {
        if (null != card && !StringUtil.isEmpty(card.getCardNum())) {
            String cardNo = card.getCardNum();
            if (AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null 
                && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
                if (AppDataStore.getInstance().getCardPay().getCardList().size() == 1) {
                    AppDataStore.getInstance().setCardPay((MaizuoCardPay)null);
                    judgeCardData(cardList);
                } else {
                    List<CardPayCard> keepcardList = null;
                    for (int i = 0; i < AppDataStore.getInstance().getCardPay().getCardList().size(); i++) {
                        CardPayCard cardpay = AppDataStore.getInstance().getCardPay().getCardList().get(i);
                        if (null != cardpay && !cardNo.equals(cardpay.getCardNO())) {
                            if (null == keepcardList) {
                                keepcardList = new ArrayList<CardPayCard>();
                            }
                            keepcardList.add(cardpay);
                        }
                    }
                    // If every remaining entry matched this card number or was null, nothing is
                    // left to resubmit, so the selection is cleared.
                    if (keepcardList != null && keepcardList.size() > 0) {
                        showLoadingDialog(this, "取消影通卡...");
                        CardPayTask task = new CardPayTask();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keepcardList);
                    } else {
                        AppDataStore.getInstance().setCardPay((MaizuoCardPay)null);
                        judgeCardData(cardList);
                    }
                }
            } else {
                judgeCardData(cardList);
            }
        }
    }

    // 去卡详情页
    public void card_goto(MaizuoCardInfo card, String action) {
        // Stops when the card is null or the activity is closing.
        if (null == card || isFinishing())
            return;
        card.setShowCardNum(card.getCardNum());
        Intent intent = new Intent(this, CardDetailActivity.class);
        intent.putExtra("maizuokaInfo", card);
        intent.putExtra("flag", action);
        // Action "1" opens the details for a result with code 111, and onActivityResult validates
        // the card that the detail screen sends back.
        if ("1".equals(action)) {
            startActivityForResult(intent, 111);
        } else {
            startActivity(intent);
        }
    }

    public void goto_CashCardSupportInfo(MaizuoCardInfo card) {
        if (isFinishing() || card == null)
            return;
        Intent intent = new Intent(this, CardSupportInfoActivity.class);
        intent.putExtra("type", CardSupportInfoActivity.TYPE_CARRY_CARDINFO_FILM);
        intent.putExtra("maizuocardInfo", card);
        startActivity(intent);
    }

    // 控制卡列表可点性
    public void setViewClickAble(ListView listView, boolean clickable) {
        // getChildAt returns only rows currently attached, so indices past them give null and are
        // skipped; rows scrolled out of view keep their state.
        for (int i = 0; i < listView.getCount(); i++) {
            if (null != listView.getChildAt(i) && listView.getChildAt(i).findViewById(R.id.ll_cardinfo) != null) {
                listView.getChildAt(i).findViewById(R.id.ll_cardinfo).setClickable(clickable);
            }
        }
    }

    /**
     * Builds the bottom bar text from the selection and sets discoCount and rate, which the
     * use-card button reads later.
     */
    private void cardPay_calculate(MaizuoCardPay cardPayInfo) {
        if (null != cardPayInfo && cardPayInfo.getCardList() != null && cardPayInfo.getCardList().size() > 0) {
            userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String)null);
            sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
            int count = 0;
            discoCount = 0;
            for (CardPayCard card : cardPayInfo.getCardList()) {
                if (null != card) {
                    int temp = 0;
                    if (null != card.getGoodsInfos() && card.getGoodsInfos().size() > 0) {
                        for (CardPayGoodsInfo info : card.getGoodsInfos()) {
                            if (null != info) {
                                try {
                                    // A payCount that does not parse resets that card's sum to 0
                                    // and drops the counts before it. Example: counts "2", "x",
                                    // "1" give 1.
                                    temp += Integer.parseInt(info.getPayCount());
                                } catch (Exception e) {
                                    temp = 0;
                                }
                            }
                        }
                    }
                    // Only cards with isYuShou "0" count toward the card and ticket totals; rate
                    // takes the last non-empty value among them.
                    if ("0".equals(card.getIsYuShou())) {// 非预售
                        count++;
                        discoCount += temp;
                        if (null != card.getConvertInfo() && !StringUtil.isEmpty(card.getConvertInfo().getRate()))// 获取最新值即可
                        	rate = card.getConvertInfo().getRate();
                    }
                }
            }
            // 1.显示多张卡抵扣的总价格 2.显示需要的电影券数量
            if (count > 0) {
                int totalprice = 0;
                int totalcash = 0;
                try {
                    // Value and added cash are parsed as integers and shown through fenToYuan; if
                    // either fails to parse, the selection is cleared and the bar stays hidden.
                    totalprice = Integer.parseInt(cardPayInfo.getValue());
                    totalcash = Integer.parseInt(cardPayInfo.getAddCash());
                } catch (Exception e1) {
                    AppDataStore.getInstance().setCardPay((MaizuoCardPay)null);
                    return;
                }
                // When consumeTicketFlag is "0", the bar shows the card count and the deducted
                // amount, and the button looks enabled.
                if ("0".equals(cardPayInfo.getConsumeTicketFlag())) {
                    String text = "共使用<font color='#f27921'>" + count + "</font>张影通卡";
                    showPrice(text + "抵扣<font color='#f27921'>" + PriceFormatter.fenToYuan(totalprice + "") + "</font>元");
                    showButton(true);
                } else {
                    // Worked example: two counted cards with payCounts 2 and 3 and a value of 3000
                    // give "2 cards, 5 tickets" plus fenToYuan of 3000. A leftCash of "0" leaves
                    // out the amount, and an added cash above 0 appends the top-up line.
                    String text = "共使用<font color='#f27921'>" + count + "</font>张影通卡里";
                    if (totalprice > 0) {
                        if ("0".equals(cardPayInfo.getLeftCash())) {
                            text += discoCount + "张票抵扣";
                        } else {
                            text += discoCount + "张票抵扣" + PriceFormatter.fenToYuan(totalprice) + "元";
                        }
                        if (totalcash > 0)
                            text += "</br>(补差" + PriceFormatter.fenToYuan(totalcash + "") + "元)";
                    } else if (!StringUtil.isEmpty(rate)) {
                        // With nothing deducted, the bar shows the ticket exchange when one is
                        // known and formats to a non-empty string; otherwise it shows the last
                        // selected card's result message.
                        String ticketExchangeSpan = MaizuoCardUtils.formatTicketExchange(rate);
                        if (!StringUtil.isEmpty(ticketExchangeSpan)) {
                            text = "需" + ticketExchangeSpan + MaizuoUtils.getTicketTypeName(getSharedPreferences());
                        } else {
                            text = cardPayInfo.getCardList().get(cardPayInfo.getCardList().size() - 1).getResultMsg();
                        }
                    } else {
                        text = cardPayInfo.getCardList().get(cardPayInfo.getCardList().size() - 1).getResultMsg();
                    }
                    showPrice(text);
                    // The button looks enabled only when the overall result code is "0" and
                    // something was deducted.
                    if ("0".equals(cardPayInfo.getResultCode())) {
                        if (totalprice <= 0) {
                            showButton(false);
                        } else {
                            showButton(true);
                        }
                    } else {
                        showButton(false);
                    }
                }
            }
        }
    }

    /**
     * The button is always made visible; the flag only switches its background colour, and the
     * click listener stays active either way.
     */
    private void showButton(boolean isEnable) {
        findViewById(R.id.btn_usecard).setVisibility(View.VISIBLE);
        if (isEnable) {
            findViewById(R.id.btn_usecard).setBackgroundResource(R.color.orange_entity_Color);
        } else {
            findViewById(R.id.btn_usecard).setBackgroundResource(R.color.eighty_gray);
        }
    }

    /**
     * Merges the order's card list from AppDataStore into templist, then adds the selected cards
     * through addCardPay. Each order card is reset to usable, unselected and without a message
     * first, even if it ends up skipped.
     */
    private List<MaizuoCardInfo> addCard(List<MaizuoCardInfo> templist) {
        if (null == templist) {
            templist = new ArrayList<MaizuoCardInfo>();
        }
        if (templist.size() <= 0) {
            List<MaizuoCardInfo> list = AppDataStore.getInstance().getCardList();
            if (null != list && list.size() > 0) {
                for (MaizuoCardInfo maizuoCardInfo : list) {
                    if (null != maizuoCardInfo) {
                        maizuoCardInfo.setCanUse(true);
                        maizuoCardInfo.setHasSelected(false);
                        maizuoCardInfo.setCanUseErrorInfo("");
                        // Cards with isYuShou "1" are left out. Inserting at index 0 reverses the
                        // source order, so order cards A then B end up as B, A.
                        if (!"1".equals(maizuoCardInfo.getIsYuShou())) {// 非预售
                            templist.add(0, maizuoCardInfo);
                        }
                    }
                }
                addCardPay(templist);
            } else {
                addCardPay(templist);
            }
        } else {
            List<MaizuoCardInfo> list = AppDataStore.getInstance().getCardList();
            if (null != list && list.size() > 0) {
                for (MaizuoCardInfo aCard : list) {
                    // Here cards without a number are skipped, and numbers already in templist are
                    // not added twice.
                    if (null != aCard && !StringUtil.isEmpty(aCard.getCardNum())) {
                        aCard.setCanUse(true);
                        aCard.setHasSelected(false);
                        aCard.setCanUseErrorInfo("");
                        if (!"1".equals(aCard.getIsYuShou())) {// 非预售 
                            boolean contains = false;
                            for (MaizuoCardInfo card : templist) {
                                if (null != card && !StringUtil.isEmpty(card.getCardNum()) && card.getCardNum().equals(aCard.getCardNum())) {
                                    contains = true;
                                    break;
                                }
                            }
                            if (!contains) {
                                templist.add(0, aCard);
                            }
                        }
                    }
                }
                addCardPay(templist);
            } else {
                addCardPay(templist);
            }
        }
        return templist;
    }

    /**
     * Adds the selected pay cards, converted with the goods list, to the front of templist;
     * converted cards with extension type "3" are never added.
     */
    private void addCardPay(List<MaizuoCardInfo> templist) {
        if (null != templist && AppDataStore.getInstance().getCardPay() != null && AppDataStore.getInstance().getCardPay().getCardList() != null 
            && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
            if (templist.size() <= 0) {
                for (CardPayCard aCard : AppDataStore.getInstance().getCardPay().getCardList()) {
                    if (null != aCard) {
                        MaizuoCardInfo card = MaizuoCardUtils.convertToCardInfo(aCard, AppDataStore.getInstance().getGoodsList());
                        if (null != card && !"3".equals(card.getCardExtType())) {
                            templist.add(0, card);
                        }
                    }
                }
            } else {
                for (CardPayCard aCard : AppDataStore.getInstance().getCardPay().getCardList()) {
                    if (null != aCard) {
                        boolean contains = false;
                        // Every list entry with the same number is marked selected, and the pay
                        // card takes that entry's password.
                        for (MaizuoCardInfo card : templist) {
                            if (null != card && !StringUtil.isEmpty(card.getCardNum()) && card.getCardNum().equals(aCard.getCardNO())) {
                                card.setHasSelected(true);
                                aCard.setCardPass(card.getCardPass());
                                contains = true;
                            }
                        }
                        // When logged in, a selected card missing from the list is added only if
                        // its isYuShou is "0"; when logged out, any missing selected card is
                        // added.
                        if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
                            if (!contains && "0".equals(aCard.getIsYuShou())) {
                                MaizuoCardInfo card = MaizuoCardUtils.convertToCardInfo(aCard, AppDataStore.getInstance().getGoodsList());
                                if (null != card && !"3".equals(card.getCardExtType())) {
                                    templist.add(0, card);
                                }
                            }
                        } else {
                            if (!contains) {
                                MaizuoCardInfo card = MaizuoCardUtils.convertToCardInfo(aCard, AppDataStore.getInstance().getGoodsList());
                                if (null != card && !"3".equals(card.getCardExtType())) {
                                    templist.add(0, card);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pads the bottom of the list by the px98 dimension so the bar does not cover the last rows;
     * the text is parsed as HTML for the coloured numbers.
     */
    private void showPrice(String totalPrice) {
        int height = (int)getResources().getDimension(R.dimen.px98);
        findViewById(R.id.ll_list).setPadding(0, 0, 0, height);
        findViewById(R.id.ll_list).invalidate();
        findViewById(R.id.ll_precard_list).invalidate();
        findViewById(R.id.ll_use).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.cardprice_txt)).setText(Html.fromHtml(totalPrice));
    }

    /**
     * Undoes showPrice by removing the padding and hiding the bar.
     */
    private void hidePrice() {
        findViewById(R.id.ll_list).setPadding(0, 0, 0, 0);
        findViewById(R.id.ll_list).invalidate();
        findViewById(R.id.ll_precard_list).invalidate();
        findViewById(R.id.ll_use).setVisibility(View.GONE);
    }

    // 物理返回按键回调
    @Override public void onBackPressed() {
        // Routing the hardware back key through the back button keeps a single exit path,
        // including its selection clearing.
        findViewById(R.id.back_btn).performClick(); // 模仿点击了返回键的点击事件
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cleared so that the static field does not keep a destroyed activity.
        instance = null;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request and result code 111 and with data is handled; the returned
        // card values are validated at once, in the order CardValidateTask reads them.
        if (requestCode == 111 && resultCode == 111 && null != data) {
            String cardLinkCode = data.getStringExtra("cardCode");
            String cardTT = data.getStringExtra("cardNO");
            String cardWW = data.getStringExtra("cardPass");
            String uniqueCardId = data.getStringExtra("uniqueCardId");
            // 验证开始
            showLoadingDialog(this, "影通卡支付校验中...");
            CardValidateTask task = new CardValidateTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { cardLinkCode, cardTT, cardWW, uniqueCardId });
        }
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Fetches one page of the user's cards from offset start; missing credentials return null
     * without a request, which ends on the data error page.
     */
    private class CardListTask extends AsyncTask {
        @Override protected Object doInBackground(Object... params) {
            ResponseEntity<com.rensarix.maizuo.ob.responseOb.MaizuoCardInfo> maizuocardInfoList = null;
            userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String)null);
            sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
            if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey))
                return maizuocardInfoList;
            ReqMaizuoCardInfo req = new ReqMaizuoCardInfo();
            req.setLimit(0);
            req.setSessionKey(sessionKey);
            req.setUserId(userId);
            req.setStart(start);
            req.setLimit(0);
            req.setType("1");
            if (!StringUtil.isEmpty(orderId)) {
                req.setOrderId(orderId);
            }
            UserApi userApi = new UserApi(MaiZuoCardActivity.this);
            maizuocardInfoList = userApi.fetchMaizuoCardInfo(req);
            return maizuocardInfoList;
        }

        @Override protected void onPostExecute(Object result) {
            ResponseEntity<MaizuoCardInfo> response = (ResponseEntity<MaizuoCardInfo>)result;
            if (null != cardListView) {
                cardListView.stopRefresh();
                cardListView.stopLoadMore();
                cardListView.setPullRefreshEnable(true);
            }
            if (null != response && !ListUtil.isEmpty(response.getObjectList())) {
                // Offset 0 replaces the held cards and a later page appends to them; the whole
                // list is then cached as history and redrawn.
                if (start == 0) {
                    cardList = response.getObjectList();
                } else {
                    if (cardList == null) {
                        cardList = response.getObjectList();
                    } else {
                        cardList.addAll(response.getObjectList());
                    }
                }
                AppDataStore.getInstance().setCardHistory(cardList);
                judgeCardData(cardList);
                hideLoadingPage();
            } else {
                // For the order confirmation entry, an empty or failed fetch still shows the
                // order's cards by running dealCardList on an empty list.
                if (null != from && "OrderConfirmActivity".equals(from) && AppDataStore.getInstance().getCardList() != null && AppDataStore.getInstance().getCardList().size() > 0) {
                    ArrayList<MaizuoCardInfo> reslut = new ArrayList<MaizuoCardInfo>();
                    dealCardList(reslut);
                    hideLoadingPage();
                    return;
                }

                String errorMessage = getString(R.string.com_error);
                if (response == null) {
                    // 服务端无响应
                    showDataErrorPage(errorMessage);
                } else if ("6003".equals(response.getStatus())) {
                    // Status "6003" with cards already held stops paging and adds the expired
                    // footer; with no cards it shows the empty page.
                    if (cardList != null && cardList.size() > 0) {
                        cardListView.setPullLoadEnable(false);
                        adapter.addExpiredFooter();
                    } else {
                        showNullDataErrorPage(" ");
                    }
                } else if ("6004".equals(response.getStatus())) {
                    showDataErrorPage(errorMessage);
                } else {
                    if ("6004".equals(response.getStatus())) {
                        showNullDataErrorPage(errorMessage);
                        hideLoadingPage();
                        return;
                    }
                    // Any other status shows the server's error message as a toast.
                    errorMessage = response.getErrmsg();
                    Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
                    if (! (toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
                hideLoadingPage();
            }
        }
    }

    /**
     * Recomputes the payment for a given list of pay cards, which removeAndValid uses when one
     * card is dropped. An empty list, or a goods list that is missing or throws, returns null
     * without a request and ends in the generic error toast.
     */
    private class CardPayTask extends AsyncTask {
        @Override protected Object doInBackground(Object... params) {
            List<CardPayCard> list = (List<CardPayCard>)params[0];
            ResponseEntity<MaizuoCardPay> response = null;
            if (null != list && list.size() > 0) {
                userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String)null);
                sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
                try {
                    if (null == AppDataStore.getInstance().getGoodsList() || AppDataStore.getInstance().getGoodsList().size() <= 0)
                        return response;
                } catch (Exception e) {
                    return response;
                }
                // This local cardList is the request list and shadows the activity field of the
                // same name.
                List<ReqCardValidCard> cardList = MaizuoCardUtils.buildCardRequestList(list);
                ReqCardValid reqCardValid = MaizuoCardUtils.buildValidRequest(getMaizuoApplication(), getSharedPreferences(), cardList, userId, sessionKey);
                com.rensarix.maizuo.server.api.ServerDbImpl server = new com.rensarix.maizuo.server.api.ServerDbImpl();
                response = server.getPayCardInfo(reqCardValid);
            }
            return response;
        }

        @Override protected void onPostExecute(Object result) {
            ResponseEntity<MaizuoCardPay> response = (ResponseEntity<MaizuoCardPay>)result;
            hideLoadingDialog();
            // Results arriving for a closing activity are ignored once the dialog is hidden.
            if (isFinishing())
                return;
            if (response != null && response.getObject() != null && response.getObject().getCardList() != null && response.getObject().getCardList().size() > 0) {
                // A result code of "0" stores the new selection and copies the card passwords into
                // the order card list; any other code clears the selection. Either way the list is
                // redrawn from the held cards.
                if ("0".equals(response.getObject().getResultCode())) {
                    AppDataStore.getInstance().setCardPay(response.getObject());
                    // 同步密码
                    MaizuoCardUtils.syncCardPasswords(AppDataStore.getInstance().getCardPay(), AppDataStore.getInstance().getCardList());
                } else {
                    AppDataStore.getInstance().setCardPay((MaizuoCardPay)null);
                }
                judgeCardData(cardList);
                super.onPostExecute(result);
            } else {
                Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
                if (! (toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }
    }

    /**
     * Validates one more card together with the current selection. The four values are kept in
     * fields so that onPostExecute can match the result to the tapped card.
     */
    private class CardValidateTask extends AsyncTask {
        String cardCode;
        String cardNum;
        String cardPass;
        String uniqueCardId = null;

        @Override protected Object doInBackground(Object... params) {
            String[] cards = (String[])params;
            cardCode = cards[0];
            cardNum = cards[1];
            cardPass = cards[2];
            uniqueCardId = cards[3];
            ResponseEntity<MaizuoCardPay> response = null;
            // An empty unique id returns null without a request, which ends in the generic error
            // toast.
            if (StringUtil.isEmpty(uniqueCardId))
                return response;
            response = new ResponseEntity<MaizuoCardPay>();
            try {
                // Missing goods data returns a response with only a message set. With no object
                // and no status, onPostExecute shows the generic error toast rather than this
                // message.
                if (null == AppDataStore.getInstance().getGoodsList() || AppDataStore.getInstance().getGoodsList().size() <= 0) {
                    response.setErrmsg("商品数据加载失败,请返回重试");
                    return response;
                }
            } catch (Exception e) {
                response.setErrmsg("数据加载失败,请返回重试");
                return response;
            }
            if (null != AppDataStore.getInstance().getCardPay() && AppDataStore.getInstance().getCardPay().getCardList() != null 
                && AppDataStore.getInstance().getCardPay().getCardList().size() > 0) {
                // A card already in the selection gets status "999" locally, and onPostExecute
                // shows this message as a toast.
                for (CardPayCard aCard : AppDataStore.getInstance().getCardPay().getCardList()) {
                    if (null != aCard && cardNum.equals(aCard.getCardNO())) {
                        response.setErrmsg("已经勾选中该卡了");
                        response.setStatus("999");
                        return response;
                    }
                }
            }
            // The request lists the cards already selected plus this one.
            List<ReqCardValidCard> cardList = MaizuoCardUtils.buildCardList(AppDataStore.getInstance().getCardPay(), cardCode, cardNum, cardPass, uniqueCardId);
            userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String)null);
            sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
            ReqCardValid reqCardValid = MaizuoCardUtils.buildValidRequest(getMaizuoApplication(), getSharedPreferences(), cardList, userId, sessionKey);
            com.rensarix.maizuo.server.api.ServerDbImpl server = new com.rensarix.maizuo.server.api.ServerDbImpl();
            response = server.getPayCardInfo(reqCardValid);
            return response;
        }

        @Override protected void onPostExecute(Object result) {
            ResponseEntity<MaizuoCardPay> response = (ResponseEntity<MaizuoCardPay>)result;
            hideLoadingDialog();
            if (isFinishing())
                return;
            // Marking validation as finished keeps the delayed loading dialog from toValidCard
            // from appearing later.
            isValidFinish = true;
            if (response != null && response.getObject() != null && response.getObject().getCardList() != null && response.getObject().getCardList().size() > 0) {
                String errmsg = "";
                // The message comes from the last card whose result code is not "0". Numbers
                // longer than 8 characters are cut to 8 before comparing with the tapped card; for
                // example "1234567890" compares as "12345678", and a match takes the entered
                // password.
                for (CardPayCard aCard : response.getObject().getCardList()) {
                    if (null != aCard) {
                        if (!"0".equals(aCard.getResultCode()))
                            errmsg = aCard.getResultMsg();
                        String subcard = aCard.getCardNO();
                        if (!StringUtil.isEmpty(subcard) && subcard.length() > 8) {
                            subcard = subcard.substring(0, 8);
                        }
                        if (cardNum.equals(subcard)) {
                            aCard.setCardPass(cardPass);
                        }
                    }
                }

                if (StringUtil.isEmpty(errmsg)) {
                    errmsg = getString(R.string.com_no_query);
                }
                // A non-"0" overall result shows the message, or the no-query text when it is
                // empty, and keeps the old selection; "0" stores the new selection, syncs
                // passwords and redraws.
                if (!"0".equals(response.getObject().getResultCode())) {
                    Toast toast = Toast.makeText(context, errmsg, Toast.LENGTH_SHORT);
                    if (! (toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                } else {
                    AppDataStore.getInstance().setCardPay(response.getObject());
                    // 同步密码
                    MaizuoCardUtils.syncCardPasswords(AppDataStore.getInstance().getCardPay(), AppDataStore.getInstance().getCardList());
                    judgeCardData(cardList);
                    super.onPostExecute(result);
                }
            } else if (response != null && !StringUtil.isEmpty(response.getStatus()) && "999".equals(response.getStatus())) {
                Toast toast = Toast.makeText(context, response.getErrmsg(), Toast.LENGTH_SHORT);
                if (! (toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            } else {
                Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
                if (! (toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }
    }

    /**
     * Fetches a card's details, then opens the detail or support screen. queryType holds the
     * caller's choice of screen, not the lookup type sent to the server.
     */
    private class CardDetailTask extends AsyncTask {
        String queryType = null;
        String extraFlag = null;
        /**
         * The card code or password used for the lookup; both are copied back onto the result.
         */
        private String cardCodeValue;
        private String cardPassValue;

        // The list is a view, so it is changed here, on the UI thread, before the query starts.
        @Override protected void onPreExecute() {
            if (null != cardListView)
                setViewClickAble(cardListView, false);
        }

        @Override protected Object doInBackground(Object... params) {
            MaizuoCardInfo card = (MaizuoCardInfo)params[0];

            com.rensarix.maizuo.server.api.ServerDbImpl server = new com.rensarix.maizuo.server.api.ServerDbImpl();
            ReqCardDetail req = new ReqCardDetail();
            // The lookup key is chosen in order: card code as type "1", then the card number
            // joined by "|" to the encrypted password as type "2", then the unique card id as type
            // "3". In each case the content goes through MaizuoUtils.encryptText.
            if (!StringUtil.isEmpty(card.getCardCode())) {
                req.setQueryType("1");
                cardCodeValue = card.getCardCode();
                req.setContent(MaizuoUtils.encryptText(card.getCardCode()));// 卡关联码
            } else if (!StringUtil.isEmpty(card.getCardPass())) {
                req.setQueryType("2");
                cardPassValue = card.getCardPass();
                String concatStr = card.getCardNum() + "|" + PasswordEncryptor.encrypt(card.getCardPass());
                req.setContent(MaizuoUtils.encryptText(concatStr));// 卡号+加密后的密码
            } else {
                req.setQueryType("3");
                req.setContent(MaizuoUtils.encryptText(card.getUniqueCardId()));// 卡的唯一标识
            }
            queryType = (String)params[1];
            extraFlag = (String)params[2];
            return server.getCardInfo(req);
        }

        @Override protected void onPostExecute(Object result) {
            ResponseEntity<MaizuoCardInfo> response = (ResponseEntity<MaizuoCardInfo>)result;
            hideLoadingDialog();
            // The list rows are made clickable again whatever the result.
            if (null != cardListView) {
                setViewClickAble(cardListView, true);
            }
            if (response != null && response.getObject() != null) {
                if (!StringUtil.isEmpty(cardCodeValue))
                    response.getObject().setCardCode(cardCodeValue);
                if (!StringUtil.isEmpty(cardPassValue))
                    response.getObject().setCardPass(cardPassValue);
                // The matching history card takes the fetched goods, or an empty list for card
                // type "2" with no goods; the adapter is then given the whole history.
                if (null != AppDataStore.getInstance().getCardHistory() && AppDataStore.getInstance().getCardHistory().size() > 0) {
                    for (MaizuoCardInfo card : AppDataStore.getInstance().getCardHistory()) {
                        if (null != card && !StringUtil.isEmpty(card.getCardNum()) && card.getCardNum().equals(response.getObject().getCardNum())) {
                            // 类型为"2"且无商品信息时置为空列表
                            if ("2".equals(response.getObject().getCardType()) && (null == response.getObject().getGoodsInfo() || response.getObject().getGoodsInfo().size() <= 0)) {
                                card.setGoodsInfo(new ArrayList<>());
                            } else {
                                card.setGoodsInfo(response.getObject().getGoodsInfo());
                            }
                        }
                    }
                }
                if (null != adapter)
                    adapter.setCards(AppDataStore.getInstance().getCardHistory());
                // queryType "1" opens the detail screen with extraFlag and "2" opens the support
                // info screen; any other value only updates the list.
                if ("1".equals(queryType)) {
                    card_goto(response.getObject(), extraFlag);
                } else if ("2".equals(queryType)) {
                    goto_CashCardSupportInfo(response.getObject());
                }
                super.onPostExecute(result);
            } else {
                Toast toast = Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT);
                if (! (toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }
    }

    // ---------------------------- 加载banner
    private class BannerLoadTask extends AsyncTask {
        /**
         * Requests banners for the current city together with the device id and version name.
         */
        @Override protected Object doInBackground(Object... params) {
            return loadBanners(params);
        }

        @Override protected void onPostExecute(Object result) {
            @SuppressWarnings("unchecked") ResponseEntity<BannerInfo> response = (ResponseEntity<BannerInfo>)result;
            showBanners(response);
        }

        protected ResponseEntity<BannerInfo> loadBanners(Object[] params) {
            BannerService api = new BannerService(context);
            return api.getBannerList(cityId, DeviceInfo.getInstance().getDeviceId(context), DeviceInfo.getInstance().getVersionName(context), "8");
        }

        protected void showBanners(ResponseEntity<BannerInfo> response) {
            super.onPostExecute(response);
            // The shared loading page is hidden as soon as banners return, whichever of the banner
            // and card loads finishes first.
            hideLoadingPage();
            // A null response or a non-"0" status turns isShowBanner off and keeps the previous
            // banner list.
            if (null == response) {
                isShowBanner = false;
                return;
            } else if (!"0".equals(response.getStatus())) {
                isShowBanner = false;
                return;
            }
            // The list is cleared, then replaced by the response list when one is given; a null
            // list leaves it empty and the banner hidden.
            bannerInfoList.clear();
            if (response.getObjectList() != null) {
                bannerInfoList = response.getObjectList();
            }
            if (bannerInfoList != null && bannerInfoList.size() > 0) {
                for (BannerInfo bannerInfo : bannerInfoList) {
                }
                List<String> urlList = BannerUtil.extractPictureUrls(bannerInfoList);
                List<String> mIndicators = new ArrayList<String>();
                // One indicator title per picture: "i:0", "i:1" and so on.
                for (int i = 0; i < urlList.size(); i++) {
                    mIndicators.add("i:" + i);
                }
                myCardBanner.setOnBannerClickListener(new MyBannerLister());
                // Banners may arrive before any card list, so the adapter can be created here with
                // the current cardList and mode.
                if (null == adapter) {
                    adapter = new MaiZuoCardAdapter(MaiZuoCardActivity.this, cardList, instance, cardListView, currentType);
                    if (null == cardListView) {
                        cardListView = (ReferenceListView)findViewById(R.id.ll_precard_list);
                    }
                    cardListView.setAdapter(adapter);
                }
                myCardBanner.setImages(urlList).setTitles(mIndicators).setBannerStyle(1).start();
                // 判断banner位置是否显示
                if (isShowBanner) {
                    myCardBanner.setVisibility(View.VISIBLE);
                } else {
                    myCardBanner.setVisibility(View.GONE);
                }
            } else {
                myCardBanner.setVisibility(View.GONE);
            }
        }
    }

    // ---------------------- 小麦提示 设置支付密码 网络请求 - 保存用户关联手机号
    private class BindMobileTask extends AsyncTask {

        /**
         * "1" opens the safety password screen after the fetch and "0" opens the bind mobile
         * screen; setPayCode passes "1".
         */
        String payType = null;

        @Override protected Object doInBackground(Object... params) {
            payType = (String)params[0];
            return requestUser(params);
        }

        @Override protected void onPostExecute(Object result) {
            @SuppressWarnings("unchecked") ResponseEntity<User> response = (ResponseEntity<User>)result;
            handleUserResult(response);
        }

        protected ResponseEntity<User> requestUser(Object[] params) {
            UserApi api = new UserApi(MaiZuoCardActivity.this);
            String userId = PrefsHelper.getString(getSharedPreferences(), "userId", (String)null);
            String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
            // Reloads the user through loginByOpenId with the saved credentials to learn the bound
            // mobile and the password state.
            return api.loginByOpenId(userId, sessionKey, DeviceInfo.getInstance().getDeviceId(MaiZuoCardActivity.this), false);
        }

        protected void handleUserResult(ResponseEntity<User> response) {
            hideLoadingDialog();
            if (null == response || null == response.getObject()) {
                Toast toast = Toast.makeText(context, getResources().getString(R.string.com_error), Toast.LENGTH_SHORT);
                if (! (toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                return;
            }
            // A non-"0" status clears the login state; isLoginByResult then chooses between the
            // login screen and a generic error toast.
            if (!"0".equals(response.getStatus())) {
                UserApi api = new UserApi(MaiZuoCardActivity.this);
                api.clearLoginState(getSPUtil(), getMaizuoApplication());
                if (isLoginByResult(response)) {
                    toLogin();
                } else {
                    Toast toast = Toast.makeText(context, getResources().getString(R.string.com_error), Toast.LENGTH_SHORT);
                    if (! (toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
                return;
            }

            // The mobile is cached only when non-empty, while isSetPayPassword is always
            // overwritten, and adapterPassRemark reads that value to show or hide the prompt.
            if (!StringUtil.isEmpty(response.getObject().getRelevanceMobile())) {
                getSPUtil().putString("bindMobile", response.getObject().getRelevanceMobile());// 缓存手机号
            }
            getSPUtil().putString("isSetPayPassword", response.getObject().getIsSetPayPassword());
            getSPUtil().commit();
            Intent intent;
            if ("0".equals(payType)) {
                intent = new Intent(MaiZuoCardActivity.this, BindMobileActivity.class);
                intent.putExtra("bindmobile", response.getObject().getRelevanceMobile());
                startActivity(intent);
            } else if ("1".equals(payType)) {
                intent = new Intent(MaiZuoCardActivity.this, SetPayCodeActivity.class);// 设置安全密码
                intent.putExtra("bindmobile", response.getObject().getRelevanceMobile());
                startActivity(intent);
            }
        }
    }

    /**
     * Records this activity's name under fromtologin and commits it before opening the login
     * screen.
     */
    private void toLogin() {
        getSPUtil().putString("fromtologin", "MaiZuoCardActivity");
        getSPUtil().commit();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
