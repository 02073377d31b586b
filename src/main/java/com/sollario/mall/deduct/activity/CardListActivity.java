/*
 * Shows either the user's card list or the payment-voucher list, depending on an int extra in the
 * launching intent. If the user is logged in, onCreate binds the views, reads the list type, shows
 * loading and asks the presenter for card counts. The presenter answers through okLoadCardCount or
 * failLoadCardCount, which switch between the empty-card panel and a list fragment hosted in
 * rlListContainer. onResume reads flags in the shared DeductState singleton to decide whether to
 * fetch again, and onDestroy clears the user-list flags.
 */
package com.sollario.mall.deduct.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.card.DeductState;
import com.sollario.mall.deduct.contract.CardCountContract;
import com.sollario.mall.deduct.model.enity.response.CardCount;
import com.sollario.mall.deduct.page.CardListBaseFragment;
import com.sollario.mall.deduct.page.PayCardListFragment;
import com.sollario.mall.deduct.page.UserCardListFragment;
import com.sollario.mall.deduct.presenter.CardCountPresenter;

public class CardListActivity extends MvpMallBaseActivity<CardCountContract.CardCountView, CardCountPresenter>
        implements View.OnClickListener, CardCountContract.CardCountView {
    public static final String TAG = "CardListActivity";
    /**
     * Read in initData with getIntExtra; when the extra is absent the screen falls back to
     * CardType_user.
     */
    public static final String KEY_LIST_TYPE = "card_list_type";// int型

    public static final int CardType_user = 1;  // 用户卡列表
    public static final int CardType_pay = 2;   // 支付用劵列表

    /**
     * Only 1 and 2 are handled. Any other value falls through every branch in okLoadCardCount and
     * showCardListFragment, so no panel changes and no fragment is added.
     */
    public int listType = CardType_user; // 默认是用户卡列表

    private TextView tvActivate;  // 没有卡的立即激活
    private LinearLayout llNoCard; // 没有卡显示内容

    private RelativeLayout rlListContainer; // 卡列表
    private ImageView ivAddCard;// 右键 ---> 添加卡
    private CardUtils cardUtils; // 添加卡工具类
    private CardListBaseFragment baseFragment;
    /**
     * Set by the first dealHasValidCard, so the add-card listener and the fragment add run once
     * per activity instance, even when counts are fetched again later.
     */
    private boolean isInit = false; // 是否有了卡列表 的fragment
    private FragmentManager fragmentManager;

    /**
     * Set in onResume and cleared in onDestroy, so it holds the instance that resumed last.
     */
    protected static CardListActivity instance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_card);
        // isLogout has already opened login and called finish, so view setup is skipped; onResume
        // therefore checks llNoCard for null before using it.
        if (!isLogout()) {
            initView();
            initData();
            initEvent();
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        // Pads the toolbar by the status bar height on API 19 and later, so the title row sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(DeductResources.IdRes.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(DeductResources.IdRes.tv_title)).setText("星河券");
        llNoCard = (LinearLayout) findViewById(DeductResources.IdRes.ll_no_card);
        tvActivate = (TextView) findViewById(DeductResources.IdRes.tv_activate);
        rlListContainer = (RelativeLayout) findViewById(DeductResources.IdRes.rl_listContainer);
        ivAddCard = (ImageView) findViewById(DeductResources.IdRes.iv_right);
        ivAddCard.setImageResource(DeductResources.DrawableIds.icon_add);

        // These are fields of the base class, assigned here from this layout.
        loadingView = findViewById(DeductResources.IdRes.ll_loading);
        errorView = findViewById(DeductResources.IdRes.ll_error);

        View bottom = findViewById(DeductResources.IdRes.iv_bottom_line);
        bottom.setVisibility(View.GONE);
        // Each visibility change is also reported to the analytics agent with the same view and
        // value; the pattern repeats throughout.
        VdsAgent.onSetViewVisibility(bottom, View.GONE);

        cardUtils = new CardUtils();
    }

    private void initData() {
        subTAG = TAG;
        listType = getIntent().getIntExtra(KEY_LIST_TYPE, CardType_user);
        refreshData();
    }

    private void refreshData() {
        showLoading();
        // Runs asynchronously; the answer arrives in okLoadCardCount or failLoadCardCount, and
        // each one dismisses the loading view.
        presenter.fetchCardCount();
    }

    @Override
    public void okLoadCardCount(CardCount cardCount) {
        // The answer can arrive after finish() was called; it is then ignored, and the loading
        // view is left as it is.
        if (isFinishing()) {
            return;
        }
        // A null result changes no panel, but the loading view is still dismissed.
        if (cardCount != null) {
            // The pay list only looks at valid cards, so total 5 with valid 0 gives the no-card
            // panel. The user list tells three states apart: total 0 gives no-card, total 3 with
            // valid 0 gives the invalid-card panel, and valid 1 or more gives the list.
            if (listType == CardType_pay) {
                if (cardCount.getValidCardCount() > 0) {
                    dealHasValidCard();
                }else {
                    showNoCard();
                }
            }else if (listType == CardType_user) {  // 用户卡列列表
                if (cardCount.getTotalCardCount() == 0) {
                    showNoCard();
                } else if (cardCount.getValidCardCount() == 0) {
                    showInValidCard();
                } else {
                    dealHasValidCard();
                }
            }
        }
        dismissLoading();
    }

    /**
     * 有有效卡
     */
    private void dealHasValidCard() {
        if (!isInit) { //卡列表
            ivAddCard.setOnClickListener(this);
            showCardListFragment();
            isInit = true;
        }
        llNoCard.setVisibility(View.GONE); //无卡提示类似的
        VdsAgent.onSetViewVisibility(llNoCard, View.GONE);
        // Both list types show the add button and the container in the same way.
        if (listType == CardType_pay) {
            ivAddCard.setVisibility(View.VISIBLE);
            rlListContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rlListContainer, View.VISIBLE);
        } else if (listType == CardType_user) {
            ivAddCard.setVisibility(View.VISIBLE);
            rlListContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rlListContainer, View.VISIBLE);
        }
    }

    private void showCardListFragment() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // The FragmentManager may already hold a fragment under this tag after the activity is
        // recreated. That fragment is reused, so a second copy is not stacked in the container.
        CardListBaseFragment restored = (CardListBaseFragment) fragmentManager.findFragmentByTag(
                listType == CardType_user ? "UserCardListFragment" : "PayCardListFragment");
        if (restored != null) {
            baseFragment = restored;
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (listType == CardType_user) {
            baseFragment = UserCardListFragment.newInstance(CardType_user);
            VdsAgent.onFragmentTransactionAdd(transaction, DeductResources.IdRes.rl_listContainer, baseFragment, "UserCardListFragment",
                    transaction.add(DeductResources.IdRes.rl_listContainer, baseFragment, "UserCardListFragment"));
            // commitAllowingStateLoss lets the add go through even when the count callback arrives
            // after state was saved; in that case the add can be lost on restore.
            transaction.commitAllowingStateLoss();
        } else if (listType == CardType_pay) {
            baseFragment = PayCardListFragment.newInstance();
            VdsAgent.onFragmentTransactionAdd(transaction, DeductResources.IdRes.rl_listContainer, baseFragment, "PayCardListFragment",
                    transaction.add(DeductResources.IdRes.rl_listContainer, baseFragment, "PayCardListFragment"));
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * Unlike showNoCard, this keeps the footer visible, hides its tip text and shows the link to
     * the invalid-card list.
     */
    private void showInValidCard() {
        // The activate button gets its listener only when an empty panel is shown.
        tvActivate.setOnClickListener(this);
        llNoCard.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llNoCard, View.VISIBLE);
        rlListContainer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rlListContainer, View.GONE);
        View footRoot = findViewById(DeductResources.IdRes.lyCardFootRoot);
        footRoot.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(footRoot, View.VISIBLE);

        View footTip = findViewById(DeductResources.IdRes.tvFootTip);
        footTip.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footTip, View.GONE);
        View toInvalidCard = findViewById(DeductResources.IdRes.lyToInvalidCard);
        toInvalidCard.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(toInvalidCard, View.VISIBLE);
    }

    /**
     * 没有卡
     */
    private void showNoCard() {
        tvActivate.setOnClickListener(this);

        llNoCard.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llNoCard, View.VISIBLE);
        rlListContainer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rlListContainer, View.GONE);
        View footRoot = findViewById(DeductResources.IdRes.lyCardFootRoot);
        footRoot.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footRoot, View.GONE);
    }

    @Override
    public void failLoadCardCount(String errorCode, String msg) {
        dismissLoading();
        // "6666" shows the message, opens login and closes this screen. "-10001" shows the
        // network-error view. Any other code shows the generic error view with the message.
        if ("6666".equals(errorCode)) {
            ToastUtils.showShortToast(context, msg);
            ProviderRouter.getInstance().openLogin(context);
            this.finish();
        } else {
            if ("-10001".equals(errorCode)) {
                showNetWorkErrorView(msg);
            }else {
                showErrorView(msg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        //首次加卡，列表提示无卡
        if (llNoCard != null && llNoCard.getVisibility() == View.VISIBLE) {
            if (DeductState.getInstance().getSelectedCardItem() != null) {
                dealHasValidCard(); // 显示卡列表
            }
        } else {
            if (listType == CardType_pay) {
                if (DeductState.getInstance().isEnabledFlag()) {
                    refreshData();
                }
            }else{
                if (DeductState.getInstance().isShownFlag() || DeductState.getInstance().isRefreshFlag()) {
                    refreshData();
                }
            }
        }
    }

    private void initEvent() {
        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);
        // Tapping the error view repeats the whole count fetch and shows loading again.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                refreshData();
            }
        });
        findViewById(DeductResources.IdRes.lyToInvalidCard).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == DeductResources.IdRes.bt_back) {
            onBackPressed();
        } else if (id == DeductResources.IdRes.iv_right) { // 顶部添加卡
            // Both add entries start card scanning through CardUtils; onDestroy releases its
            // subscription with unSubScribe.
            cardUtils.toScanCard(context);
        } else if (id == DeductResources.IdRes.tv_activate) { // 添加卡
            cardUtils.toScanCard(context);
        } else if (id == DeductResources.IdRes.lyToInvalidCard) {
            Intent intent = new Intent(context, InvalidCardListActivity.class);
            // NEW_TASK is added because the intent is built from the context field and not from
            // this activity directly.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a list fragment exists and its showLoadFailed returns false. The
        // screen finishes only when there is no fragment or that call returns true.
        if (baseFragment != null && !baseFragment.showLoadFailed()) {
            return;
        }
        finish();
    }

    @Override
    public CardCountPresenter createPresenter() {
        return new CardCountPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        if (cardUtils != null) {
            cardUtils.unSubScribe();
        }
        // Only the user list resets the shared flags, so the flags the pay list reads in onResume
        // are kept.
        if (listType != CardType_pay) {
            DeductState.getInstance().setRefreshFlag(false);
            DeductState.getInstance().setShownFlag(false);
        }
    }

    /**
     * 判断是否退出
     * @return true 已经退出 false 未退出
     */
    private boolean isLogout() {
        // Checked before any view is bound; a logged-out user gets a toast, is sent to login, and
        // this screen finishes.
        if (!UserSession.getInstance().isLoggedIn(context)) {
            ToastUtils.showShortToast(context, "未登录，请先登录");
            ProviderRouter.getInstance().openLogin(context);
            this.finish();
            return true;
        }
        return false;
    }
}
