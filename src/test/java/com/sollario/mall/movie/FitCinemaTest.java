/*
 * Opens the page of cinemas that take a card through MovieProvider/ToFitCinema, after a city is
 * chosen and a user signed in. With 0 as first argument in Shenzhen, the page lists the
 * app-booking cinemas. With 1 in Beijing, it shows the counter-exchange error text. A later call
 * with an empty card code starts no activity and only toasts.
 */
package com.sollario.mall.movie;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.movie.MovieTestSupport.chooseCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.sollario.mall.movie.activity.FitCinemaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The cinemas where a card applies, opened by MovieProvider/ToFitCinema (from the card detail):
 * the city's cinemas that take the card for app booking; counter exchange in a city without such
 * cinemas says so; without a card datum nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FitCinemaTest {

    @Test
    public void listsTheCinemasThatTakeTheCard() throws Exception {
        StubServer server = startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        signIn(server, "13900139021");

        // The leading 0 gives the app-booking title asserted below, and the card code is the third
        // argument.
        send("MovieProvider", "ToFitCinema", 0, "", "CARD-0001", "", "", "", 1);
        final FitCinemaActivity fit = startNext(FitCinemaActivity.class);
        final RecyclerView list = fit.findViewById(R.id.rv);
        await(() -> list.getAdapter().getItemCount() > 0);

        assertEquals("APP订票影院", text(fit, R.id.tvTitle));
        assertEquals("the card cinema with app booking and the footer", 2, list.getAdapter().getItemCount());
    }

    @Test
    public void aCityWithoutSuchCinemasSaysSoAndNoCardOpensNothing() throws Exception {
        StubServer server = startApp();
        chooseCity(110100, "北京");
        signIn(server, "13900139022");

        send("MovieProvider", "ToFitCinema", 1, "", "CARD-0002", "", "", "", 1);
        final FitCinemaActivity fit = startNext(FitCinemaActivity.class);
        await(() -> shown(fit.getWindow().getDecorView(), R.id.ll_error));
        assertEquals("当前城市不支持线下兑换\n点击切换城市查看可兑换影院", text(fit, R.id.tv_err));

        // The same call with an empty card code is rejected before any page starts. The null
        // next-activity and the toast below check both halves of that.
        send("MovieProvider", "ToFitCinema", 0, "", "", "", "", "", 1);
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("查询参数缺失", lastToast());
    }
}
