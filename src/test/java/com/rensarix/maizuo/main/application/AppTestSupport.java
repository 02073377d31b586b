package com.rensarix.maizuo.main.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.BaseConfig;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.UserAgentUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.movie.activity.SelectSeatActivity;
import com.sollario.mall.movie.model.entity.response.Schedule;
import com.sollario.mall.movie.utils.FloatAdDialog;
import com.sollario.mall.movie.utils.MovieNavigator;
import com.sollario.mall.movie.view.SeatTable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * What the module tests share: the app started as it starts (the manifest's Application has run
 * its start steps; the user agrees to privacy on the launch screen, so InitUtils runs, and reaches
 * the home screen), the screens the app starts, the main looper, a look at the views, and calls
 * straight to the stand-in server for what another device or an earlier run did.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * A new process of the app up to its home screen (signed out, privacy agreed to), whose first
     * load ends with the float ad that the user closes; the stand-in server.
     */
    public static StubServer startApp() {
        AppHost.freshProcess();
        StubServer server = AppHost.server();
        final AppHost host = new AppHost();
        host.toMainScreen();
        Dialog ad = await(() -> host.run(100), () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof FloatAdDialog && d.isShowing()) {
                    return d;
                }
            }
            return null;
        });
        click(ad.getWindow().getDecorView(), R.id.iv_close);
        return server;
    }

    /** A plain screen of the app to start others from. */
    public static Activity host() {
        return Robolectric.buildActivity(MallBaseActivity.class).setup().get();
    }

    /** The activity that the app's last startActivity asked for, created and resumed. */
    public static <T extends Activity> T startNext(Class<T> type) {
        idle();
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        T a = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return a;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 10 s) for background calls to answer, idling the main looper. */
    public static <T> T await(Callable<T> condition) {
        return await(AppTestSupport::idle, condition);
    }

    /** Waits (real time, up to 10 s) for a condition that background work makes true, running a step between looks. */
    public static <T> T await(Runnable step, Callable<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            step.run();
            try {
                T v = condition.call();
                if (v != null && !Boolean.FALSE.equals(v)) {
                    return v;
                }
            } catch (Exception ignored) {
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            AppHost.sleep(20);
        }
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        }
        click(v);
    }

    /** A tap on this view as a finger gives it (AppHost.tap); fails when the view takes none. */
    public static void click(View v) {
        if (!AppHost.tap(v)) {
            throw new AssertionError("the tap was not taken: " + v);
        }
        idle();
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    public static void type(Activity a, int id, String text) {
        TextView v = a.findViewById(id);
        v.requestFocus();
        v.setText(text);
        idle();
    }

    public static String text(View root, int id) {
        View v = root.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown();
    }

    public static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    /** All the text a view tree shows, one line per TextView, for looking for a row's words. */
    public static String allText(View v) {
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

    /** Sends a provider action the way the modules do (ActionExecutor). */
    public static void send(String provider, String action, Object... params) throws Exception {
        ActionExecutor.createRequest(AppHost.app()).provider(provider).action(action).params(params).build().call();
    }

    /**
     * A user signed up and signed in by SMS code (on this device, in an earlier run): the session
     * the app keeps, and the client headers that the app's start sets from it; returns the token.
     */
    public static String signIn(StubServer server, String mobile) throws Exception {
        call(server, "mall.user.sms-code.send", null, "{\"type\":\"1\",\"mobile\":\"" + mobile + "\"}");
        JsonObject data = data(call(server, "mall.user.sms-code-login", null,
                "{\"mobile\":\"" + mobile + "\",\"smsCode\":\"" + server.lastSmsCode(mobile) + "\"}"));
        String token = data.get("token").getAsString();
        UserSession.getInstance().saveUserInfo(AppHost.app(), token, data.get("userId").getAsInt(), mobile, "", "");
        new BaseConfig().initWithToken(AppHost.app(), token, false);
        HttpHeadManager.getInstance().setExtraHeader(UserAgentUtils.getUserAgent(AppHost.app()));
        return token;
    }

    /**
     * Seats locked as a user locks them: on the seat page of a showing of film 1002 at cinema 201
     * (a hall 6 seats wide, 38 元 a seat), count free seats side by side from the left of a row,
     * leaving no single seat, then confirmed; the page hands the lock on to the order confirm page.
     * The server holds the lock lockSeconds (its setting stub.lockSeconds). Returns the ticket order id.
     */
    public static String lockSeats(StubServer server, String token, int count, int lockSeconds) throws Exception {
        System.setProperty("stub.lockSeconds", String.valueOf(lockSeconds));
        try {
            for (int n = 0; ; n++) {
                SelectSeatActivity page = seatPage(server, 1002, n);
                JsonObject chart = data(get(server, "mall.film-ticket.seat.list", token,
                        "scheduleId=" + page.getIntent().getStringExtra("scheduleId"))).getAsJsonObject("seatingChart");
                int columns = chart.get("width").getAsInt();
                int[][] free = new int[chart.get("height").getAsInt()][columns];
                for (JsonElement e : chart.getAsJsonArray("seats")) {
                    JsonObject seat = e.getAsJsonObject();
                    free[seat.get("rowNum").getAsInt() - 1][seat.get("columnNum").getAsInt() - 1] = seat.get("isOccupied").getAsBoolean() ? 0 : 1;
                }
                for (int row = 0; row < free.length; row++) {
                    int first = 0;
                    int run = 0;
                    while (first < columns && free[row][first] == 0) first++;
                    while (first + run < columns && free[row][first + run] == 1) run++;
                    if (run >= count && run - count != 1) {
                        for (int i = 0; i < count; i++) {
                            tapSeat(page.findViewById(R.id.seatTable), columns, row, first + i);
                        }
                        click(page, R.id.tv_confirm);
                        return await(() -> shadowOf(AppHost.app()).getNextStartedActivity()).getStringExtra("Movie_OrderId");
                    }
                }
            }
        } finally {
            System.clearProperty("stub.lockSeconds");
        }
    }

    /** The start of tomorrow in China time (the server's and the app's time), in seconds: a show day. */
    public static long tomorrow() {
        return LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(1).atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond();
    }

    /** The seat page of tomorrow's n-th showing of a film at cinema 201, as the schedule list opens it. */
    public static SelectSeatActivity seatPage(StubServer server, int filmId, int n) throws Exception {
        String json = data(get(server, "mall.film-ticket.schedule.list", null,
                "filmId=" + filmId + "&cinemaId=201&date=" + tomorrow())).getAsJsonArray("schedules").toString();
        List<Schedule> schedules = GsonUtils.fromJson(json, new TypeToken<List<Schedule>>() {
        }.getType());
        MovieNavigator.getInstance().openSelectSeat(AppHost.app(), schedules.get(n).getScheduleId(), schedules);
        final SelectSeatActivity seats = startNext(SelectSeatActivity.class);
        final SeatTable table = seats.findViewById(R.id.seatTable);
        await(() -> table.getHeight() > 0 && text(seats, R.id.tvName).length() > 0 && table.isShown()
                && !seats.findViewById(R.id.ll_loading).isShown());
        return seats;
    }

    /** A tap at the centre of the seat in the given row and column (from 0) of a hall columns wide, by SeatTable's grid. */
    public static void tapSeat(SeatTable table, int columns, int row, int column) {
        float density = table.getResources().getDisplayMetrics().density;
        float cell = Math.min(30 * density, (table.getWidth() - 40 * density) / columns);
        float x = (table.getWidth() - columns * cell) / 2f + (column + 0.5f) * cell;
        float y = 48 * density + (row + 0.5f) * cell;
        long t = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A tab of the home screen, opened from its tab bar (MenuFragment) as the user does: the bar item and the tab's tag. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F showTab(int barItem, String tag) {
        click(MainActivity.instance, barItem);
        return (F) MainActivity.instance.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The data of a server answer, which must be a success. */
    public static JsonObject data(String answer) {
        JsonObject env = JsonParser.parseString(answer).getAsJsonObject();
        if (!"0".equals(env.get("status").getAsString())) {
            throw new AssertionError(answer);
        }
        return env.get("data").isJsonObject() ? env.getAsJsonObject("data") : null;
    }

    /** A GET straight to the server (set-up and checks only). */
    public static String get(StubServer server, String service, String token, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "?" + query).openConnection();
        c.setRequestProperty("X-Host", service);
        if (token != null) {
            c.setRequestProperty("X-Token", token);
        }
        return read(c.getInputStream());
    }

    /** A POST straight to the server (set-up only: what another screen, device or run did). */
    public static String call(StubServer server, String service, String token, String json) throws Exception {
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
}
