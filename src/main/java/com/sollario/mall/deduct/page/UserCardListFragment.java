/*
 * Shows the user's valid (validFlag 1) or invalid (0) cards in a paged list with pull-to-refresh
 * and load-more, on top of CardListBaseFragment, which supplies items, pageNum, pageSize,
 * needRefresh and the presenter. onRefresh and onLoadMore set pageNum and isRefreshing and call
 * fetchCardList. okCardLoad merges or replaces items and hands them to refreshCardList, which
 * publishes them to the DeductState singleton, redraws the adapter and ends the running gesture,
 * while failCardLoad branches on the returned code. needRefresh marks the last page as reached: it
 * shows the footer and turns load-more off. On resume, flags in DeductState make the valid list
 * pull a selected card to the top or refresh, and make the invalid list refresh; onDestroy clears
 * the flag its tab reads.
 */
package com.sollario.mall.deduct.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshLoadMoreListener;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.activity.InvalidCardListActivity;
import com.sollario.mall.deduct.adapter.CardListAdapter;
import com.sollario.mall.deduct.adapter.UserCardListAdapter;
import com.sollario.mall.deduct.card.DeductState;
import com.sollario.mall.deduct.contract.CardLoadContract.CardLoadView;
import com.sollario.mall.deduct.layoutManager.WrapContentLinearLayoutManager;
import com.sollario.mall.deduct.model.enity.response.CardItem;
import com.sollario.mall.deduct.presenter.CardListUserPresenter;

import java.util.ArrayList;
import java.util.List;

public class UserCardListFragment extends CardListBaseFragment<CardItem, CardLoadView, CardListUserPresenter>  implements View.OnClickListener,
        OnRefreshLoadMoreListener, CardLoadView {

    private MallRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    // 默认是有效的券
    private int validFlag = 1;

    /**
     * True from onRefresh until its response is handled; it picks the replace branch in
     * okCardLoad, finishRefresh over finishLoadMore, and the scroll to the top.
     */
    private boolean isRefreshing = false;

    private UserCardListAdapter adapter;

    /**
     * The flag is stored under "card_validFlag", the key onCreateView reads; without these
     * arguments getArguments() returns null and onCreateView fails.
     */
    public static UserCardListFragment newInstance(int validFlag){
        UserCardListFragment fragment = new UserCardListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("card_validFlag", validFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CardListUserPresenter createPresenter() {
        return createCardListPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before super.onCreateView, so anything run inside it sees the argument rather than
        // the default 1.
        validFlag = getArguments().getInt("card_validFlag");

        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View root = inflater.inflate(DeductResources.LayoutIds.fragment_card_list, null);

        return root;
    }

    @Override
    public void initView2() {
        refreshLayout = (MallRefreshLayout) findChild(DeductResources.IdRes.mrl_refresh_layout);
        refreshLayout.setEnableRefresh(true);
        recyclerView = (RecyclerView) findChild(DeductResources.IdRes.rv);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        adapter = new UserCardListAdapter(context);
        adapter.setFootClickListener(this);
        // Only the valid list shows the header; every other flag gets the footer tip,
        // setLineVisible and setHideInvalid instead.
        if(1 == validFlag){
            adapter.setShowHeader(true);
        }else {
            adapter.setFootTip("没有更多的券了");
            adapter.setLineVisible(true);
            adapter.setHideInvalid(true);
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadCardList(){

        // The shared list in DeductState is cleared before the fetch and set again only by
        // refreshCardList, so other readers see null meanwhile.
        DeductState.getInstance().setCardItems(null);

        showLoading();

        // With no presenter nothing is fetched and the loading view stays up.
        if (presenter != null) {

            presenter.fetchCardList(validFlag, pageNum, pageSize);

        }
    }

    @Override
    public void okCardLoad(List<CardItem> list) {

        dismissLoading();
        dismissActionLoading();
        Logger.info("UserCardListFragment", "showCardList");

        if (list != null && list.size() > 0) {

            // Load-more with cards already shown: each card of the page whose card number matches
            // a shown card is dropped before the rest are appended. Example: shown A, B and a page
            // of B, C leaves A, B, C. The break after each remove ends the inner loop, so the page
            // is never iterated after being changed; card numbers in the page must be non-null.
            if(!isRefreshing && items != null && items.size() > 0){
                // A later page shorter than pageSize is the last one, as for the first page.
                if(list.size() < pageSize){
                    needRefresh = true;
                }
                for(CardItem cardItem : items){
                    for(CardItem item1 : list){
                        if(item1.getCardNum().equals(cardItem.getCardNum())){
                            list.remove(item1);
                            break;
                        }
                    }
                }
                items.addAll(list);
            }else{
                // A refresh or a first page: the response list object itself becomes items, so
                // later edits to items, as in onResume, change that same list.
                items = list;
                if(list.size() < pageSize){
                    needRefresh = true;
                }
            }

            refreshCardList();

        }else {
            // An empty response with cards already on screen only ends the running gesture. The
            // empty view appears only when nothing is listed, as after a refresh that finds none.
            dropCardsOnRefresh();
            if(items != null && items.size() > 0){
                if(refreshLayout != null){
                    if(isRefreshing){
                        refreshLayout.finishRefresh(0);
                        isRefreshing = false;
                    }else{
                        refreshLayout.finishLoadMore(0);
                    }
                }
            }else{
                if(1 == validFlag){
                    showErrorView(DeductResources.DrawableIds.none_card, "暂无有效星选券");
                }else{
                    showErrorView(DeductResources.DrawableIds.none_card, "暂无失效星选券");
                }
            }
        }
    }

    /**
     * Shows items as they stand: it publishes them to DeductState, hands them to the adapter, ends
     * the refresh or load-more, then uses needRefresh for both the footer and load-more, so
     * needRefresh true shows the footer and blocks further loads.
     */
    private void refreshCardList(){
        Logger.info("UserCardListFragment", "cardListShow");
        dismissLoading();
        dismissActionLoading();

        DeductState.getInstance().setCardItems(items);

        if(adapter != null){

            adapter.setFootTipVisible(needRefresh);

            adapter.setItems(items);

            // Only a refresh jumps back to the top; after load-more the list keeps its scroll
            // position.
            if(recyclerView != null && isRefreshing &&
                    adapter.getItemCount() > 0){
                recyclerView.scrollToPosition(0);
            }
        }
        if(refreshLayout != null){
            if(isRefreshing){
                refreshLayout.finishRefresh(0);
                // Cleared here so the next response is treated as load-more unless another refresh
                // starts.
                isRefreshing = false;

            }else {
                refreshLayout.finishLoadMore(0);
            }

            adapter.setShowFooter(needRefresh);

            refreshLayout.setEnableLoadMore(!needRefresh);
        }
    }

    /**
     * A refresh answered with no cards ends the refresh and drops the cards still shown, so the
     * empty view replaces them.
     */
    private void dropCardsOnRefresh(){
        // During load-more nothing happens, so the shown cards and the gesture are left for the
        // caller to handle.
        if(isRefreshing){
            items = null;
            isRefreshing = false;
            if(refreshLayout != null){
                refreshLayout.finishRefresh(0);
            }
        }
    }

    @Override
    public void failCardLoad(String code, String message) {
        dismissLoading();
        dismissActionLoading();
        if("6666".equals(code)){
            ToastUtils.showShortToast(context, message);
            ProviderRouter.getInstance().openLogin(context);
            getActivity().finish();
        }else if("6003".equals(code)){
            dropCardsOnRefresh();
            if(1 == validFlag){
                if(items != null && items.size() > 0){
                    needRefresh = true;
                    refreshCardList();
                }else{
                    showErrorView(DeductResources.DrawableIds.none_card, "暂无有效星选券");
                }
            }else if(validFlag == 0){
                if(items != null && items.size() > 0){
                    needRefresh = true;
                    refreshCardList();
                }else{
                    showErrorView(DeductResources.DrawableIds.none_card, "暂无失效星选券");
                }
            }
        }else{
            if(items != null && items.size() > 0){
                if(refreshLayout != null){
                    if(isRefreshing){
                        refreshLayout.finishRefresh(0);
                        isRefreshing = false;
                    }else{
                        refreshLayout.finishLoadMore(0);
                        // Undoes onLoadMore's increment, so the next load-more asks for the failed
                        // page again: page 3 failing sets pageNum back to 2, and the retry
                        // requests 3.
                        pageNum--;
                    }
                }
                ToastUtils.showShortToast(context, message);
            }else if ("-10001".equals(code)) {
                showNetWorkErrorView(message);
            } else {
                showErrorView(message);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Opens the invalid-card list when the view with this id is clicked; the adapter got this
        // fragment as its foot click listener.
        if (v.getId() == DeductResources.IdRes.lyToInvalidCard) {
            Intent toInvalidCardIntent = new Intent(context, InvalidCardListActivity.class);
            toInvalidCardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toInvalidCardIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing below runs until the base class marks the fragment initialized, since
        // refreshLayout and the adapter are used.
        if(!initialized){
            return;
        }
        if(1 == validFlag) {
            // The shown flag is handled once per setting: with a selected card the list is edited
            // locally without a fetch, otherwise a refresh is started, and the flag is cleared
            // either way.
            if(DeductState.getInstance().isShownFlag()){
                if(DeductState.getInstance().getSelectedCardItem() != null){
                    showActionLoading();
                    // 把选中的券移到列表顶部
                    if(items != null){
                        boolean repeat = false;
                        // Moves a shown copy of the selected card to the front or, if none
                        // matches, inserts it there: with A, B, C shown, selecting B gives B, A, C
                        // and selecting D gives D, A, B, C. The remove inside the loop is followed
                        // by break, so the iterator is not used again.
                        for (CardItem item : items) {
                            if(item != null && item.getCardNum().equals(DeductState.getInstance().getSelectedCardItem().getCardNum())){
                                repeat = true;
                                items.remove(item);
                                items.add(0, item);
                                break;
                            }
                        }
                        if(!repeat){
                            items.add(0, DeductState.getInstance().getSelectedCardItem());
                        }
                    }else{
                        items = new ArrayList<>();
                        items.add(0, DeductState.getInstance().getSelectedCardItem());
                    }

                    // Cleared so a later resume does not insert the same card again.
                    DeductState.getInstance().setSelectedCardItem(null);

                    // A list shorter than pageSize is treated as complete, so the footer shows and
                    // load-more is off.
                    if(items != null && items.size() < pageSize){
                        needRefresh = true;
                    }
                    refreshCardList();
                }else{

                    // 有效券列表下拉刷新
                    refreshLayout.autoRefresh(0);
                }

                DeductState.getInstance().setShownFlag(false);
            }
        }else {
            // Refreshes only when DeductState's refresh flag is set, then clears it, so one
            // setting triggers one refresh.
            if(DeductState.getInstance().isRefreshFlag()){
                refreshLayout.autoRefresh(0);
                DeductState.getInstance().setRefreshFlag(false);
            }
        }
    }

    @Override
    public void bindListeners() {

        // Card clicks go to onCardClick, and this fragment takes both the refresh and the
        // load-more gestures.
        adapter.setItemClickListener(new CardListAdapter.CardItemClickListener<CardItem>() {
            @Override
            public void onItemClick(CardItem item) {
                onCardClick(item);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Retry from the error view repeats the last request with the current pageNum and leaves
        // isRefreshing unchanged.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLoading();
                if (presenter != null) {
                    presenter.fetchCardList(validFlag, pageNum, pageSize);
                }
            }
        });

    }

    @Override
    public void onEvent(int eventID, Object data) {
        // The base handling runs first; logging out closes the host activity, and a card payment
        // or EventType_cardDelay event refreshes from page 1.
        super.onEvent(eventID, data);

        if (EventType.EventType_LoginOut == eventID) {
            getActivity().finish();
        }else if(EventType.EventType_PayWithCard == eventID) {
            refreshLayout.autoRefresh(0);
        }else if(EventType.EventType_cardDelay == eventID){
            refreshLayout.autoRefresh(0);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // isRefreshing sends the next response down the first-page branch of okCardLoad and makes
        // it end the refresh, while the shown cards stay until then.
        isRefreshing = true;
        // needRefresh is reset so the footer and load-more state come only from the new first
        // page.
        pageNum = 1;
        needRefresh = false;
        if (presenter != null) {
            presenter.fetchCardList(validFlag, pageNum, pageSize);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request; failCardLoad decrements it again if the page fails while
        // cards are shown.
        pageNum++;
        isRefreshing = false;
        if (presenter != null) {
            presenter.fetchCardList(validFlag, pageNum, pageSize);
        }
    }

    /**
     * Public factory used by createPresenter; the presenter gets the fragment's context.
     */
    public CardListUserPresenter createCardListPresenter() {
        return new CardListUserPresenter(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears only the flag this tab reads in onResume, so a pending flag does not fire in a
        // later instance.
        if(1 == validFlag) {
            DeductState.getInstance().setShownFlag(false);
        }else{
            DeductState.getInstance().setRefreshFlag(false);
        }
    }
}
