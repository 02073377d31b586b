/*
 * Runs the base package's HTTP stack against StubServer with a plain Application, outside the full
 * app. setUp configures AppConfig and starts the server before every test. The tests then cover
 * four paths: fetching banners through CommonBannerFetcher, an unreachable address, envelope
 * parsing by HttpUtils, and a download that finds no file. The callbacks write into atomic
 * references or a concurrent list, and await polls them. One test repoints the shared RxHttpUtils
 * instance and restores it in a finally block, so the later tests keep the configured URL.
 */
package com.sollario.mall.base;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rensarix.baselibrary.base.FileDownloader;
import com.sollario.mall.base.banner.CommonBannerFetcher;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.RxHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static com.rensarix.maizuo.main.application.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The gateway as the base package carries it: the request URL from the bundled config.json, a call
 * through RxHttpUtils / OkHttpManager with the service name in X-Host to the stand-in server, and
 * the {status, msg, data} envelope parsed into ApiResponse.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MallBaseGatewayTest {

    /**
     * Set anew in setUp for every test; passed where the code under test needs a Context.
     */
    private Application app;

    @Before
    public void setUp() {
        // Robolectric's application here is the plain Application named in @Config, not the app's
        // own class.
        app = RuntimeEnvironment.getApplication();
        // as MaizuoApplicationLike does at start
        AppConfig.configure(app, R.drawable.img_default_2, false);
        // The server must be up before any request; the tests reach it again through
        // startDefault() to read its base URL and recorded calls.
        StubServer.startDefault();
    }

    @Test
    public void bannersOfTheBundledGatewayAreFetchedAndParsed() throws Exception {
        // The request URL read from the bundled config must be the one the client holds, so
        // AppConfig.configure is what wires the two together.
        String reqUrl = ConfigUtils.getInstance().getConfig(app).getReqUrl();
        assertEquals(reqUrl, RxHttpUtils.getInstance().getReqUrl2());

        final AtomicReference<List<CommonBanner>> banners = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        // The ints 2 and 440300 are the type and city id; the last assertion checks that they
        // reach the server as named string values.
        new CommonBannerFetcher().fetchBanners(2, 440300, new CommonBannerFetcher.BannerCallback() {
            @Override
            public void onSuccess(List<CommonBanner> list) {
                banners.set(list);
            }

            @Override
            public void onError(String code, String message) {
                error.set("error " + code);
            }
        });
        // Either callback ends the wait, so a failure shows up as the assertNull below and not as
        // a hang.
        await(() -> banners.get() != null || error.get() != null);

        assertNull(error.get());
        assertFalse(banners.get().isEmpty());
        for (CommonBanner banner : banners.get()) {
            // Every banner image URL must begin with the gateway URL; the URL itself is the
            // failure message.
            assertTrue(banner.getImgUrl(), banner.getImgUrl().startsWith(reqUrl));
            // The action type must be positive, and the action data must not be null.
            assertTrue(banner.getActionType() > 0);
            assertNotNull(banner.getActionData());
        }
        // the query names its keys
        List<JsonObject> calls = StubServer.startDefault().calls("mall.cfg.common-banner");
        // The last recorded call to the banner service is the one this test just made.
        String call = calls.get(calls.size() - 1).toString();
        // The values are sent as JSON strings ("2", "440300") even though fetchBanners took ints.
        assertTrue(call, call.contains("\"type\":\"2\"") && call.contains("\"cityId\":\"440300\""));
    }

    @Test
    public void unreachableGatewayReachesTheErrorCallback() throws Exception {
        // Kept so that the finally block can restore the shared singleton for the other tests.
        String reqUrl = RxHttpUtils.getInstance().getReqUrl2();
        // Port 1 on the loopback address is expected to refuse the connection, which drives the
        // fetcher down its error path.
        RxHttpUtils.getInstance().setReqUrl("http://127.0.0.1:1/");
        try {
            final AtomicReference<List<CommonBanner>> banners = new AtomicReference<>();
            final AtomicReference<String> error = new AtomicReference<>();
            new CommonBannerFetcher().fetchBanners(2, 440300, new CommonBannerFetcher.BannerCallback() {
                @Override
                public void onSuccess(List<CommonBanner> list) {
                    banners.set(list);
                }

                @Override
                public void onError(String code, String message) {
                    error.set("error");
                }
            });
            // The same wait as in the success test, so the test ends on whichever callback comes
            // first.
            await(() -> banners.get() != null || error.get() != null);
            // No partial list may be delivered alongside the error.
            assertNull(banners.get());
            assertEquals("error", error.get());
        } finally {
            // Runs even if an assertion fails, so that a broken URL never leaks into a later test.
            RxHttpUtils.getInstance().setReqUrl(reqUrl);
        }
    }

    /**
     * Only status "0" carries data (a list or one object); any other status keeps its code and
     * message and drops the data, unless the caller accepts every status (isSuccessStatus2).
     */
    @Test
    public void envelopeCarriesDataOnlyOnStatusZero() throws Exception {
        HttpUtils http = HttpUtils.getInstance();
        String list = "[{\"imgUrl\":\"a.png\",\"actionType\":2,\"actionData\":\"{}\"}]";
        // The anonymous TypeToken subclass keeps the List<CommonBanner> element type, which a
        // plain class literal would lose to erasure.
        java.lang.reflect.Type type = new TypeToken<List<CommonBanner>>() {
        }.getType();

        // A status of "0" with a JSON array parses into getList(); getData() is not used for
        // lists.
        ApiResponse<CommonBanner> ok = http.getResponseListOb("{\"status\":\"0\",\"msg\":\"\",\"data\":" + list + "}", CommonBanner.class, type);
        assertEquals("0", ok.getCode());
        assertEquals("a.png", ok.getList().get(0).getImgUrl());

        // Here the same data array comes with status "6666": the code and message survive, and the
        // list is dropped to null.
        ApiResponse<CommonBanner> refused = http.getResponseListOb("{\"status\":\"6666\",\"msg\":\"请先登录\",\"data\":" + list + "}", CommonBanner.class, type);
        assertEquals("6666", refused.getCode());
        assertEquals("请先登录", refused.getMessage());
        assertNull(refused.getList());

        // An envelope with no status at all is not treated as status "0", so the data object is
        // dropped.
        ApiResponse<CommonBanner> noStatus = http.getResponseOb("{\"data\":{\"imgUrl\":\"b.png\"}}", CommonBanner.class);
        assertNull(noStatus.getData());

        // Passing true accepts this non-zero status, and the data object is parsed all the same.
        ApiResponse<CommonBanner> any = http.getResponseOb("{\"status\":\"6814003\",\"msg\":\"\",\"data\":{\"imgUrl\":\"c.png\"}}", CommonBanner.class, true);
        assertEquals("c.png", any.getData().getImgUrl());
    }

    /**
     * A config file that the server does not have (404) is a failed download: the caller gets
     * onFailure alone, never onSuccess with a path to a file that was not written.
     */
    @Test
    public void configFileMissingOnTheServerReportsFailureOnly() throws Exception {
        // A concurrent list, because the download callbacks may arrive on another thread while the
        // test thread reads.
        final List<String> results = new CopyOnWriteArrayList<>();
        new FileDownloader().downloadToConfigDir(app, StubServer.startDefault().baseUrl() + "static/no_such_file.json",
                "no_such_file.json", new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(String localPath) {
                        results.add("success " + localPath);
                    }

                    @Override
                    public void onFailure() {
                        results.add("failure");
                    }
                });
        // The wait ends at the first callback; the fixed sleep then gives a late second callback
        // time to land before the check.
        await(() -> !results.isEmpty());
        Thread.sleep(500);
        // Exactly one entry, "failure": an extra "success …" entry would change the string and
        // fail the test.
        assertEquals("[failure]", results.toString());
    }
}
