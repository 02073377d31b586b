/*
 * Shows upcoming films in an expandable list grouped under date text, with a banner carousel in
 * the list header, pull-to-refresh and load-more. When the fragment becomes visible, startLoading
 * resets the paging state and loadData runs MoreFilmLoadTask for the first chunk. Once that chunk
 * is shown, FilmLoadTask prefetches the next one into cachedFilmList. A later load-more shows the
 * cached chunk at once and starts the next prefetch. If load-more is asked while a prefetch is
 * still running, hasData is set and FilmLoadTask shows the result when it arrives. The shared
 * flags isLoading, hasData and needLoad keep the two film tasks from both adding the same chunk.
 */
package com.rensarix.maizuo.main.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.view.banner.Banner;
import com.rensarix.maizuo.adapter.UpcomingMovieAdapter;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.BannerInfo;
import com.rensarix.maizuo.ob.responseOb.FilmInfo;
import com.rensarix.maizuo.ob.responseOb.FilmResult;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api2.BannerService;
import com.rensarix.maizuo.server.api2.FilmApi;
import com.rensarix.maizuo.utils.BannerUtil;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.XExpandableListView;
import com.rensarix.maizuo.view.pulltorefresh.PtrFrameLayout;
import com.rensarix.maizuo.view.pulltorefresh.PtrRefreshHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WillFragment extends MovieBaseFragment {

    private UpcomingMovieAdapter adapter;

    private PtrFrameLayout ptrFrame;
    private View headerView;

    //新片预告
    private XExpandableListView expandableList;

    /**
     * Replaced by each successful banner response; the click listener reads it by the clicked
     * index at click time, not at the time the listener was set.
     */
    private List<BannerInfo> banners=new ArrayList<BannerInfo>();

    //按日期分组
    private Map<String,List<FilmInfo>> groupedFilms = new LinkedHashMap<String,List<FilmInfo>>();

    private List<Boolean> expandedStates = new ArrayList<Boolean>();

    //广告
    private Banner banner;

    private int pageOffset = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = inflater.inflate(R.layout.layout_will_play_header, null);
        rootView = inflater.inflate(R.layout.layout_will_fragment, null);
        // Cleared for each new view, so the next setUserVisibleHint(true) starts a fresh load.
        isRefreshing = false;
        // initBanner must set the banner field before initViews starts a BannerLoadTask, whose
        // post step uses it.
        initBanner();
        initViews();

        return rootView;
    }

    private void initBanner() {
        banner=(Banner)headerView.findViewById(R.id.banner_will_play);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads once per view: isRefreshing stays true after the first visible call, so returning
        // to this page does not reload until onCreateView clears it.
        if (getUserVisibleHint() && !isRefreshing) {
            isRefreshing = true;
            startLoading();
        }
    }

    private void startLoading() {
        MobclickAgent.onEvent(getActivity(), "v4_upcoming");
        // Every request passes currentPage, set to 10 here, as the third argument to
        // fetchFilmList, and totalPages, the count of films already held, as the second. This
        // makes each request continue after the films already shown.
        currentPage = 10;
        totalPages = 0;
        // needLoad marks the first chunk: MoreFilmLoadTask shows full-page error views only while
        // it is set, and loadInitialPage clears it when it starts the first prefetch.
        needLoad = true;
        filmList = new ArrayList<>();
        cachedFilmList = new ArrayList<>();
        isLoading = false;
        hasData = false;

        //设置组点击不可用
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        expandableList.setPullLoadEnable(true);
        messageHandler.sendEmptyMessageDelayed(1, 200L);
        showLoading("正在加载");
        loadData();
    }

    @Override
    public void loadData() {
        // A prefetched chunk is waiting, so it is appended and shown without a network call, and
        // the chunk after it is prefetched. Example: with 10 films shown and 10 cached, totalPages
        // becomes 20 and the new FilmLoadTask asks with 20.
        if (cachedFilmList.size() > 0) {
            filmList.addAll(cachedFilmList);
            totalPages = filmList.size();
            cachedFilmList.clear();
            expandableList.stopLoadMore();
            showFilms(filmList);
            new FilmLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, totalPages);
        } else {
            // With no cache, this is the first load, or the prefetch is still running or returned
            // nothing; MoreFilmLoadTask tells these apart by reading isLoading.
            new BannerLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new MoreFilmLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, totalPages);
        }
    }

    private void showFilms(List<FilmInfo> filmList) {
        if(filmList==null || filmList.isEmpty()) {
            return;
        }
        // The groups are rebuilt from the whole filmList on each call rather than appended to.
        if(groupedFilms!=null && !groupedFilms.isEmpty()) {
            groupedFilms.clear();
        }

        if(adapter==null) {
            groupByDate(filmList);
            adapter=new UpcomingMovieAdapter(context, groupedFilms);
            expandableList.setAdapter(adapter);
        }else {
            if (expandableList.getAdapter()==null) {
                groupByDate(filmList);
                adapter= new UpcomingMovieAdapter(context, groupedFilms);
                expandableList.setAdapter(adapter);
            }else {
                groupByDate(filmList);
                adapter.updateData(groupedFilms);
                adapter.notifyDataSetChanged();
            }
        }
        // Every group is expanded after each refill; group clicks are consumed in startLoading, so
        // this is the only place groups open.
        for(int i=0;i<groupedFilms.size();i++) {
            expandableList.expandGroup(i);
        }
    }

    private String formatDateText(FilmInfo film) {
        StringBuilder sb=new StringBuilder("");
        // A missing timeType, or any value other than 0 to 3, gives an empty string, so such films
        // group under the empty key.
        if(StringUtil.isEmpty(film.getTimeType())) {
        }else {
            // Types 1 and 2 show the known part of the first play time (pattern yyyy or yyyy-MM)
            // followed by -待定, and type 3 shows the full day. Each of these parses firstPlayTime
            // as a long timestamp.
            switch (film.getTimeType()) {
                case "0":
                    sb.append("待定");
                    Log.i("dateShow:", "" + sb.toString().length());
                    break;
                case "1":
                    sb.append(DateUtils.formatTimestamp(Long.parseLong(film.getFirstPlayTime()), "yyyy")).append("-待定");
                    Log.i("dateShow:", "" + sb.toString().length());
                    break;
                case "2":
                    sb.append(DateUtils.formatTimestamp(Long.parseLong(film.getFirstPlayTime()), "yyyy-MM")).append("-待定");
                    Log.i("dateShow:", "" + sb.toString().length());
                    break;
                case "3":
                    sb.append(DateUtils.formatTimestamp(Long.parseLong(film.getFirstPlayTime()), "yyyy-MM-dd"));
                    Log.i("dateShow:", "" + sb.toString().length());
                    break;
                default:
                    break;

            }
        }
        return sb.toString();
    }

    /**
     * Groups runs of neighbouring films whose date text matches, relying on the server order.
     * Example: texts A, A, B give {A: [f0, f1], B: [f2]}. The last film never gets its own pass,
     * so it is added while handling the second-to-last one. A single film is grouped on its own.
     */
    private void groupByDate(List<FilmInfo> filmList) {
        //相邻且日期文本相同的影片归为一组
        List<FilmInfo> arrayList=new ArrayList<FilmInfo>();
        // The loop's pairwise checks need a following film, so a single film is never stored by
        // the loop and is grouped here instead.
        if (filmList.size() == 1) {
            arrayList.add(filmList.get(0));
            groupedFilms.put(formatDateText(filmList.get(0)), arrayList);
        }
        for(int i = 0; i< filmList.size(); i++) {
            if (i!= filmList.size() - 1) {
                String currentText = formatDateText(filmList.get(i));
                String nextText = formatDateText(filmList.get(i + 1));
                if (nextText.equals(currentText)) {
                    arrayList.add(filmList.get(i));
                    if (i== filmList.size() - 2) {
                        arrayList.add(filmList.get(i + 1));
                        groupedFilms.put(nextText, arrayList);
                    }
                } else {
                    arrayList.add(filmList.get(i));
                    // groupedFilms is a LinkedHashMap, so groups keep server order. A later run
                    // with the same text replaces the earlier run's list under that key and keeps
                    // the key's first position.
                    groupedFilms.put(currentText, arrayList);
                    arrayList = new ArrayList<FilmInfo>();
                    // Example: for texts A, B, step i=0 stores A:[f0], then f1 is put alone under
                    // B, because the loop never visits the last index.
                    if (i== filmList.size() - 2) {
                        arrayList.add(filmList.get(i + 1));
                        groupedFilms.put(nextText, arrayList);
                    }
                }
            }
        }
    }

    /**
     * Runs at most once per startLoading. After the first shown page it starts the prefetch chain,
     * which loadData and FilmLoadTask keep going.
     */
    private void loadInitialPage() {
        if(needLoad) {
            needLoad = false;
            new FilmLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, totalPages);
        }
    }

    @Override
    public void onResume() {
        expandableList.setFocusable(false);
        super.onResume();
    }

    private void initViews() {

        ptrFrame = (PtrFrameLayout) rootView.findViewById(R.id.ptrf_will_play);
        ptrFrame.setPullToRefresh(true);

        expandableList =(XExpandableListView)rootView.findViewById(R.id.lv_will_content);
        expandableList.setPullLoadEnable(true);
        //去掉分组ImageView
        expandableList.setGroupIndicator(null);
        expandableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is headerView, added below, so films are read from filmList one index
                // lower.
                if (position != 0) {
                    if (filmList.get(position - 1) != null) {
                        String filmID = filmList.get(position - 1).getFilmID();
                        String filmName = filmList.get(position - 1).getFilmName();
                        openMovieDetail(filmID, filmName);
                    }
                }
            }
        });
        expandableList.addHeaderView(headerView);
        // The banner starts loading as soon as the views exist, separately from the film list.
        new BannerLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        ptrFrame.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.i("refresh","refreshing");
                //广告栏刷新
                new BannerLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                //影片列表信息刷新
                expandableList.setPullLoadEnable(false);
                // Pull-load is turned off around resetData and loadData and turned on again right
                // after, since loadData only starts tasks and returns. The refresh spinner is
                // ended by the banner task's refreshComplete.
                resetData();
                loadData();
                expandableList.setPullLoadEnable(true);
            }
        });
        // Load-more and the three error-view retries below all go through loadData, which prefers
        // a prefetched chunk over a new request.
        expandableList.setXListViewListener(new XExpandableListView.XListViewListener() {

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        // Each retry clears state with resetData and shows the loading view before loading again.
        setErrorViewListener(new ErrorViewListener() {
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

    /**
     * Fetches banners off the main thread and fills the header carousel; its post step also ends
     * pull-to-refresh and the loading view.
     */
    private class BannerLoadTask extends AsyncTask<Object, Void, ResponseEntity<BannerInfo>> {
        @Override
        protected ResponseEntity<BannerInfo> doInBackground(Object... params) {
            return fetchBanners(params);
        }

        @Override
        protected void onPostExecute(final ResponseEntity<BannerInfo> result) {
            showBanners(result);
        }

        protected ResponseEntity<BannerInfo> fetchBanners(Object... params) {
            BannerService bannerService = new BannerService(context);
            return bannerService.getBannerList(cityId, DeviceInfo.getInstance().getDeviceId(context), DeviceInfo.getInstance().getVersionName(context), "6");
        }

        protected void showBanners(ResponseEntity<BannerInfo> result) {
            super.onPostExecute(result);
            // Done before the result checks, so a failed banner request still ends the refresh
            // spinner and the loading view.
            ptrFrame.refreshComplete();
            hideLoading();
            if(result==null) {
                banner.setVisibility(View.GONE);
                return;
            }
            String status = result.getStatus();
            // Only status "0" counts as success; a null response or any other status hides the
            // banner.
            if (!"0".equals(status)) {
                banner.setVisibility(View.GONE);
                return;
            } else {
                if (banners != null) {
                    // Empties the previous list object before the field is pointed at the new
                    // response list.
                    banners.clear();
                }
                banners = result.getObjectList();
                if(banners!=null && banners.size()>0) {
                    for (BannerInfo bannerInfo : banners) {
                    }
                    List<String> imgUrls= BannerUtil.extractPictureUrls(banners);
                    List<String> titles = new ArrayList<String>();
                    // One title per image, as i:0, i:1 and so on, so the title count matches the
                    // image count.
                    for(int i=0;i<imgUrls.size();i++) {
                        titles.add("i:"+i);
                    }
                    banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
                        @Override
                        public void onBannerClick(int i) {
                            // Events are recorded before the index is checked, both plain and with
                            // the clicked index appended.
                            PageTracker.trackEvent("v4_homepage_banner");
                            MobclickAgent.onEvent(getActivity(), "v4_homepage_banner");
                            PageTracker.trackEvent("v4_homepage_banner" + "_NUM_" + i);
                            MobclickAgent.onEvent(getActivity(), "v4_homepage_banner" + "_NUM_" + i);
                            if (banners.get(i) == null) {
                                return;
                            }
                            // Exceptions from the lookup or the dispatch are swallowed, so a bad
                            // banner entry does not crash the click.
                            try {
                                BannerInfo bannerInfo = banners.get(i);
                                if(bannerInfo==null || bannerInfo.getJumpContent() ==null) {
                                    return;
                                }
                                getRequestHelper().dispatchActive(bannerInfo.getJumpContent(), "WillFragment");
                            }catch(Exception e) {
                            }
                        }
                    });
                    banner.setImages(imgUrls).setTitles(titles).setBannerStyle(1).start();
                    banner.setVisibility(View.VISIBLE);
                } else {
                    banner.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Prefetches the next chunk into cachedFilmList. isLoading stays true from its start until its
     * result arrives, and MoreFilmLoadTask reads it to decide whether to defer.
     */
    private class FilmLoadTask extends AsyncTask<Object, Void, ResponseEntity<FilmResult>> {
        @Override
        protected void onPreExecute() {
            isLoading = true;
        }
        @Override
        protected ResponseEntity<FilmResult> doInBackground(Object... params) {
            return fetchFilms(params);
        }

        @Override
        protected void onPostExecute(final ResponseEntity<FilmResult> result) {
            handleFilmResult(result);
        }

        protected ResponseEntity<FilmResult> fetchFilms(Object... params) {
            // params[0] is the film count when the task was started, so a later change to
            // totalPages does not move this request.
            int currentIndex = (Integer) params[0];
            FilmApi filmApi = new FilmApi();
            return filmApi.fetchFilmList(cityId,
                    currentIndex, currentPage, "2", false, false);
        }

        protected void handleFilmResult(ResponseEntity<FilmResult> result) {
            isLoading = false;
            // The cache is emptied before filling, so a failed or empty response leaves nothing
            // cached and the next loadData falls back to a network load.
            cachedFilmList.clear();
            if (result != null) {
                String status = result.getStatus();
                if ("0".equals(status)) {
                    if (result.getObject() != null
                            && result.getObject().getFilmList() != null
                            && result.getObject().getFilmList().size() > 0) {
                        List<FilmInfo> filmList = result.getObject().getFilmList();
                        cachedFilmList.addAll(filmList);
                    }
                }
            }
            //预加载期间有加载请求在等待，直接显示预加载的数据
            if (hasData) {
                // hasData was set by a MoreFilmLoadTask that ran during this prefetch and skipped
                // its own request, so its pending load-more is finished here.
                expandableList.stopLoadMore();
                hasData = false;
                // With an empty cache, the waiting request only stops load-more: nothing is added
                // and no new prefetch starts.
                if (cachedFilmList.size() > 0) {
                    filmList.addAll(cachedFilmList);
                    totalPages = filmList.size();
                    cachedFilmList.clear();
                    showFilms(filmList);
                    new FilmLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, totalPages);
                }
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads a chunk directly when no prefetch is running; if one is, it only sets hasData and
     * leaves the display to FilmLoadTask.
     */
    private class MoreFilmLoadTask extends AsyncTask<Object, Void, ResponseEntity<FilmResult>> {
        private boolean deferred;
        @Override
        protected void onPreExecute() {
            // onPreExecute and FilmLoadTask's post step both run on the main thread, so isLoading
            // cannot change between this read and setting hasData.
            deferred = isLoading;
            if (deferred) {
                hasData = true;
            }
        }
        @Override
        protected ResponseEntity<FilmResult> doInBackground(Object... params) {
            return fetchMoreFilms(params);
        }

        @Override
        protected void onPostExecute(final ResponseEntity<FilmResult> result) {
            handleMoreFilmResult(result);
        }

        protected ResponseEntity<FilmResult> fetchMoreFilms(Object... params) {
            ResponseEntity<FilmResult> entity = null;
            if (deferred) {
                //预加载未结束，等其完成后再显示
            } else {
                FilmApi filmApi = new FilmApi();
                // Uses the totalPages field at run time rather than the parameter loadData passed.
                entity = filmApi.fetchFilmList(cityId, totalPages, currentPage, "2", false, false);
            }
            return entity;
        }

        protected void handleMoreFilmResult(ResponseEntity<FilmResult> result) {
            hideLoading();
            hideErrorView();
            // If a prefetch was running, this result is ignored.
            if (!isLoading && !deferred) {
                expandableList.stopLoadMore();
                // On the first chunk, a failure replaces the list with an error or empty view. On
                // later chunks, a failure only shows an error when no films are held.
                if (needLoad) {
                    if (result == null) {
                        showErrorView(null);
                        return;
                    }

                    String status = result.getStatus();

                    if (!"0".equals(status)) {
                        showErrorView(result.getErrmsg());
                        return;
                    }
                    if (result.getObject() == null) {
                        showEmptyView(result.getErrmsg());
                        return;
                    }

                } else {
                    if (result != null) {
                        String status = result.getStatus();
                        if ("0".equals(status)) {
                            if (result.getObject() != null) {
                                // 有数据
                            } else {
                                // Example: a later chunk with a null object while 20 films are
                                // shown turns pull-load off, ending the list there; with no films
                                // the error view shows.
                                if (filmList.size() <= 0) {
                                    showErrorView(null);
                                } else {
                                    expandableList.setPullLoadEnable(false);
                                }
                                return;
                            }
                        } else {
                            if (filmList.size() <= 0) {
                                showErrorView(null);
                            } else {
                                expandableList.setPullLoadEnable(false);
                            }
                            return;
                        }
                    } else {
                        if (filmList.size() <= 0) {
                            showErrorView(null);
                        } else {
                            expandableList.setPullLoadEnable(false);
                        }
                        return;
                    }
                }

                FilmResult filmResult = result.getObject();
                if (filmResult.getFilmList() != null
                        && filmResult.getFilmList().size() > 0) {
                    // The first chunk takes the response list itself; later chunks are appended to
                    // the list already shown.
                    if (filmList.size() > 0) {
                        filmList.addAll(filmResult.getFilmList());
                    } else {
                        filmList = (filmResult.getFilmList());
                    }
                    totalPages = filmList.size();
                    showFilms(filmList);
                    // Starts the prefetch only after the first chunk; on later direct loads
                    // needLoad is already false.
                    loadInitialPage();
                } else {
                    // An empty film list with nothing shown gives a toast and an error view; once
                    // films are shown, it only turns pull-load off.
                    if (filmList.size() <= 0) {
                        showToast("拉取数据失败");
                        showErrorView(result.getErrmsg());
                    } else {
                        expandableList.setPullLoadEnable(false);
                    }
                }
            }
        }
    }

}
