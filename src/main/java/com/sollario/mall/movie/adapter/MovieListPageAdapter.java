/*
 * Supplies a FragmentStatePagerAdapter with one MovieListFragment per page title, creating each
 * fragment from its page index.
 */
package com.sollario.mall.movie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollario.mall.movie.page.MovieListFragment;

public class MovieListPageAdapter extends FragmentStatePagerAdapter {
    private String[] titles;

    public MovieListPageAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            // Every position takes the default branch, so the index passed to newInstance is the
            // only thing that differs between pages.
            default:
                fragment = MovieListFragment.newInstance(position);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // Titles and page count come from the same array, so each page has a title.
        return titles.length;
    }
}
