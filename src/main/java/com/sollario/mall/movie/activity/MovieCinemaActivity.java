/*
 * Shows the cinemas playing one film as one ViewPager page per show date, with a filter bar, a
 * search button and pull-to-refresh. The fetched show dates arrive in okCinemaList, which loads
 * all cinemas of the city and starts a background merge. The merge clones the matching cinemas for
 * each date, adds low prices and schedules, and counts schedule requests against responses. When
 * the counts meet, message 101 goes to the main-thread handler, which clears the page fragments
 * and then either builds the pager or tells the filter helper to update. Filter choices rerun the
 * merge, while refresh and retry rerun the whole fetch.
 */
package com.sollario.mall.movie.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshListener;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.callback.ItemCallback;
import com.sollario.mall.movie.contract.CinemaListContract;
import com.sollario.mall.movie.presenter.MovieCinemaPresenter;
import com.sollario.mall.movie.model.entity.response.CinemaExtend;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.model.entity.response.CinemaListEntity;
import com.sollario.mall.movie.model.entity.response.DateCinemaIdListEntity;
import com.sollario.mall.movie.model.entity.response.MovieCinemaEntity;
import com.sollario.mall.movie.model.entity.response.Schedule;
import com.sollario.mall.movie.model.entity.response.ScheduleResp;
import com.sollario.mall.movie.page.MovieCinemaFragment;
import com.sollario.mall.movie.utils.CinemaApi;
import com.sollario.mall.movie.utils.CinemaFilterHelper;
import com.sollario.mall.movie.utils.CinemaManager;
import com.sollario.mall.movie.utils.CityManager;
import com.sollario.mall.movie.utils.DistanceUtils;
import com.sollario.mall.movie.utils.MovieNavigator;
import com.sollario.mall.movie.utils.SelectPop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieCinemaActivity extends MvpMallBaseActivity<CinemaListContract.MovieCinemaView, MovieCinemaPresenter> implements View.OnClickListener, CinemaListContract.MovieCinemaView {
    public static String TAG = "MovieCinemaActivity";

    private ImageView ivSearch;
    private CustomTabLayout tabLayout;
    private ViewPager vp;
    private MallRefreshLayout refreshLayout;

    /**
     * Extra data for each cinema, read only by findLowPrice.
     */
    private List<CinemaExtend> cinemaExtendList;
    /**
     * Show dates, each with the ids of the cinemas that play the film that day. Once sorted, their
     * order sets the order of pages, tabs and merge results.
     */
    private List<DateCinemaIdListEntity> dateCinemaIdList;

    /**
     * Page fragments by pager position. getItem reuses them until clearFragments empties the map.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();
    private CinemaPageAdapter pageAdapter;

    private String filmId;
    private String date;

    /**
     * Set by pull-to-refresh or by a tab count mismatch in initPage. The next message 101 then
     * updates the filter helper instead of building pages, and the flag is reset.
     */
    private boolean isRefresh;
    private List<CinemaInfo> cityAllCinemaList;
    /**
     * The city's cinemas that appear on some show date. It is given to the filter helper and sent
     * to search as JSON.
     */
    private List<CinemaInfo> openFilterList;
    private CinemaFilterHelper filterUtils;
    private CinemaApi filmRequest = new CinemaApi();
    /**
     * Keyed by cinema id, film id and show date, and kept for the life of the activity, so later
     * merges reuse schedules. It is synchronized because network callbacks write to it while the
     * merge thread reads it.
     */
    private Map<String, List<Schedule>> dateCinemaScheduleMap = Collections.synchronizedMap(new HashMap<String, List<Schedule>>());

    /**
     * Both counters are guarded by the activity's monitor, through the synchronized blocks and the
     * synchronized onScheduleResponded.
     */
    private int requestScheduleCount;
    private int respondScheduleCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_cinema);
        // initView must run first because it creates filterUtils and finds the views that
        // initEvent uses. initData then starts the fetch.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setBaseInfo(getIntent().getStringExtra("filmName"));
        filterUtils = new CinemaFilterHelper(context);
        filterUtils.setHideBuyType(true);
        filterUtils.setLinkedViews(findViewById(R.id.view_overlay));
        View view = findViewById(R.id.iv_bottom_line);
        view.setVisibility(View.GONE);

        ivSearch = (ImageView) findViewById(R.id.iv_right);
        tabLayout = (CustomTabLayout) findViewById(R.id.tabLayout);
        vp = (ViewPager) findViewById(R.id.vp);
        refreshLayout = (MallRefreshLayout) findViewById(R.id.refreshLayout);

        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setImageResource(R.mipmap.ic_search);
    }

    private void initData() {
        filmId = getIntent().getStringExtra("filmId");
        date = getIntent().getStringExtra("date");
        cityAllCinemaList = new ArrayList<>();
        openFilterList = new ArrayList<>();

        showLoading();
        // The result comes back through okCinemaList.
        getPresenter().fetchMovieCinemas(CityManager.getInstance2().getBusinessCityId(context), filmId);
    }


    @Override
    public void okCinemaList(MovieCinemaEntity entity) {
        // With no show dates the load stops here with an error view. The pages and filter bar are
        // left as they were.
        if (entity == null || entity.getShowCinemas() == null || entity.getShowCinemas().size() == 0) {
            dismissLoading();
            showErrorView("暂无影院");
            refreshLayout.finishRefresh();
            return;
        }
        dateCinemaIdList = entity.getShowCinemas();
        cinemaExtendList = entity.getCinemaExtendList();
        // Sorting must happen before the merge, because result index i, tab i and adapter position
        // i all refer to entry i of this list.
        Collections.sort(dateCinemaIdList);
        final CinemaManager cinemaManager = new CinemaManager();
        cinemaManager.fetchCinemas(this, CityManager.getInstance2().getBusinessCityId(context), 0, new ItemCallback<CinemaListEntity>() {
            @Override
            public void onSuccess(CinemaListEntity data, List<CinemaListEntity> itemGroups) {
                if (data != null) {
                    clearList();
                    cityAllCinemaList.addAll(data.getCinemas());
                    getCinemaUtils().filterByTicketType(openFilterList, 0);
                    getCinemaUtils().sortCinemas(openFilterList, 1);
                    // The merge is given the full cinema list from the response and picks the
                    // cinemas for each date by id. It runs on its own thread, so the lines below
                    // run while it works.
                    mergeCinemaList(data.getCinemas(), 1);
                    // This replaces the list object. initFilterView passes the new list to the
                    // filter helper.
                    openFilterList = cinemaManager.filterByDateIds(cityAllCinemaList, dateCinemaIdList);
                    initFilterView(cityAllCinemaList, cinemaManager);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                refreshLayout.finishRefresh();
                showErrorView(message);
            }
        });

    }


    /**
     * 根据日期合并影院列表和排期数据
     */
    private void mergeCinemaList(final List<CinemaInfo> cinemaInfoList, final int sortIndex) {
        // A new thread is started on each call. Its result comes back only through the handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                filterInjectsDataToCinemaList(cinemaInfoList, sortIndex);
            }
        }.start();
    }

    private void filterInjectsDataToCinemaList(List<CinemaInfo> cinemaInfoList, int sortIndex) {
        // Distances are set on the given cinemas before they are cloned below.
        DistanceUtils.getInstance().countCinemaDistance(context, cinemaInfoList);

        synchronized (this) {
            // The merge itself counts as one pending request until its loop has ended.
            requestScheduleCount = 1;
            respondScheduleCount = 0;
        }
        // Holds one inner list per show date, in dateCinemaIdList order.
        List<List<CinemaInfo>> resultList = new ArrayList<>();
        for (DateCinemaIdListEntity dateCinemaIdListEntity : dateCinemaIdList) {
            List<CinemaInfo> cinemaEntityList = new ArrayList<>();
            for (Integer id : dateCinemaIdListEntity.getCinemaIdList()) {
                for (CinemaInfo info : cinemaInfoList) {
                    if (id == info.getCinemaId()) {
                        // Each date gets its own copy of a cinema, because one cinema can appear
                        // on several dates and each copy carries that day's schedule.
                        final CinemaInfo cloneInfo = info.clone();
                        cloneInfo.setLowPrice(findLowPrice(cloneInfo.getCinemaId()));
                        cinemaEntityList.add(cloneInfo);
                        // Only cinemas whose isVisited equals SORT_DEFAULT get schedules. The
                        // others are added without one.
                        if (cloneInfo.getIsVisited() == CinemaManager.SORT_DEFAULT) {
                            requestSchedule(resultList, dateCinemaIdListEntity, info, cloneInfo);
                        }
                        // Only the first cinema with a matching id is taken.
                        break;
                    }
                }
            }
            // An empty list is still added, so the number of pages stays equal to the number of
            // dates.
            if (cinemaEntityList.size() > 0) {
                getCinemaUtils().sortCinemas(cinemaEntityList, sortIndex);
            }
            resultList.add(cinemaEntityList);
        }
        // The merge's own pending count is settled here. If no network request is still open,
        // because every schedule came from the cache or none was needed, the result is posted
        // here. Otherwise the last finished request posts it.
        onScheduleResponded(resultList);
    }

    private void requestSchedule(final List<List<CinemaInfo>> resultList, DateCinemaIdListEntity dateCinemaIdListEntity,
                                 CinemaInfo originCinema, final CinemaInfo targetCinema) {
        // For example, cinema 12, film "88" and show date 1000 give the key "12_88_1000".
        final String key = originCinema.getCinemaId() + "_" + filmId + "_" + dateCinemaIdListEntity.getShowDate();
        List<Schedule> scheduleList = dateCinemaScheduleMap.get(key);
        // On a cache hit the schedule is set at once and neither counter changes.
        if (scheduleList != null) {
            targetCinema.setScheduleList(scheduleList);
        } else {
            synchronized (this) {
                // The count is raised before the request starts, so it stays ahead of the
                // responses while any request is open.
                requestScheduleCount++;
            }
            //请求该影院该天的排期
            filmRequest.getSchedules("" + originCinema.getCinemaId(), filmId, "" + dateCinemaIdListEntity.getShowDate(), new io.reactivex.subscribers.ResourceSubscriber() {

                @Override
                public void onNext(Object value) {
                    // The subscriber is raw, so the value is cast to the schedule response here.
                    handleScheduleResponse((ApiResponse<ScheduleResp>) value);
                }

                public void handleScheduleResponse(ApiResponse<ScheduleResp> data) {
                    // Only code "0" sets the schedule and caches it. On any other code the cinema
                    // has no schedule and nothing is cached, so the next merge asks again.
                    if ("0".equals(data.getCode())) {
                        targetCinema.setScheduleList(data.getData().getSchedules());
                        dateCinemaScheduleMap.put(key, data.getData().getSchedules());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are counted as responses too, so the page lists are still posted when
                    // schedules fail.
                    onScheduleResponded(resultList);
                }

                @Override
                public void onComplete() {
                    // onComplete and onError both move the response count forward. The list
                    // message is sent once the count equals the number of requests started in
                    // this merge.
                    onScheduleResponded(resultList);
                }
            });
        }

    }

    /**
     * For example, with two network requests the count is 1 + 2 = 3. The two callbacks and the end
     * of the merge loop bring responses to 3, so the message is posted once.
     */
    private synchronized void onScheduleResponded(List<List<CinemaInfo>> resultList) {
        respondScheduleCount++;
        if (requestScheduleCount == respondScheduleCount) {
            Logger.info(TAG, "请求排期完:");
            Message msg = new Message();
            msg.what = 101;
            msg.obj = resultList;
            // The same resultList object is posted. Schedules set by callbacks show up in its
            // clones.
            handler.sendMessage(msg);
        }
    }


    private void initFilterView(List<CinemaInfo> cityAllCinemaList, CinemaManager cinemaManager) {
        filterUtils.bindData(TAG, cityAllCinemaList, openFilterList, findViewById(R.id.rl_cinema_filter), 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // A result that arrives while the activity is finishing is dropped.
            if (isFinishing()) {
                return;
            }
            switch (message.what) {
                // 各日期的影院列表已准备好
                case 101: {
                    // Old fragments are removed first, so getItem creates new ones with the new
                    // lists.
                    clearFragments();
                    if (isRefresh && filterUtils != null) {
                        isRefresh = false;
                        filterUtils.updateData();
                    } else {
                        initPage((List<List<CinemaInfo>>) message.obj, getTabTitleList(dateCinemaIdList));
                    }
                    dismissLoading();
                    refreshLayout.finishRefresh();
                    break;
                }
            }
        }
    };


    private void initEvent() {
        filterUtils.setSelectListener(new SelectPop.SelectCallback() {
            @Override
            public void onSelected(int filterIndex, int sortIndex, List<CinemaInfo> openTheatreList) {
                // A filter choice reruns the merge on the chosen cinemas with the helper's
                // selected sort, and the result goes through message 101 again.
                mergeCinemaList(openTheatreList, filterUtils.getSelectedSort());
            }
        });
        ivSearch.setOnClickListener(this);
        findViewById(R.id.bt_back).setOnClickListener(this);
        findViewById(R.id.ll_district).setOnClickListener(this);
        findViewById(R.id.llBuyType).setOnClickListener(this);
        findViewById(R.id.ll_sort).setOnClickListener(this);

        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry repeats the first load with a loading view.
                showLoading();
                getPresenter().fetchMovieCinemas(CityManager.getInstance2().getBusinessCityId(context), filmId);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh path goes back through okCinemaList, and the flag sends the next
                // message 101 to the filter update branch.
                isRefresh = true;
                getPresenter().fetchMovieCinemas(CityManager.getInstance2().getBusinessCityId(context), filmId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        } else if (v.getId() == R.id.iv_right) {
            String dataJson = null;
            // If serializing fails, dataJson stays null and the search screen is still opened.
            try {
                dataJson = GsonUtils.toJson(openFilterList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ProviderRouter.setFromPay(context, false);
            MovieNavigator.getInstance().openSearchCinema(context, false, TAG, dataJson, filmId);
        }

    }

    private void clearFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (Integer pos : fragmentMap.keySet()) {
            transaction.remove(fragmentMap.get(pos));
        }
        fragmentMap.clear();
        // State loss is allowed so that the commit can run after the activity has saved its state.
        // executePendingTransactions applies the removals before the adapter asks for items again.
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    private void initPage(List<List<CinemaInfo>> cinemasInDate, String[] tabTitles) {
        if (pageAdapter == null) {
            pageAdapter = new CinemaPageAdapter(getSupportFragmentManager(), cinemasInDate);
            vp.setAdapter(pageAdapter);
            pageAdapter.notifyDataSetChanged();
            // If the page count differs from the number of tab titles, the tabs are not set up. A
            // refresh is fetched instead, with isRefresh set.
            if (tabTitles.length != vp.getAdapter().getCount()) {
                isRefresh = true;
                showLoading();
                getPresenter().fetchMovieCinemas(CityManager.getInstance2().getBusinessCityId(context), filmId);
                return;
            }
            tabLayout.setupWithViewPager(vp, tabTitles);
        } else {
            // Later results reuse the adapter. getItemPosition returning POSITION_NONE makes every
            // page rebuild.
            pageAdapter.setCinemaLists(cinemasInDate);
            pageAdapter.notifyDataSetChanged();
        }

        // The date extra selects the page whose show date, as a string, equals it exactly. If
        // nothing matches, the current page is kept.
        if (StringUtils.isNotEmpty(date)) {
            for (int i = 0; i < dateCinemaIdList.size(); i++) {
                if (date.equals("" + dateCinemaIdList.get(i).getShowDate())) {
                    vp.setCurrentItem(i);
                    break;
                }
            }

        }

    }

    /**
     * Show dates are in seconds. For example, the text "03月05日" loses the zero after 月 to become
     * "03月5日", then its leading zero to become "3月5日", and the prefix is "今天", "明天" or the
     * weekday.
     */
    private String[] getTabTitleList(List<DateCinemaIdListEntity> showCinemas) {
        String[] result = new String[showCinemas.size()];
        for (int i = 0; i < showCinemas.size(); i++) {
            long time = showCinemas.get(i).getShowDate();
            String day = DateUtils.formatDate(time * 1000L, "MM月dd日");
            if (day.charAt(3) == '0') {
                day = day.substring(0, 3) + day.substring(4);
            }
            if (day.startsWith("0")) {
                day = day.substring(1);
            }
            if (DateUtils.isSameDay(time)) {
                result[i] = "今天" + day;
            } else if (DateUtils.isSameDay(time - (24 * 60 * 60))) {
                result[i] = "明天" + day;
            } else {
                result[i] = DateUtils.getInstance().formatDateWithWeekday(time * 1000L, "周") + day;
            }
        }
        return result;
    }

    /**
     * Finds the first extend entry with a matching id. A missing list, no match or a price that is
     * not an integer all give 0.
     */
    private int findLowPrice(int cinemaId) {
        if (cinemaExtendList != null && cinemaExtendList.size() != 0) {
            for (CinemaExtend cinemaEx : cinemaExtendList) {
                if (cinemaId == cinemaEx.getCinemaId()) {
                    try {
                        return Integer.parseInt(cinemaEx.getLowPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    @Override
    public MovieCinemaPresenter createPresenter() {
        return new MovieCinemaPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending message 101 so that no page work runs after destroy.
        handler.removeCallbacksAndMessages(null);
        filmRequest.unSubScribe();
    }

    CinemaManager cinemaUtils;

    /**
     * Created on first use and then reused for filtering and sorting.
     */
    private CinemaManager getCinemaUtils() {
        if (cinemaUtils == null) {
            cinemaUtils = new CinemaManager();
        }
        return cinemaUtils;
    }

    private void clearList() {
        if (ListUtils.isNotEmpty(cityAllCinemaList)) {
            cityAllCinemaList.clear();
        }
        if (ListUtils.isNotEmpty(openFilterList)) {
            openFilterList.clear();
        }
    }


    /**
     * Builds one MovieCinemaFragment per show date. The pages share fragmentMap with
     * clearFragments.
     */
    private class CinemaPageAdapter extends FragmentStatePagerAdapter {

        List<List<CinemaInfo>> cinemaLists;

        public CinemaPageAdapter(FragmentManager fm, List<List<CinemaInfo>> cinemaLists) {
            super(fm);
            this.cinemaLists = cinemaLists;
        }

        public void setCinemaLists(List<List<CinemaInfo>> cinemaLists) {
            this.cinemaLists = cinemaLists;
            notifyDataSetChanged();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            Fragment result = fragmentMap.get(position);
            if (result == null) {
                // The date comes from dateCinemaIdList at the same position, so that list and
                // cinemaLists must be in the same order.
                String date = "" + dateCinemaIdList.get(position).getShowDate();
                result = MovieCinemaFragment.newInstance(cinemaLists.get(position), filmId, date);
                fragmentMap.put(position, result);
            }
            return result;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged
            // rebuilds them all.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return cinemaLists.size();
        }
    }
}
