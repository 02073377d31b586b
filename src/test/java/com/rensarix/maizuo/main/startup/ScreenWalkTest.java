package com.rensarix.maizuo.main.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.application.AppHost;
import com.rensarix.maizuo.main.application.AppTestSupport;
import com.sollario.mall.movie.activity.MovieCinemaActivity;
import com.sollario.mall.movie.activity.MovieDetailActivity;
import com.sollario.mall.user.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/**
 * The way in from the first start by touch on a phone of 360 by 740 dp: privacy, location and city,
 * the float ad, the tabs, the sign-in screen and back, a film and its cinemas. Each control is
 * tapped where a finger taps it; no control of a screen on the way is 0 px, past the screen, under
 * the status bar or covered (AppHost.faults).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theWayInByTouchReachesEachScreen() {
        host.launch(null);
        touch("同意并使用");
        touch("取消");
        touch("北京");
        touch("关闭");
        assertTrue(host.top() instanceof MainActivity);
        touch("影院");
        touch("商城");
        touch("我的");
        touch("立即登录");
        assertTrue(host.top() instanceof LoginActivity);
        touch("返回");
        touch("电影");
        touch("流浪星球");
        assertTrue(host.top() instanceof MovieDetailActivity);
        touch("选座购票");
        AppTestSupport.await(() -> host.run(100), () -> host.top() instanceof MovieCinemaActivity ? host.findText("京城影院（王府井店）") : null);
        assertEquals(Collections.emptyList(), host.faults());
    }

    /** Waits for the control showing this text, checks the screen, and taps it. */
    private void touch(String text) {
        View v = AppTestSupport.await(() -> host.run(100), () -> host.findText(text));
        assertEquals("before " + text, Collections.emptyList(), host.faults());
        AppHost.touch(v);
        host.idle();
    }
}
