/*
 * Opens a cinema's schedule page through MovieProvider/ToCinemaSchedule and checks its title,
 * film, showings, seat and route navigation, the no-film state and the service panel. Each test
 * chooses Shenzhen first, because the page's data depends on the chosen city. The last test swaps
 * in its own schedule handler so that an answer for the day the user left arrives after the answer
 * for the day picked. It then proves that the late answer does not overwrite the list. Lists are
 * measured and laid out by hand before view holders are read.
 */
package com.sollario.mall.movie;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.movie.MovieTestSupport.chooseCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.rensarix.maizuo.main.application.AppHost;
import com.sollario.mall.movie.activity.CinemaScheduleActivity;
import com.sollario.mall.movie.activity.RouteActivity;
import com.sollario.mall.movie.activity.SelectSeatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;


/**
 * A cinema's schedules, opened by MovieProvider/ToCinemaSchedule (cinema, film, date): its films,
 * dates and that day's showings; a showing opens the seat page, the address the route page. A
 * cinema without films says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CinemaScheduleTest {

    @Test
    public void showsTheDaysShowingsAndOpensSeatsAndRoute() throws Exception {
        startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        // The date goes to send as a string, as the cinema and film ids do.
        String tomorrow = "" + tomorrow();

        send("MovieProvider", "ToCinemaSchedule", "201", "1001", tomorrow);
        final CinemaScheduleActivity cinema = startNext(CinemaScheduleActivity.class);
        final RecyclerView showings = cinema.findViewById(R.id.rv_schedule);
        // The showings and the title load separately, and waiting for both keeps the checks from
        // running on a half-filled screen.
        await(() -> showings.getAdapter().getItemCount() > 0 && text(cinema, R.id.tv_expand_title).length() > 0);

        assertEquals("星河影城（深圳湾店）", text(cinema, R.id.tv_expand_title));
        assertEquals("流浪星球", text(cinema, R.id.tv_film_name));
        assertEquals(3, showings.getAdapter().getItemCount());
        // A RecyclerView builds no view holders until it is measured and laid out. Without this
        // step, findViewHolderForAdapterPosition would return null.
        layOut(showings);
        View first = showings.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("国语IMAX 3D", text(first, R.id.tv_language));
        assertEquals("3 号厅", text(first, R.id.tv_hall));
        assertEquals("10:00", text(first, R.id.tv_start_time));

        click(first);
        idle();
        // The seat page is only checked through the intent's component and is not started, so the
        // schedule screen stays current for the location click.
        Intent seats = shadowOf(app()).getNextStartedActivity();
        assertEquals(SelectSeatActivity.class.getName(), seats.getComponent().getClassName());

        click(cinema, R.id.ll_cinema_location);
        RouteActivity route = startNext(RouteActivity.class);
        assertTrue(shown(route.getWindow().getDecorView(), R.id.map_view));
    }

    @Test
    public void aCinemaWithoutFilmsSaysSo() throws Exception {
        startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");

        // Cinema 203 is asked for with an empty film and date.
        send("MovieProvider", "ToCinemaSchedule", "203", "", "");
        final CinemaScheduleActivity cinema = startNext(CinemaScheduleActivity.class);
        await(() -> shown(cinema.getWindow().getDecorView(), R.id.llNoMovie)
                && text(cinema, R.id.tv_expand_title).length() > 0);

        assertEquals("光影兑换店（宝安）", text(cinema, R.id.tv_expand_title));
    }

    @Test
    public void theServicePanelOfACinemaWithoutAPhoneListsItsServices() throws Exception {
        startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");

        send("MovieProvider", "ToCinemaSchedule", "203", "", "");
        final CinemaScheduleActivity cinema = startNext(CinemaScheduleActivity.class);
        await(() -> text(cinema, R.id.tv_expand_title).length() > 0);

        click(cinema, R.id.ll_label_container);
        RecyclerView services = cinema.findViewById(R.id.rv_service);
        assertEquals(1, services.getAdapter().getItemCount());
        click(cinema, R.id.llTel); // no number to dial: nothing happens
    }

    @Test
    public void aLateAnswerForTheDayLeftDoesNotReplaceTheDayPicked() throws Exception {
        final StubServer server = startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        // the first day's schedules come only after the second day's, and with no showings
        final CountDownLatch late = new CountDownLatch(1);
        final AtomicInteger asked = new AtomicInteger();
        final AtomicInteger lateAnswers = new AtomicInteger();
        // Replaces the schedule handler. The first call blocks on the latch, then answers with an
        // empty object and no showings. Every later call is forwarded to the stub server and gets
        // its real answer.
        AppHost.ownServer().handle("mall.film-ticket.schedule.list", req -> {
            if (asked.getAndIncrement() == 0) {
                late.await();
                lateAnswers.incrementAndGet();
                return new JsonObject();
            }
            return data(get(server, "mall.film-ticket.schedule.list", null, req.rawQuery));
        });

        send("MovieProvider", "ToCinemaSchedule", "201", "1001", "");
        final CinemaScheduleActivity cinema = startNext(CinemaScheduleActivity.class);
        final RecyclerView dates = cinema.findViewById(R.id.rv_date);
        final RecyclerView showings = cinema.findViewById(R.id.rv_schedule);
        // The first request, for the default day, is now held. The date strip needs a second day
        // before the click.
        await(() -> asked.get() == 1 && dates.getAdapter().getItemCount() > 1);
        layOut(dates);
        click(dates.findViewHolderForAdapterPosition(1).itemView);
        // Records how many showings the picked day shows. This count must survive the late empty
        // answer.
        final int shown = await(() -> showings.getAdapter().getItemCount() > 0 ? showings.getAdapter().getItemCount() : null);

        late.countDown();
        await(() -> lateAnswers.get() == 1);
        // Twenty-five rounds of idling and 20 ms sleeps, about half a second, give the released
        // answer time to reach the main thread. If that answer were applied, it would empty the
        // list.
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(shown, showings.getAdapter().getItemCount());
    }

    /**
     * Forces a 480 by 1600 pixel measure and layout, then idles, so that view holders exist for
     * the rows the tests read.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        idle();
    }
}
