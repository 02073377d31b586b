/*
 * Drives the main screen's movie tab under Robolectric: each test stores a business city, starts
 * the app, shows the tab, and then waits for the tab's child MovieListFragment pages to attach and
 * fill before it asserts on their views. pageOf finds a page by its "movie_type" argument. listOf
 * narrows that to a page whose RecyclerView has an adapter. layOut gives a list a fixed size so
 * that view holders can be read by position.
 */
package com.sollario.mall.movie;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.movie.MovieTestSupport.chooseCity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.movie.activity.MovieCinemaActivity;
import com.sollario.mall.movie.activity.MovieDetailActivity;
import com.sollario.mall.movie.page.MovieFragment;
import com.sollario.mall.movie.page.MovieListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The movie tab of the main screen: the city's banners, the films now showing (a row opens the
 * detail, "购票" the cinemas) and those coming soon; a city without cinemas has no film to show.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieTabTest {

    @Test
    public void showsTheCitysFilmsAndOpensDetailAndCinemas() throws Exception {
        // Saving the city before startApp plays the part of a city picked in an earlier run, so
        // the tab's first load already uses it.
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        startApp();

        MovieFragment tab = showTab(R.id.ll_index, "movieFragment");
        // listOf returns null until page 0 has a view and an adapter, so await waits for both. The
        // next line waits again because an adapter can be set before any rows arrive.
        final RecyclerView nowShowing = await(() -> listOf(tab, 0));
        await(() -> nowShowing.getAdapter().getItemCount() > 0);
        UltraViewPager banners = tab.getView().findViewById(R.id.vpBanner);
        await(() -> banners.getAdapter() != null);

        assertEquals("4 films and the footer", 5, nowShowing.getAdapter().getItemCount());
        assertEquals("深圳", text(tab.getView(), R.id.tv_city_black));
        assertEquals(3, banners.getAdapter().getCount());
        // Without an explicit measure and layout no holder may be bound, and
        // findViewHolderForAdapterPosition would return null.
        layOut(nowShowing);
        View first = nowShowing.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("流浪星球", text(first, R.id.tv_film_name));

        click(first);
        idle();
        // getNextStartedActivity takes intents in start order, so the detail intent must be read
        // before the buy click adds the cinema one.
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("filmId"));
        // The click goes to the row's btBuy child rather than to the row, which is what opens the
        // cinemas instead of the detail.
        click(first, R.id.btBuy);
        idle();
        Intent cinemas = shadowOf(app()).getNextStartedActivity();
        assertEquals(MovieCinemaActivity.class.getName(), cinemas.getComponent().getClassName());

        RecyclerView comingSoon = await(() -> listOf(tab, 1));
        await(() -> comingSoon.getAdapter().getItemCount() > 0);
        layOut(comingSoon);
        assertEquals("预购", text(comingSoon.findViewHolderForAdapterPosition(0).itemView, R.id.btBuy));
        assertEquals("only a presale film can be bought", View.INVISIBLE,
                comingSoon.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btBuy).getVisibility());
    }

    @Test
    public void aCityWithoutCinemasHasNoFilmToShow() throws Exception {
        chooseCity(510100, "成都");
        startApp();

        MovieFragment tab = showTab(R.id.ll_index, "movieFragment");
        // This waits on the page, not on a list, because no row appears. The ll_error panel being
        // shown is the sign that loading has ended.
        final MovieListFragment nowShowing = await(() -> pageOf(tab, 0));
        await(() -> shown(nowShowing.getView(), R.id.ll_error));

        assertEquals("暂无数据", text(nowShowing.getView(), R.id.tv_err));
    }

    private static MovieListFragment pageOf(MovieFragment tab, int position) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // A page only matches once its view exists, so callers never look up views in a null
            // view. Null is returned until a page qualifies.
            if (f instanceof MovieListFragment && f.getArguments().getInt("movie_type") == position && f.getView() != null) {
                return (MovieListFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView listOf(MovieFragment tab, int position) {
        MovieListFragment page = pageOf(tab, position);
        return page == null || page.recyclerView.getAdapter() == null ? null : page.recyclerView;
    }

    private static void layOut(RecyclerView list) {
        // The exact 480 x 1600 size binds enough rows to read positions 0 and 1. idle() then runs
        // the work queued by the layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        idle();
    }
}
