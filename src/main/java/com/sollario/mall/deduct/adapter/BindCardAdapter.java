/*
 * Supplies a ViewPager with one BindCardFragment per title, so the page count and the tab labels
 * both come from the titles array. Every page gets the same bind type and card detail and differs
 * only by its position index.
 */
package com.sollario.mall.deduct.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sollario.mall.deduct.model.enity.response.CardDetail;
import com.sollario.mall.deduct.page.BindCardFragment;

public class BindCardAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private String bindType;
    private CardDetail detail;
    public BindCardAdapter(FragmentManager fm,String[] titles,String bindType,CardDetail detail) {
        super(fm);
        this.titles = titles;
        this.bindType = bindType;
        this.detail = detail;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built whenever the pager asks for a page, and
        // FragmentStatePagerAdapter may destroy and recreate pages that are off screen.
        return BindCardFragment.newInstance(position,bindType,detail);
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
