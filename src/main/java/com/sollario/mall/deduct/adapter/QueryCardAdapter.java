/*
 * Pager adapter whose titles array sets the page count and titles. Each page is a
 * QueryCardFragment built from its position, which that fragment keeps as its card type: 0 for
 * card number and password, 1 for dianzima.
 */
package com.sollario.mall.deduct.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollario.mall.deduct.page.QueryCardFragment;

public class QueryCardAdapter extends FragmentStatePagerAdapter {
    private String[] titles;

    public QueryCardAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return QueryCardFragment.newInstance(position);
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
