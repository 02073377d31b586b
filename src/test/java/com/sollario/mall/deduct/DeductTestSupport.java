package com.sollario.mall.deduct;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensarix.action.ActionRegistry;
import com.rensarix.action.BaseRegistry;
import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.BaseConfig;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;
import com.sollario.mall.base.AppConfig;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.utils.UserAgentUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.deduct.card.DeductState;
import com.sollario.mall.deduct.provider.DeductModule;
import com.sollario.mall.orders.action.OrderActionRegistry;
import com.sollario.mall.orders.action2.DeductActionRegistry;
import com.sollario.mall.user.provider.UserProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the app's start does for the deduct module (MaizuoApplicationLike and ModuleRegistry, not in
 * this build yet): image loader, AppConfig, the registries the deduct screens talk to (DeductProvider,
 * UserProvider, OrderProvider, Dedutible_OrderProvider), the client headers with the session token,
 * the bundled config; plus the stand-in server, a signed-in user and the main looper.
 */
final class DeductTestSupport {

    private DeductTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static StubServer server;

    /**
     * The stand-in server of this test run, on a free port of this machine (the bundled config's
     * port may serve another run at the same time); the app's request URL setting points at it.
     */
    static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer(new File("stubs/server/data")).start(0);
        }
        return server;
    }

    static StubServer startApp() throws Exception {
        StubServer server = server();
        Application app = app();
        NinePatchLoader.init(app, R.drawable.img_default_2, R.drawable.img_default_2);
        AppConfig.configure(app, R.drawable.img_default_2, false);
        new BaseRegistry() {
            @Override
            protected HashMap<String, ActionRegistry> createRegistries() {
                HashMap<String, ActionRegistry> map = new HashMap<>();
                for (ActionRegistry r : new ActionRegistry[]{new OrderActionRegistry(), new DeductActionRegistry(),
                        new UserProvider(), new DeductModule()}) {
                    map.put(r.getName(), r);
                }
                return map;
            }
        }.init(app);
        // each test starts signed out (the session helper outlives a test's application)
        UserSession.getInstance().logout(app);
        new BaseConfig().initWithToken(app, UserSession.getInstance().getToken(app), false);
        HttpHeadManager.getInstance().setExtraHeader(UserAgentUtils.getUserAgent(app));
        ConfigUtils.getInstance().getConfig(app).setReqUrl(server.baseUrl());
        RxHttpUtils.getInstance().setReqUrl(server.baseUrl());
        DeductState.getInstance().reset();
        DeductState.getInstance().setSelectedCode(null);
        return server;
    }

    /** A user signed up and signed in by SMS code, whose session the app keeps; returns the token. */
    static String signIn(StubServer server, String mobile) throws Exception {
        call(server, "mall.user.sms-code.send", null, "{\"type\":\"1\",\"mobile\":\"" + mobile + "\"}");
        JsonObject data = data(call(server, "mall.user.sms-code-login", null,
                "{\"mobile\":\"" + mobile + "\",\"smsCode\":\"" + server.lastSmsCode(mobile) + "\"}"));
        String token = data.get("token").getAsString();
        UserSession.getInstance().saveUserInfo(app(), token, data.get("userId").getAsInt(), mobile, "", "");
        new BaseConfig().initWithToken(app(), token, false);
        HttpHeadManager.getInstance().setExtraHeader(UserAgentUtils.getUserAgent(app()));
        return token;
    }

    static JsonObject data(String answer) {
        JsonObject env = JsonParser.parseString(answer).getAsJsonObject();
        if (!"0".equals(env.get("status").getAsString())) {
            throw new AssertionError(answer);
        }
        return env.getAsJsonObject("data");
    }

    /** A call straight to the server (set-up only: what another device or screen did). */
    static String call(StubServer server, String service, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()).openConnection();
        c.setRequestProperty("X-Host", service);
        if (token != null) {
            c.setRequestProperty("X-Token", token);
        }
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /** A seat lock of the user (what the seat screen leaves before order confirm); its ticket order id. */
    static String lockSeats(StubServer server, String token, int count) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "__stub/orders/lock-seats?count=" + count)
                .openConnection();
        c.setRequestProperty("X-Token", token);
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[256];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /** Sends a provider action the way the other modules do (ActionExecutor). */
    static void send(String provider, String action, Object... params) throws Exception {
        ActionExecutor.createRequest(app()).provider(provider).action(action).params(params).build().call();
    }

    /** A plain screen of the app to start others from. */
    static Activity host() {
        return Robolectric.buildActivity(MallBaseActivity.class).setup().get();
    }

    /** The activity that the app's last startActivity asked for, created and resumed. */
    static <T extends Activity> T startNext(Class<T> type) {
        idle();
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        idle();
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s) for the background calls to answer, idling the main looper. */
    static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            T v = condition.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(30);
        }
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        }
        v.performClick();
        idle();
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All the text a view tree shows, for looking for a row's words. */
    static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The text of the last toast (ToastUtils shows it in its own view). */
    static String lastToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String made = ShadowToast.getTextOfLatestToast();
        return made != null ? made : t.getView() == null ? null : allText(t.getView());
    }
}
