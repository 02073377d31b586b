package com.sollario.mall.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rensarix.action.ActionRegistry;
import com.rensarix.action.BaseRegistry;
import com.rensarix.baselibrary.BaseConfig;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;
import com.sollario.mall.base.AppConfig;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.utils.UserAgentUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.user.provider.UserProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the app's start does for the user module (MaizuoApplicationLike.onCreate and
 * InitUtils.initSdks, which are not in this build yet): image loader, AppConfig, the UserProvider
 * registry, the client headers with the session token, the bundled config; plus the stand-in
 * server and the main looper.
 */
public final class UserTestSupport {

    private UserTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static StubServer startApp() {
        StubServer server = StubServer.startDefault();
        Application app = app();
        NinePatchLoader.init(app, R.drawable.img_default_2, R.drawable.img_default_2);
        AppConfig.configure(app, R.drawable.img_default_2, false);
        new BaseRegistry() {
            @Override
            protected HashMap<String, ActionRegistry> createRegistries() {
                HashMap<String, ActionRegistry> map = new HashMap<>();
                ActionRegistry registry = new UserProvider();
                map.put(registry.getName(), registry);
                return map;
            }
        }.init(app);
        // each test starts logged out (UserSession keeps its preferences across tests of a class)
        UserSession.getInstance().logout(app);
        new BaseConfig().initWithToken(app, UserSession.getInstance().getToken(app), false);
        HttpHeadManager.getInstance().setExtraHeader(UserAgentUtils.getUserAgent(app));
        ConfigUtils.getInstance().getConfig(app);
        return server;
    }

    /** A plain screen of the app to start others from. */
    public static Activity host() {
        return Robolectric.buildActivity(MallBaseActivity.class).setup().get();
    }

    /** The activity that the last startActivity of the app asked for, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Class<T> type) {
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s) for background calls to answer, idling the main looper. */
    public static <T> T await(Callable<T> condition) throws Exception {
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

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        v.performClick();
        idle();
    }

    public static void type(Activity a, int id, String text) {
        TextView v = a.findViewById(id);
        v.requestFocus();
        v.setText(text);
        idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the last toast (ToastUtils shows it in its own view). */
    public static String lastToast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null && t.getView().findViewById(R.id.tv_toast) != null) {
            return ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user signed up and logged in on the server (by SMS code, as a first login does); returns the token. */
    public static String loggedInUser(StubServer server, String mobile) throws Exception {
        post(server, "mall.user.sms-code.send", null, "{\"type\":\"1\",\"mobile\":\"" + mobile + "\"}");
        String answer = post(server, "mall.user.sms-code-login", null,
                "{\"mobile\":\"" + mobile + "\",\"smsCode\":\"" + server.lastSmsCode(mobile) + "\"}");
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
        UserSession.getInstance().saveUserInfo(app(), data.get("token").getAsString(), data.get("userId").getAsInt(),
                mobile, "", "");
        return data.get("token").getAsString();
    }

    /** A call straight to the stand-in server (set-up only: what another device or an earlier run did). */
    public static String post(StubServer server, String service, String token, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()).openConnection();
        c.setRequestProperty("X-Host", service);
        if (token != null) {
            c.setRequestProperty("X-Token", token);
        }
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        java.io.InputStream in = c.getInputStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

}
