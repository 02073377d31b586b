/*
 * Lists the cards that can be applied to the current order, merges them with the cards already
 * applied to its deduction, and sends each change of selection to the presenter for a fresh check.
 * loadCardList first reads the applied cards into cardPays and then fetches the first page into
 * items. mergePayCardList either shows the list or asks the presenter for card details or a full
 * check first. The ok and fail callbacks update cardPays and items and end in showCardList, which
 * marks, orders, renders and prices the list. The DeductState singleton carries cardPays, the
 * selected card and the deduction amount between this screen and the screens it opens, and
 * onResume reads them back.
 */
package com.sollario.mall.deduct.page;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.actionentity.DiscoInfoDetail;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.SessionHolder;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.dialog.DialogHelper;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshLoadMoreListener;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.adapter.CardListAdapter;
import com.sollario.mall.deduct.card.CardUtils;
import com.sollario.mall.deduct.card.DeductState;
import com.sollario.mall.deduct.contract.CardDiscoContract;
import com.sollario.mall.deduct.layoutManager.WrapContentLinearLayoutManager;
import com.sollario.mall.deduct.model.DeductibleCheckStatus;
import com.sollario.mall.deduct.model.enity.CardPay;
import com.sollario.mall.deduct.model.enity.response.CardItem;
import com.sollario.mall.deduct.presenter.CardListPayPresenter;
import com.sollario.mall.deduct.provider.DeductProviderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选卡列表（下单页过来的）
 */
public class PayCardListFragment extends CardListBaseFragment<CardItem, CardDiscoContract.CardDiscoView, CardListPayPresenter> implements View.OnClickListener, OnRefreshLoadMoreListener, CardDiscoContract.CardDiscoView, CardListAdapter.CardCheckListener {

    private MallRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout payInfoLayout;
    private LinearLayout discoInfoLayout;
    private Button submitButton;
    private TextView payCountView;
    private TextView consumeCountView;
    /**
     * Set by onCountChanged so the next showCardList keeps the user's row order while they adjust
     * counts; showCardList clears it after skipping one reorder.
     */
    private boolean skipReorder = false;

    private CardListAdapter adapter;
    /**
     * Cards currently applied to the deduction. They are matched to rows by card number in
     * markCheckedCards and by unique id in collectNoInfoPays and reorderCardList.
     */
    private List<CardPay> cardPays;
    /**
     * Deduction amount that PriceUtils formats into the pay total; calculateCardPayAmount forces
     * it to 0 whenever cardPays is empty.
     */
    private int deductionValue = 0;
    private CharSequence consumeCountText;
    /**
     * True from onRefresh until a response arrives; it decides between finishRefresh and
     * finishLoadMore and whether the list scrolls back to the top.
     */
    private boolean isRefresh = false;
    /**
     * When set, an answer that would just show the list first re-checks every card in cardPays
     * with orderCardCheck; okDiscoCard and failDiscoCard clear it.
     */
    private boolean needsRequery = false;
    /**
     * Requests one reorder of applied cards to the top; set when applied cards are loaded or
     * refreshed, and consumed by reorderCardList.
     */
    private boolean pendingOrder = false;
    /**
     * Marks that a card without a unique id was sent for matching, so okCardCheck replaces its row
     * instead of inserting a new one, and a failure drops its pay.
     */
    private boolean awaitingCardMatch = false;

    @Override
    public CardListPayPresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(DeductResources.LayoutIds.fragment_pay_card_list, null);
    }

    @Override
    public void initView2() {
        refreshLayout = (MallRefreshLayout) findChild(DeductResources.IdRes.mrl_refresh_layout);
        refreshLayout.setEnableRefresh(true);
        recyclerView = (RecyclerView) findChild(DeductResources.IdRes.rv);
        payInfoLayout = (LinearLayout) findChild(DeductResources.IdRes.ll_payinfo);
        discoInfoLayout = (LinearLayout) findChild(DeductResources.IdRes.ll_discoInfo);
        submitButton = (Button) findChild(DeductResources.IdRes.bt_submit);
        payCountView = (TextView) findChild(DeductResources.IdRes.tv_pay_count);
        consumeCountView = (TextView) findChild(DeductResources.IdRes.tv_consume_count);

        // The list sits in a refresh layout, so it uses the wrap-content layout manager rather
        // than the plain LinearLayoutManager.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CardListAdapter<>(context);
        adapter.setFootTip("没有更多的券了");
        adapter.setLineVisible(true);
        adapter.setShowHeader(false);
        recyclerView.setAdapter(adapter);
        // The deduction detail area is hidden on this screen; the detail is opened as a popup from
        // ll_discoInfo instead.
        findChild(DeductResources.IdRes.ll_discoDetail).setVisibility(View.GONE);
    }

    @Override
    public void loadCardList() {
        // Drops the published rows from any earlier load before new data arrives.
        DeductState.getInstance().setCardItems(null);
        cardPays = new ArrayList<>();
        // Single-element array so the anonymous callback can store the result.
        final DiscoInfoItem[] discoInfoItem = {null};
        DeductProviderUtils.getInstance().queryDiscoInfo(context, 2, new DeductProviderUtils.DiscoInfoCallback() {
            @Override
            public void onDiscoInfo(DiscoInfoItem discoInfo) {
                discoInfoItem[0] = discoInfo;
                if (discoInfoItem[0] != null) {
                    cardPays = CardUtils.toCardPayList(discoInfoItem[0]);
                    if (discoInfoItem[0].getDeductionInfo() != null) {
                        deductionValue = discoInfoItem[0].getDeductionInfo().getDeductionValue();
                    }
                    consumeCountText = CardUtils.getDeductionText(discoInfoItem[0]);
                    pendingOrder = true;
                }

                // Published even when no deduction info came back, in which case the empty list
                // from above is stored.
                DeductState.getInstance().setCardPays(cardPays);
                showLoading();
                if (presenter != null) {
                    // The first card page is requested from inside the callback, so cardPays and
                    // pendingOrder are already set when okCardList merges the page.
                    presenter.fetchOrderCardList(pageNum, pageSize);
                }
            }
        });
    }

    @Override
    public void okCardList(List<CardItem> cardInfos) {
        Logger.info("PayCardListFragment", "showOrderCardList");
        if (ListUtils.isNotEmpty(cardInfos)) {
            // An empty items list means this is the first page or a refresh, so the applied cards
            // must be merged in before showing.
            if (ListUtils.isEmpty(items)) {
                items = cardInfos;
                // A page shorter than pageSize is the last one; for example, with a pageSize of 10
                // and 7 cards returned, needRefresh becomes true, the foot tip shows and load-more
                // is turned off in showCardList.
                if (cardInfos.size() < pageSize) { //清除分页标志
                    needRefresh = true;
                }
                mergePayCardList();
            } else {
                //将原有数据更新
                if (cardInfos.size() < pageSize) { //清除分页标志
                    needRefresh = true;
                }
                // Drops from the new page any card whose unique id is already listed, so rows
                // added locally (from onResume or okCardCheck) are not duplicated. The inner loop
                // breaks right after remove, so it never continues over the changed list.
                for (CardItem item : items) {
                    for (CardItem item1 : cardInfos) {
                        if (item1.getUniqueCardId().equals(item.getUniqueCardId())) {
                            cardInfos.remove(item1);
                            break;
                        }
                    }
                }
                // Later pages are appended and shown directly, without merging the applied cards
                // again.
                items.addAll(cardInfos);
                showCardList();
            }
        } else {
            dismissLoading();
            dismissActionLoading();

            // An empty page after existing rows only ends the spinner; an empty first page shows
            // the empty-state view.
            if (items != null && items.size() > 0) {
                if (refreshLayout != null) {
                    if (isRefresh) {
                        refreshLayout.finishRefresh(0);
                        isRefresh = false;
                    } else {
                        refreshLayout.finishLoadMore(0);
                    }
                }
            } else {
                showErrorView(DeductResources.DrawableIds.none_card, "暂无可用券");
            }
        }
    }

    //把已选的信息合并进可选的信息中
    private void mergePayCardList() {
        Logger.info("PayCardListFragment", "mergePayCardList");
        // With no applied cards there is nothing to merge.
        if (ListUtils.isEmpty(cardPays)) {
            showCardList();
        } else {
            if (ListUtils.isNotEmpty(items)) {
                // Applied cards whose unique id matches no row still lack card details.
                List<CardPay> cardPayList = collectNoInfoPays();
                if (ListUtils.isEmpty(cardPayList)) {
                    // Every applied card is already listed, so the list can be shown unless a full
                    // re-check is pending; then the check response will show it.
                    if (!needsRequery) {
                        showCardList();
                    } else if (presenter != null) {
                        presenter.orderCardCheck(CardUtils.toReqEntities(cardPays, null));
                    }
                } else if (presenter != null) {
                    // Only the unlisted cards are sent for card details; the list is shown once
                    // the response arrives.
                    presenter.requestOrderMatchCard(CardUtils.toReqEntities(cardPayList, null));
                }
            } else {
                showCardList();
            }
        }
    }

    private void showCardList() {
        Logger.info("PayCardListFragment", "showCardList");
        // Check marks and counts are rebuilt from cardPays before ordering, so rows that are no
        // longer applied lose their mark.
        markCheckedCards();
        if (!skipReorder) {
            reorderCardList();
        } else {
            skipReorder = false;
        }
        if (adapter != null) {
            adapter.setFootTipVisible(needRefresh);
            adapter.setItems(items);
            if (recyclerView != null) {
                // After a pull-to-refresh the list goes back to the top, where reorderCardList
                // places the applied cards.
                if (isRefresh && adapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
        if (refreshLayout != null) {
            if (isRefresh) {
                refreshLayout.finishRefresh(0);
                isRefresh = false;
            } else {
                refreshLayout.finishLoadMore(0);
            }
            // Load-more stays enabled only while the last page has not been reached.
            refreshLayout.setEnableLoadMore(!needRefresh ? true : false);
        }

        calculateCardPayAmount();

        // The selected card item and pay are cleared after every render, so a later onResume does
        // not process the same selection twice.
        DeductState.getInstance().setCardItems(items);
        DeductState.getInstance().setSelectedCardItem(null);
        DeductState.getInstance().setSelectedCardPay(null);

        dismissLoading();
        dismissActionLoading();
    }

    /**
     * 计算总金额
     */
    private void calculateCardPayAmount() {
        Logger.info("PayCardListFragment", "calculateCardPayAmount");
        // Shown again on each render because failCardList hides it when nothing could be loaded.
        if (payInfoLayout != null) {
            if (payInfoLayout.getVisibility() != View.VISIBLE) {
                payInfoLayout.setVisibility(View.VISIBLE);
            }
        }
        // The discount row shows only when cards are applied and the amount is positive; the
        // consume row also needs non-empty text.
        if (cardPays != null && cardPays.size() > 0) {
            if (deductionValue > 0) {
                if (consumeCountText != null && consumeCountText.length() > 0) {
                    consumeCountView.setText(consumeCountText);
                    findChild(DeductResources.IdRes.ly_consume_count).setVisibility(View.VISIBLE);
                } else {
                    consumeCountView.setText("");
                    findChild(DeductResources.IdRes.ly_consume_count).setVisibility(View.GONE);
                }
                discoInfoLayout.setVisibility(View.VISIBLE);
            } else {
                discoInfoLayout.setVisibility(View.GONE);
                findChild(DeductResources.IdRes.ly_consume_count).setVisibility(View.GONE);
            }
        } else {
            discoInfoLayout.setVisibility(View.GONE);
            findChild(DeductResources.IdRes.ly_consume_count).setVisibility(View.GONE);
            // With no applied cards the total is priced with zero deduction.
            deductionValue = 0; //无券
        }
        payCountView.setText(PriceUtils.getInstance().getCalculationPrice(deductionValue, 10, 15));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the first setup, so a resume on first show does not process shared
        // state.
        if (initialized) {

            // A set enabled flag means the returning screen put a card into DeductState; the flag
            // is cleared below so the card is handled once.
            if (DeductState.getInstance().isEnabledFlag()) {

                //添加一张新卡
                if (DeductState.getInstance().getSelectedCardPay() != null && DeductState.getInstance().getSelectedCardItem() != null) { //点选了一张已存在的卡

                    // Only proceeds when the selected item and pay describe the same card number;
                    // otherwise nothing is merged, but the flag is still cleared.
                    if (DeductState.getInstance().getSelectedCardItem().getCardNum().equals(DeductState.getInstance().getSelectedCardPay().getCardNum())) {
                        cardPays = DeductState.getInstance().getCardPays();
                        showActionLoading();
                        boolean isHas = false;
                        if (items != null) {
                            for (CardItem item : items) {
                                if (item != null) {
                                    // Cards are compared by card number here, so a card already in
                                    // the list is not inserted a second time.
                                    if (item.getCardNum().equals(DeductState.getInstance().getSelectedCardItem().getCardNum())) {
                                        isHas = true;
                                        break;
                                    }
                                }
                            }
                            if (!isHas) {
                                items.add(0, DeductState.getInstance().getSelectedCardItem());
                            }
                        } else {
                            items = new ArrayList<>();
                            items.add(0, DeductState.getInstance().getSelectedCardItem());
                        }
                        if (items != null && items.size() < pageSize) {
                        }
                        // The other screen already checked the card, so its amount and message
                        // replace the local ones before merging.
                        deductionValue = DeductState.getInstance().getDeductionValue();
                        consumeCountText = DeductState.getInstance().getMessage();
                        mergePayCardList();
                    }

                } else if (DeductState.getInstance().getSelectedCardItem() != null) {
                    //显示列表
                    showActionLoading();
                    if (items != null) {
                        //找到已选的最后一项
                        int addPos = 0;
                        // The new card goes right after the last checked row; for example, with
                        // checked rows at 0 and 1 and unchecked rows after them, addPos is 2. A
                        // null row ends onResume at once.
                        for (int i = 0; i < items.size(); i++) {
                            CardItem item = items.get(i);
                            if (item != null) {
                                if (item.isCheck()) {
                                    addPos = i + 1;
                                }
                            } else {
                                return;
                            }
                        }
                        items.add(addPos, DeductState.getInstance().getSelectedCardItem());
                    } else {
                        items = new ArrayList<>();
                        items.add(0, DeductState.getInstance().getSelectedCardItem());
                    }
                    // A short list means no further page is expected, so the foot tip shows and
                    // load-more is disabled.
                    if (items != null && items.size() < pageSize) { //清除分页标志
                        needRefresh = true;
                    }
                    showCardList();
                }
                DeductState.getInstance().setEnabledFlag(false);
            } else if (DeductState.getInstance().getSelectedCardPay() != null) {
                //选择了一张卡
                cardPays = DeductState.getInstance().getCardPays();
                showActionLoading();
                deductionValue = DeductState.getInstance().getDeductionValue();
                consumeCountText = DeductState.getInstance().getMessage();
                mergePayCardList();
            }
        }

    }

    @Override
    public void bindListeners() {
        adapter.setItemClickListener(new CardListAdapter.CardItemClickListener<CardItem>() {
            @Override
            public void onItemClick(CardItem item) {
                onCardClick(item);
            }
        });

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(this);
        }
        // Retry from the error view requests the current page again with the existing pageNum.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                if (presenter != null) {
                    presenter.fetchOrderCardList(pageNum, pageSize);
                }
            }
        });
        adapter.setCheckListener(this);
        discoInfoLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DeductResources.IdRes.ll_discoInfo) {
            showCardListPopup();
        } else if (v.getId() == DeductResources.IdRes.bt_submit) {
            // The deduction is confirmed through the provider and the screen closes at once,
            // without waiting for a result here.
            DeductProviderUtils.getInstance().confirmDeduct(context);
            getActivity().finish();
        }
    }

    @Override
    public boolean showLoadFailed() {
        final DiscoInfoItem[] discoInfoItem = {null};
        // Written by the callback, but read right after queryDiscoInfo returns, so only a callback
        // that has already run by then can make the base failure view appear; otherwise false is
        // returned.
        final boolean[] isCheckOk = {false};
        DeductProviderUtils.getInstance().queryDiscoInfo(context, 2, new DeductProviderUtils.DiscoInfoCallback() {
            @Override
            public void onDiscoInfo(DiscoInfoItem discoInfo) {
                discoInfoItem[0] = discoInfo;
                // A limit dialog appears only when the check status is 0, the session's selectedId
                // differs from the fixed id, and limitPay equals LimitPay_limit; every other
                // answer lets the base failure view show.
                if (discoInfoItem[0] != null && discoInfoItem[0].getCheckStatus() == 0 && !"6803022".equals(SessionHolder.getInstance().selectedId)) {
                    if(DiscoInfoItem.LimitPay_limit == discoInfoItem[0].getLimitPay()){
                        DialogHelper.showCancelableDialog(getActivity(), null, discoInfoItem[0].getCheckMsg(), "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                        isCheckOk[0] = false;
                    }else{
                        isCheckOk[0] = true;
                    }
                } else {
                    isCheckOk[0] = true;
                }
            }
        });
        if (isCheckOk[0]) {
            return super.showLoadFailed();
        }
        return false;

    }

    /**
     * Resets the deduction data stored in DeductState and by the provider before okDiscoCard
     * stores the fresh answer.
     */
    private void clearDiscoCache() {
        //清除缓存
        DeductState.getInstance().setCardPays((List<CardPay>) null);
        DeductState.getInstance().setDeductionValue(0);
        DeductState.getInstance().setMessage(null);
        DeductProviderUtils.getInstance().clearCardInfo(context);
    }

    @Override
    public void onEvent(int what, Object obj) {
        super.onEvent(what, obj);
        if (EventType.EventType_LoginOut == what) {
            getActivity().finish();
        } else if (EventType.EventType_PayWithCard == what
                || EventType.EventType_cardDelay == what) {
            // Paying with a card or a card delay changes which cards are usable, so an automatic
            // refresh runs onRefresh and reloads from page 1.
            refreshLayout.autoRefresh(0);
        }
    }


    @Override
    public void onCountChanged(CardItem itemBean, boolean isChoice, int count) {
        // Set before the early return too, so after an unusable card the next showCardList still
        // skips one reorder.
        skipReorder = true;
        Logger.info("PayCardListFragment", "onCheck");

        if (itemBean != null) {
            // An unusable card only shows its check message; no request is made and nothing is
            // shown as loading.
            if (!itemBean.isCanUse()) {
                ToastUtils.showShortToast(context, itemBean.getCheckMsg());
                return;
            }
            try {
                // Each branch below ends in a presenter request whose ok or fail callback calls
                // showCardList, which dismisses this loading.
                showActionLoading();
                if (isChoice) {
                    //更新已选的卡
                    Logger.info("PayCardListFragment", "chooseForPay updateCount");
                    // Count change on an applied card: the request carries the other applied cards
                    // plus a fresh pay for this card with the new count, and names this card as
                    // the one being changed.
                    for (CardPay pay : cardPays) {
                        if (itemBean.getUniqueCardId().equals(pay.getUniqueCardId())) {
                            pay.setDeductedCount(itemBean.getDeductedCount());

                            List<CardPay> choiceCardList = new ArrayList<>();
                            choiceCardList.addAll(cardPays);
                            choiceCardList.remove(pay);

                            CardPay cardPay = new CardPay();
                            cardPay.setUniqueCardId(itemBean.getUniqueCardId());
                            cardPay.setCardNum(itemBean.getCardNum());
                            cardPay.setDeductedCount(count);
                            choiceCardList.add(cardPay);
                            if (presenter != null) {
                                presenter.orderCardCheck(CardUtils.toReqEntities(choiceCardList, itemBean.getUniqueCardId()));
                            }
                            break;
                        }
                    }
                } else {
                    //取消选择的卡
                    if (itemBean.isCheck()) {
                        // Unchecking sends all applied cards except this one; cardPays itself is
                        // replaced only when okDiscoCard receives the answer.
                        Logger.info("PayCardListFragment", "chooseForPay unChecked");
                        if (cardPays != null) {
                            for (CardPay pay : cardPays) { //移除可抵扣列表
                                if (itemBean.getUniqueCardId().equals(pay.getUniqueCardId())) {

                                    List<CardPay> choiceCardList = new ArrayList<>();
                                    choiceCardList.addAll(cardPays);
                                    choiceCardList.remove(pay);

                                    if (presenter != null) {
                                        presenter.orderCardCheck(CardUtils.toReqEntities(choiceCardList, itemBean.getUniqueCardId()));
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        //选择一张卡试抵扣
                        Logger.info("PayCardListFragment", "chooseForPay Checked");
                        //更新已选的卡
                        if (cardPays != null) {
                            // A card with the same number is removed from cardPays first, so
                            // checking a card twice does not apply it twice.
                            for (CardPay pay : cardPays) {
                                if (pay.getCardNum().equals(itemBean.getCardNum())) { //已存在则移除
                                    cardPays.remove(pay);
                                    break;
                                }
                            }
                        }
                        CardPay newPay = new CardPay();
                        newPay.setUniqueCardId(itemBean.getUniqueCardId());
                        newPay.setCardNum(itemBean.getCardNum());

                        List<CardPay> cardPayList = new ArrayList<>();
                        if (cardPays != null) {
                            cardPayList.addAll(cardPays);
                        }
                        cardPayList.add(newPay);
                        // Stored so that a failed match can drop this pay again, and so that
                        // showCancelDialog can find it.
                        DeductState.getInstance().setSelectedCardPay(newPay);

                        // A card with a unique id is known to the server, so it goes straight into
                        // a check together with the applied cards.
                        if (!StringUtils.isEmpty(itemBean.getUniqueCardId())) {
                            if (presenter != null) {
                                presenter.orderCardCheck(CardUtils.toReqEntities(cardPayList, itemBean.getUniqueCardId()));
                            }
                        } else {
                            // A card without a unique id is added to cardPays now and sent for
                            // matching first; needsRequery makes okCardCheck follow with a full
                            // check of all applied cards.
                            if (cardPays == null) {
                                cardPays = new ArrayList<>();
                            }
                            cardPays.add(newPay);
                            if (presenter != null) {
                                List<ReqDiscoEntity> entities = new ArrayList<>();
                                awaitingCardMatch = true;
                                needsRequery = true;
                                ReqDiscoEntity entity = new ReqDiscoEntity();
                                try {
                                    // If building the request throws, the empty entity created
                                    // above is sent instead.
                                    entity = CardUtils.createReqEntity(itemBean.getCode(), itemBean.getCardNum(), itemBean.getPassWord(), null, itemBean.getDianzima());
                                } catch (Exception e) {
                                    Logger.error("PayCardListFragment", e.getMessage());
                                }
                                entities.add(entity);
                                presenter.requestOrderMatchCard(entities);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while building a request still re-renders the list, which also
                // dismisses the loading shown above.
                showCardList();
                Logger.error("PayCardListFragment", "chooseForPay Exception:" + e.getMessage());
            }
        }
    }

    /**
     * 抵扣信息
     *
     * @param discoInfoItem
     */
    @Override
    public void okDiscoCard(DiscoInfoItem discoInfoItem) {
        Logger.info("PayCardListFragment", "okDiscoAndShowList");
        //清除缓存
        clearDiscoCache();

        // This answer is the full check that needsRequery waits for, so no further re-check is
        // needed.
        needsRequery = false;

        try {
            if (discoInfoItem != null) {
                // The server's list of applied cards replaces the local one; an empty list clears
                // the existing cardPays.
                List<CardPay> cardPayList = CardUtils.toCardPayList(discoInfoItem);
                DeductState.getInstance().setCardPays(cardPayList);
                if (ListUtils.isNotEmpty(cardPayList)) {
                    cardPays = cardPayList;
                } else {
                    // This assumes cardPays is not null, which holds after loadCardList
                    // has set it to a list.
                    cardPays.clear();
                }
            } else {
                if (cardPays != null) {
                    cardPays.clear();
                }
                DeductState.getInstance().setCardPays((List<CardPay>) null);
            }
            if (discoInfoItem != null) {
                // Status 0 takes the amount and text from the answer; any other status keeps the
                // earlier deductionValue, but calculateCardPayAmount zeroes it when cardPays is
                // empty.
                if (discoInfoItem.getCheckStatus() == 0) {
                    consumeCountText = CardUtils.getDeductionText(discoInfoItem);
                    if (discoInfoItem.getDeductionInfo() != null) {
                        deductionValue = discoInfoItem.getDeductionInfo().getDeductionValue();
                    }
                    List<DiscoInfoDetail> epayList = discoInfoItem.getEpayList();
                    // Status 0 with no entry in the epay list shows the check message, so the user
                    // learns why nothing was deducted.
                    if (epayList == null || epayList.size() <= 0) {
                        ToastUtils.showShortToast(context, discoInfoItem.getCheckMsg());
                    }

                } else {
                    ToastUtils.showShortToast(context, discoInfoItem.getCheckMsg());

                }
            }
            // The list is shown in every case, including after an exception, so the loading from
            // onCountChanged always ends.
            showCardList();
        } catch (Exception e) {
            showCardList();
        }
    }


    @Override
    public void failDiscoCard(int code, DiscoInfoItem discoInfoItem, String msg) {
        // A failed check still ends the pending re-check, so later answers do not repeat it.
        needsRequery = false;
        if (StringUtils.isEmpty(msg)) {
            msg = "系统异常，请重试";
        }

        // Three conflict codes ask whether to use the other kind of card; every other code shows
        // the message, with a default when it is empty.
        if (DeductibleCheckStatus.STATUS_500039 == code) {
            //同时使用了电影类和现金类
            showCancelDialog("当前商品不能同时使用现金券和电影卡，是否使用电影卡");
        } else if (DeductibleCheckStatus.STATUS_500040 == code) {
            //同时使用了商品类和现金类
            showCancelDialog("当前商品不能同时使用现金券和礼包卡，是否使用礼包卡");
        } else if (DeductibleCheckStatus.STATUS_6811212 == code) {
            //卖座券和现金券
            showCancelDialog("当前商品不能同时使用现金券和卖座券，是否使用卖座券");
        } else {
            ToastUtils.showShortToast(context, msg);
        }
        // Runs right after showCancelDialog has captured the selected pay, because showCardList
        // clears that pay in DeductState.
        showCardList();
    }


    /**
     * 卡面信息
     *
     * @param checkCardVos2
     */
    @Override
    public void okCardCheck(List<CardItem> checkCardVos2) {
        Logger.info("PayCardListFragment", "okOrderMatchCard");
        try {
            // Each returned card is matched to an applied card by card number; its unique id is
            // copied to the pay and the pay's check message to the card.
            if (checkCardVos2 != null) {
                for (CardItem cis : checkCardVos2) {

                    if (cardPays != null && cardPays.size() > 0) {
                        for (CardPay cp : cardPays) {
                            if (cis.getCardNum().equals(cp.getCardNum())) {
                                cp.setUniqueCardId(cis.getUniqueCardId());
                                cis.setCheckMsg(cp.getCheckMsg());

                                if (items != null) {
                                    // The first match replaces the row entered by number with the
                                    // full details and clears the flag, so any further cards in
                                    // the same answer are inserted at the top.
                                    if (awaitingCardMatch) {
                                        for (int i = 0; i < items.size(); i++) {
                                            if (items.get(i).getCardNum().equals(cis.getCardNum())) {
                                                items.set(i, cis);
                                                break;
                                            }
                                        }
                                        awaitingCardMatch = false;
                                    } else {
                                        items.add(0, cis);
                                    }
                                } else {
                                    items = new ArrayList<>();
                                    items.add(0, cis);
                                }
                                break;
                            }
                        }
                    } else {
                        // With no applied cards every returned card is placed: it replaces a row
                        // while awaitingCardMatch is set and is inserted at the top otherwise.
                        if (items != null) {
                            if (awaitingCardMatch) {
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i).getCardNum().equals(cis.getCardNum())) {
                                        items.set(i, cis);
                                        break;
                                    }
                                }
                                awaitingCardMatch = false;
                            } else {
                                items.add(0, cis);
                            }
                        } else {
                            items = new ArrayList<>();
                            items.add(0, cis);
                        }
                    }
                }
                // When a card was entered by number, the full check of all applied cards runs
                // next, and its answer shows the list.
                if (needsRequery && cardPays != null && cardPays.size() > 0) {
                    if (presenter != null) {
                        presenter.orderCardCheck(CardUtils.toReqEntities(cardPays, null));
                    }
                } else {
                    showCardList();
                }
            } else {
                // No answer: while a typed card is pending, only that card is dropped and the list
                // stays; otherwise the whole screen shows the error.
                if (awaitingCardMatch) {
                    ToastUtils.showShortToast(context, "获取卡面信息失败");
                    awaitingCardMatch = false;
                    removeCardPay(DeductState.getInstance().getSelectedCardPay());
                    showCardList();
                } else {
                    showErrorView("获取卡面信息失败");
                }
            }
        } catch (Exception e) {
            if (awaitingCardMatch) {
                ToastUtils.showShortToast(context, "获取卡面信息失败");
                awaitingCardMatch = false;
                removeCardPay(DeductState.getInstance().getSelectedCardPay());
                showCardList();
            } else {
                showErrorView("获取卡面信息失败");
            }
            Logger.error("PayCardListFragment", "showOrderMatchCard Exception:" + e.getMessage());
        }
    }

    /**
     * 卡列表请求失败
     *
     * @param code
     * @param msg
     */
    @Override
    public void failCardList(String code, String msg) {
        dismissLoading();
        dismissActionLoading();

        // This code opens login and closes the screen.
        if ("6666".equals(code)) {
            ToastUtils.showShortToast(context, msg);
            ProviderRouter.getInstance().openLogin(context);
            getActivity().finish();
        } else if ("6003".equals(code)) {
            // This code ends paging: with rows it is treated as the last page; without rows it
            // shows the empty state.
            if (items != null && items.size() > 0) {
                needRefresh = true;
                showCardList();
            } else {
                showErrorView(DeductResources.DrawableIds.none_card, "暂无可用卡");
            }
        } else {
            if (items != null && items.size() > 0) {
                // A failed load-more steps pageNum back, so the next load-more asks for the same
                // page again.
                if (!isRefresh && pageNum > 1) {
                    pageNum--;
                }
                if (refreshLayout != null) {
                    if (isRefresh) {
                        refreshLayout.finishRefresh(0);
                        isRefresh = false;
                    } else {
                        refreshLayout.finishLoadMore(0);
                    }
                }
                ToastUtils.showShortToast(context, msg);
            } else {
                // The error view is used only when nothing is listed yet. With rows already shown,
                // a failure ends the refresh or load-more, steps back a failed page and shows a toast.
                if (refreshLayout != null && isRefresh) {
                    // Ends a pending refresh before the error view replaces the list.
                    refreshLayout.finishRefresh(0);
                    isRefresh = false;
                }
                if ("-10001".equals(code)) { //无网络
                    showNetWorkErrorView(msg);
                } else {
                    showErrorView(msg);
                }

                // Hidden so that no price is shown without cards; calculateCardPayAmount shows it
                // again on the next render.
                if (payInfoLayout != null) {
                    payInfoLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 卡面信息失败
     *
     * @param code
     * @param msg
     */
    @Override
    public void failCardCheck(String code, String msg) {
        // This code opens login and closes the screen.
        if ("6666".equals(code)) {
            ToastUtils.showShortToast(context, msg);
            ProviderRouter.getInstance().openLogin(context);
            getActivity().finish();
        } else {
            // Failure while matching a typed card drops only that card's pay and keeps the list;
            // other failures show the error view.
            if (awaitingCardMatch) {
                ToastUtils.showShortToast(context, msg);
                awaitingCardMatch = false;
                removeCardPay(DeductState.getInstance().getSelectedCardPay());
                showCardList();
            } else {
                showErrorView(msg);
            }
        }
    }


    /**
     * 显示卡列表弹窗
     */
    private void showCardListPopup() {
        // Shows the deduction detail anchored to rl_card_list, with this fragment passed as the
        // last argument.
        DeductProviderUtils.getInstance().showDeductionDetail(context, "2", findChild(DeductResources.IdRes.rl_card_list), this);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        isRefresh = true;
        // Clearing items makes the first page take the merge path in okCardList.
        items = null;
        pageNum = 1;
        needRefresh = false;
        // With cards applied, the refreshed page is re-checked in full and the applied cards are
        // moved back to the top.
        if (cardPays != null && cardPays.size() > 0) {
            needsRequery = true;
            pendingOrder = true;
        }
        if (presenter != null) {
            presenter.fetchOrderCardList(pageNum, pageSize);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // pageNum is raised before the request, and a failed page lowers it again in failCardList.
        pageNum++;
        // Keeps showCardList and failCardList on the load-more path, so they call finishLoadMore.
        isRefresh = false;
        if (presenter != null) {
            presenter.fetchOrderCardList(pageNum, pageSize);
        }
    }

    private void removeCardPay(CardPay pay) {
        // Removes only the first pay with the same card number; null input or a null list does
        // nothing.
        if (cardPays != null && pay != null) {
            for (CardPay cardPay : cardPays) {
                if (cardPay.getCardNum().equals(pay.getCardNum())) {
                    cardPays.remove(cardPay);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared deduction state so the next visit does not pick up this order's
        // selection.
        DeductState.getInstance().setSelectedCardPay(null);
        DeductState.getInstance().setCardPays((List<CardPay>) null);
        DeductState.getInstance().setDeductionValue(0);
        DeductState.getInstance().setMessage(null);
        DeductState.getInstance().setEnabledFlag(false);
    }

    private void showCancelDialog(String msg) {
        // Captured before the caller's showCardList clears the selected pay, so the confirm button
        // can still uncheck that card.
        final CardPay selectedCardPay = DeductState.getInstance().getSelectedCardPay();
        DialogHelper.showTwoButtonDialog(getActivity(), msg, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm opens the card list with mode 1 and unchecks the conflicting card
                // through the normal uncheck path; if no row matches, onCountChanged gets null and
                // does nothing.
                DeductProviderUtils.getInstance().toCardList(getActivity(), 1);
                onCountChanged(findCardItem(selectedCardPay), false, 0);
            }
        }, true);
    }

    private CardItem findCardItem(CardPay selectedCardPay) {
        // Looks up the listed row with the pay's card number; returns null when there is no pay,
        // no rows or no match.
        if (selectedCardPay != null && items != null && items.size() > 0) {
            for (CardItem item : items) {
                if (item != null && item.getCardNum().equals(selectedCardPay.getCardNum())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 筛选出未获取抵扣信息或卡面信息的
     *
     * @return
     */
    private List<CardPay> collectNoInfoPays() {
        //筛选出未获取抵扣信息或卡面信息的
        Logger.info("PayCardListFragment", "getNoInfoFromCardList");
        // Returns the applied cards whose unique id matches no row; for example, with cardPays [A,
        // B] and only A listed, it returns [B]. Matching rows take the pay's check message. Any
        // exception makes it return null.
        List<CardPay> cardPayList = null;
        try {
            cardPayList = new ArrayList<>();
            for (int i = 0; i < cardPays.size(); i++) {
                CardPay cp = cardPays.get(i);
                boolean isOk = false;
                for (CardItem item : items) {
                    if (cp.getUniqueCardId().equals(item.getUniqueCardId())) { //选卡更新数量后，可能唯一id已存在
                        item.setCheckMsg(cp.getCheckMsg());
                        isOk = true;
                        break;
                    }
                }
                if (!isOk) {
                    cardPayList.add(cp);
                }
            }
        } catch (Exception e) {
            Logger.error("PayCardListFragment", "getNoInfoFromCardList Exception:" + e.getMessage());
            cardPayList = null;
        }
        return cardPayList;
    }

    public static PayCardListFragment newInstance() {
        // The new fragment has an empty arguments bundle.
        Bundle budle = new Bundle();
        PayCardListFragment loginSelectFragment = new PayCardListFragment();
        loginSelectFragment.setArguments(budle);
        return loginSelectFragment;
    }

    public CardListPayPresenter newPresenter() {
        return new CardListPayPresenter(context);
    }

    private void markCheckedCards() {
        // All marks are cleared first, then each applied card marks the first row with the same
        // non-empty card number and copies its check message and counts.
        if (items != null && items.size() > 0) {
            for (CardItem item : items) {
                item.setCheck(false);
            }
            if (cardPays != null && cardPays.size() > 0) {
                for (CardPay cp : cardPays) {
                    if (cp != null) {
                        for (CardItem item : items) {
                            if (item != null && !StringUtils.isEmpty(cp.getCardNum()) && cp.getCardNum().equals(item.getCardNum())) {
                                item.setCheck(true);
                                item.setCheckMsg(cp.getCheckMsg());
                                item.setCanSelectCount(cp.getCanSelectCount());
                                item.setDeductedCount(cp.getDeductedCount());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void reorderCardList() {
        // Moves each applied card to the index it has in cardPays; for example, with cardPays [X,
        // Y] and items [a, Y, b, X], X moves to 0 giving [X, a, Y, b], then Y moves to 1 giving
        // [X, Y, a, b]. The loop breaks right after changing items, and the request is used up.
        if (pendingOrder && items != null && cardPays != null) {
            for (int i = 0; i < cardPays.size(); i++) {

                CardPay cp = cardPays.get(i);
                if (cp != null) {
                    for (CardItem item : items) {
                        if (item != null && !StringUtils.isEmpty(item.getUniqueCardId()) && item.getUniqueCardId().equals(cp.getUniqueCardId())) {
                            items.remove(item);
                            if (i < items.size()) {
                                items.add(i, item);
                            } else {
                                items.add(item);
                            }
                            break;
                        }
                    }
                }
            }
            pendingOrder = false;
        }
    }

    @Override
    public void onCardClick(CardItem cardItem) {
        // Publishes the applied cards before the base class handles the click, so the screen it
        // opens sees the current selection.
        DeductState.getInstance().setCardPays(cardPays);
        super.onCardClick(cardItem);
    }
}
