/*
 * Builds the movie home page: a city chooser plus a three-tab ViewPager whose pages come from
 * FragmentFactory. onCreateView runs initViews, then initTabAdapter, then setListeners. Each of
 * the later two uses the views that initViews found. After layout, a posted task rewrites the
 * TabLayout's internal tab strip through reflection to space the tabs. Page switches are reported
 * to PageTracker, and taps on the city chooser are logged before SelectCityActivity opens.
 */
package com.rensarix.maizuo.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.SelectCityActivity;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.view.custom.MovieViewPager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MovieFragment extends MovieBaseFragment {

    private LinearLayout cityChooseLayout;
    private TabLayout tabLayout;
    private MovieViewPager viewPager;
    private ImageView titleFeatureIcon;

    private List<String> tabTitles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no container layout params are applied to
        // the root view.
        rootView = inflater.inflate(R.layout.layout_moviepage_new, null);

        initViews();

        initTabAdapter();

        setListeners();

        return rootView;
    }

    private void initViews() {

        tabLayout = (TabLayout) findView(R.id.tablayout_movie);
        cityChooseLayout = (LinearLayout) findView(R.id.ll_choose_city);
        viewPager = (MovieViewPager) findView(R.id.moview_viewpager);
        // The posted task runs after onCreateView returns, when setupWithViewPager in
        // initTabAdapter has already added the tab views to the strip.
        tabLayout.post(new Runnable() {

            @Override
            public void run() {
                setTabIndicatorPadding(tabLayout, 30, 30);

            }
        });
        viewPager.setScrollable(true);
        // A limit of 3 covers both other pages from any position, so none of the three tab
        // fragments is destroyed while swiping.
        viewPager.setOffscreenPageLimit(3);
        titleFeatureIcon = (ImageView) findView(R.id.iv_title_feature);

    }

    /**
     * The method reads the private field mTabStrip declared on the runtime class of tabLayout. If
     * that field is not found, it returns without changing anything.
     */
    public void setTabIndicatorPadding(TabLayout tabLayout, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The dip values are converted with the system display metrics; for example, 30 dip at
        // density 2.0 gives 60 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A zero width with weight 1 gives each tab an equal share of the strip, and the
            // margins then inset each tab inside its share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @SuppressLint("NewApi")
    private void initTabAdapter() {
        titleFeatureIcon.setVisibility(View.VISIBLE);
        // The pages are held by this fragment's child FragmentManager.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // The title order must match the positions that FragmentFactory serves. If the view is
        // created again, the list grows, but positions 0 to 2 still read the first three titles.
        tabTitles.add("热映电影");
        tabTitles.add("即将上映");
        tabTitles.add("热门活动");
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager runs after setAdapter, so the tabs are built from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        // The stored city name is shown, or an empty string when none is saved.
        String cityName = PrefsHelper.getString(getPreferences(), "cityName", "");
        ((TextView) findView(R.id.city_name)).setText(cityName);

    }

    @Override
    public void startBanner(){
        super.startBanner();
        // After the base banner starts, the stored pay_ProcessPath is overwritten with an empty
        // string.
        getPreferenceHelper().putString("pay_ProcessPath", "");
        getPreferenceHelper().commit();
    }

    private void setListeners() {
        cityChooseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this,arg0);
                // The city change event is sent to both PageTracker and MobclickAgent before the
                // city screen opens.
                PageTracker.trackEvent("v4_citychange");
                MobclickAgent.onEvent(getActivity(), "v4_citychange");
                Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                // The extra marks this page as the origin of the launch.
                intent.putExtra("from", "MoviePage");
                startActivity(intent);
            }

        });

        viewPager.addOnPageChangeListener(new TabPageListener());
    }

    public void scrollToFirstPage(){
        ((MovieViewPager) findView(R.id.moview_viewpager)).setCurrentItem(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.info("MoviePage", "onPause");
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its manager has no fragment for that
            // position yet.
            return FragmentFactory.getFragment(position);
        }

        @Override
        public int getCount() {
            // The count is fixed at 3 and must match the three titles added in initTabAdapter.
            return 3;
        }

    }

    private class TabPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // PageTracker.pageTrackVersion holds the last tracked position. For example, moving
            // from 0 to 1 leaves the old page, stores 1 and enters MoviePage, while selecting the
            // same position again records nothing.
            if (PageTracker.pageTrackVersion != position) {
                PageTracker.onPageLeave();

                PageTracker.pageTrackVersion = position;
                PageTracker.onPageEnter("MoviePage");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
