/*
 * Base for paged card-list fragments: builds its view once and reuses it, subscribes to login-out,
 * pay, bind and delay events, and opens the detail page for a tapped card. Subclasses supply the
 * view, view lookup, list loading and listeners through the abstract hooks, which are called in a
 * fixed order on first creation.
 */
package com.sollario.mall.deduct.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.deduct.activity.CardDetailActivity;
import com.sollario.mall.deduct.card.DeductState;
import com.sollario.mall.deduct.model.enity.response.CardItem;

import java.util.List;

public abstract class CardListBaseFragment<M extends CardItem, V extends MvpView, P extends BasePresenter<V>> extends MvpMallBaseFragment<V, P> {

    /**
     * initialized becomes true only after the first full setup in onCreateView. Paging starts at
     * page 1 with 10 items per page.
     */
    protected boolean needRefresh = false;
    protected boolean initialized = false;
    protected int pageNum = 1;
    protected int pageSize = 10;
    protected List<M> items;

    /**
     * Returns true by default; subclasses can override it to change this setting.
     */
    public boolean showLoadFailed() {
        return true;
    }

    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public abstract void initView2();

    public abstract void loadCardList();

    public abstract void bindListeners();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the existing view and detaches it from its old parent, so it can be attached
        // again without an "already has a parent" error.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // One-time setup, in order: build the view, find the views, load the cards,
            // subscribe to events, and attach listeners. Only then is initialized set.
            rootView = createContentView(inflater, container);
            initView2();
            loadCardList();
            registerEvents();
            bindListeners();
            initialized = true;
        }
        return rootView;
    }

    private void registerEvents() {
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_LoginOut, EventType.EventType_PayWithCard, EventType.EventType_BindCard, EventType.EventType_cardDelay}, this);
    }

    // 打开详情页
    public void onCardClick(M item) {
        // Picks the first identifier the item has: unique id, code, number plus password, or code
        // field. If none is set, a toast is shown and nothing opens.
        Intent intent = new Intent(context, CardDetailActivity.class);
        if (!StringUtils.isEmpty(item.getUniqueCardId())) {
            intent.putExtra("card_uniquecardid", item.getUniqueCardId());
        } else if (!StringUtils.isEmpty(item.getCode())) {
            intent.putExtra("card_code", item.getCode());
        } else if (!StringUtils.isEmpty(item.getCardNum()) && !StringUtils.isEmpty(item.getPassWord())) {
            intent.putExtra("card_cardnum", item.getCardNum());
            intent.putExtra("card_pass", item.getPassWord());
        } else if (!StringUtils.isEmpty(item.getDianzima())) {
            intent.putExtra("card_dianzima", item.getDianzima());
        } else {
            ToastUtils.showShortToast(context, "查询参数缺失");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes this subscriber on every resume.
        EventNotifier.getInstance().refreshSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, clears the shared DeductState selection and list and the local items, then
        // unsubscribes from events.
        DeductState.getInstance().setSelectedCardItem((CardItem) null);
        DeductState.getInstance().setCardItems(null);
        items = null;
        EventNotifier.getInstance().removeSubscriber(this);
    }
}
