/*
 * Shows the paged list of films now screening, with a banner carousel and subject entries in the
 * list header, inside a pull-to-refresh layout. On a first load, loadData starts three background
 * tasks: banners, subjects and one page of films. onPartLoaded counts the film and subject results
 * and rebuilds the adapter only after both have arrived. After the first page lands, FilmLoadTask
 * prefetches the next page into cachedFilmList, so a later load-more can append it at once and
 * start another prefetch. isLoading and hasData coordinate a load-more that arrives while a
 * prefetch is still running; they are written only in AsyncTask pre- and post-execute callbacks,
 * which run on the main thread.
 */
package com.rensarix.maizuo.main.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.view.banner.Banner;
import com.rensarix.maizuo.adapter.CurrentScreenAdapter;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.responseOb.BannerInfo;
import com.rensarix.maizuo.ob.responseOb.FilmResult;
import com.rensarix.maizuo.ob.responseOb.HotMoviesSubjectInfo;
import com.rensarix.maizuo.ob.responseOb.MsgJson;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.BannerService;
import com.rensarix.maizuo.server.api2.FilmApi;
import com.rensarix.maizuo.utils.BannerUtil;
import com.rensarix.maizuo.utils.ListUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.view.common.LoadMoreListView;
import com.rensarix.maizuo.view.pulltorefresh.PtrFrameLayout;
import com.rensarix.maizuo.view.pulltorefresh.PtrRefreshHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在热映
 */
public class HotMovieFragment extends MovieBaseFragment {
    public static String logTag = "HotMovieFragment";
    /**
     * Passed as the film type argument to both film fetches.
     */
    private String filmType = "1";
    private CurrentScreenAdapter adapter;
    private View headerView;
    private Banner bannerView;
    private LoadMoreListView listView;//正在热映
    /**
     * Number of parts (film page, subjects) finished in the current round; reaching 2 refreshes
     * the adapter.
     */
    private int loadCount;
    /**
     * Replaced by each successful banner response; the banner click listener reads this field at
     * click time.
     */
    private List<BannerInfo> bannerList = new ArrayList<>();
    private PtrFrameLayout refreshLayout;
    /**
     * Replaced by each successful subject response and handed to the adapter together with
     * filmList.
     */
    private List<HotMoviesSubjectInfo> subjectList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_hot_movie_fragment, null);
        // The header is inflated on its own so initList can add it above the list rows.
        headerView = inflater.inflate(R.layout.layout_hot_movie_header, null);
        listView = (LoadMoreListView) rootView.findViewById(R.id.lv_hot_movie_content);
        bannerView = (Banner) headerView.findViewById(R.id.banner_hot_movie);
        setupListeners();
        initData();

        return rootView;
    }

    @Override
    public void resetData() {
        super.resetData();
        // Clearing the counter stops a half-finished round from leaking into the next one. For
        // example, if subjects finished but films did not, the next round would otherwise refresh
        // after only one part.
        loadCount = 0;
        if (bannerList != null) {
            bannerList.clear();
        }
    }

    private void initData() {
        initList();
        loadData();
    }

    private void initList() {
        // Paging starts at 0 with pages of 10. needLoad marks the session's first page, whose
        // success starts the single prefetch chain.
        pageSize = 10;
        currentPage = 0;
        needLoad = true;
        filmList = new ArrayList<>();
        cachedFilmList = new ArrayList<>();
        isLoading = false;
        hasData = false;
        listView.setPullLoadEnable(true);//加载更多
        // The header is added before refreshAdapter first calls setAdapter. Older ListView
        // versions require headers to be added before the adapter is set.
        listView.addHeaderView(headerView);
        messageHandler.sendEmptyMessageDelayed(0x01, 200);
        showLoading("正在加载...");
        MobclickAgent.onEvent(context, "v4_show");
    }

    private void onPartLoaded() {
        loadCount++;
        // Example: the subject task finishes (count 1), then the film page finishes (count 2). The
        // adapter refreshes and the count returns to 0 for the next round.
        if (loadCount == 2) {//电影列表 + 专题数据
            loadCount = 0;
            refreshAdapter();
        }
    }

    @Override
    public void loadData() {
        // A prefetched page is shown without a new request. For example, with 10 films shown and
        // 10 cached, filmList grows to 20, currentPage becomes 20 and the next prefetch starts
        // from 20.
        if (ListUtil.isNotEmpty(cachedFilmList) && cachedFilmList.size() > 0) {
            filmList.addAll(cachedFilmList);
            currentPage = filmList.size();
            cachedFilmList.clear();
            listView.stopLoading();
            refreshAdapter();
            new FilmLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
        } else {
            // With no cached page (first load, refresh, or a prefetch that failed or is still
            // running), all three requests start again. This means banners and subjects are
            // refetched on every such load-more.
            new SubjectLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new BannerLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new FilmPageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
        }
    }

    private void refreshAdapter() {
        // Creates the adapter once. Later rounds push the current list references through setData,
        // because filmList and subjectList may have been replaced by new list objects. If the list
        // view has no adapter, it is attached again instead of being notified.
        if (adapter == null) {
            adapter = new CurrentScreenAdapter(context, this, filmList, subjectList);
            listView.setAdapter(adapter);
        } else {
            if (listView.getAdapter() == null) {
                adapter.setData(filmList, subjectList);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(filmList, subjectList);
                adapter.notifyDataSetChanged();
            }

        }
        LogUtil.debug(logTag, "filmList大小:" + filmList.size());
        // 显示引导视图
        if (getActivity() != null) ((MainActivity) getActivity()).showGuideLayer();
    }

    private void startFirstPrefetch() {
        // 是否本次session第一次加载？
        if (needLoad) {
            needLoad = false;
            new FilmLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
        }
    }

    @Override
    public void onResume() {
        listView.setFocusable(false);
        super.onResume();
    }

    private void setupListeners() {
        listView.setXListViewListener(new LoadMoreListView.LoadListener() {

            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptrf_hot_movie);
        refreshLayout.setPullEnabled(true);
        refreshLayout.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // loadData only starts tasks, so load-more is enabled again right away, before any
                // result arrives.
                listView.setPullLoadEnable(false);//加载更多
                resetData();
                loadData();
                listView.setPullLoadEnable(true);//加载更多
            }
        });
        setErrorViewListener(new ErrorViewListener() {

            // All three error states retry the same way: reset, show the loading view and reload.
            @Override
            public void onNullDataClick(View v) {
                resetData();
                showLoading("正在加载...");
                loadData();
            }

            @Override
            public void onNetworkErrorClick(View v) {
                resetData();
                showLoading("正在加载...");
                loadData();
            }

            @Override
            public void onDataErrorClick(View v) {
                resetData();
                showLoading("正在加载...");
                loadData();
            }
        });
    }

    public void handleMessage2(MsgJson msgJson) {
        getRequestHelper().dispatchActive(msgJson, logTag);
    }

    @Override
    public void onPause() {
        // An empty list leaves whatever list the app-wide store already holds.
        if (filmList != null && filmList.size() > 0) {
            AppDataStore.getInstance().setFilmList(filmList);
        }
        super.onPause();
    }

    /**
     * 营销公告
     */
    private class BannerLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return fetchBanners(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onBannersLoaded((ResponseEntity<BannerInfo>) result);
        }

        /**
         * Runs on a worker thread and sends the fragment's cityId with the device id and app
         * version name.
         */
        protected ResponseEntity<BannerInfo> fetchBanners(Object... params) {
            BannerService bannerService = new BannerService(context);
            LogUtil.debug(logTag, "get banner info");
            return bannerService.getBannerList(cityId, DeviceInfo.getInstance().getDeviceId(context), DeviceInfo.getInstance().getVersionName(context), "2");
        }

        protected void onBannersLoaded(ResponseEntity<BannerInfo> result) {
            super.onPostExecute(result);
            // The pull-to-refresh indicator and the loading view are ended on every outcome. Only
            // this task calls refreshComplete, so the refresh animation lasts until the banner
            // request returns.
            refreshLayout.refreshComplete();
            hideLoading();
            if (result == null) {
                bannerView.setVisibility(View.GONE);
            } else if (!"0".equals(result.getStatus())) {
                bannerView.setVisibility(View.GONE);
            } else {
                if (bannerList != null) {
                    bannerList.clear();
                }
                // The old list is cleared before the field is replaced. Because the click listener
                // reads the field at click time, clicks resolve against the latest list.
                bannerList = result.getObjectList();
                if (null != bannerList && bannerList.size() > 0) {// 设置数据
                    for (BannerInfo banner : bannerList) {
                    }
                    List<String> imgList = BannerUtil.extractPictureUrls(bannerList);
                    // Titles are placeholders "i:0", "i:1" and so on, one per image, so both lists
                    // have the same length.
                    List<String> descList = new ArrayList<>();
                    for (int i = 0; i < imgList.size(); i++) {
                        descList.add("i:" + i);
                    }

                    // 设置监听
                    bannerView.setOnBannerClickListener(new Banner.OnBannerClickListener() {

                        @Override
                        public void onBannerClick(int i) {
                            PageTracker.trackEvent("v4_homepage_banner");
                            MobclickAgent.onEvent(getActivity(), "v4_homepage_banner");
                            PageTracker.trackEvent("v4_homepage_banner_NUM_" + i);
                            MobclickAgent.onEvent(getActivity(), "v4_homepage_banner_NUM_" + i);
                            // The click events are recorded for every click. The jump content is
                            // dispatched only for an index inside the current list, and any
                            // exception from dispatch is caught here.
                            if (bannerList != null && i >= 0 && i < bannerList.size())
                                try {
                                    BannerInfo banner = bannerList.get(i);
                                    if (banner != null && banner.getJumpContent() != null) {
                                        getRequestHelper().dispatchActive(banner.getJumpContent(), logTag);
                                    }
                                } catch (Exception e) {
                                }
                        }
                    });
                    // The banner starts only after the listener, images and titles are set.
                    bannerView.setImages(imgList).setTitles(descList).setBannerStyle(1).start();
                    bannerView.setVisibility(View.VISIBLE);
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }
        }
    }

    public class SubjectLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return fetchSubjects(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSubjectsLoaded((ResponseEntity<HotMoviesSubjectInfo>) result);
        }

        protected ResponseEntity<HotMoviesSubjectInfo> fetchSubjects(Object... params) {
            // The city id is read from preferences into a local that hides the fragment's cityId
            // field; a missing key gives null.
            String cityId = PrefsHelper.getString(getPreferences(), "cityId", null);
            return new ServerDbImpl().getHotMoviesSubjects(cityId);
        }

        /**
         * Every branch calls onPartLoaded exactly once, so a failed subject request still lets the
         * film page complete the round. On failure, the previous subjectList is kept.
         */
        protected void onSubjectsLoaded(ResponseEntity<HotMoviesSubjectInfo> result) {
            super.onPostExecute(result);
            if (result == null) {
                onPartLoaded();
            } else if (!"0".equals(result.getStatus())) {
                onPartLoaded();
                if ("6003".equals(result.getStatus())) {
                }
            } else {
                subjectList = result.getObjectList();
                // A null or empty result becomes a new empty list, so the adapter always receives
                // a non-null subject list.
                if (ListUtil.isEmpty(subjectList))
                    subjectList = new ArrayList<>();
                onPartLoaded();
            }
        }
    }

    /**
     * 更多电影
     */
    private class FilmPageLoadTask extends AsyncTask {
        /**
         * True when a FilmLoadTask prefetch was in flight as this task started. In that case no
         * request is made and the prefetch delivers the page.
         */
        private boolean skipped;

        @Override
        protected void onPreExecute() {
            skipped = isLoading;
            if (skipped) {
                // The cache was empty when more was requested. hasData therefore tells the running
                // prefetch to append its result directly and stop the load-more spinner when it
                // finishes.
                hasData = true;
            }
        }

        @Override
        protected ResponseEntity<FilmResult> doInBackground(Object... params) {
            return fetchFilmPage(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFilmPageLoaded((ResponseEntity<FilmResult>) result);
        }

        protected ResponseEntity<FilmResult> fetchFilmPage(Object... params) {
            ResponseEntity<FilmResult> result = null;
            if (!skipped) {
                FilmApi filmApi = new FilmApi();
                // params[0] is the currentPage value captured when the task was started, not the
                // field's value at run time.
                final int currentPage = (Integer) params[0];
                result = filmApi.fetchFilmList(cityId, currentPage, pageSize, filmType, false, false);
            } else {
                result = null;
            }
            return result;
        }

        protected void onFilmPageLoaded(ResponseEntity<FilmResult> result) {
            hideLoading();
            hideErrorView();

            // A skipped task only hides the loading and error views and leaves the list's loading
            // state to the prefetch.
            if (!skipped) {
                listView.stopLoading();
                // needLoad is still true only until the session's first page succeeds. Failures
                // here show the full-screen error or empty view, and a retry is treated as the
                // first page again.
                if (needLoad) {
                    if (result == null) {
                        showErrorView(null);
                    } else if (!"0".equals(result.getStatus())) {
                        showErrorView(result.getErrmsg());
                    } else if (result.getObject() == null) {
                        showEmptyView(result.getErrmsg());
                    } else {
                        FilmResult response = result.getObject();
                        if (response.getFilmList() != null && response.getFilmList().size() > 0) {
                            // When filmList is empty, the response's list object itself becomes
                            // filmList; otherwise the new films are appended. currentPage becomes
                            // the number of films shown, for example 10 after a first page of 10.
                            if (filmList.size() > 0) {
                                filmList.addAll(response.getFilmList());
                            } else {
                                filmList = response.getFilmList();
                            }
                            currentPage = filmList.size();
                            onPartLoaded();
                            startFirstPrefetch();

                            super.onPostExecute(result);
                        } else {
                            // An empty page disables load-more if films are already shown, and
                            // shows the error view if none are.
                            if (filmList.size() <= 0) {
                                showErrorView(result.getErrmsg());
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                        }
                    }
                } else {
                    // For later pages, any failure (null response, status other than "0", missing
                    // object) shows the error view only when nothing is shown yet; otherwise it
                    // just disables load-more.
                    if (result == null || !"0".equals(result.getStatus()) || result.getObject() == null) {
                        if (filmList.size() <= 0) {
                            showErrorView(null);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        return;
                    }
                    FilmResult response = result.getObject();
                    if (response.getFilmList() == null) {
                        if (filmList.size() <= 0) {
                            showErrorView(result.getErrmsg());
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        return;
                    } else if (response.getFilmList().size() <= 0) {
                        if (filmList.size() <= 0) {
                            showErrorView(result.getErrmsg());
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        return;
                    }
                    if (filmList.size() > 0) {
                        filmList.addAll(response.getFilmList());
                    } else {
                        filmList = response.getFilmList();
                    }
                    currentPage = filmList.size();
                    onPartLoaded();
                    startFirstPrefetch();
                    super.onPostExecute(result);
                }
            }

        }
    }

    /**
     * 更多电影
     */
    private class FilmLoadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            // Marks a prefetch as in flight, so a FilmPageLoadTask started meanwhile skips its own
            // request.
            isLoading = true;
        }

        @Override
        protected ResponseEntity<FilmResult> doInBackground(Object... params) {
            return fetchFilms(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFilmsLoaded((ResponseEntity<FilmResult>) result);
        }

        protected ResponseEntity<FilmResult> fetchFilms(Object... params) {
            // isLoading is set on the main thread in onPreExecute. It is cleared in onFilmsLoaded on
            // the main thread.
            final int currentPage = (Integer) params[0];
            FilmApi filmApi = new FilmApi();
            return filmApi.fetchFilmList(cityId, currentPage, pageSize, filmType, false, false);
        }

        protected void onFilmsLoaded(ResponseEntity<FilmResult> result) {
            isLoading = false;
            // The cache is emptied first, so a failed prefetch leaves it empty and the next
            // loadData falls back to full requests.
            cachedFilmList.clear();
            if (result != null && "0".equals(result.getStatus()) && result.getObject() != null && result.getObject().getFilmList() != null && result.getObject()
                    .getFilmList().size() > 0) {
                cachedFilmList.addAll(result.getObject().getFilmList());
            }
            // hasData means a load-more arrived during this prefetch. Its films are shown at once
            // and the next prefetch is chained, for example 20 shown, currentPage 20, prefetch
            // from 20. If the prefetch came back empty, only the spinner stops. Without hasData,
            // the page waits in cachedFilmList for loadData.
            if (hasData) {
                listView.stopLoading();
                hasData = false;
                if (cachedFilmList.size() > 0) {
                    filmList.addAll(cachedFilmList);
                    currentPage = filmList.size();
                    cachedFilmList.clear();
                    refreshAdapter();
                    new FilmLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
                }
            }
            super.onPostExecute(result);
        }
    }


}
