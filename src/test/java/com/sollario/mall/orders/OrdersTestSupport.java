package com.sollario.mall.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensarix.action.ActionRegistry;
import com.rensarix.action.BaseRegistry;
import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.BaseConfig;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;
import com.sollario.mall.base.AppConfig;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.utils.UserAgentUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.orders.action.OrderActionRegistry;
import com.sollario.mall.orders.action2.DeductActionRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the app's start does for the orders module (MaizuoApplicationLike and ModuleRegistry, not in
 * this build yet): image loader, AppConfig, the OrderProvider and Dedutible_OrderProvider
 * registries, the client headers with the session token, the bundled config; plus the stand-in
 * server, a signed-in user and a seat lock of that user, and the main looper.
 */
final class OrdersTestSupport {

    private OrdersTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static StubServer startApp() {
        StubServer server = StubServer.startDefault();
        Application app = app();
        NinePatchLoader.init(app, R.drawable.img_default_2, R.drawable.img_default_2);
        AppConfig.configure(app, R.drawable.img_default_2, false);
        new BaseRegistry() {
            @Override
            protected HashMap<String, ActionRegistry> createRegistries() {
                HashMap<String, ActionRegistry> map = new HashMap<>();
                ActionRegistry registry = new OrderActionRegistry();
                map.put(registry.getName(), registry);
                registry = new DeductActionRegistry();
                map.put(registry.getName(), registry);
                return map;
            }
        }.init(app);
        ConfigUtils.getInstance().getConfig(app);
        return server;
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

    /** A seat lock of the user (what the seat screen leaves), count seats, lockSeconds to pay; its ticket order id. */
    static String lockSeats(StubServer server, String token, int count, int lockSeconds) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "__stub/orders/lock-seats?count=" + count
                + "&lockSeconds=" + lockSeconds).openConnection();
        c.setRequestProperty("X-Token", token);
        return read(c.getInputStream());
    }

    /**
     * An order for a seat lock, placed on the server as the confirm screen places it (verify, the
     * best card deductions when deduct, create with the security password 123456); its pay order id.
     */
    static String placeOrder(StubServer server, String token, String ticketOrderId, boolean deduct) throws Exception {
        JsonObject sku = data(get(server, "mall.ticket.order.detail", token, "orderId=" + ticketOrderId)).getAsJsonObject("sku");
        int total = sku.get("price").getAsInt() * sku.get("count").getAsInt();
        String preOrderId = data(call(server, "mall.order.verify.v2", token, "{\"skuList\":[{\"skuId\":" + sku.get("skuId")
                + ",\"count\":" + sku.get("count") + ",\"price\":" + sku.get("price") + "}],\"thirdOrderId\":\""
                + ticketOrderId + "\"}")).get("preOrderId").getAsString();
        String signs = "";
        int deducted = 0;
        if (deduct) {
            JsonObject card = data(call(server, "mall.order.optimal-pay.v2", token, "{\"preOrderId\":\"" + preOrderId + "\"}"))
                    .getAsJsonObject("card");
            signs = "{\"type\":4,\"sign\":\"" + card.get("sign").getAsString() + "\"}";
            deducted = card.getAsJsonObject("deductionInfo").get("deductionValue").getAsInt();
        }
        return data(call(server, "mall.order.create.v2", token, "{\"thirdOrderId\":\"" + ticketOrderId
                + "\",\"orderType\":2,\"externalPayAmount\":" + (total - deducted)
                + ",\"secPassword\":\"" + com.rensarix.baselibrary.base.encryption.EncryptUtils.encrypt("123456")
                + "\",\"ePaySign\":[" + signs + "]}")).get("payOrderId").getAsString();
    }

    static JsonObject data(String answer) {
        JsonObject env = JsonParser.parseString(answer).getAsJsonObject();
        if (!"0".equals(env.get("status").getAsString())) {
            throw new AssertionError(answer);
        }
        return env.getAsJsonObject("data");
    }

    static String get(StubServer server, String service, String token, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "?" + query).openConnection();
        c.setRequestProperty("X-Host", service);
        c.setRequestProperty("X-Token", token);
        return read(c.getInputStream());
    }

    /** A call straight to the server (set-up only: what another screen or device did). */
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

    /** Sends an OrderProvider / Dedutible_OrderProvider action the way the other modules do. */
    static void send(String provider, String action, Object... params) throws Exception {
        ActionExecutor.createRequest(app()).provider(provider).action(action).params(params).build().call();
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

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The text of the latest toast, made by makeText or by a custom view (ToastUtils), or null. */
    static String toastText() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String made = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return made != null ? made : t.getView() == null ? null : allText(t.getView());
    }

    static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(allText(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
