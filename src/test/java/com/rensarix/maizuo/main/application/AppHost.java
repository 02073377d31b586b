package com.rensarix.maizuo.main.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.MenuFragment;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.webview.WebFragment;
import com.sollario.mall.base.ResourceIds;
import com.sollario.mall.base.config.BaseConfigLoader;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.movie.utils.CityManager;
import com.sollario.mall.user.data.UpdateInfoManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The host's part for the app under Robolectric (what Android and the launcher do, no more): the
 * stand-in server, the MAIN/LAUNCHER activity, the main looper, the activities that the app starts,
 * and a look at what the screen shows. As a test rule, each test starts as a new process.
 */
public final class AppHost extends ExternalResource {

    private static StubServer own;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Override
    protected void before() {
        freshProcess();
        server();
    }

    @Override
    protected void after() {
        freshProcess();
    }

    public static StubServer server() {
        return StubServer.startDefault();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity that the manifest's MAIN/LAUNCHER filter names. */
    public static ComponentName launcherComponent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        return new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    /** Starts the launcher activity (with the data URI of a deep link, or null). */
    public Activity launch(android.net.Uri data) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(launcherComponent()).setData(data);
        start(intent);
        return top();
    }

    /** Starts an activity of the app the way Android does for a startActivity call. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            ComponentName cn = intent.getComponent();
            if (cn == null) {
                List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
                if (found.isEmpty()) {
                    return null;
                }
                cn = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            Activity current = top();
            if (current != null && current.getClass() == cls && cls.getName().endsWith(".MainActivity")) {
                // singleTask: the running home screen gets the intent
                controllerOf(current).newIntent(intent);
                return current;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (!c.get().isFinishing()) {
                    c.pause().stop();
                }
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    /**
     * A first start up to the home screen, as a user goes there: a city is stored unless one was (as
     * the city selection stores it), the launcher starts, the privacy dialog is agreed to, a launch
     * ad is skipped.
     */
    public Activity toMainScreen() {
        if (CityManager.getInstance2().getCityName(app()) == null) {
            CityManager.getInstance2().saveCity(app(), 110100, "北京");
        }
        launch(null);
        return goOnToMainScreen();
    }

    /** From the launch screen on: the privacy dialog agreed to, the launch ad skipped. */
    public Activity goOnToMainScreen() {
        click("同意并使用");
        return await(() -> {
            View skip = findView(top(), R.id.tv_skip);
            if (skip != null) {
                tap(skip);
            }
            return running(MainActivity.class);
        });
    }

    /** Taps the view on screen that shows this text; fails when there is none or it takes no tap. */
    public void click(String text) {
        AppTestSupport.click(await(() -> findText(text)));
        idle();
    }

    /**
     * A tap on a view, as a finger gives it: to the view or parent that takes clicks, or to the list
     * row holding it, or to the view itself (a switch toggles); a disabled view on the way takes it
     * and does nothing (false).
     */
    public static boolean tap(View v) {
        for (View child = v; child != null; ) {
            ViewParent parent = child.getParent();
            if (!child.isEnabled()) {
                return false;
            }
            if (child.hasOnClickListeners()) {
                return child.performClick();
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                return list.performItemClick(child, position, list.getItemIdAtPosition(position));
            }
            child = parent instanceof View ? (View) parent : null;
        }
        return v.performClick() || v.isClickable();
    }

    static View findView(Activity a, int id) {
        View v = a == null ? null : a.findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    /**
     * A server of this test's own (a free port, the same seed data), with the app's requests sent
     * to it; its services can be changed without touching the shared one. {@link #freshProcess()}
     * stops it and points the app back.
     */
    public static StubServer ownServer() throws Exception {
        own = new StubServer(server().dataDir()).start(0);
        RxHttpUtils.getInstance().setReqUrl(own.baseUrl());
        return own;
    }

    /**
     * What a new process starts with (the test JVM keeps the app's static fields from test to test):
     * the loaded config and its loader's preferences (so the bundled config.json again), the
     * singletons that keep the preferences of the first Application they saw, the tab that
     * MenuFragment remembers, the page and home screen flags, and the request URL of
     * {@link #ownServer()}. Called before and after each test.
     */
    public static void freshProcess() {
        if (own != null) {
            own.stop();
            own = null;
        }
        RxHttpUtils.getInstance().setReqUrl(null);
        setField(ConfigUtils.getInstance(), "config", null);
        setField(BaseConfigLoader.class, ConfigUtils.getInstance(), "helper", null);
        setStatic(MenuFragment.class, "currentTab", 0);
        setStatic(CityManager.class, "instance2", null);
        setStatic(UserSession.class, "instance", null);
        setStatic(UpdateInfoManager.class, "INSTANCE", null);
        setStatic(MainActivity.class, "instance", null);
        WebFragment.instance = null;
        MainActivity.isStart = false;
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        setField(type, null, name, value);
    }

    private static void setField(Object target, String name, Object value) {
        setField(target.getClass(), target, name, value);
    }

    private static void setField(Class<?> type, Object target, String name, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (NoSuchFieldException e) {
            // not in this version of the class
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper, starts the activities asked for, ends the finished ones. */
    public void idle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric hands the newest intent first: start them in the order the app started them
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            boolean changed = !started.isEmpty();
            for (Intent next : started) {
                start(next);
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                    stack.remove(c);
                    changed = true;
                    Activity back = top();
                    if (back != null && !back.isFinishing()) {
                        controllerOf(back).restart().resume();
                    }
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Lets clock time pass in steps of 100 ms, in real time too, so that background calls answer. */
    public void run(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            idle();
            sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle();
        }
    }

    /** Waits (real time, up to 10 s) for a condition that background work makes true, idling the main looper. */
    public <T> T await(Callable<T> condition) {
        return AppTestSupport.await(this::idle, condition);
    }

    /** The running activity of this class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T running(Class<T> type) {
        for (ActivityController<? extends Activity> c : stack) {
            if (type.isInstance(c.get()) && !c.get().isFinishing()) {
                return (T) c.get();
            }
        }
        return null;
    }

    /** The text of the last toast (the app's toasts show their text in a view of their own). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View text = toast.getView() == null ? null : toast.getView().findViewById(ResourceIds.id.tv_toast);
        return text instanceof TextView ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The activity on top (the last started that is not finished). */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                return stack.get(i).get();
            }
        }
        return null;
    }

    /** The activity below this one (the screen that shows when it closes). */
    public Activity under(Activity a) {
        for (int i = stack.size() - 1; i > 0; i--) {
            if (stack.get(i).get() == a) {
                return stack.get(i - 1).get();
            }
        }
        return null;
    }

    /** The windows on screen, bottom first: the top activity's, then dialogs and pop-ups over it. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top != null) {
            roots.add(top.getWindow().getDecorView());
        }
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name);
            if (v != null && v.isShown() && !roots.contains(v) && v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                roots.add(v);
            }
        }
        return roots;
    }

    /** The visible texts of every window on screen, in drawing order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) {
            collect(root, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The view on screen that shows this text (a button, a tab label) or has it as content description (关闭, 返回), or null. */
    public View findText(String text) {
        for (View root : windows()) {
            View v = findText(root, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v.isShown() && (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v.getContentDescription() != null && text.contentEquals(v.getContentDescription()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Draws the windows on screen into a PNG (needs Robolectric's native graphics). */
    public File screenshot(File file) throws Exception {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return null;
        }
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int save = canvas.save();
            if (root != base) {
                // a dialog window: dimmed behind, centred as its default gravity places it
                canvas.drawColor(0x99000000);
                canvas.translate((base.getWidth() - root.getWidth()) / 2f, (base.getHeight() - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
