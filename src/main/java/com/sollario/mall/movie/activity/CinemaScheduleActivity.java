/*
 * Shows one cinema's detail page: its name, address, phone button and service labels. Outside
 * detail-only mode it also shows a poster carousel of the cinema's films, with a date strip and
 * showtime list for each film. Intent extras are read first, then the presenter is asked for the
 * cinema detail and the film list, and it answers through okCinemaDetail, okMovieList and
 * okSchedule. Picking a poster or a date builds a key from cinema id, film id and date. Each
 * schedule answer is cached under that key in scheduleRespMap, and only the answer for the current
 * key is shown. Scroll position drives the toolbar colour and a sticky header, and toggleService
 * slides a service panel over the page.
 */
package com.sollario.mall.movie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.widget.ScaleInTransformer;
import com.sollario.mall.movie.MovieResources.Color2;
import com.sollario.mall.movie.MovieResources.DimenRes;
import com.sollario.mall.movie.MovieResources.Drawable2;
import com.sollario.mall.movie.MovieResources.IdRes;
import com.sollario.mall.movie.MovieResources.LayoutRes;
import com.sollario.mall.movie.adapter.FilmDateAdapter;
import com.sollario.mall.movie.adapter.FilmScheduleAdapter;
import com.sollario.mall.movie.contract.CinemaDetailContract;
import com.sollario.mall.movie.model.entity.response.Actor;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;
import com.sollario.mall.movie.model.entity.response.CinemaDetailResp;
import com.sollario.mall.movie.model.entity.response.CinemaFilm;
import com.sollario.mall.movie.model.entity.response.CinemaFilmResp;
import com.sollario.mall.movie.model.entity.response.ScheduleResp;
import com.sollario.mall.movie.model.entity.response.Service;
import com.sollario.mall.movie.page.ServiceFragment;
import com.sollario.mall.movie.presenter.CinemaDataPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the contract View for the CinemaDataPresenter made in createPresenter. It also handles
 * clicks on the back button, the location row and both film-info rows.
 */
public class CinemaScheduleActivity extends MvpMallBaseActivity<CinemaDetailContract.View, CinemaDataPresenter> implements View.OnClickListener, CinemaDetailContract.View {

    private static final String TAG = "CinemaScheduleActivity";
    /**
     * Found only in okMovieList when the list is not empty, so it stays null on an empty list and
     * in detail-only mode.
     */
    private ViewPager vp;
    private FilmDateAdapter dateAdapter;
    private FilmScheduleAdapter scheduleAdapter;
    /**
     * Set by okMovieList. PosterPagerAdapter, onPageSelected and the date listener all read it by
     * position.
     */
    private List<CinemaFilm> filmList;
    private TextView tvFilmName, tvFilmScore, tvNoSchedule;
    private TextView tvFilmDes, tvFilmDes2;
    private TextView tvFilmName2, tvFilmScore2;
    private RecyclerView rvDate, rvDate2;
    private TextView tvExpandTitle;
    /**
     * Changed only in onPageSelected. The date listener uses it to know which film a picked date
     * belongs to.
     */
    private int index;//当前播放播放海报索引
    private TextView tvTitle;
    private ImageView ivBack;
    private String mCinemaId;
    private String mFilmId;
    /**
     * Starts as the intent extra and is overwritten by every date pick, so a film selected later
     * preselects the same date when that film shows on it.
     */
    private String mDate;
    private CinemaDetail cinemaDetail;
    /**
     * Key of the schedule most recently requested. okSchedule shows and stores only the answer for
     * this key, so it must be set before fetchSchedule is called or before a cached response is
     * replayed.
     */
    private String key;
    /**
     * Holds schedule answers by key. Only non-null answers are stored, and nothing here removes
     * entries.
     */
    private Map<String, ScheduleResp> scheduleRespMap = new HashMap<>();

    private Animation showAnimation;
    private Animation dismissAnimation;
    /**
     * Used together with actionBarHeight to turn window coordinates into scroll offsets below the
     * toolbar.
     */
    private int statusBarHeight;
    private int actionBarHeight;
    /**
     * Vertical distance in the window from the collapsed title to the expanded title. It is
     * measured in the first layout pass that gives a positive value. Once scrollY reaches it, the
     * toolbar turns white.
     */
    private int offsetY1;
    /**
     * Scroll offset at which the sticky date header appears. It stays 0 until
     * measureStickHeaderOffset runs.
     */
    private int offset_showStickHeader;
    /**
     * Screen height minus status bar, action bar and sticky header heights, plus 4. It becomes the
     * minimum height of the schedule area.
     */
    private int minHeight;
    private LinearLayout llService;

    /**
     * true   为影院详情跳转时，只显示影院详情
     */
    private boolean isOnlyShowCinemaDetail;
    /**
     * Boolean intent extra read in initData. When true, no film list is requested and the service
     * panel opens straight away.
     */
    public static final String Key_isOnlyShowCinemaDetail = "Key_isOnlyShowCinemaDetail";
    private LinearLayout labelContainer;
    private LinearLayout llStickHeader;
    private ImageView ivFilmViewPagerBg;
    /**
     * Found lazily on the first toggleService call.
     */
    private ServiceFragment serviceFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_cinema_schedule);

        // Views must exist before initData asks for data, because every presenter callback writes
        // into them.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setBaseInfo("");
        ivBack = (ImageView) findViewById(IdRes.bt_back);
        ivBack.setOnClickListener(this);
        findViewById(IdRes.ll_cinema_location).setOnClickListener(this);
        // The toolbar starts transparent. setToolbarVisible switches it between transparent and
        // white as the page scrolls.
        findViewById(IdRes.layout_toolbar).setBackgroundColor(getResources().getColor(Color2.translate));
        findViewById(IdRes.iv_bottom_line).setVisibility(View.GONE);
        llStickHeader = (LinearLayout) findViewById(IdRes.ll_stick_header);
        tvTitle = (TextView) findViewById(IdRes.tv_title);
        llService = (LinearLayout) findViewById(IdRes.llService);
        tvTitle.setVisibility(View.INVISIBLE);
        tvExpandTitle = (TextView) findViewById(IdRes.tv_expand_title);
        ivFilmViewPagerBg = (ImageView) findViewById(IdRes.iv_film_viewPager);
        labelContainer = (LinearLayout) findViewById(IdRes.ll_label_container);
        rvDate = (RecyclerView) findViewById(IdRes.rv_date);
        rvDate2 = (RecyclerView) findViewById(IdRes.rv_date2);
        RecyclerView rvSchedule = (RecyclerView) findViewById(IdRes.rv_schedule);
        LinearLayoutManager dateLayoutManager = new LinearLayoutManager(context);
        dateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDate.setLayoutManager(dateLayoutManager);

        LinearLayoutManager dateLayoutManager2 = new LinearLayoutManager(context);
        dateLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDate2.setLayoutManager(dateLayoutManager2);

        LinearLayoutManager scheduleLayoutManager = new LinearLayoutManager(context);
        scheduleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSchedule.setLayoutManager(scheduleLayoutManager);

        // One adapter is shared by both date strips, so a date picked in either strip shows as
        // selected in both.
        dateAdapter = new FilmDateAdapter(null);
        rvDate.setAdapter(dateAdapter);
        rvDate2.setAdapter(dateAdapter);

        scheduleAdapter = new FilmScheduleAdapter(null);
        rvSchedule.setAdapter(scheduleAdapter);

        statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        // Combined with statusBarHeight in onGlobalLayout and measureStickHeaderOffset.
        actionBarHeight = getResources().getDimensionPixelOffset(DimenRes.px87);
    }

    private void initData() {
        mCinemaId = getIntent().getStringExtra("cinemaId");
        mFilmId = getIntent().getStringExtra("filmId");
        mDate = getIntent().getStringExtra("date");
        isOnlyShowCinemaDetail = getIntent().getBooleanExtra(Key_isOnlyShowCinemaDetail, false);
        // The loading view is closed by okCinemaDetail in detail-only mode. Otherwise it is closed
        // by okMovieList for an empty list, or by okSchedule.
        showLoading();
        getPresenter().fetchCinemaDetail(mCinemaId);
        // In detail-only mode only the cinema detail is fetched, so no film or schedule callbacks
        // follow.
        if (!isOnlyShowCinemaDetail) {
            getPresenter().fetchMovieList(mCinemaId);
        }
        Logger.info(TAG, "cinemaId = " + mCinemaId + ", filmId = " + mFilmId + ", date = " + mDate);
    }


    @Override
    public void okCinemaDetail(final CinemaDetailResp cinemaDetailResp) {
        // In detail-only mode this is the only answer expected. Loading is closed before the null
        // check so a missing answer does not leave the spinner up.
        if (isOnlyShowCinemaDetail) {
            dismissLoading();
        }
        if (cinemaDetailResp == null || cinemaDetailResp.getCinema() == null)
            return;
        try {
            cinemaDetail = cinemaDetailResp.getCinema();
            tvTitle.setText(cinemaDetail.getName());
            tvExpandTitle.setText(cinemaDetail.getName());
            ((TextView) findViewById(IdRes.tv_cinema_address)).setText(cinemaDetail.getAddress());
            // Takes the sticky-header offset after the name and address texts have been set.
            measureStickHeaderOffset();
            // The phone button dials only the first number and reports event 30. With no numbers
            // it shows the no-phone icon and gets no listener.
            if (cinemaDetail.getTelephones() != null && cinemaDetail.getTelephones().size() > 0) {
                findViewById(IdRes.iv_cinema_phone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoTel(cinemaDetail.getTelephones().get(0));
                        DataReporter.getInstance().reportEvent(context, 30, new String[0]);
                    }
                });
            } else {
                ((ImageView) findViewById(IdRes.iv_cinema_phone)).setImageResource(Drawable2.icon_not_phone);
            }


            if (cinemaDetail.getServices() != null) {
                labelContainer.setVisibility(View.VISIBLE);
                findViewById(IdRes.line).setVisibility(View.VISIBLE);
                int marginEnd = getResources().getDimensionPixelOffset(DimenRes.px9);
                int padding = getResources().getDimensionPixelOffset(DimenRes.px10_7);
                // Room for labels is the screen width minus twice px67_6, minus the width of child
                // 0, minus one marginEnd.
                int surplusWidth = DensityUtils.getScreenWidth(context) - getResources().getDimensionPixelOffset(DimenRes.px67_6) * 2
                        - labelContainer.getChildAt(0).getMeasuredWidth() - marginEnd;
                // Each label costs its text width plus padding on both sides plus marginEnd, and
                // is inserted before the container's last child. The loop stops at the first label
                // that does not fit, so later labels are not tried. Example: with 300 room and
                // labels costing 120, 150 and 40, the first leaves 180, the second leaves 30, and
                // the third does not fit.
                for (Service item : cinemaDetail.getServices()) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(LayoutRes.item_label_film, labelContainer, false);
                    textView.setText(item.getName());
                    float textWidth = textView.getPaint().measureText(item.getName()) + padding * 2 + marginEnd;
                    if (surplusWidth >= textWidth) {
                        labelContainer.addView(textView, labelContainer.getChildCount() - 1);
                        surplusWidth -= textWidth;
                        Logger.info(TAG, "textView width = " + textWidth + ", surplusWidth = " + surplusWidth);
                    } else {
                        break;
                    }
                }
                labelContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isOnlyShowCinemaDetail) toggleService();
                    }
                });

            } else {
                labelContainer.setVisibility(View.GONE);
                findViewById(IdRes.line).setVisibility(View.GONE);
            }

            // In detail-only mode the panel opens immediately, and toggleService skips the slide
            // animation in this mode.
            if (isOnlyShowCinemaDetail) {
                toggleService();
            }
        } catch (Exception e) {
            Logger.error(TAG, "showCinemaDetail  : " + e.getMessage());
        }
    }

    @Override
    public void okMovieList(CinemaFilmResp cinemaFilmResp) {
        filmList = cinemaFilmResp.getCinemaFilms();
        // With no films there will be no schedule request, so loading must be closed here.
        if (ListUtils.isEmpty(filmList)) {
            findViewById(IdRes.llNoMovie).setVisibility(View.VISIBLE);
            findViewById(IdRes.llHasMovie).setVisibility(View.GONE);
            dismissLoading();
            return;
        }
        findViewById(IdRes.llNoMovie).setVisibility(View.GONE);
        findViewById(IdRes.llHasMovie).setVisibility(View.VISIBLE);
        vp = (ViewPager) findViewById(IdRes.vp_film);
        vp.setPageMargin(getResources().getDimensionPixelOffset(DimenRes.px27));
        // Equal side padding of half the screen width minus px80 leaves a current page about
        // 2×px80 wide, with the neighbouring posters showing at the sides. Example: on a 1080 px
        // screen with px80 equal to 80, the padding is 460 on each side and the page is 160 wide.
        int padding = DensityUtils.getScreenWidth(context) / 2 - getResources().getDimensionPixelOffset(DimenRes.px80);
        vp.setPadding(padding, 0, padding, 0);
        // Keeps up to five pages on each side of the current one alive.
        vp.setOffscreenPageLimit(5);
        vp.setPageTransformer(true, new ScaleInTransformer(vp));
        vp.setAdapter(new PosterPagerAdapter());
        findViewById(IdRes.ll_film_info).setOnClickListener(this);
        findViewById(IdRes.ll_film_info2).setOnClickListener(this);

        tvFilmDes = (TextView) findViewById(IdRes.tv_film_des);
        tvFilmScore = (TextView) findViewById(IdRes.tv_film_score);
        tvFilmName = (TextView) findViewById(IdRes.tv_film_name);

        tvFilmDes2 = (TextView) findViewById(IdRes.tv_film_des2);
        tvNoSchedule = (TextView) findViewById(IdRes.tvNoSchedule);
        tvFilmScore2 = (TextView) findViewById(IdRes.tv_film_score2);
        tvFilmName2 = (TextView) findViewById(IdRes.tv_film_name2);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Shows the blank placeholder until setFilmInfo's cached replay or okSchedule
                // replaces it.
                showScheduleLoadingPlace(true);
                index = i;
                setBurBg(filmList.get(i).getPoster());
                setFilmInfo(filmList.get(i));
                DataReporter.getInstance().reportEvent(context, 31, new String[0]);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The default page is the first film whose id equals the filmId extra, or 0 if none
        // matches.
        int defaultIndex = 0;
        for (int i = 0; i < filmList.size(); i++) {
            if (filmList.get(i) != null && filmList.get(i).getFilmId().equals(mFilmId)) {
                defaultIndex = i;
                break;
            }
        }
        // Selecting position 0 on a freshly set pager is not a change, so onPageSelected would not
        // fire. That is why the background and film info are applied directly here. Any other
        // index is handled by onPageSelected after setCurrentItem.
        if (defaultIndex == 0 && ListUtils.isNotEmpty(filmList)) {
            setBurBg(filmList.get(defaultIndex).getPoster());
            setFilmInfo(filmList.get(defaultIndex));
        }
        vp.setCurrentItem(defaultIndex);

    }

    private void setFilmInfo(CinemaFilm cinemaFilm) {
        // Names longer than 15 characters are cut to the first 15 and followed by "...". A
        // 20-character name therefore shows 15 characters plus the ellipsis.
        if (cinemaFilm.getName().length() > 15) {
            tvFilmName.setText(cinemaFilm.getName().substring(0, 15) + "...");
            tvFilmName2.setText(cinemaFilm.getName().substring(0, 15) + "...");
        } else {
            tvFilmName.setText(cinemaFilm.getName());
            tvFilmName2.setText(cinemaFilm.getName());
        }
        tvFilmScore.setText(cinemaFilm.getGrade());
        tvFilmScore2.setText(cinemaFilm.getGrade());
        // Builds the description from category, runtime in minutes and actor names. Example:
        // category "Drama", runtime 120 and actors A and B give "Drama | 120分钟  | A B ". With an
        // empty category it starts at the runtime.
        StringBuilder des = new StringBuilder();
        des.append(cinemaFilm.getCategory());
        if (StringUtils.isNotEmpty(cinemaFilm.getCategory())) {
            des.append(" | ").append(cinemaFilm.getRuntime()).append("分钟 ");
        } else {
            des.append(cinemaFilm.getRuntime()).append("分钟 ");
        }
        if (cinemaFilm.getActors() != null) {
            des.append(" | ");
            for (int i = 0; i < cinemaFilm.getActors().size(); i++) {
                des.append(cinemaFilm.getActors().get(i).getName()).append(" ");
            }
        }
        // onClick reads this tag to know which film's detail page to open.
        tvFilmName.setTag(cinemaFilm.getFilmId());
        tvFilmDes.setText(des);
        tvFilmDes2.setText(des);

        // This local shadows the field index. It is the position in the date strip whose text
        // equals mDate, and it falls back to 0 when mDate is empty or has no match.
        int index = 0;
        if (!StringUtils.isEmpty(mDate)) {
            for (int i = 0; i < cinemaFilm.getShowDate().size(); i++) {
                if (mDate.equals("" + cinemaFilm.getShowDate().get(i))) {
                    index = i;
                    break;
                }
            }
        }
        dateAdapter.setDates(cinemaFilm.getShowDate(), index);
        rvDate.scrollToPosition(index);
        rvDate2.scrollToPosition(index);

        String date = "" + cinemaFilm.getShowDate().get(index);
        // The key is the plain concatenation of cinema id, film id and date text, for example "c1"
        // + "f9" + the date text. okSchedule only accepts a presenter answer whose key matches
        // this same concatenation.
        key = mCinemaId + cinemaFilm.getFilmId() + date;
        ScheduleResp scheduleResp = scheduleRespMap.get(key);
        // A cached answer is replayed at once through okSchedule. On a miss the presenter fetches,
        // and its answer returns through okSchedule.
        if (scheduleResp == null) {
            getPresenter().fetchSchedule(mCinemaId, cinemaFilm.getFilmId(), date);
        } else {
            okSchedule(key, scheduleResp);
        }
    }

    @Override
    public void okSchedule(String scheduleKey, ScheduleResp scheduleResp) {
        // An answer for a film or date that is no longer selected is dropped; selecting it again
        // asks for it again.
        if (!scheduleKey.equals(key)) {
            return;
        }
        // Every valid answer ends the placeholder and both loading states, whether it came from
        // the cache or the network.
        showScheduleLoadingPlace(false);
        dismissActionLoading();
        dismissLoading();
        // A null answer is not cached, so picking the same film and date again fetches again.
        if (scheduleResp != null) {
            scheduleRespMap.put(key, scheduleResp);
            scheduleAdapter.setSchedules(scheduleResp.getSchedules());
            findViewById(IdRes.ll_no_schedule).setVisibility(View.GONE);
        } else {
            scheduleAdapter.setSchedules(null);
            findViewById(IdRes.ll_no_schedule).setVisibility(View.VISIBLE);
            tvNoSchedule.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        setPageEvent(28);
        // The two date strips mirror each other's scrolling. Only scrolls made while a strip is
        // not idle are forwarded. Because scrollBy leaves the other strip idle, the mirrored
        // scroll does not bounce back.
        rvDate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    rvDate2.scrollBy(dx, dy);
                }
            }
        });
        rvDate2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    rvDate.scrollBy(dx, dy);
                }
            }
        });

        FilmDateAdapter.OnDateSelectedListener onDateSelectedListener = new FilmDateAdapter.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Long date) {
                // Remembers the picked date so later film changes preselect it. The key uses the
                // film at the field index.
                mDate = date + "";
                key = mCinemaId + filmList.get(index).getFilmId() + date;
                ScheduleResp scheduleResp = scheduleRespMap.get(key);
                if (scheduleResp == null) {
                    // The placeholder is shown only on a cache miss, because a hit is answered at
                    // once.
                    showScheduleLoadingPlace(true);
                    getPresenter().fetchSchedule(mCinemaId, filmList.get(index).getFilmId(), "" + date);
                } else {
                    okSchedule(key, scheduleResp);
                }
            }
        };
        dateAdapter.setOnDateSelectedListener(onDateSelectedListener);

        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs on every layout, but measures only until a positive offset has been
                // found. Example: with a 1920 screen, status bar 60, action bar 87 and sticky
                // header 200, minHeight is 1920 − 60 − 87 − 200 + 4 = 1577.
                if (offsetY1 <= 0) {
                    int[] location = new int[2];
                    tvTitle.getLocationInWindow(location);
                    int y1 = location[1];
                    tvExpandTitle.getLocationInWindow(location);
                    int y2 = location[1];
                    offsetY1 = y2 - y1;
                    minHeight = DensityUtils.getScreenHeight(context) - statusBarHeight - actionBarHeight - llStickHeader.getMeasuredHeight() + 4;
                    findViewById(IdRes.fl_schedule).setMinimumHeight(minHeight);
                }
            }
        });

        ((NestedScrollView) findViewById(IdRes.nestedScrollView)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Logger.info(TAG, "onScrollChange: scrollY = " + scrollY);
                // The sticky header appears once the scroll reaches offset_showStickHeader, but
                // never in detail-only mode or while the service panel is showing. INVISIBLE keeps
                // its space in the layout.
                if (scrollY >= offset_showStickHeader && !isOnlyShowCinemaDetail && !llService.isShown()) {
                    llStickHeader.setVisibility(View.VISIBLE);
                } else {
                    llStickHeader.setVisibility(View.INVISIBLE);
                }
                setToolbarVisible(scrollY >= offsetY1 ? true : false);
            }
        });

        // Retry reloads the cinema detail, and the film list outside detail-only mode.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnlyShowCinemaDetail) {
                    getPresenter().fetchMovieList(mCinemaId);
                }
                getPresenter().fetchCinemaDetail(mCinemaId);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back first closes an open service panel. In detail-only mode the panel is the page
        // itself, so back simply finishes.
        if (v.getId() == IdRes.bt_back) {
            if (!isOnlyShowCinemaDetail) {
                if (llService != null && llService.getVisibility() == View.VISIBLE) {
                    toggleService();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (v.getId() == IdRes.ll_cinema_location) {
            toRouteActivity();
        } else if (v.getId() == IdRes.ll_film_info || v.getId() == IdRes.ll_film_info2) {
            // The film id comes from the tag set in setFilmInfo. An empty id means no film info
            // has been shown yet.
            String filmId = (String) tvFilmName.getTag();
            if (context != null && !StringUtils.isEmpty(filmId)) {
                try {
                    Intent intent = new Intent(context, MovieDetailActivity.class);
                    intent.putExtra("filmId", filmId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 前往导航
     */
    public void toRouteActivity() {
        try {
            Intent intent = new Intent(context, RouteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // Passes the cinema detail as a Parcelable inside a bundle. It is null until
            // okCinemaDetail has run.
            bundle.putParcelable("Data_Key", cinemaDetail);
            intent.putExtra("Data_Key_Bundle", bundle);
            context.startActivity(intent);
            // Reports event 29 only after the route screen has been started without an exception.
            DataReporter.getInstance().reportEvent(context, 29, new String[0]);
        } catch (Exception e) {
            Logger.error(TAG, "ToNavigation  : " + e.getMessage());
        }
    }

    /**
     * A white toolbar with the collapsed title once scrolled past offsetY1, and a transparent one
     * with the title hidden otherwise.
     */
    private void setToolbarVisible(boolean visible) {
        if (visible) {
            findViewById(IdRes.layout_toolbar).setBackgroundColor(getResources().getColor(Color2.white));
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            findViewById(IdRes.layout_toolbar).setBackgroundColor(getResources().getColor(Color2.translate));
            tvTitle.setVisibility(View.INVISIBLE);
        }
    }

    public void gotoTel(String phoneNumber) {
        if (!StringUtils.isEmpty(phoneNumber)) {
            // ACTION_DIAL opens the dialer with the number filled in but places no call. Empty
            // numbers are ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Example: "a.jpg" becomes "a.jpg?x-oss-process=…" and "a.jpg?v=1" becomes
     * "a.jpg?v=1&x-oss-process=…". The blurred bitmap becomes the pager background once loading
     * completes.
     */
    private void setBurBg(String posterUrl) {
        // Adds an image-processing query asking for a blur with radius 50 and sigma 50, after "&"
        // when the poster URL already carries a query string.
        posterUrl += (posterUrl != null && posterUrl.contains("?") ? "&" : "?") + "x-oss-process=image/blur,r_50,s_50";
        NinePatchLoader.getGlideLoader().loadWithListener(posterUrl, new EmptyLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                try {
                    ivFilmViewPagerBg.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Logger.info(TAG, "设置电影模糊背景异常");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each page is an image view showing one poster. Tapping a side poster makes it the current
     * page, which fires onPageSelected.
     */
    class PosterPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.item_round_imageview, container, false);
            if (filmList.get(position) != null) {
                NinePatchLoader.getGlideLoader().displayWithBackground((ImageView) view, filmList.get(position).getPoster(), Drawable2.img_default_2, Drawable2.bg_default_shape, ImageView.ScaleType.FIT_XY);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp.setCurrentItem(position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Reports 0 pages until okMovieList has set filmList.
            return filmList == null ? 0 : filmList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches only its
            // own view.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * The first call looks up the panel fragment in the layout and binds the current cinema to it.
     * A failure is logged, and the visibility toggle below still runs.
     */
    private void toggleService() {
        if (serviceFragment == null) {
            try {
                serviceFragment = (ServiceFragment) getSupportFragmentManager().findFragmentById(IdRes.fragService);
                serviceFragment.bindCinema(cinemaDetail);
            } catch (Exception e) {
                Logger.error(TAG, "getServiceFragment  : " + e.getMessage());
            }
        }
        // Hiding slides the panel up by its own height over 500 ms. The panel becomes GONE and the
        // back icon is restored only when the animation ends.
        if (llService.getVisibility() == View.VISIBLE) {
            if (dismissAnimation == null) {
                dismissAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
                dismissAnimation.setDuration(500);
                dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llService.setVisibility(View.GONE);
                        ivBack.setImageResource(Drawable2.selector_back);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            llService.startAnimation(dismissAnimation);

        } else {
            // Showing slides the panel down from one height above and swaps the back icon for a
            // close icon. In detail-only mode the panel simply appears, with no animation and no
            // icon change.
            if (!isOnlyShowCinemaDetail) {
                if (showAnimation == null) {
                    showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                    showAnimation.setDuration(500);
                }
                llService.startAnimation(showAnimation);
                ivBack.setImageResource(Drawable2.icon_wrong_button);
            }
            // Visibility is set right away, so the show animation runs on a visible view.
            llService.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the back button's click handling, so both follow the
        // same rules.
        ivBack.performClick();
    }

    @Override
    public CinemaDataPresenter createPresenter() {
        return new CinemaDataPresenter();
    }

    private void measureStickHeaderOffset() {
        // Waits 100 ms so that the texts set just before have a chance to be laid out. The offset
        // is the film-info row's window y minus the status bar and action bar heights. Example: y
        // 900, status bar 60 and action bar 87 give 753.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                findViewById(IdRes.ll_film_info).getLocationInWindow(location);
                offset_showStickHeader = location[1] - statusBarHeight - actionBarHeight;
                Logger.info(TAG, "onGlobalLayout: offsetY1 = " + offsetY1 + ", offsetY2 = " + offset_showStickHeader);
            }
        }, 100);
    }

    private void showScheduleLoadingPlace(boolean show) {
        // true shows the no-schedule area with its text hidden, as a blank placeholder. false
        // hides the area but leaves the text visible, ready for okSchedule's null case.
        if (show) {
            findViewById(IdRes.ll_no_schedule).setVisibility(View.VISIBLE);
            tvNoSchedule.setVisibility(View.GONE);
        } else {
            findViewById(IdRes.ll_no_schedule).setVisibility(View.GONE);
            tvNoSchedule.setVisibility(View.VISIBLE);
        }
    }
}
