/*
 * Opens the page of cinemas showing a film through MovieProvider/ToMovieCinema and checks its day
 * tabs, the selected day and the cinema rows. Rows are counted without the exchange-coupon ad
 * rows, so the checks do not depend on how many ads appear. One test recreates the activity, as on
 * a rotation, to prove the day fragment still gets its cinemas. Another test asks for a film with
 * no showings and expects the error state.
 */
package com.sollario.mall.movie;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.movie.MovieTestSupport.chooseCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.movie.activity.MovieCinemaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * The cinemas showing a film, opened by MovieProvider/ToMovieCinema (name, film, date): a tab per
 * day with the city's cinemas and their showings that day; a film nobody shows yet has no cinema.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieCinemaTest {

    @Test
    public void showsTheCinemasOfEachDay() throws Exception {
        startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        String tomorrow = "" + tomorrow();

        send("MovieProvider", "ToMovieCinema", "流浪星球", "1001", tomorrow);
        final MovieCinemaActivity cinemas = startNext(MovieCinemaActivity.class);
        final CustomTabLayout tabs = cinemas.findViewById(R.id.tabLayout);
        // Three day tabs are expected for this film, and all later reads wait for them.
        await(() -> tabs.getTabCount() == 3);

        assertEquals("流浪星球", text(cinemas, R.id.tv_title));
        ViewPager days = cinemas.findViewById(R.id.vp);
        assertEquals("opens on the date asked for", 1, days.getCurrentItem());
        // The pager's list appears only after the day fragment inflates its view, so it is awaited
        // rather than looked up once.
        final RecyclerView list = await(() -> days.findViewById(R.id.recyclerView));
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // Two cinemas remain once the ad rows are subtracted from the adapter's count.
        assertEquals(2, list.getAdapter().getItemCount() - econvertRows(list));
    }

    @Test
    public void aRebuiltScreenStillListsTheCinemas() throws Exception {
        startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        send("MovieProvider", "ToMovieCinema", "流浪星球", "1001", "" + tomorrow());
        idle();
        // The activity is built by hand from the started intent rather than through startNext,
        // which gives a controller that can recreate it.
        ActivityController<MovieCinemaActivity> screen = Robolectric.buildActivity(MovieCinemaActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        final CustomTabLayout tabs = screen.get().findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() == 3);

        screen.recreate(); // the system rebuilds the screen, as on a rotation
        final CustomTabLayout tabsAgain = screen.get().findViewById(R.id.tabLayout);
        await(() -> tabsAgain.getTabCount() == 3);
        // The list is looked up again on the new activity. A non-null adapter means the restored
        // fragment received data instead of showing the empty state.
        RecyclerView list = ((ViewPager) screen.get().findViewById(R.id.vp)).findViewById(R.id.recyclerView);
        assertNotNull("the day's cinemas, not 暂无影院", list.getAdapter());
        assertEquals(2, list.getAdapter().getItemCount() - econvertRows(list));
    }

    @Test
    public void aFilmNobodyShowsHasNoCinema() throws Exception {
        startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");

        send("MovieProvider", "ToMovieCinema", "星际信使", "1005", "");
        final MovieCinemaActivity cinemas = startNext(MovieCinemaActivity.class);
        await(() -> shown(cinemas.getWindow().getDecorView(), R.id.ll_error));

        assertEquals("暂无影院", text(cinemas, R.id.tv_err));
    }

    /** The exchange-coupon ad rows that the list shows above the cinemas. */
    private static int econvertRows(RecyclerView list) {
        // Walks every adapter position and counts the ad view type. The adapter must already be
        // set, so callers check for it first.
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 203) {
                n++;
            }
        }
        return n;
    }
}
