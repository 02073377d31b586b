/*
 * Runs a cinema search screen: it shows saved search keywords, a row of visited cinemas and a row
 * of the first cinemas after sorting, and filters a cinema list by the typed text. The list comes
 * from a JSON intent extra or, when that is empty or can't be parsed, from a city-wide fetch whose
 * distances are computed on a worker thread before the page is drawn on the main thread. rangeList
 * is the single source for both chip rows and every search, and searchHistoryList is the same list
 * object the history adapter shows, so changing it and calling notifyDataSetChanged updates the
 * screen. initView must run before the posted initData and initEvent.
 */
package com.sollario.mall.movie.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.dialog.DialogHelper;
import com.sollario.mall.base.widget.flowlayout.searchhistory.SearchHistoryFlowLayout;
import com.sollario.mall.base.widget.flowlayout.searchhistory.SearchHistoryAdapter;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.adapter.SearchCinemaAdapter;
import com.sollario.mall.movie.callback.ItemCallback;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;
import com.sollario.mall.movie.model.entity.response.CinemaListEntity;
import com.sollario.mall.movie.utils.CinemaManager;
import com.sollario.mall.movie.utils.CityManager;
import com.sollario.mall.movie.utils.DistanceUtils;
import com.sollario.mall.movie.utils.MovieNavigator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchCinemaActivity extends MallBaseActivity implements View.OnClickListener {
    public static String TAG = "SearchCinemaActivity";

    /**
     * Caps both chip rows: filterVisited gets it as a limit, and the nearby row takes at most this
     * many entries from the front of rangeList.
     */
    private static final int DEFAULT_CINEMA_COUNT = 5;

    private SearchHistoryFlowLayout flGone;
    /**
     * Kept as a field so chip click listeners can map the clicked index back to a cinema; the chip
     * labels are built from this list in the same order.
     */
    private List<CinemaInfo> goneList;
    private SearchHistoryFlowLayout flNear;
    private List<CinemaInfo> nearList;
    /**
     * Full cinema list for the page; both chip rows and every keyword search read from it, so it
     * stays null until the extra is parsed or the fetch returns.
     */
    private List<CinemaInfo> rangeList;
    private LinearLayout llRecentlySearch;
    private TextView tvCancel;
    private EditText etSearch;
    private ImageView ivBack;
    private CinemaManager cinemaUtils;
    /**
     * Same list instance that historyAdapter holds, so putHistory and clearHistory change what the
     * RecyclerView shows once it is notified.
     */
    private List<String> searchHistoryList;
    private SharedPrefHelper spUtils;
    private RecentlySearchAdapter historyAdapter;
    private RecyclerView rvSearchHistory;
    /**
     * Created on the main thread in initView, so the worker thread in initData posts through it to
     * touch views again.
     */
    private Handler handler;
    private boolean isOnlyShowCinemaDetail;// 是否单独显示影院详情(默认不显示)
    private String filmId;
    private boolean isFromPay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cinema);
        initView();

        // initData and initEvent are posted to the main thread's queue, so they run after onCreate
        // returns, with every view lookup from initView already done.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initData();
                initEvent();
            }
        });
    }

    @Override
    public void initView() {
        setBaseInfo(null);

        cinemaUtils = new CinemaManager();
        spUtils = new SharedPrefHelper(context);
        this.flGone = findViewById(R.id.flRecentlyGone);
        this.flNear = findViewById(R.id.flNearYou);
        this.llRecentlySearch = findViewById(R.id.llRecentlySearch);

        this.etSearch = findViewById(R.id.et_search);
        this.ivBack = findViewById(R.id.iv_back);
        this.tvCancel = findViewById(R.id.tv_cancel);
        this.rvSearchHistory = findViewById(R.id.rvSearchHistory);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchHistory.setLayoutManager(layoutManager);
        handler = new Handler();
    }

    private void initData() {
        showLoading();

        // An empty history hides the recent-search block, but the adapter is still attached so
        // later putHistory calls have a list to insert into.
        searchHistoryList = getSearchHistoryList();
        if (searchHistoryList == null || searchHistoryList.size() == 0) {
            this.llRecentlySearch.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.llRecentlySearch,View.GONE);
        }
        historyAdapter = new RecentlySearchAdapter(searchHistoryList);
        rvSearchHistory.setAdapter(historyAdapter);

        filmId = getIntent().getStringExtra("filmId");
        isOnlyShowCinemaDetail = getIntent().getBooleanExtra("Key_isOnlyShowCinemaDetail", false);

        // A missing or malformed cinemas extra leaves rangeList unset, which sends control to the
        // network fetch below.
        try {
            String cinemas = getIntent().getStringExtra("cinemas");
            Type type = new TypeToken<List<CinemaInfo>>() {
            }.getType();
            rangeList = GsonUtils.fromJson(cinemas, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ListUtils.isNotEmpty(rangeList)) {
            DistanceUtils.getInstance().countCinemaDistance(context,rangeList);// 计算影院距离
            showPageData();
            dismissLoading();
        } else {
            // Fetches every cinema for the current business city; the page only draws after the
            // callback, and a null entity or a failure shows the error view instead.
            cinemaUtils.fetchCinemas(context, CityManager.getInstance2().getBusinessCityId(context), 0, new ItemCallback<CinemaListEntity>() {
                @Override
                public void onSuccess(final CinemaListEntity entity, List<CinemaListEntity> itemGroups) {
                    if (entity != null) {
                        // Distance work runs off the main thread; the result is assigned to
                        // rangeList there and then drawn through handler on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                rangeList = DistanceUtils.getInstance().countCinemaDistance(context,entity.getCinemas());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        showPageData();
                                        Logger.debug("getCityCinemaList",  "CityCinemaList = " + rangeList.toString());
                                    }
                                });
                            }
                        }).start();

                    } else {
                        showErrorView("请求失败，请重试！");
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    // Falls back to the generic retry text when the server message is empty.
                    showErrorView( StringUtils.isEmpty(message) ? "请求失败，请重试！" : message);
                }
            });
        }
    }


    private void showPageData() {
        List<String> temp = null;
        // With an empty or null rangeList nothing is drawn, and both chip rows keep their layout
        // defaults.
        if (!ListUtils.isEmpty(rangeList)) {
            Logger.info(TAG, "rangeList:" + rangeList.size());

            // 近期去过的
            getCinemaUtils().sortCinemas(rangeList, 1);

            // Up to DEFAULT_CINEMA_COUNT visited cinemas, taken from the list just sorted; if none
            // come back, the whole recently-gone section is hidden.
            goneList = cinemaUtils.filterVisited(rangeList, DEFAULT_CINEMA_COUNT);
            if (ListUtils.isNotEmpty(goneList)) {
                temp = new ArrayList<>();
                for (CinemaInfo info : goneList) {
                    temp.add(info.getName());
                }
                SearchHistoryAdapter flAdapter = new SearchHistoryAdapter(context, temp);
                flGone.setAdapter(flAdapter);
                flAdapter.setOnItemClickListener(new SearchHistoryAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(String s, int i) {
                        // Chip taps open the cinema schedule only when ProviderRouter.isFromPay is
                        // false; otherwise the tap does nothing.
                        if (!ProviderRouter.isFromPay(context)) {
                            MovieNavigator.getInstance().openCinemaSchedule(context, isOnlyShowCinemaDetail,
                                    goneList.get(i).getCinemaId() + "", filmId, null);
                        }
                    }
                });
            } else {
                View temView = findViewById(R.id.ll_recentlyGone);
                temView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(temView,View.GONE);
            }

            // 离我最近的
            int nearLen = rangeList.size() < DEFAULT_CINEMA_COUNT ? rangeList.size() : DEFAULT_CINEMA_COUNT;
            // subList is a view of rangeList's first nearLen entries, taken after the sort above,
            // so it shares rangeList's order.
            this.nearList = rangeList.subList(0, nearLen);
            if (ListUtils.isNotEmpty(nearList)) {
                temp = new ArrayList<>();
                for (CinemaInfo info : nearList) {
                    temp.add(info.getName());
                }
                SearchHistoryAdapter flAdapter = new SearchHistoryAdapter(context, temp);
                flNear.setAdapter(flAdapter);
                flAdapter.setOnItemClickListener(new SearchHistoryAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(String s, int i) {
                        if (!ProviderRouter.isFromPay(context)) {
                            MovieNavigator.getInstance().openCinemaSchedule(context, isOnlyShowCinemaDetail,
                                    nearList.get(i).getCinemaId() + "", filmId, null);
                        }
                    }
                });
            } else {
                View temView = findViewById(R.id.ll_nearest);
                temView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(temView,View.GONE);
            }
        }
    }

    private void initEvent() {
        // Page event id for analytics; the value is passed through as given.
        setPageEvent(36);
        tvCancel.setOnClickListener(this);

        ivBack.setOnClickListener(this);

        findViewById(R.id.tv_clear_search).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // 判断是否为搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    putHistory(etSearch.getText().toString().trim());
                    dealSearch(etSearch.getText().toString().trim());
                    KeyboardUtils.hideSoftInput(context, etSearch);
                    handled = true;
                }
                return handled;
            }
        });

        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                etSearch.requestFocus();
                etSearch.setCursorVisible(true);

                dismissErrorView();
                View searchRoot = findViewById(R.id.flSearchRoot);
                searchRoot.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(searchRoot,View.GONE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String msg = etSearch.getText().toString().trim();
                if (!StringUtils.isEmpty(msg)) {
                    View overLay = findViewById(R.id.chaOverLay);
                    overLay.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(overLay,View.GONE);
                    dealSearch(msg);
                    DataReporter.getInstance().reportEvent(context, 39, new String[0]);
                } else {
                    View overLay = findViewById(R.id.chaOverLay);
                    overLay.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(overLay,View.VISIBLE);
                    dismissErrorView();
                    View searchRoot = findViewById(R.id.flSearchRoot);
                    searchRoot.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(searchRoot,View.GONE);
                }
            }
        });
    }

    /**
     * Shared by the IME action and live typing; once there is text it swaps the cancel button for
     * the back button and shows the recent-search block even when history is empty.
     */
    private void dealSearch(String msg) {
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(context, "请输入搜索内容");
        } else {
            tvCancel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvCancel,View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            llRecentlySearch.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llRecentlySearch,View.VISIBLE);
            historyAdapter.notifyDataSetChanged();
            // Keyword filtering runs over the full rangeList, not the chip rows; an empty result
            // shows the no-cinema error and reports a separate event.
            List<CinemaInfo> inList = cinemaUtils.filterByKeyword(rangeList, msg);
            if (inList.size() > 0) {
                dismissErrorView();
                showSearchResult(inList);
            } else {
                showErrorView(R.drawable.icon_no_cinema, "没有找到匹配的影院", "提示：仅支持搜索“影院”，建议您\n检查输入的影院名称是否有误？");
                DataReporter.getInstance().reportEvent(context, 40, new String[0]);
            }

        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Cancel and back both just close the screen.
        if (view.getId() == R.id.tv_cancel) {
            finish();
        } else if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_clear_search) {
            // Only the confirm button gets a listener, so history is cleared only after the user
            // confirms; cancel just closes the dialog.
            DialogHelper.showTwoButtonDialog(this, "是否删除全部记录", "取消", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    clearHistory();
                }
            }, true);
        }
    }

    /**
     * Lists saved keywords from the list it was given; clicking one sets the search box text,
     * which fires afterTextChanged and searches right away.
     */
    public class RecentlySearchAdapter extends RecyclerView.Adapter<RecentlySearchAdapter.NameViewHolder> {
        private List<String> items;

        RecentlySearchAdapter(List<String> list) {
            this.items = list;
        }

        @Override
        public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public NameViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recently_search, parent, false);
            return new NameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NameViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(NameViewHolder holder, final int position) {
            final String name = items.get(position);
            holder.nameView.setText(name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    etSearch.setText(name);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null history list shows as empty rather than failing.
            return items == null ? 0 : items.size();
        }

        class NameViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public NameViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Reads the JSON list stored under history; if it holds 11 or more entries only the first 10
     * are returned, so 12 stored keywords give 10, while exactly 10 are returned as they are.
     */
    private List<String> getSearchHistoryList() {
        List<String> list = new ArrayList<>();
        String history = spUtils.getString("history", null);
        if (!StringUtils.isEmpty(history)) {
            try {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                list = GsonUtils.fromJson(history, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (list.size() >= 11) ? list.subList(0, 10) : list;
    }

    /**
     * Keeps history newest-first with no duplicates: a keyword already present returns early
     * without being moved, and at 10 entries the last one (index 9) is dropped before inserting at
     * the front, so the size stays 10.
     */
    private void putHistory(String keyWord) {
        if (!StringUtils.isEmpty(keyWord)) {
            for (String s : searchHistoryList) {
                if (s.equals(keyWord)) {
                    return;
                }
            }
            if (searchHistoryList.size() >= 10) {
                searchHistoryList.remove(9);
                searchHistoryList.add(0, keyWord);
            } else {
                searchHistoryList.add(0, keyWord);
            }
            // The whole list is written back as JSON and committed on each new keyword, which
            // getSearchHistoryList reads on the next launch.
            try {
                spUtils.putString("history", GsonUtils.toJson(searchHistoryList));
                spUtils.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearHistory() {
        // Writes null so getSearchHistoryList finds an empty value next time, then empties the
        // shared list and hides the block so screen and storage agree.
        spUtils.putString("history", (String) null);
        spUtils.commit();
        searchHistoryList.clear();
        historyAdapter.notifyDataSetChanged();
        llRecentlySearch.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llRecentlySearch,View.GONE);
    }

    /**
     * 展示搜索影院结果
     *
     * @param result 匹配的影院列表
     */
    private void showSearchResult(List<CinemaInfo> result) {
        // Each call builds a new layout manager and adapter over the given matches, so results
        // from an earlier keyword are replaced rather than merged.
        View searchRoot = findViewById(R.id.flSearchRoot);
        searchRoot.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(searchRoot,View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.rvSearch);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SearchCinemaAdapter adapter = new SearchCinemaAdapter(result, filmId, isOnlyShowCinemaDetail);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates the manager lazily if it is null; initView already assigns it, so this normally
     * returns the existing instance.
     */
    private CinemaManager getCinemaUtils() {
        if (cinemaUtils == null)
            cinemaUtils = new CinemaManager();
        return cinemaUtils;
    }
}
