/*
 * Covers the settings screen against the stub server. The tests check the user id row, two
 * switches and what they send, clearing the cache, logout, and feedback without a login. open
 * builds the screen directly with LoginPwd and PayPwd extras of 0, then idles so its start-up work
 * has run. chooseFirst taps the first option of the latest bottom popup, which both cache clearing
 * and logout show.
 */
package com.sollario.mall.user;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** Job 5: settings, opened from the "Mine" tab's settings entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = startApp();
    }

    private SettingActivity open() {
        Intent intent = new Intent(app(), SettingActivity.class);
        intent.putExtra("LoginPwd", 0);
        intent.putExtra("PayPwd", 0);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        idle();
        return s;
    }

    private static void chooseFirst() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        LinearLayout options = popup.getContentView().findViewById(R.id.ll_bottom_pop_content);
        click(options.getChildAt(0), R.id.ll_pop_user_normal_item);
        idle();
    }

    @Test
    public void switchesClearCacheAndLogout() throws Exception {
        signIn(server, "13800005001");
        // A 300 KB file under the cache directory makes the cache size show in KB. The file must
        // be gone after clearing.
        File cached = new File(app().getCacheDir(), "posters/p1.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        SettingActivity setting = open();
        // The shown user id is 200000000 plus the session's user id; for example, 42 shows as
        // 200000042.
        assertEquals(String.valueOf(200000000 + Integer.parseInt(UserSession.getInstance().getUserId(app()))), text(setting, R.id.tvUserId));
        assertTrue(text(setting, R.id.tv_clear_cache).endsWith("KB"));

        int before = server.calls("mall.msg.personalization-set").size();
        int[] switches = {R.id.btn_switch_push, R.id.btn_switch_custom, R.id.btn_switch_push}; // off, off, on again
        for (int i = 0; i < switches.length; i++) {
            click(setting, switches[i]);
            // Each tap must add one call before the next tap, so the order of the last three
            // bodies matches the order of the taps.
            final int n = before + i + 1;
            await(() -> server.calls("mall.msg.personalization-set").size() >= n);
        }
        StringBuilder sent = new StringBuilder();
        java.util.List<JsonObject> calls = server.calls("mall.msg.personalization-set");
        for (JsonObject c : calls.subList(calls.size() - 3, calls.size())) {
            JsonObject b = c.get("body").getAsJsonObject();
            sent.append(b.get("type").getAsInt()).append(':').append(b.get("permission").getAsInt()).append(' ');
        }
        // Each entry is type:permission. The bodies read 1:2 for the push switch off, 2:2 for the
        // second switch off, and 1:1 for push on again.
        assertEquals("1:2 2:2 1:1 ", sent.toString());

        click(setting, R.id.ll_clear);
        chooseFirst();
        // An emptied cache is shown as 0 MB, not in KB.
        await(() -> "0 MB".equals(text(setting, R.id.tv_clear_cache)));
        assertFalse(cached.exists());

        click(setting, R.id.btn_logout);
        // The logout confirmation is a popup. chooseFirst takes its first option, which logs out
        // and finishes the screen.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(app().getString(R.string.setting_login_out_tip), ((android.widget.TextView) popup.getContentView().findViewById(R.id.tv_bottom_pop_tip)).getText().toString());
        chooseFirst();
        assertTrue(setting.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn(app()));
    }

    @Test
    public void loggedOutFeedbackAsksForLogin() throws Exception {
        SettingActivity setting = open();
        int feedback = server.calls("mall.cfg.user.feedback").size();
        // When logged out, the logout button and the user id row are both hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.llUserId).getVisibility());
        // The feedback fields are found on the settings activity itself, so the form opens inside
        // it.
        click(setting, R.id.ll_feedback);
        type(setting, R.id.et_input_suggestion, "希望增加夜场");
        click(setting, R.id.right_suggestion_text);
        // Sending without a login starts the login screen for a result instead of posting, so the
        // count of feedback calls stays unchanged.
        Intent next = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(feedback, server.calls("mall.cfg.user.feedback").size());
    }
}
