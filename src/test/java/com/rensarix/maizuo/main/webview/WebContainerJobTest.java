/*
 * Robolectric tests of the web container: the group tab's page, the JS bridge named MallBindJs,
 * link and download handling, and the main provider's actions. Pages are opened through
 * ProviderRouter or the home screen, and each test then reads the WebView's shadow for the last
 * loaded URL, the JS interface, the WebViewClient and the download listener. Bridge calls take an
 * action code, data and a callback name. The answer to a call reaches the page as a javascript:
 * URL load. The tests that check link and download handling turn on checkActivities, so intents
 * that no installed app can handle fail rather than resolve.
 */
package com.rensarix.maizuo.main.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.maizuo.main.GroupFragment;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.application.AppHost;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.base.utils.helpers.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import stubserver.StubServer;

/** Job 3: the web container, its JS bridge "MallBindJs", the web tab and the main provider's actions. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * ll_webview is the WebView's id both on the home screen's web tab and in the web container.
     */
    private static ShadowWebView webOf(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.ll_webview));
    }

    @Test
    public void theWebTabOpensTheGroupPageAndPassesOnTheUrlItGetsBack() throws Exception {
        Activity main = host.toMainScreen();
        // the web tab is put in place 600 ms after the home screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(AppHost.tap(main.findViewById(R.id.ll_dicover)));
        host.idle();
        String group = AppHost.server().baseUrl() + "page/group";
        // The page loads asynchronously, so the test polls until the group URL is the last one
        // loaded.
        host.await(() -> group.equals(webOf(main).getLastLoadedUrl()));

        GroupFragment tab = (GroupFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("groupFragment");
        String next = AppHost.server().baseUrl() + "page/movie";
        // A result with code 1 and a "url" extra makes the tab open that URL in a new web
        // container.
        tab.onActivityResult(0, 1, new Intent().putExtra("url", next));
        host.idle();
        assertTrue(host.top() instanceof WebViewActivity);
        assertEquals(next, host.top().getIntent().getStringExtra("TAG_URL"));
    }

    @Test
    public void theBridgeHandsThePageTheTokenAndAnOauthCode() throws Exception {
        // A stub user, its token and its id are put in the session before the page opens, so
        // action 101 has a token to hand over.
        StubServer server = AppHost.server();
        StubServer.User user = server.createUser("13900000001");
        String token = server.issueToken(user);
        UserSession.getInstance().saveToken(AppHost.app(), token);
        UserSession.getInstance().saveUserId(AppHost.app(), user.userId);

        String page = server.baseUrl() + "page/service";
        ProviderRouter.getInstance().openWeb(AppHost.app(), "Test", "服务协议", page);
        host.idle();
        Activity web = host.top();
        assertTrue(web instanceof WebViewActivity);
        assertEquals(page, webOf(web).getLastLoadedUrl());
        assertEquals("服务协议", ((android.widget.TextView) web.findViewById(R.id.tv_title)).getText().toString());

        // The object the page reaches as MallBindJs is the container's WebViewPresenter.
        WebViewPresenter bridge = (WebViewPresenter) webOf(web).getJavascriptInterface("MallBindJs");
        // Action 101 answers by loading javascript:AndroidMallBridge.callHandler with the callback
        // name, onToken here, and the token.
        bridge.ActionDataToApp("101", "", "onToken");
        host.idle();
        String call = webOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:AndroidMallBridge.callHandler('onToken'"));
        assertTrue(call, call.contains(token));

        // 110: the code of mzmovie.user.oauth-code, kept for the next pages
        bridge.ActionDataToApp("110", "", "onCode");
        SharedPrefHelper prefs = new SharedPrefHelper(web);
        // The code arrives from the server later, so the test waits for it in sudaToken and then
        // waits for it to reach the page.
        String code = host.await(() -> prefs.getString("sudaToken", null));
        host.await(() -> webOf(web).getLastLoadedUrl().contains(code));

        // Action 104 closes the container.
        bridge.ActionDataToApp("104", "", "");
        host.idle();
        assertFalse(host.top() instanceof WebViewActivity);
    }

    /** The web container on a plain page, with no app on the device but those the manifest names. */
    private Activity openPageWithoutOtherApps(String page) {
        ProviderRouter.getInstance().openWeb(AppHost.app(), "Test", "服务协议", page);
        host.idle();
        Activity web = host.top();
        assertTrue(web instanceof WebViewActivity);
        // After this, starting an intent that no declared activity handles fails, as on a device
        // without that app.
        shadowOf(AppHost.app()).checkActivities(true);
        return web;
    }

    /** The user taps a link to url on the page; true when the app takes it and the WebView does not load it. */
    private static boolean follow(WebView view, String url) {
        // The client decides: true means the app took the URL, false means the WebView loads it
        // itself.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void aLinkToAnAppThatIsNotInstalledIsConsumedAndThePageStays() throws Exception {
        String page = AppHost.server().baseUrl() + "page/service";
        Activity web = openPageWithoutOtherApps(page);
        WebView view = (WebView) web.findViewById(R.id.ll_webview);
        // no app handles weixin://, so the link is taken by the app and the WebView does not load it
        assertTrue(follow(view, "weixin://dl/business/?t=abc"));
        assertEquals(page, webOf(web).getLastLoadedUrl());
        assertTrue(host.top() == web);
    }

    @Test
    public void aLinkToAPageOutsideTheWhiteListLoadsWithoutTheBridge() throws Exception {
        Activity web = openPageWithoutOtherApps(AppHost.server().baseUrl() + "page/service");
        WebView view = (WebView) web.findViewById(R.id.ll_webview);
        // A host outside the white list loads without the bridge. A page on the stub server's host
        // then gets MallBindJs back.
        assertFalse(follow(view, "http://outside.example/page"));
        assertNull(webOf(web).getJavascriptInterface("MallBindJs"));
        assertFalse(follow(view, AppHost.server().baseUrl() + "page/movie"));
        assertNotNull(webOf(web).getJavascriptInterface("MallBindJs"));
    }

    @Test
    public void aDownloadNoAppCanOpenLeavesThePageAsItIs() throws Exception {
        String page = AppHost.server().baseUrl() + "page/service";
        Activity web = openPageWithoutOtherApps(page);
        WebView view = (WebView) web.findViewById(R.id.ll_webview);
        // An APK download that no app can open must neither start a screen nor replace the page.
        shadowOf(view).getDownloadListener().onDownloadStart(AppHost.server().baseUrl() + "files/app.apk", "", "attachment; filename=app.apk", "application/vnd.android.package-archive", 1L);
        host.idle();
        assertTrue(host.top() == web);
        assertEquals(page, webOf(web).getLastLoadedUrl());
    }

    @Test
    public void theMainProviderActions() throws Exception {
        Activity main = host.toMainScreen();
        // ToMain with a tab index reaches the running home screen
        ProviderRouter.getInstance().openMainTab(main, 2);
        host.idle();
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("cinemaFragment").isVisible());

        // GetWebFragment hands back a page fragment
        Object[] got = new Object[1];
        ActionExecutor.createRequest(main).setProvider(RouteConstants.mainProvider).setAction(RouteConstants.getWebFragment)
                .setParams("Test", "标题", AppHost.server().baseUrl() + "page/movie")
                .setCallback(new ActionCallback() {
                    @Override
                    public void onMessageWithArgs(String name, Object... params) {
                        got[0] = params[0];
                    }

                    @Override
                    public void onMessage(String result) {
                    }

                    @Override
                    public void onFinish() {
                    }
                }).build().execute();
        // params[0] of the callback is the fragment that GetWebFragment builds.
        assertTrue(got[0] instanceof WebFragment);

        // ReloadWeb reloads the page on screen
        ProviderRouter.getInstance().openWeb(main, "Test", "电影", AppHost.server().baseUrl() + "page/movie");
        host.idle();
        Activity web = host.top();
        ActionExecutor.createRequest(web).setProvider(RouteConstants.mainProvider).setAction(RouteConstants.reloadWeb).build().execute();
        // The shadow counts reload calls, so exactly one reload came from the action.
        assertEquals(1, webOf(web).getReloadInvocations());
        // The static instance is still set once a web fragment has been made.
        assertNotNull(WebFragment.instance);
    }
}
