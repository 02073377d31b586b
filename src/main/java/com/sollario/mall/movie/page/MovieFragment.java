/*
 * Shows the movie home screen: a city header, a pull-to-refresh area with a banner carousel, and a
 * two-page movie list with tabs. It fetches banners and float ads through IndexMoviePresenter,
 * which reports back via the BannerContract.View2 callbacks. okBannerList and failBanner each feed
 * onPartLoaded, which acts only on every second call: it ends loading and refresh, then picks the
 * header mode or an error view from resultCode and hasBanner. App bar scrolling drives the header
 * alpha, status bar style, pinned tab bar and refresh enablement. A city change event or a refresh
 * fetches the banners again.
 */
package com.sollario.mall.movie.page;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.banner.model.SimpleBanner;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.StatusBarUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshListener;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.movie.MovieResources;
import com.sollario.mall.movie.adapter.BannerPagerAdapter;
import com.sollario.mall.movie.adapter.MovieListPageAdapter;
import com.sollario.mall.movie.contract.BannerContract;
import com.sollario.mall.movie.presenter.IndexMoviePresenter;
import com.sollario.mall.movie.utils.CityManager;
import com.sollario.mall.movie.utils.FloatAdDialog;
import com.sollario.mall.movie.utils.MovieNavigator;

import java.util.List;

/**
 * <pre>
 * desc   : 电影首页 fragment
 * </pre>
 */
public class MovieFragment extends MvpMallBaseFragment implements BannerContract.View2 {

    /**
     * Page titles, passed both to the pager adapter and to both tab layouts; getCurrentTabType
     * maps position 0 to type 1 and any other position to type 2.
     */
    private static final String[] tabTitles = new String[] {"正在热映", "即将上映"};

    private ImageView floatIcon;
    public ViewPager viewPager;
    /**
     * Screen Y of tabLayout, measured after a load finishes, but only when it is still 0 or banner
     * presence has changed since the last load.
     */
    public int tabScreenY = 0;
    private Handler handler;
    private LinearLayout topTabLayout;
    private CustomTabLayout tabLayout;
    private MallRefreshLayout refreshLayout;
    private LinearLayout bannerLayout;
    /**
     * Last style updateStatusBar applied while a banner is shown; onUserVisible applies it again.
     */
    private boolean statusBarDark = false;
    public boolean hasBanner;
    private Animation floatAnimation;

    /**
     * Static, so every instance shares one count of finished load parts; onPartLoaded sets it back
     * to 0 once it reaches 2.
     */
    public static int loadCount;
    /**
     * resultCode must equal this for onPartLoaded to take the success branch.
     */
    public static String successCode = "999";
    public String resultCode;

    /***********************************Mvp********************************/

    @Override
    public BasePresenter createPresenter() {
        return createPresenter3();
    }

    public IndexMoviePresenter createPresenter3() {
        return new IndexMoviePresenter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is reused, and the setup steps run only on the first inflate, so
        // listeners and the event subscription are registered once.
        if (rootView != null) {
            // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(MovieResources.LayoutRes.fragment_movie, null);
            initView();
            initData();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void initView() {
        super.initView();

        // 处理导航栏
        findChild(MovieResources.IdRes.bt_back).setVisibility(View.GONE);
        ((TextView) findChild(MovieResources.IdRes.tv_title)).setText("电影");
        // From KITKAT on, both header rows get top padding equal to the status bar height so their
        // content starts below the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            findChild(MovieResources.IdRes.ll_header).setPadding(0, com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.getStatusBarHeight(getActivity()), 0,
                    0);
            findChild(MovieResources.IdRes.ll_city).setPadding(0, com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.getStatusBarHeight(getActivity()), 0,
                    0);
        }
        // Starts in the solid-header, no-banner mode until banner data arrives.
        resetHeader();

        refreshLayout = (MallRefreshLayout) findChild(MovieResources.IdRes.refreshLayout);
        refreshLayout.setEnableLoadMore(false);

        // 处理轮播图
        bannerLayout = (LinearLayout) findChild(MovieResources.IdRes.ll_banner);

        // 处理tabItem和page
        viewPager = rootView.findViewById(MovieResources.IdRes.vp_movie);
        MovieListPageAdapter adapter = new MovieListPageAdapter(getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both list pages alive when the user switches between them.
        viewPager.setOffscreenPageLimit(2);

        // 处理tabItem的页签栏
        tabLayout = (CustomTabLayout) findChild(MovieResources.IdRes.tabLayout);
        CustomTabLayout tabLayout2 = (CustomTabLayout) findChild(MovieResources.IdRes.tabLayout2);
        topTabLayout = (LinearLayout) findChild(MovieResources.IdRes.llTabLayoutTop);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topTabLayout.getLayoutParams();
        // Places the top tab bar below the header, e.g. if dp48 resolves to 144 px and the status
        // bar is 72 px, the top margin is 216 px.
        int top = (int) (getResources().getDimension(MovieResources.DimenRes.dp48)
                + DensityUtils.getStatusBarHeight(getContext()));
        params.setMargins(0, top, 0, 0);
        // Both tab layouts are bound to the same viewPager, so selecting a tab in either one
        // changes the same page.
        tabLayout.setupWithViewPager(viewPager, tabTitles);
        tabLayout2.setupWithViewPager(viewPager, tabTitles);
        viewPager.setCurrentItem(0, false);

        // 浮窗
        floatIcon = rootView.findViewById(MovieResources.IdRes.ivFloatIcon);
    }

    private void initData() {
        // After 500 ms the GPS city is checked; the dialog's click listener updates the city name,
        // tells both list pages to refresh and fetches the banners again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CityManager.getInstance2().checkGpsCity(getActivity(), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateCityName();
                        ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_RefreshMovieList_hot, (Object) null);
                        ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_RefreshMovieList_will, (Object) null);
                        showLoading();
                        ((IndexMoviePresenter) getPresenter()).fetchBanners();
                    }
                });
            }
        }, 500);
        // The city name and business city id are read once here to decide between city selection
        // and the first load.
        String cityName = CityManager.getInstance2().getCityName(getActivity());
        int cityId = CityManager.getInstance2().getBusinessCityId(getActivity());
        // Without both a saved city name and a nonzero value from getBusinessCityId, the user is
        // sent to city selection and no banners or float ads are fetched here.
        if (StringUtils.isEmpty(cityName) || cityId == 0) {
            MovieNavigator.getInstance().openSelectCity(getActivity());
        } else {
            updateCityName();
            showLoading();
            ((IndexMoviePresenter) getPresenter()).fetchBanners();
            // 拉取浮窗信息
            ((IndexMoviePresenter) getPresenter()).fetchFloatAdIcon(1, "mall.cfg.film-float.banner");
            ((IndexMoviePresenter) getPresenter()).fetchFloatAdIcon(2, "mall.cfg.float-window.banner");
        }
    }

    /**
     * 处理轮播图数据
     */
    @Override
    public void okBannerList(List<CommonBanner> data) {
        // Empty and null lists both go to the else branch.
        if (data != null && data.size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            UltraViewPager banner = (UltraViewPager) findChild(MovieResources.IdRes.vpBanner);
            BannerPagerAdapter adapter = new BannerPagerAdapter(context);
            adapter.setBanners(data);
            banner.setAdapter(adapter);
            // Only a list with two or more banners gets 3000 ms auto-scroll, an infinite loop and
            // a dot indicator; a single banner stays still.
            if (data.size() > 1) {
                banner.setAutoScroll(3000);
                banner.setInfiniteLoop(true);
                banner.initIndicator();
                banner.getIndicator()
                        .setFocusResId(MovieResources.Drawable2.ic_circle_solid)
                        .setNormalResId(MovieResources.Drawable2.ic_circle_hollow)
                        .setGravity(Gravity.RIGHT | Gravity.BOTTOM)
                        .setMargin(0, 0, (int)DensityUtils.dpToPx(getContext(), 15), (int)DensityUtils.dpToPx(getContext(), 10.5f))
                        .build();
            }
            // Sets hasBanner before onPartLoaded, which reads it to choose between showCityHeader
            // and resetHeader.
            hasBanner = true;
            StatusBarUtils.setStatusBarDarkMode(getActivity(), false);
            onPartLoaded();
        } else {
            // 没有轮播图了，标记当前没有轮播图，手动刷新
            hasBanner = false;
            com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.applyStatusBarStyle(getActivity(), true);
            // An empty list is passed to failBanner, so the banner row is hidden and the part
            // still counts toward onPartLoaded.
            failBanner("-1", "");
        }
    }

    @Override
    public void failBanner(String code, String msg) {
        hasBanner = false;
        com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.applyStatusBarStyle(getActivity(), true);
        // 失败不显示banner
        bannerLayout.setVisibility(View.GONE);
        onPartLoaded();
    }

    @Override
    public void okBanner(final SimpleBanner banner) {
        // The dialog is built only while the activity is alive and has a window with a decor view.
        if (banner != null && getActivity() != null && !getActivity().isFinishing()
                && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
            final FloatAdDialog floatAdDialog = new FloatAdDialog(getActivity());
            // Shows the dialog after 100 ms on the fragment handler. The activity is checked again
            // because it may finish during the delay, and onDestroy clears pending posts on this
            // handler.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    floatAdDialog.show();
                    floatAdDialog.setBanner(banner);
                }
            }, 100);
        }
    }

    @Override
    public void okBannerDetail(final SimpleBanner banner) {
        // A null banner leaves the float icon as it was.
        if (banner != null) {
            // 加载浮窗图片，设置点击跳转
            NinePatchLoader.getGlideLoader().display(floatIcon, banner.getImgUrl());
            setFloatAdIconVisible(true);
            floatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // actionType is turned into a string by concatenation; any exception from
                        // the action is caught and printed, so a bad action does not escape the
                        // click handler.
                        AppCommonAction.getInstance().doAction(context, banner.getActionType() + "",
                                banner.getActionData(), "MovieFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onBannerRefreshEnd() {
        floatIcon.setVisibility(View.GONE);
    }

    /**
     * Each finished part calls this method. For example, okBannerList makes the count 1 and
     * nothing happens; the next part makes it 2, and the count goes back to 0 before the loading
     * and refresh indicators are closed.
     */
    public void onPartLoaded() {
        loadCount++;
        Logger.info("MovieFragment", "count:" + loadCount);
        if (loadCount >= 2) {
            loadCount = 0;
            dismissLoading();
            dismissActionLoading();
            refreshLayout.finishRefresh();
            // Success shows the banner header if banners exist. Otherwise, "-10001" shows the
            // network error view. With no banner, "6003" shows the no-data view and any other code
            // shows the system error view. With a banner, the banner header is kept.
            if (successCode.equals(resultCode)) {
                if (hasBanner) {
                    showCityHeader();
                } else {
                    resetHeader();
                }
            } else {
                // 处理异常页，把头重置
                resetHeader();
                if ("-10001".equals(resultCode)) {
                    showNetWorkErrorView("网络出错，请检查");
                } else {
                    // 需要区分各种原因
                    if (!hasBanner) {
                        if ("6003".equals(resultCode)) {
                            showErrorView("暂无数据");
                        } else {
                            showErrorView("系统异常，请重试");
                        }
                    } else {
                        // 有banner，则显示banner
                        showCityHeader();
                    }
                }
            }

            // 记录tab在屏幕上的纵向位置
            if (tabScreenY == 0 || lastHasBanner != hasBanner) {
                // Posted so the measurement runs after the layout pass that applied the new header
                // mode; measuring straight away could read the old position.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        int[] position = new int[2];
                        tabLayout.getLocationOnScreen(position);
                        tabScreenY = position[1];
                    }
                });
            }
            // Saved so the next load can tell whether banner presence has changed and tabScreenY
            // must be measured again.
            lastHasBanner = hasBanner;
        }
    }

    /**
     * Value of hasBanner after the previous completed load, compared in onPartLoaded.
     */
    public boolean lastHasBanner;

    private void bindListeners() {
        AppBarLayout appBarLayout = (AppBarLayout) findChild(MovieResources.IdRes.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The app bar reports collapse as a negative offset, so the absolute value is
                // used. The ratio divides it by px373 minus the status bar height minus dp49_5;
                // e.g. 300 px scrolled over a 600 px range gives 0.5.
                verticalOffset = Math.abs(verticalOffset);
                // 算出滑动的距离与滑动的范围的比例
                float offset = (float) verticalOffset / (getResources().getDimension(MovieResources.DimenRes.px373)
                        - DensityUtils.getStatusBarHeight(getContext()) - getResources().getDimension(MovieResources.DimenRes.dp49_5));
                // Without a banner the header stays fully opaque, whatever the scroll position.
                if (hasBanner) {
                    updateHeaderAlpha(offset);
                } else {
                    updateHeaderAlpha(1);
                }

                // 滑动到尽头，显示tab index
                if (verticalOffset >= getResources().getDimension(MovieResources.DimenRes.px373)
                        - DensityUtils.getStatusBarHeight(getContext()) - getResources().getDimension(MovieResources.DimenRes.dp49_5) + 3) {
                    // The pinned tab bar appears only once the scroll passes that same range by
                    // more than 3 px, and hides again below it.
                    topTabLayout.setVisibility(View.VISIBLE);
                } else {
                    topTabLayout.setVisibility(View.GONE);
                }

                // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0 or
                // 1 px), so refreshing is not triggered mid-scroll.
                if (verticalOffset <= 1) {
                    refreshLayout.setEnableRefresh(true);
                } else {
                    refreshLayout.setEnableRefresh(false);
                }
                updateStatusBar(offset);
            }
        });

        // Subscribes to city change events, which are handled in onEvent; onDestroy removes the
        // subscription.
        EventNotifier.getInstance().registerSubscribers(new int[] {EventType.EventType_Movie_Change_City}, this);

        findChild(MovieResources.IdRes.ll_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports event 3 with no extra values before opening city selection.
                DataReporter.getInstance().reportEvent(context, 3, new String[0]);
                MovieNavigator.getInstance().openSelectCity(getContext());
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        // Retry on the error view shows the loading view before refetching.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                refreshData();
            }
        });
    }

    @Override
    public void onEvent(int eventId, Object data) {
        super.onEvent(eventId, data);
        // On a city change the header is reset and the app bar is expanded before banners and
        // float icon 2 are fetched again; float icon 1 is not fetched again.
        if (EventType.EventType_Movie_Change_City == eventId) {
            updateCityName();
            resetHeader();
            showLoading();
            hideTabLayout();
            ((IndexMoviePresenter) getPresenter()).fetchBanners();
            ((IndexMoviePresenter) getPresenter()).fetchFloatAdIcon(2, "mall.cfg.float-window.banner");
        }
    }

    /**
     * Fetches banners and float icon 2 again, then notifies both list pages to reload their own
     * data.
     */
    private void refreshData() {
        ((IndexMoviePresenter) getPresenter()).fetchBanners();
        ((IndexMoviePresenter) getPresenter()).fetchFloatAdIcon(2, "mall.cfg.float-window.banner");
        ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_RefreshMovieList_hot, (Object) null);
        ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_RefreshMovieList_will, (Object) null);
    }

    /**
     * 更新头部的透明度
     */
    private void updateHeaderAlpha(float offset) {
        // The header and the black arrow and text follow offset, while the city background and the
        // white variants use 1 - offset; at 0.5 each is half visible.
        findChild(MovieResources.IdRes.ll_header).setAlpha(offset);
        findChild(MovieResources.IdRes.iv_cityBack).setAlpha(1 - offset);
        findChild(MovieResources.IdRes.iv_arrow_white).setAlpha(1 - offset);
        findChild(MovieResources.IdRes.iv_arrow_black).setAlpha(offset);
        findChild(MovieResources.IdRes.tv_city_white).setAlpha(1 - offset);
        findChild(MovieResources.IdRes.tv_city_black).setAlpha(offset);
    }

    private void resetHeader() {
        // Pads the content by the status bar height plus dp49_5 so it starts below the opaque
        // header, then applies the fully scrolled status bar style.
        findChild(MovieResources.IdRes.llRefreshLayout)
                .setPadding(0, (int) (DensityUtils.getStatusBarHeight(getContext())
                        + getResources().getDimension(MovieResources.DimenRes.dp49_5)), 0, 0);
        findChild(MovieResources.IdRes.ll_header).setAlpha(1f);
        findChild(MovieResources.IdRes.iv_cityBack).setVisibility(View.GONE);
        findChild(MovieResources.IdRes.iv_arrow_black).setAlpha(1f);
        findChild(MovieResources.IdRes.tv_city_black).setAlpha(1f);
        updateStatusBar(1);
    }

    private void showCityHeader() {
        // Zero padding lets the banner sit under the now transparent header, with the white city
        // controls on top.
        findChild(MovieResources.IdRes.llRefreshLayout).setPadding(0, 0, 0, 0);
        findChild(MovieResources.IdRes.ll_header).setAlpha(0f);
        findChild(MovieResources.IdRes.iv_cityBack).setVisibility(View.VISIBLE);
        findChild(MovieResources.IdRes.iv_cityBack).setAlpha(1f);
        findChild(MovieResources.IdRes.iv_arrow_white).setAlpha(1f);
        findChild(MovieResources.IdRes.iv_arrow_black).setAlpha(0f);
        findChild(MovieResources.IdRes.tv_city_white).setAlpha(1f);
        findChild(MovieResources.IdRes.tv_city_black).setAlpha(0f);
        updateStatusBar(0);
    }

    @Override
    public void showNetWorkErrorView(String content) {
        // After the base error view is shown, the header is reset so the opaque header stays
        // readable above it.
        super.showNetWorkErrorView(content);

        // 重置头布局
        resetHeader();
    }

    /**
     * The arguments Bundle is empty; the fragment needs no parameters.
     */
    public static MovieFragment newInstance() {
        MovieFragment fragment = new MovieFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // 隐藏tab列表
    private void hideTabLayout() {
        // Sets the behavior offset to 0 so the app bar is fully expanded, then hides the pinned
        // tab bar.
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) findChild(MovieResources.IdRes.appBarLayout).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            if (appBarLayoutBehavior.getTopAndBottomOffset() != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
        topTabLayout.setVisibility(View.GONE);
    }

    /**
     * 更新城市名
     */
    private void updateCityName() {
        String cityName = CityManager.getInstance2().getCityName(context);
        cityName = CityManager.getInstance2().trimCitySuffix(cityName);
        // An empty trimmed name keeps the previous text. Names longer than 3 characters are cut,
        // e.g. a 5-character name becomes its first 3 characters plus "...".
        if (!StringUtils.isEmpty(cityName)) {
            if (cityName.length() > 3) {
                cityName = cityName.substring(0, 3) + "...";
            }
            ((TextView) findChild(MovieResources.IdRes.tv_city_white)).setText(cityName);
            ((TextView) findChild(MovieResources.IdRes.tv_city_black)).setText(cityName);
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        EventNotifier.getInstance().refreshSubscriber(this);
        // Applies the status bar style again on becoming visible, using the stored statusBarDark
        // while a banner is shown.
        if (hasBanner) {
            StatusBarUtils.setStatusBarDarkMode(getActivity(), statusBarDark);
        } else {
            com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.applyStatusBarStyle(getActivity(), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the event subscription and both list refresh callbacks, and drops pending posts
        // on the fragment handler such as the delayed float dialog.
        EventNotifier.getInstance().removeSubscriber(this);
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_RefreshMovieList_hot);
        ImmediateNotifier.getInstance().removeCallback(EventType.Scene_RefreshMovieList_will);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 处理状态栏
     */
    private void updateStatusBar(float offset) {
        // Without a banner the style call always runs with true. With a banner, statusBarDark
        // limits calls to when offset crosses 1 in either direction, so repeated scroll callbacks
        // do not apply the same style again.
        if (!hasBanner) {
            com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.applyStatusBarStyle(getActivity(), true);
        } else if (offset >= 1) {
            if (!statusBarDark) {
                statusBarDark = true;
                com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.applyStatusBarStyle(getActivity(), statusBarDark);
            }
        } else {
            if (statusBarDark) {
                statusBarDark = false;
                StatusBarUtils.setStatusBarDarkMode(getActivity(), statusBarDark);
            }
        }
    }

    /**
     * Position 0 gives type 1; any other position gives type 2.
     */
    public int getCurrentTabType() {
        int position = viewPager.getCurrentItem();
        return position == 0 ? 1 : 2;
    }

    /**
     * Created lazily on first use; onDestroy clears it only if it exists.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * 设置浮窗图标显示与隐藏
     */
    public void setFloatAdIconVisible(boolean visible) {
        // Acts only when the requested visibility differs from the current one, so a visible
        // icon's animation is not restarted; the scale animation is loaded once and reused.
        if (floatIcon != null && (floatIcon.getVisibility() == View.VISIBLE) != visible) {
            Logger.info("MovieFragment", "setFloatAdIconVisible = " + visible);
            if (visible) {
                floatIcon.setVisibility(View.VISIBLE);
                if (floatAnimation == null) {
                    floatAnimation = AnimationUtils.loadAnimation(context, MovieResources.Anim.anim_scale);
                }
                floatIcon.startAnimation(floatAnimation);
            } else {
                floatIcon.clearAnimation();
                floatIcon.setVisibility(View.GONE);
            }
        }
    }
}
