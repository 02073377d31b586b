package com.sollario.mall.base;

import android.app.Application;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.sollario.mall.base.banner.CommonBannerFetcher;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.config.configUpdate.ConfigUpdatePresenter;
import com.sollario.mall.base.config.configUpdate.model.ConfigList;
import com.sollario.mall.base.config.configUpdate.model.ConfigReq;
import com.sollario.mall.base.config.configUpdate.model.ConfigResp;
import com.sollario.mall.base.http.ApiResponse;
import com.sollario.mall.base.http.HttpUtils;
import com.sollario.mall.base.http.RxHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gateway as the base package carries it: the request URL from the bundled config.json, a call
 * through RxHttpUtils / OkHttpManager with the service name in X-Host to the stand-in server, and
 * the {status, msg, data} envelope parsed into ApiResponse.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MallBaseGatewayTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as MaizuoApplicationLike does at start
        AppConfig.configure(app, R.drawable.img_default_2, false);
        StubServer.startDefault();
    }

    @Test
    public void bannersOfTheBundledGatewayAreFetchedAndParsed() throws Exception {
        String reqUrl = ConfigUtils.getInstance().getConfig(app).getReqUrl();
        assertEquals("http://127.0.0.1:" + StubServer.configuredPort() + "/", reqUrl);
        assertEquals(reqUrl, RxHttpUtils.getInstance().getReqUrl2());

        final AtomicReference<List<CommonBanner>> banners = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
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
        awaitMain(banners, error);

        assertNull(error.get());
        assertFalse(banners.get().isEmpty());
        for (CommonBanner banner : banners.get()) {
            assertTrue(banner.getImgUrl(), banner.getImgUrl().startsWith(reqUrl));
            assertTrue(banner.getActionType() > 0);
            assertNotNull(banner.getActionData());
        }
        // the query names its keys
        String calls = get(reqUrl + "__stub/calls?service=mall.cfg.common-banner");
        assertTrue(calls, calls.contains("\"type\":\"2\"") && calls.contains("\"cityId\":\"440300\""));
    }

    @Test
    public void staticConfigQueryListsTheServersFiles() throws Exception {
        ConfigReq req = new ConfigReq();
        req.setAppType(3);
        req.setCfgList(Arrays.asList(new ConfigList(2, "1"), new ConfigList(3, "1"), new ConfigList(1, "1")));
        final AtomicReference<List<ConfigResp>> files = new AtomicReference<>();
        new ConfigUpdatePresenter().requestUpdate(req, new ConfigUpdatePresenter.ConfigUpdateCallback() {
            @Override
            public void onResult(List<ConfigResp> configRespList) {
                files.set(configRespList == null ? new ArrayList<ConfigResp>() : configRespList);
            }
        });
        awaitMain(files, new AtomicReference<String>());

        assertEquals(3, files.get().size());
        for (ConfigResp file : files.get()) {
            assertNotNull(file.getVersion());
            assertTrue(file.getUrl(), file.getUrl().contains("/static/"));
        }
    }

    @Test
    public void unreachableGatewayReachesTheErrorCallback() throws Exception {
        String reqUrl = RxHttpUtils.getInstance().getReqUrl2();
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
            awaitMain(banners, error);
            assertNull(banners.get());
            assertEquals("error", error.get());
        } finally {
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
        java.lang.reflect.Type type = new TypeToken<List<CommonBanner>>() {
        }.getType();

        ApiResponse<CommonBanner> ok = http.getResponseListOb("{\"status\":\"0\",\"msg\":\"\",\"data\":" + list + "}", CommonBanner.class, type);
        assertEquals("0", ok.getCode());
        assertEquals("a.png", ok.getList().get(0).getImgUrl());

        ApiResponse<CommonBanner> refused = http.getResponseListOb("{\"status\":\"6666\",\"msg\":\"请先登录\",\"data\":" + list + "}", CommonBanner.class, type);
        assertEquals("6666", refused.getCode());
        assertEquals("请先登录", refused.getMessage());
        assertNull(refused.getList());

        ApiResponse<CommonBanner> noStatus = http.getResponseOb("{\"data\":{\"imgUrl\":\"b.png\"}}", CommonBanner.class);
        assertNull(noStatus.getData());

        ApiResponse<CommonBanner> any = http.getResponseOb("{\"status\":\"6814003\",\"msg\":\"\",\"data\":{\"imgUrl\":\"c.png\"}}", CommonBanner.class, true);
        assertEquals("c.png", any.getData().getImgUrl());
    }

    /** Runs the main looper until one of the two results is set (the call itself runs on RxJava's io threads). */
    private static void awaitMain(AtomicReference<?> result, AtomicReference<?> error) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", result.get() != null || error.get() != null);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } finally {
            c.disconnect();
        }
    }
}
