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
import android.view.MotionEvent;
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
import java.util.function.Predicate;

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

    /**
     * A tap as a finger gives it on a phone's screen: down and up at the view's centre, handed to
     * its window, which passes them to the view on top there. Fails when the view is 0 px or past
     * the screen, or when the tap would reach another view than the one that takes its taps (it,
     * the clickable view holding it, or the list it is a row of).
     */
    public static void touch(View v) {
        View root = v.getRootView();
        int[] at = new int[2];
        int[] base = new int[2];
        v.getLocationOnScreen(at);
        root.getLocationOnScreen(base);
        if (v.getWidth() <= 0 || v.getHeight() <= 0 || offScreen(v, at)) {
            throw new AssertionError("not on the screen (" + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight() + "): " + v);
        }
        View taker = v;
        while (!taker.isClickable() && taker.getParent() instanceof View && !(taker.getParent() instanceof AdapterView)) {
            taker = (View) taker.getParent();
        }
        if (!taker.isClickable() && taker.getParent() instanceof AdapterView) {
            taker = (View) taker.getParent();
        }
        int x = at[0] - base[0] + v.getWidth() / 2;
        int y = at[1] - base[1] + v.getHeight() / 2;
        View hit = hit(root, x, y);
        if (hit != taker && (hit == null || !isAncestor(taker, hit))) {
            throw new AssertionError("a tap on " + v + " reaches " + hit);
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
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

    /**
     * Each shown view of the windows on screen, indented by depth: class, id, place and size on the
     * screen in px, text, and the faults of a control (a view that takes taps or shows text):
     * ZERO (0 px), OFF (past the screen, outside a scrolling list or pager), BAR (under the status
     * bar of a window that lays its content there; a view with its own padding or a large picture may lie
     * there), COVERED (taps at its centre and around it reach other views), BLANK (a view that takes
     * taps shows nothing), UNSEEN (text in the colour of its plain background).
     */
    public List<String> layout() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) {
            describe(root, root, "", false, out);
        }
        return out;
    }

    /** The controls on screen with a fault, as {@link #layout()} marks them. */
    public List<String> faults() {
        List<String> out = new ArrayList<>();
        for (String line : layout()) {
            if (line.matches(".* (ZERO|OFF|BAR|COVERED|BLANK|UNSEEN)( .*|$)")) {
                out.add(line.trim());
            }
        }
        return out;
    }

    private static void describe(View v, View root, String indent, boolean scrolled, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        boolean control = v.hasOnClickListeners() || v instanceof TextView && ((TextView) v).getText().length() > 0;
        View cover = v.hasOnClickListeners() ? cover(root, v, at) : null;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName()).append(v.getId() > 0 ? idName(v) : "")
                .append(' ').append(at[0]).append(',').append(at[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight());
        if (control && (v.getWidth() <= 0 || v.getHeight() <= 0)) {
            line.append(" ZERO");
        } else if (control && !scrolled && offScreen(v, at)) {
            line.append(" OFF");
        } else if (control && at[1] + v.getPaddingTop() < statusBar(root) && !(v instanceof ViewGroup) && !fitsSystemWindows(v)
                && !(v instanceof android.widget.ImageView && v.getHeight() > 4 * statusBar(root))) {
            line.append(" BAR");
        } else if (cover != null) {
            line.append(" COVERED by ").append(cover.getClass().getSimpleName()).append(cover.getId() > 0 ? idName(cover) : "");
        } else if (v.hasOnClickListeners() && blank(v)) {
            line.append(" BLANK");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0 && ((TextView) v).getCurrentTextColor() == background(v)) {
            line.append(" UNSEEN");
        }
        if (v.hasOnClickListeners()) {
            line.append(" click");
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        out.add(line.toString());
        if (v instanceof ViewGroup && !(v instanceof AdapterView && ((ViewGroup) v).getChildCount() > 6)) {
            ViewGroup g = (ViewGroup) v;
            boolean scrolling = scrolled || v.canScrollVertically(1) || v.canScrollVertically(-1) || v.canScrollHorizontally(1)
                    || v.canScrollHorizontally(-1) || v instanceof android.support.v4.view.ViewPager
                    || v.getClass().getName().endsWith("RefreshLayout");
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), root, indent + "  ", scrolling, out);
            }
        }
    }

    /** Whether a view at this place on the screen reaches past the screen's edges. */
    private static boolean offScreen(View v, int[] at) {
        android.util.DisplayMetrics screen = v.getResources().getDisplayMetrics();
        return at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > screen.widthPixels || at[1] + v.getHeight() > screen.heightPixels;
    }

    /**
     * The view that takes the taps on this one: a tap at its centre and at four points around it
     * goes elsewhere each time (the first such view), or null when one of them reaches it.
     */
    private static View cover(View root, View v, int[] at) {
        int[] base = new int[2];
        root.getLocationOnScreen(base);
        View first = null;
        for (int[] p : new int[][] {{2, 2}, {1, 1}, {3, 1}, {1, 3}, {3, 3}}) {
            View hit = hit(root, at[0] - base[0] + v.getWidth() * p[0] / 4, at[1] - base[1] + v.getHeight() * p[1] / 4);
            if (hit == null || hit == v || isAncestor(v, hit)) {
                return null;
            }
            first = first == null ? hit : first;
        }
        return first;
    }

    /** Whether a view and what it holds show nothing: no background, picture, text or text's icon. */
    private static boolean blank(View v) {
        if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return true;
        }
        if (v.getBackground() != null || v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null
                || v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null
                || java.util.Arrays.stream(((TextView) v).getCompoundDrawables()).anyMatch(d -> d != null))
                || !(v instanceof ViewGroup) && !(v instanceof android.widget.ImageView) && !(v instanceof TextView)) {
            return false;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (!blank(((ViewGroup) v).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The plain colour of a shown view's own background or else of its parent's, or 0 (another view may lie between). */
    private static int background(View v) {
        View p = v.getBackground() == null && v.getParent() instanceof View ? (View) v.getParent() : v;
        return v.getAlpha() > 0 && p.getBackground() instanceof android.graphics.drawable.ColorDrawable
                ? ((android.graphics.drawable.ColorDrawable) p.getBackground()).getColor() : 0;
    }

    /**
     * Whether a view of the screen's own layout (below android.R.id.content) fits system windows:
     * on a device the window's insets pad it below the status bar (the host gives no insets).
     */
    private static boolean fitsSystemWindows(View v) {
        for (View p = v; p != null && p.getId() != android.R.id.content; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getFitsSystemWindows()) {
                return true;
            }
        }
        return false;
    }

    /** The status bar's height where the window lays its content under it (LAYOUT_FULLSCREEN), else 0. */
    private static int statusBar(View root) {
        if ((root.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
            return 0;
        }
        int id = root.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : root.getResources().getDimensionPixelSize(id);
    }

    /** The view that a tap at this point of the window takes, as Android hands it on: the top-most view there that takes taps. */
    static View hit(View v, int x, int y) {
        if (!v.isShown() || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                View found = hit(c, x + v.getScrollX() - c.getLeft() - (int) c.getTranslationX(), y + v.getScrollY() - c.getTop() - (int) c.getTranslationY());
                if (found != null) {
                    return found;
                }
            }
        }
        return v.isClickable() || v.isLongClickable() || v instanceof AdapterView ? v : null;
    }

    private static boolean isAncestor(View ancestor, View v) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String idName(View v) {
        try {
            return "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + v.getId();
        }
    }

    /** The view on screen with this id name (tv_login), or null. */
    public View findId(String name) {
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        return find(v -> id != 0 && v.getId() == id);
    }

    /** The view on screen that shows this text (a button, a tab label) or has it as content description (关闭, 返回), or null. */
    public View findText(String text) {
        return find(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v.getContentDescription() != null && text.contentEquals(v.getContentDescription()));
    }

    private View find(Predicate<View> match) {
        for (View root : windows()) {
            View v = find(root, match);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View find(View v, Predicate<View> match) {
        if (v.isShown() && match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), match);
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
