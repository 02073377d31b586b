/*
 * Robolectric tests of the app's start: the privacy consent dialog, the launch ad and its
 * countdown, a deep link, and the choice between city selection and the home screen. Each test
 * drives the AppHost rule, which launches the entrance screen, clicks by text and polls with
 * await. Some tests replace stub server handlers after launch but before consent, because the
 * server calls they watch only start once consent is given. Looper time is moved by hand with
 * idleFor to run out the ad countdown or the 3 s deadline. The last test calls
 * StartupHelper.shouldShowAd directly to check the per-ad display count.
 */
package com.rensarix.maizuo.main.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.application.AppHost;
import com.rensarix.maizuo.main.startup.helper.StartupHelper;
import com.rensarix.maizuo.main.startup.model.entity.Ad;
import com.rensarix.maizuo.main.webview.WebViewActivity;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.movie.activity.SelectCityActivity;
import com.sollario.mall.movie.utils.CityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Job 1: the start (privacy dialog, launch ad, deep link, city selection or home screen). */
@RunWith(RobolectricTestRunner.class)
public class StartupJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void firstStartAsksForConsentThenShowsTheAdThenTheCitySelection() throws Exception {
        // The handler is set after launch but before the click, since the config query is only
        // sent once consent is given.
        host.launch(null);
        StubServer own = AppHost.ownServer();
        // The handler runs on the stub server's thread while the test reads the list, hence a
        // thread-safe list.
        List<String> asked = new CopyOnWriteArrayList<>();
        own.handle("mall.static-cfg.query", req -> {
            asked.add(req.bodyText());
            return new ArrayList<>();
        });
        host.click("同意并使用");
        // Consent is kept under SP_User_Privace_Flag, so the later launch skips the dialog.
        assertTrue(new SharedPrefHelper(AppHost.app()).getBoolean2("SP_User_Privace_Flag", false));
        // InitUtils ran: the config update asked the server for newer config files
        host.await(() -> !asked.isEmpty());

        // the ad of mall.cfg.launch-ads, then its countdown runs out
        host.await(() -> host.top().findViewById(R.id.iv_ad));
        // Moves looper time 3.5 s ahead, past the ad countdown, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        host.idle();
        // No city has been saved in this test, so the start ends on city selection.
        assertEquals(SelectCityActivity.class, host.top().getClass());

        // a later start goes without the dialog
        host.launch(null);
        host.idle();
        assertTrue(host.top() instanceof EntranceActivity);
        assertNull(host.findText("同意并使用"));
    }

    @Test
    public void deepLinkRunsItsActionOnTheHomeScreen() throws Exception {
        CityManager.getInstance2().saveCity(AppHost.app(), 110100, "北京");
        String page = AppHost.server().baseUrl() + "page/service";
        // at=2 with an ad payload {"url": page}, URL-encoded into the query, is the same action
        // that opens a web page from a push.
        host.launch(Uri.parse("maizuo://open?at=2&ad=" + URLEncoder.encode("{\"url\":\"" + page + "\"}", "UTF-8")));
        host.click("同意并使用");
        Activity web = host.await(() -> host.top() instanceof WebViewActivity ? host.top() : null);
        assertEquals(page, web.getIntent().getStringExtra("TAG_URL"));
        // The page opens over the home screen, not over the entrance screen.
        assertTrue(host.under(web) instanceof MainActivity);
    }

    @Test
    public void tappingTheAdOpensItsPageOverTheHomeScreen() throws Exception {
        CityManager.getInstance2().saveCity(AppHost.app(), 110100, "北京");
        host.launch(null);
        host.click("同意并使用");
        AppHost.tap(host.await(() -> host.top().findViewById(R.id.iv_ad)));
        host.idle();
        Activity web = host.await(() -> host.top() instanceof WebViewActivity ? host.top() : null);
        // page/ad-1001 is the target the stub server's launch-ads answer gives the ad.
        assertEquals(AppHost.server().baseUrl() + "page/ad-1001", web.getIntent().getStringExtra("TAG_URL"));
        assertTrue(host.under(web) instanceof MainActivity);
    }

    @Test
    public void adAnsweringAfterTheDeadlineOpensTheNextPageOnce() throws Exception {
        CityManager.getInstance2().saveCity(AppHost.app(), 110100, "北京");
        host.launch(null);
        StubServer own = AppHost.ownServer();
        CountDownLatch answer = new CountDownLatch(1);
        // The answer is held back until the latch is released, for up to 10 s, and then fails, so
        // it arrives after the deadline has passed.
        own.handle("mall.cfg.launch-ads", req -> {
            answer.await(10, TimeUnit.SECONDS);
            throw new StubServer.Fail("-1", "no ad");
        });
        host.click("同意并使用");
        // the 3 s deadline opens the home screen while the ad call is still out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // getNextStartedActivity takes the first start out of the queue, so a later non-null
        // answer can only be a second start.
        Intent first = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        answer.countDown();
        // the failed ad call comes back to the closing launch screen: no second home screen
        long end = System.currentTimeMillis() + 1500;
        Intent second = null;
        while (second == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            second = shadowOf(AppHost.app()).getNextStartedActivity();
        }
        assertNull(second);
    }

    @Test
    public void anAdShowsAsOftenAsItsDisplayTimesAndANewAdStartsAgain() throws Exception {
        // With displayTimes 2, ad a1 gives true, true, then false. Ad a2 has its own count, so it
        // is shown once more before it too gives false.
        Ad ad = GsonUtils.fromJson("{\"adsId\":\"a1\",\"displayTimes\":2}", Ad.class);
        assertTrue(StartupHelper.shouldShowAd(AppHost.app(), ad));
        assertTrue(StartupHelper.shouldShowAd(AppHost.app(), ad));
        assertFalse(StartupHelper.shouldShowAd(AppHost.app(), ad));
        Ad next = GsonUtils.fromJson("{\"adsId\":\"a2\",\"displayTimes\":1}", Ad.class);
        assertTrue(StartupHelper.shouldShowAd(AppHost.app(), next));
        assertFalse(StartupHelper.shouldShowAd(AppHost.app(), next));
    }
}
