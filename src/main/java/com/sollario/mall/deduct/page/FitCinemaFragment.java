/*
 * Fragment for one cinema-list tab. It reads a fit type, query type and query content from its
 * arguments and asks FitCinemaPresenter for matching cinemas in the host FitCinemaActivity's city.
 * Results go to an expandable list, or to an error view when there are none. The presenter answers
 * through showCinemaList, onFailure and onAllCinemaListLoaded. Loading runs again when the error
 * view is tapped or event 20020 arrives.
 */
package com.sollario.mall.deduct.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.eventNotification.EventNotificationManager;
import com.sollario.mall.base.actionentity.ReqFitCinema;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.base.PreferencesHelper;
import com.sollario.mall.deduct.R;
import com.sollario.mall.deduct.activity.FitCinemaActivity;
import com.sollario.mall.deduct.adapter.FitCinemaGroupAdapter;
import com.sollario.mall.deduct.contract.FitCinemaContract;
import com.sollario.mall.deduct.model.enity.FitCinemaItem;
import com.sollario.mall.deduct.presenter.FitCinemaPresenter;

import java.util.List;

/**
 * 影院列表
 */
public class FitCinemaFragment extends MvpMallBaseFragment implements FitCinemaContract.FitCinemaView {
    /**
     * Bundle keys written by newInstance and read back in readArguments.
     */
    public static String KEY_FIT_TYPE = "Kye_fitType";
    public static String KEY_QUERY_TYPE = "Kye_queryType";
    public static String KEY_QUERY_CONTENT = "Kye_queryContent";

    private ExpandableListView listView;
    private FitCinemaGroupAdapter adapter;

    private int fitType;
    private int queryType;
    private String queryContent;

    private FitCinemaActivity activity;

    private PreferencesHelper helper;

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When the view is requested again, the cached rootView is reused. It is first detached
        // from its old parent, because a view can have only one parent. Setup is skipped, so data
        // is not loaded a second time.
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        } else {
            // The order matters. initView sets listView and the host activity, which loadData
            // (called from readArguments) needs for the city id. bindListeners also needs
            // listView.
            rootView = inflater.inflate(R.layout.fragment_fit_cinema, null);
            initView();
            readArguments();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void initView() {
        listView = (ExpandableListView) findView(R.id.lv);
        activity = (FitCinemaActivity) getActivity();
        helper = new PreferencesHelper(context);
    }

    private void readArguments() {
        fitType = getArguments().getInt(KEY_FIT_TYPE);
        queryType = getArguments().getInt(KEY_QUERY_TYPE);
        queryContent = getArguments().getString(KEY_QUERY_CONTENT);
        loadData();
    }

    private void loadData() {
        // The loader stays up until showCinemaList or onFailure dismisses it.
        showLoading();
        ((FitCinemaPresenter) presenter).queryFitCinemas(queryType, queryContent, activity.getCityId(), fitType);
    }

    @Override
    public void showCinemaList(List<FitCinemaItem> itemList) {
        dismissLoading();
        // An empty result shows the error view. A non-empty result gets a fresh adapter with its
        // first group expanded.
        if (ListUtils.isEmpty(itemList)) {
            showErrorView(R.drawable.icon_cinema, "当前城市不支持兑换\n点击切换城市查看可兑换影院");
        } else {
            adapter = new FitCinemaGroupAdapter(getActivity(), itemList, listView);
            listView.setAdapter(adapter);
            listView.expandGroup(0);
        }
    }

    @Override
    public void onFailure(String returnCodeSN, String msg) {
        dismissLoading();
        // Return code "6003" replaces the server message. The all and online tabs get the general
        // unsupported-city text. The offline tab, and any other fit type, gets the
        // offline-specific text. Other codes show msg unchanged.
        if ("6003".equals(returnCodeSN)) {
            if (ReqFitCinema.UseType_all == fitType || ReqFitCinema.UseType_online == fitType) {
                msg = "当前城市不支持兑换\n点击切换城市查看可兑换影院";
            } else {
                msg = "当前城市不支持线下兑换\n点击切换城市查看可兑换影院";
            }
        }
        showErrorView(R.drawable.icon_cinema, msg);
    }

    private void bindListeners() {
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                VdsAgent.onGroupClick(this, expandableListView, view, groupPosition, id);
                VdsAgent.handleClickResult(new Boolean(false));
                // Returning false lets ExpandableListView do its default expand or collapse.
                return false;
            }
        });
        setErrorViewClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadData();
            }
        });
        // The fragment is registered for event 20020, which onEvent handles by reloading, and is
        // unregistered in onDestroy.
        EventNotificationManager.getInstance().register(new int[]{20020}, this);
    }

    @Override
    public void onEvent(int eventId, Object eventMessage) {
        super.onEvent(eventId, eventMessage);
        switch (eventId) {
            case 20020:
                loadData();
                break;
        }
    }

    public FitCinemaPresenter createPresenter() {
        return new FitCinemaPresenter(getContext());
    }


    public static FitCinemaFragment newInstance(int position, int queryType, String queryContent) {
        FitCinemaFragment fragment = new FitCinemaFragment();
        Bundle bundle = new Bundle();
        // Maps the tab position to a fit type: 0 is all, 1 online, 2 offline, and any other
        // position falls back to all.
        if (position == 0) {
            bundle.putInt(KEY_FIT_TYPE, ReqFitCinema.UseType_all);
        } else if (position == 1) {
            bundle.putInt(KEY_FIT_TYPE, ReqFitCinema.UseType_online);
        } else if (position == 2) {
            bundle.putInt(KEY_FIT_TYPE, ReqFitCinema.UseType_offline);
        } else {
            bundle.putInt(KEY_FIT_TYPE, ReqFitCinema.UseType_all);
        }
        bundle.putInt(KEY_QUERY_TYPE, queryType);
        bundle.putString(KEY_QUERY_CONTENT, queryContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventNotificationManager.getInstance().resume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotificationManager.getInstance().unregister(this);
    }

    /**
     * Hands the full cinema list to the host, which is cast to FitCinemaActivity.
     */
    @Override
    public void onAllCinemaListLoaded(List<FitCinemaItem> itemList) {
        ((FitCinemaActivity) getActivity()).setAllFitCinemaList(itemList);
    }
}
