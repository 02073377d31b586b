/*
 * Robolectric tests that build a push's extras, send them as the notification-opened broadcast to
 * the app's own package, and check which activity ends up on top and with which URL. Both go
 * through the AppHost rule, which runs the main looper (idle, await) and reports the top activity
 * and the one under it. One test taps the push while the home screen is already open. The other
 * taps it with no screen running, so the entrance screen comes first and the page opens over the
 * home screen only after the start finishes.
 */
package com.rensarix.maizuo.main.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.startup.EntranceActivity;
import com.rensarix.maizuo.main.webview.WebViewActivity;
import com.sollario.mall.movie.utils.CityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a tapped push notification opens the page that its action names. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /** The push's extras as the push console sends them: {"e": "{a: actionType, ad: {u: url}}"}. */
    private static String push(String url) {
        JsonObject ad = new JsonObject();
        ad.addProperty("u", url);
        JsonObject e = new JsonObject();
        e.addProperty("a", "2");
        e.add("ad", ad);
        JsonObject extra = new JsonObject();
        extra.addProperty("e", e.toString());
        return extra.toString();
    }

    /** A tapped push notification, as the push SDK hands it to the receiver that the manifest declares. */
    private static void tapPush(String title, String summary, String extraMap) {
        // Limiting the intent to the app's package means only the app's own receivers get it. The
        // title, summary and extraMap extras go on it unchanged.
        AppHost.app().sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").setPackage(AppHost.app().getPackageName())
                .putExtra("title", title).putExtra("summary", summary).putExtra("extraMap", extraMap));
    }

    @Test
    public void aPushTappedWhileTheAppRunsOpensItsPage() {
        // The home screen must be up first, so the push lands on a running app.
        host.toMainScreen();
        String page = AppHost.server().baseUrl() + "page/movie";
        tapPush("新片上映", "去看看", push(page));
        // Runs the broadcast and the activity start it causes before the top screen is read.
        host.idle();
        Activity web = host.top();
        assertTrue(web instanceof WebViewActivity);
        assertEquals(page, web.getIntent().getStringExtra("TAG_URL"));
    }

    @Test
    public void aPushTappedBeforeTheAppRunsStartsItAndOpensItsPageOnTheHomeScreen() {
        // With a saved city the start goes on to the home screen rather than to city selection.
        CityManager.getInstance2().saveCity(AppHost.app(), 110100, "北京");
        String page = AppHost.server().baseUrl() + "page/service";
        tapPush("通知", "", push(page));
        host.idle();
        // With nothing running, the push first starts the entrance screen, not the page.
        assertTrue(host.top() instanceof EntranceActivity);
        Activity main = host.goOnToMainScreen();
        // Polls the looper until the web container is on top.
        Activity web = host.await(() -> host.top() instanceof WebViewActivity ? host.top() : null);
        assertEquals(page, web.getIntent().getStringExtra("TAG_URL"));
        // The page must sit over a home screen: either the instance the start returned or another
        // MainActivity.
        assertTrue(host.under(web) == main || host.under(web) instanceof MainActivity);
    }
}
