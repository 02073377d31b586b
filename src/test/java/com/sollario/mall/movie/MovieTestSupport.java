package com.sollario.mall.movie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensarix.action.ActionRegistry;
import com.rensarix.action.BaseRegistry;
import com.rensarix.action.callback.ActionCallback;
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
import com.sollario.mall.movie.provider.MovieModule;
import com.sollario.mall.movie.utils.CityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the app's start does for the movie module (MaizuoApplicationLike and ModuleRegistry, not in
 * this build yet): image loader, AppConfig, the MovieProvider registry (and the OrderProvider one
 * when the orders module is in the build), the bundled config; the business city that the city
 * screen stores; plus the stand-in server, a signed-in user, and the main looper.
 * (The same set-up as the other modules' test supports, which the excluded parts keep apart.)
 */
final class MovieTestSupport {

    static final int SHENZHEN = 440300;

    private MovieTestSupport() {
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
                ActionRegistry registry = new MovieModule();
                map.put(registry.getName(), registry);
                registry = optionalRegistry("com.sollario.mall.orders.action.OrderActionRegistry");
                if (registry != null) {
                    map.put(registry.getName(), registry);
                }
                return map;
            }
        }.init(app);
        ConfigUtils.getInstance().getConfig(app).setReqUrl(server.baseUrl());
        RxHttpUtils.getInstance().setReqUrl(server.baseUrl());
        return server;
    }

    private static ActionRegistry optionalRegistry(String name) {
        try {
            return (ActionRegistry) Class.forName(name).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    static boolean ordersInBuild() {
        return optionalRegistry("com.sollario.mall.orders.action.OrderActionRegistry") != null;
    }

    /** The city the city screen saves when the user picks it. */
    static void chooseCity(int cityId, String name) {
        CityManager.getInstance2().saveCity(app(), cityId, name);
    }

    /** A user signed up and signed in (by SMS code) whose session the app keeps; returns the token. */
    static String signIn(StubServer server, String mobile) throws Exception {
        call(server, "mall.user.sms-code.send", null, "{\"type\":\"1\",\"mobile\":\"" + mobile + "\"}");
        JsonObject data = JsonParser.parseString(call(server, "mall.user.sms-code-login", null,
                "{\"mobile\":\"" + mobile + "\",\"smsCode\":\"" + server.lastSmsCode(mobile) + "\"}"))
                .getAsJsonObject().getAsJsonObject("data");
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
        return env.get("data").isJsonObject() ? env.getAsJsonObject("data") : null;
    }

    /** A GET straight to the server (set-up and checks only). */
    static String get(StubServer server, String service, String token, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "?" + query).openConnection();
        c.setRequestProperty("X-Host", service);
        if (token != null) {
            c.setRequestProperty("X-Token", token);
        }
        return read(c.getInputStream());
    }

    /** A POST straight to the server (set-up only: what another screen or device did). */
    static String call(StubServer server, String service, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()).openConnection();
        c.setRequestProperty("X-Host", service);
        if (token != null) {
            c.setRequestProperty("X-Token", token);
        }
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return read(c.getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /** Sends a MovieProvider action the way the other modules do (ProviderRouter, DeductProviderUtils). */
    static void send(String action, Object... params) throws Exception {
        ActionExecutor.createRequest(app()).setProvider("MovieProvider").setAction(action).setParams(params).build().execute();
    }

    /** Sends a MovieProvider action with a callback and returns what it answered with (args, or the message). */
    static Object[] ask(String action) throws Exception {
        final Object[][] answer = new Object[1][];
        ActionExecutor.createRequest(app()).provider("MovieProvider").action(action).callback(new ActionCallback() {
            @Override
            public void onMessageWithArgs(String name, Object... params) {
                answer[0] = params;
            }

            @Override
            public void onMessage(String message) {
                answer[0] = new Object[]{message};
            }

            @Override
            public void onFinish() {
            }
        }).build().call();
        return answer[0];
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

    /** A tab fragment added to a host screen (a mall base activity, as the main screen is), as the main screen adds its tabs. */
    static <F extends Fragment> F showTab(F fragment) {
        MallBaseActivity host = Robolectric.buildActivity(MallBaseActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "tab").commitNow();
        idle();
        return fragment;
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

    static String text(View root, int id) {
        View v = root.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown();
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return text != null ? text : toast.getView() == null ? null : allText(toast.getView()).trim();
    }

    /** All the text under a view, one line per TextView. */
    static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
