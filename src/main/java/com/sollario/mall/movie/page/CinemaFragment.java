/*
 * Shows a pull-to-refresh list of cinemas with a filter bar, ad rows, an empty-result page and a
 * map pane attached above the list. onCreateView builds the view once and reuses it afterwards,
 * and initData starts reloadData, which asks the presenter for ads and for the cinema list. The
 * answers come back through okConvertAd, okCinemaList or failCinemaList. okCinemaList computes
 * distances on a worker thread, then on the main thread drops stale answers, stores the list,
 * feeds the filter helper and attaches the map once. The helper's select callback is the only
 * place here that hands cinemas to the adapter, and both it and list scrolling push the visible
 * cinemas to the map.
 */
package com.sollario.mall.movie.page;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.MsgSwitchUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshListener;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.adapter.CinemaAdapter;
import com.sollario.mall.movie.contract.HomeContract;
import com.sollario.mall.movie.listener.ClickListener;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.model.entity.response.CinemaListEntity;
import com.sollario.mall.movie.model.entity.response.ResEConvertAd;
import com.sollario.mall.movie.presenter.CinemaListPresenter;
import com.sollario.mall.movie.utils.CinemaFilterHelper;
import com.sollario.mall.movie.utils.CinemaManager;
import com.sollario.mall.movie.utils.CityManager;
import com.sollario.mall.movie.utils.DistanceUtils;
import com.sollario.mall.movie.utils.MovieNavigator;
import com.sollario.mall.movie.utils.SelectPop;
import com.sollario.mall.movie.view.CinemaRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CinemaFragment extends MvpMallBaseFragment implements View.OnClickListener, HomeContract.View2 {
    private RelativeLayout errorLayout;//无筛选结果时的错误页
    private CinemaRecyclerView recyclerView;
    private MallRefreshLayout refreshLayout;//下拉刷新布局
    private CinemaAdapter adapter;
    private View filterView;//过滤区
    /**
     * Set by the pull-to-refresh listener and cleared in dismissCommonLoading; while true,
     * refreshFilterBar passes 3 instead of 0.
     */
    private boolean refreshing = false;//正在刷新中
    /**
     * Created lazily by getHandler on the thread of its first call, which is initView on the main
     * thread, so the worker thread in okCinemaList posts to the main looper; initView must
     * therefore run before any list response.
     */
    private Handler handler;
    private List<CinemaInfo> allCinemas;//所有影院列表
    /**
     * The list currently shown, which is either the last response or the last filter result;
     * reloadData sets it to null, so map reporting yields nothing until a new list arrives.
     */
    private List<CinemaInfo> cinemas;
    private List<ResEConvertAd> ads;
    private boolean filterChanged = false;//是否切换了城市
    private CinemaMapFragment mapFragment;//地图区
    private boolean mapAttached = false;//地图区是否已被挂上
    private FragmentManager childFragmentManager;
    private CinemaFilterHelper overlayHelper;//过滤助手
    /**
     * Compared in the posted runnable of okCinemaList: if answers 1 and 2 arrive and the distance
     * work for answer 1 finishes last, its captured version 1 differs from the counter's 2, so it
     * is discarded.
     */
    private int cinemaListVersion = 0;//最近一次影院列表响应的序号

    @Override
    public BasePresenter createPresenter() {
        return createPresenter2();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment's view is recreated, the cached rootView is detached from its old
        // parent, because a view can have only one parent; the init steps are then skipped, so the
        // data and listeners are kept.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(MovieResources.LayoutRes.fragment_cinema, null);
            // Order matters here: initView creates the adapter, filter helper and refresh layout
            // that initData and bindListeners dereference.
            initView();
            initData();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void initView() {
        // On KitKat and later the toolbar is padded by the status bar height, which pushes its
        // content below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(MovieResources.IdRes.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        overlayHelper = new CinemaFilterHelper(context);
        overlayHelper.setLinkedViews(new View[]{rootView.findViewById(MovieResources.IdRes.view_overlay)});
        refreshLayout = (MallRefreshLayout) rootView.findViewById(MovieResources.IdRes.refreshLayout);
        filterView = rootView.findViewById(MovieResources.IdRes.rl_cinema_filter);
        errorLayout = (RelativeLayout) rootView.findViewById(MovieResources.IdRes.ll_filter_error);
        recyclerView = (CinemaRecyclerView) rootView.findViewById(MovieResources.IdRes.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setMallRefreshLayout(refreshLayout);
        adapter = new CinemaAdapter(getActivity());
        // Starts at sort type 0; the filter callback later replaces it with the chosen sort.
        adapter.setSortType(0);
        // Posted, so the adapter is attached on a later main-thread message, after onCreateView
        // has returned.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter);
            }
        });
    }

    private void initData() {
        // Must exist before any response, because the posted runnable in okCinemaList clears and
        // refills it without a null check.
        allCinemas = new ArrayList<>();
        updateCityName();
        showLoading();
        reloadData();
    }

    /**
     * Clears ads both here and in the adapter, requests ads again, forgets the shown list, hides
     * the empty-result page, then fetches the list with argument 0; the ad and list answers can
     * arrive in either order.
     */
    private void reloadData() {
        if (ListUtils.isNotEmpty(ads)) ads.clear();
        if (adapter != null) adapter.setEconvertAds(null);
        ((CinemaListPresenter) getPresenter()).requestConvertAd(context);
        cinemas = null;
        if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE)
            errorLayout.setVisibility(View.GONE);
        if (presenter != null)
            ((CinemaListPresenter) presenter).fetchCinemaList(0);
    }

    @Override
    public void okConvertAd(List<ResEConvertAd> eConvertAdList) {
        // A null or empty ad list is ignored, so the ads cleared by reloadData stay cleared;
        // otherwise the field and the adapter share the same list.
        if (ListUtils.isNotEmpty(eConvertAdList)) {
            this.ads = eConvertAdList;
            if (adapter != null) {
                adapter.setEconvertAds(eConvertAdList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void okCinemaList(int ticketFlag, final CinemaListEntity cinemaList) {
        refreshLayout.finishRefresh();
        // Re-applies ads that arrived before this list, since reloadData set the adapter's ads to
        // null.
        if (adapter != null && ListUtils.isNotEmpty(ads)) {
            adapter.setEconvertAds(ads);
        }
        // Clears in place, so whatever list object the cinemas field points to (the previous
        // response or a filter result) is emptied too.
        clearCinemaLists();
        // Expects a non-null list; the counting loop below iterates it directly.
        final List<CinemaInfo> cinemas = cinemaList.getCinemas();
        final int version = ++cinemaListVersion;
        // A cinema with both flags on counts in both totals; the totals are only logged.
        int online = 0, offline = 0;//统计在线售卖和离线售卖的影院数量
        for (CinemaInfo cinema : cinemas) {
            if (CinemaManager.SEAT_FLAG_ON == cinema.getSeatFlag()) online++;
            if (CinemaManager.E_TICKET_FLAG_ON == cinema.getETicketFlag()) offline++;
        }
        Logger.info("CinemaFragment", "online:" + online);
        Logger.info("CinemaFragment", "offline:" + offline);
        // Distances are computed off the main thread; the result is posted back so the fields, the
        // helper and the views are touched only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DistanceUtils.getInstance().countCinemaDistance(context, cinemas);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (version != cinemaListVersion) return;
                        allCinemas.clear();
                        allCinemas.addAll(cinemas);
                        CinemaFragment.this.cinemas = cinemas;
                        refreshFilterBar();
                        overlayHelper.updateData();
                        // The map is attached only after the first list that survives the version
                        // check.
                        if (!mapAttached)
                            setupMap();
                    }
                });
            }
        }).start();
    }

    private void clearCinemaLists() {
        if (ListUtils.isNotEmpty(allCinemas)) {
            allCinemas.clear();
        }
        if (ListUtils.isNotEmpty(cinemas)) {
            cinemas.clear();
        }
    }

    /**
     * mapAttached is set first, so later responses never add a second map fragment.
     */
    private void setupMap() {
        mapAttached = true;
        mapFragment = CinemaMapFragment.newInstance();
        mapFragment.setRefreshLayout(refreshLayout);
        if (mapFragment != null) {
            if (recyclerView != null) {
                // Each view gets its own TouchListener instance of the map fragment, so touches on
                // the list and on the three filter tabs are also routed to the map.
                recyclerView.setOnTouchListener(mapFragment.new TouchListener());
            }
            if (rootView != null) {
                View ll_district = rootView.findViewById(MovieResources.IdRes.ll_district);
                View llBuyType = rootView.findViewById(MovieResources.IdRes.llBuyType);
                View ll_sort = rootView.findViewById(MovieResources.IdRes.ll_sort);
                if (ll_district != null) {
                    ll_district.setOnTouchListener(mapFragment.new TouchListener());
                }
                if (llBuyType != null) {
                    llBuyType.setOnTouchListener(mapFragment.new TouchListener());
                }
                if (ll_sort != null) {
                    ll_sort.setOnTouchListener(mapFragment.new TouchListener());
                }
            }
            ImageView ivMapSwitchDown = (ImageView) rootView.findViewById(MovieResources.IdRes.iv_map_switch_down);
            mapFragment.setMapSwitchDownView(ivMapSwitchDown);
            // Keeps the list told whether the map pane is open or closed.
            mapFragment.setPullDownListener(new CinemaMapFragment.PullDownListener() {
                @Override
                public void onMapOpened() {
                    if (recyclerView != null) {
                        recyclerView.setMapOpen(true);
                    }
                }

                @Override
                public void onMapClosed() {
                    if (recyclerView != null) {
                        recyclerView.setMapOpen(false);
                    }
                }
            });
            if (mapFragment != null) {
                if (childFragmentManager == null)
                    childFragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
                fragmentTransaction.add(MovieResources.IdRes.lyMapContainer, mapFragment, "CinemaMapFragment");
                // Commits even after state has been saved, since this runs from an async callback;
                // the add may be lost if that saved state is restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    private void refreshFilterBar() {
        // Both the full list and the list to filter are allCinemas, so each filter pass starts
        // from the complete response.
        overlayHelper.bindData("CinemaFragment", allCinemas, allCinemas, filterView, refreshing ? 3 : 0);
    }

    private void bindListeners() {
        overlayHelper.setSelectListener(new SelectPop.SelectCallback() {
            @Override
            public void onSelected(int sortType, int secondaryIndex, List<CinemaInfo> cinemas) {
                refreshLayout.finishRefresh(0);
                Logger.info("CinemaFragment", "过滤结果大小:" + cinemas.size());
                // The empty-result page appears only when the filter result and the ads are both
                // empty; with ads present, the adapter is given the empty list instead.
                if (ListUtils.isEmpty(cinemas) && ListUtils.isEmpty(ads)) {
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.VISIBLE);
                        TextView tvFilterErr = (TextView) errorLayout.findViewById(MovieResources.IdRes.tv_filter_err);
                        tvFilterErr.setText("没有找到匹配的影院");
                    }
                    dismissCommonLoading();
                } else {
                    CinemaFragment.this.cinemas = cinemas;
                    // Runs 100 ms later, after the adapter update below has had time to lay out,
                    // so the positions it reads refer to the new list.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportVisibleItems();
                            dismissCommonLoading();
                        }
                    }, 100);
                    if (adapter != null) {
                        adapter.setSortType(sortType);
                        adapter.setCinemas(cinemas);
                    }
                    if (recyclerView != null) {
                        // Posted, so the scroll to the top happens after the adapter change has
                        // been applied.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(0);
                            }
                        });
                    }
                    if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                        errorLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        setPageEvent(21, new String[0]);
        // These subscriptions are refreshed in onUserVisible and removed in onDestroy.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Movie_Change_City, EventType.EventType_Login, EventType.EventType_Custom_Recommond_Changed}, this);
        findChild(MovieResources.IdRes.ll_city).setOnClickListener(this);
        findChild(MovieResources.IdRes.iv_search).setOnClickListener(this);
        // The retry on the error view repeats the same reload that initData does.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                reloadData();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Marks a pull refresh, so dismissCommonLoading will end the refresh animation.
                refreshing = true;
                if (ListUtils.isNotEmpty(ads))
                    ads.clear();
                reloadData();
            }
        });
        adapter.setListener(new ClickListener<CinemaInfo>() {
            @Override
            public void onClick(CinemaInfo info) {
                // The schedule page is opened with false when the selected buy type is 0, and
                // with true otherwise.
                if (overlayHelper.getSelectedBuyType() == 0) {
                    MovieNavigator.getInstance().openCinemaSchedule(context, false, info.getCinemaId() + "", null, null);
                } else {
                    MovieNavigator.getInstance().openCinemaSchedule(context, true, info.getCinemaId() + "", null, null);
                }
            }
        });

        // Reports only when scrolling stops, not on every scroll step.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MovieResources.IdRes.ll_city) {
            MovieNavigator.getInstance().openSelectCity(context);
            DataReporter.getInstance().reportEvent(context, 25, new String[0]);
        } else if (v.getId() == MovieResources.IdRes.iv_search) {
            // Search is opened with the pay flag cleared and with this fragment's name as the
            // source.
            ProviderRouter.setFromPay(context, false);
            MovieNavigator.getInstance().openSearchCinema(context, false, "CinemaFragment", null, null);
            DataReporter.getInstance().reportEvent(context, 26, new String[0]);
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        EventNotifier.getInstance().refreshSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void onEvent(int event, Object data) {
        super.onEvent(event, data);
        // A city change or a login triggers a full reload with the filters reset; a change of the
        // recommendation switch below refreshes the labels and the display without any network
        // request.
        if (EventType.EventType_Movie_Change_City == event || EventType.EventType_Login == event) {
            updateCityName();
            filterChanged = true;
            showLoading();
            if (overlayHelper != null) overlayHelper.reset();
            reloadData();
        } else if (EventType.EventType_Custom_Recommond_Changed == event) {
            if (overlayHelper != null) {
                overlayHelper.reset();
                overlayHelper.refreshLabels();
                overlayHelper.updateData();
            }
            if (adapter != null) {
                // The adapter's gone label follows the current custom recommendation setting.
                adapter.setShowGoneLabel(MsgSwitchUtils.getInstance().isCustomRecommendEnabled(context));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns null when either index is negative (for example NO_POSITION), when last is below
     * first or when there is no list, and clamps last to the final index: with 5 cinemas, (3, 8)
     * gives items 3 and 4, while (7, 8) clamps to (7, 4) and gives an empty, not null, list.
     */
    private List<CinemaInfo> getCinemasInRange(int first, int last) {
        List<CinemaInfo> cinemaList = null;
        if (first >= 0 && last >= 0 && cinemas != null && cinemas.size() > 0 && last >= first) {
            if (last > cinemas.size() - 1) {
                last = cinemas.size() - 1;
            }
            cinemaList = new ArrayList<>();
            for (int i = first; i <= last; i++) {
                cinemaList.add(cinemas.get(i));
            }
        }
        return cinemaList;
    }

    /**
     * The refresh animation is finished only when a pull refresh is in progress; both loading
     * indicators are always dismissed.
     */
    public void dismissCommonLoading() {
        if (refreshing) {
            if (refreshLayout != null)
                refreshLayout.finishRefresh(0);
            refreshing = false;
        }
        if (filterChanged) {
            filterChanged = false;
        }
        dismissActionLoading();
        dismissLoading();
    }

    @Override
    public void failCinemaList(String code, String msg) {
        // Loading is dismissed before the error page is shown; the error click listener set in
        // bindListeners retries.
        dismissCommonLoading();
        showErrorView(msg);
    }

    /**
     * Returns {first, last}; both are -1 when the layout manager shows no items.
     */
    private int[] getVisiblePositions(LinearLayoutManager layoutManager) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        return new int[]{firstVisibleItemPosition, lastVisibleItemPosition};
    }

    public static CinemaFragment newInstance() {
        CinemaFragment cinemaFragment = new CinemaFragment();
        Bundle bundle = new Bundle();
        cinemaFragment.setArguments(bundle);
        return cinemaFragment;
    }

    /**
     * Returns the concrete type that reloadData and the other callers cast getPresenter() and
     * presenter to.
     */
    public CinemaListPresenter createPresenter2() {
        return new CinemaListPresenter(context);
    }

    private void updateCityName() {
        // An empty name leaves the label unchanged; longer names are cut to three characters plus
        // "...", so a five-character name shows its first three characters followed by "...".
        String cityName = CityManager.getInstance2().trimCitySuffix(CityManager.getInstance2().getCityName(context));
        if (!StringUtils.isEmpty(cityName)) {
            if (cityName.length() > 3) {
                cityName = cityName.substring(0, 3) + "...";
            }
            TextView tvCity = (TextView) findChild(MovieResources.IdRes.tv_city);
            tvCity.setText(cityName);
        }
    }

    /**
     * Returns the live field, not a copy; it is null after reloadData until a new list arrives.
     */
    public List<CinemaInfo> getCinemas() {
        return cinemas;
    }

    private void reportVisibleItems() {
        if (recyclerView != null) {
            // Stays {0, 0}, meaning only the first cinema, when the layout manager is not a
            // LinearLayoutManager.
            int[] positions = new int[2];
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager)
                positions = getVisiblePositions((LinearLayoutManager) layoutManager);
            List<CinemaInfo> listOfVisibleCinemas = getCinemasInRange(positions[0], positions[1]);
            // The map may receive null when the visible range does not fit the current list.
            if (mapFragment != null)
                mapFragment.showCinemas(listOfVisibleCinemas);
        }
    }

}
