/*
 * Pager adapter for the cinema-list tabs. The titles array sets the page count and titles. Each
 * page is a new FitCinemaFragment that gets its tab position and the query type and query content
 * shared by all tabs.
 */
package com.sollario.mall.deduct.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollario.mall.deduct.page.FitCinemaFragment;

public class FitCinemaPageAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private String queryContent;//查询条件
    private int queryType;//查询类型

    public FitCinemaPageAdapter(FragmentManager fm, String[] titles, int queryType, String queryContent) {
        super(fm);
        this.titles = titles;
        this.queryType = queryType;
        this.queryContent = queryContent;
    }

    @Override
    public Fragment getItem(int position) {
        // The position becomes the fragment's fit type in FitCinemaFragment.newInstance: 0 is all,
        // 1 online, 2 offline.
        return FitCinemaFragment.newInstance(position, queryType, queryContent);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
