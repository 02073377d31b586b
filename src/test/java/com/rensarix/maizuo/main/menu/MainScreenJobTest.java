/*
 * Robolectric tests of the home screen: which tab bar it shows, tab switching, the upgrade dialog
 * and the first back press. Each test reaches the home screen through the AppHost rule. Several
 * tests first replace a stub server handler (navigatebar-list, upgrade.check) so the screen gets a
 * chosen answer or a failure, then poll with host.await until the screen reflects it. Tab state is
 * read through the tab helper, by fragment tag, and tab labels are read through text. Two nested
 * shadows change device behaviour, and only for the tests whose @Config names them.
 */
package com.rensarix.maizuo.main.menu;

import static com.rensarix.maizuo.main.application.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.application.AppHost;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.user.data.UpdateInfoManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInputMethodManager;

import stubserver.StubServer;

/** Job 2: the home screen's tab bar, tab switching, the upgrade check, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Returns the fragment only while it is added and not hidden. Null therefore covers a tab
     * never created, removed, or merely hidden, so assertNull after a switch holds whichever way
     * the screen hides the old tab.
     */
    private static Fragment tab(Activity a, String tag) {
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && !f.isHidden() ? f : null;
    }

    @Test
    public void tabsComeFromTheServerAndSwitch() {
        // toMainScreen returns before the bar answer may have arrived, so the test waits for tab
        // 3's label.
        Activity main = host.toMainScreen();
        // navigatebar.json's running bar names tab 3 "商城"
        host.await(() -> "商城".equals(text(main, R.id.tvGroup)));
        assertEquals("电影", text(main, R.id.tvMovie));
        // The tab 3 title is also stored in preferences under groupFragmentTitle.
        assertEquals("商城", new SharedPrefHelper(main).getString("groupFragmentTitle", null));
        assertNotNull(tab(main, "movieFragment"));

        // tap returns false when the view does not take the tap, so the assertion also shows the
        // cinema tab is enabled.
        assertTrue(AppHost.tap(main.findViewById(R.id.ll_enterprise)));
        host.idle();
        assertNotNull(tab(main, "cinemaFragment"));
        assertNull(tab(main, "movieFragment"));
        // The selected tab's label takes the red_ff5200 colour.
        assertEquals(main.getResources().getColor(R.color.red_ff5200), ((TextView) main.findViewById(R.id.tvCinema)).getCurrentTextColor());

        assertTrue(AppHost.tap(main.findViewById(R.id.ll_user)));
        host.idle();
        assertNotNull(tab(main, "userFragment"));
        assertNull(tab(main, "cinemaFragment"));
    }

    /**
     * Waiting for the film tab first makes sure the first instance finished setting up before it
     * is rebuilt.
     */
    @Test
    public void aRecreatedHomeScreenShowsTheFilmTabAgain() {
        Activity main = host.toMainScreen();
        host.await(() -> tab(main, "movieFragment"));
        // the system rebuilds the home screen (it saves no state) while the process lives on
        main.recreate();
        host.idle();
        // running gives the MainActivity now alive, which after recreate is a new object.
        Activity again = host.running(MainActivity.class);
        assertTrue(again != main);
        assertNotNull(tab(again, "movieFragment"));
    }

    @Test
    public void builtInTabsWhenTheBarCannotBeHad() throws Exception {
        // Every bar request fails with 500, so the screen falls back to its built-in bar, whose
        // tab 3 reads 特惠 and whose group tab stays visible.
        AppHost.ownServer().handle("mall.cfg.navigatebar-list", req -> {
            throw new StubServer.Fail("500", "down");
        });
        Activity main = host.toMainScreen();
        SharedPrefHelper prefs = new SharedPrefHelper(main);
        host.await(() -> "特惠".equals(prefs.getString("groupFragmentTitle", null)));
        assertEquals("电影", text(main, R.id.tvMovie));
        assertEquals("特惠", text(main, R.id.tvGroup));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_dicover).getVisibility());
    }

    /** A device without external storage: the app's external files directory is null. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class NoExternalStorage extends ShadowContextImpl {
        @Implementation
        protected File getExternalFilesDir(String type) {
            return null;
        }
    }

    @Test
    @Config(shadows = NoExternalStorage.class)
    public void builtInTabsWithoutExternalStorage() throws Exception {
        AppHost.ownServer().handle("mall.cfg.navigatebar-list", req -> {
            throw new StubServer.Fail("500", "down");
        });
        Activity main = host.toMainScreen();
        SharedPrefHelper prefs = new SharedPrefHelper(main);
        host.await(() -> "特惠".equals(prefs.getString("groupFragmentTitle", null)));
        assertEquals("特惠", text(main, R.id.tvGroup));
        assertNotNull(tab(main, "movieFragment"));
    }

    @Test
    public void theFirstRunningBarWinsAndWithoutATab3TheGroupTabHides() throws Exception {
        // startDate and endDate are in seconds, so the window is computed from milliseconds
        // divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        JsonArray bars = new JsonArray();
        bars.add(bar(9, now - 200, now - 100, "过期"));          // ended
        bars.add(bar(7, now - 100, now + 1000, "新片"));         // running, no tab 3
        JsonObject off = bar(8, now - 100, now + 1000, "隐藏");
        off.addProperty("displayFlag", 0);                      // switched off
        bars.add(off);
        // The handler answers the array in order: bar 9 ended, bar 7 running, bar 8 running but
        // with displayFlag 0. Bar 7 wins, so the film tab reads 新片, and its items lack location 3,
        // so the group tab goes.
        AppHost.ownServer().handle("mall.cfg.navigatebar-list", req -> bars);
        Activity main = host.toMainScreen();
        host.await(() -> "新片".equals(text(main, R.id.tvMovie)));
        assertEquals(View.GONE, main.findViewById(R.id.ll_dicover).getVisibility());
    }

    /**
     * Builds one bar with displayFlag 1 and three items at locations 1, 2 and 4. Location 3 is
     * never given, so any bar from here has no group tab. Each item has the same title and text
     * and empty image fields.
     */
    private static JsonObject bar(int tid, long start, long end, String movieText) {
        JsonObject o = new JsonObject();
        o.addProperty("tid", tid);
        o.addProperty("startDate", start);
        o.addProperty("endDate", end);
        o.addProperty("displayFlag", 1);
        JsonArray items = new JsonArray();
        int[] locations = {1, 2, 4};
        String[] texts = {movieText, "影院", "我的"};
        for (int i = 0; i < locations.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("location", locations[i]);
            item.addProperty("title", texts[i]);
            item.addProperty("text", texts[i]);
            item.addProperty("normalImg", "");
            item.addProperty("highlightImg", "");
            items.add(item);
        }
        o.add("tabbarItems", items);
        return o;
    }

    /** The home screen, whose upgrade check answers this isForceUpdate; the upgrade dialog shows. */
    private Activity startWithUpgrade(int isForceUpdate) throws Exception {
        StubServer own = AppHost.ownServer();
        // Starts from the seeded upgrade.json and changes only isForceUpdate, so every other field
        // keeps its seeded value.
        JsonObject upgrade = JsonParser.parseString(new String(own.seedBytes("upgrade.json"), "UTF-8")).getAsJsonObject();
        upgrade.addProperty("isForceUpdate", isForceUpdate);
        own.handle("mall.cfg.upgrade.check", req -> upgrade);
        Activity main = host.toMainScreen();
        // The dialog is reached by its message text, which both kinds of upgrade show.
        host.await(() -> host.findText("您当前版本过低，安全存在风险，需要升级到最新版本"));
        return main;
    }

    @Test
    public void anOptionalUpgradeCanBeCancelledAndMarksTheNewVersion() throws Exception {
        // 2 is the optional case: a cancel button shows, and cancelling still leaves the update
        // dot set.
        Activity main = startWithUpgrade(2);
        host.click("取消");
        assertNull(host.findText("升级提示"));
        assertTrue(UpdateInfoManager.getInstance().isShowUpdateCircleDot(main));
    }

    @Test
    public void aForcedUpgradeOffersNoWayOutAndMarksNothing() throws Exception {
        // 1 is the forced case: only 立即升级 shows, and no dot is set.
        Activity main = startWithUpgrade(1);
        assertNotNull(host.findText("立即升级"));
        assertNull(host.findText("取消"));
        assertFalse(UpdateInfoManager.getInstance().isShowUpdateCircleDot(main));
    }

    /** Answers as Android does: false when no keyboard was up (Robolectric's always says true). */
    @Implements(InputMethodManager.class)
    public static class KeyboardAnswer extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean hideSoftInputFromWindow(IBinder windowToken, int flags) {
            // Reads visibility before calling super, which hides the keyboard, so the answer
            // reflects the state before the call.
            boolean shown = isSoftInputVisible();
            super.hideSoftInputFromWindow(windowToken, flags);
            return shown;
        }
    }

    @Test
    @Config(shadows = KeyboardAnswer.class)
    public void backOnceOnlyWarns() {
        Activity main = host.toMainScreen();
        // Only an ACTION_DOWN is sent: one back press shows the warning toast and leaves the
        // screen running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.idle();
        assertEquals("再按一次退出卖座电影", AppHost.lastToast());
        assertFalse(main.isFinishing());
    }
}
