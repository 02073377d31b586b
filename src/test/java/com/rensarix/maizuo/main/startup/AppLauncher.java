package com.rensarix.maizuo.main.startup;

import android.app.Activity;
import android.view.View;

import com.rensarix.maizuo.main.application.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.view.KeyEvent;

import java.io.File;
import java.util.List;

/**
 * Starts the app as Android would and shows its first screen: the stand-in server, the
 * Application that the manifest names (Robolectric creates it), the MAIN/LAUNCHER activity, the
 * main looper until the screen settles; prints the screen and its texts and saves
 * target/app-start.png. Not one of the default tests (surefire's name patterns skip it):
 *
 *   mvn -q test -Dtest=AppLauncher [-Dapp.tap=同意并使用,取消,北京,关闭] [-Dapp.link='maizuo://open?at=..&ad=..']
 *
 * app.tap taps the views showing these texts (or with them as content description: the float ad's
 * 关闭, a title bar's 返回) one after the other, as a user would, and shows each screen that follows
 * (target/app-start-1.png, ...); app.link starts from a deep link. app.walks holds several such tap
 * lists, ';' between them, each from the home screen of a new start (target/walk-N-K.png); a tap may
 * name a view by its id (#tv_login), &lt; is the back key and !class starts that activity; app.signin=a mobile number starts
 * each walk signed in. app.layout=true prints each view's
 * place and size instead of the texts.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppLauncher {

    private final String walk;
    private final int number;

    public AppLauncher(String walk, int number) {
        this.walk = walk;
        this.number = number;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> walks() {
        List<Object[]> out = new java.util.ArrayList<>();
        for (String walk : System.getProperty("app.walks", "").split(";")) {
            if (!walk.trim().isEmpty() || out.isEmpty() && System.getProperty("app.walks", "").trim().isEmpty()) {
                out.add(new Object[] {walk.trim(), out.size() + 1});
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        if (!walk.isEmpty()) {
            walk();
            return;
        }
        AppHost.server();
        AppHost host = new AppHost();
        String link = System.getProperty("app.link");
        host.launch(link == null || link.isEmpty() ? null : android.net.Uri.parse(link));
        host.run(8000);
        show(host, "app-start");
        String taps = System.getProperty("app.tap", "");
        int n = 0;
        for (String text : taps.split(",")) {
            if (text.trim().isEmpty()) {
                continue;
            }
            View v = host.findText(text.trim());
            System.out.println("== tap: " + text.trim() + (v == null ? " (not on screen)" : ""));
            if (v == null) {
                break;
            }
            if (!AppHost.tap(v)) {
                System.out.println("== the tap was not taken (disabled)");
            }
            host.run(6000);
            show(host, "app-start-" + (++n));
        }
    }

    /** One walk of app.walks: a new start up to the home screen, then each tap, each screen shown. */
    private void walk() throws Exception {
        AppHost.freshProcess();
        AppHost.server();
        AppHost host = new AppHost();
        String mobile = System.getProperty("app.signin", "");
        if (!mobile.isEmpty()) {
            com.rensarix.maizuo.main.application.AppTestSupport.signIn(AppHost.server(), mobile);
        }
        host.toMainScreen();
        host.run(3000);
        View close = host.findText("关闭");
        if (close != null) {
            AppHost.tap(close);
        }
        host.run(1000);
        System.out.println("==== walk " + number + ": " + walk);
        int n = 0;
        for (String step : walk.split(",")) {
            step = step.trim();
            if (step.equals("<")) {
                List<View> windows = host.windows();
                View last = windows.get(windows.size() - 1);
                if (windows.size() > 1) {
                    last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    host.top().onBackPressed();
                }
            } else if (step.startsWith("!")) {
                System.out.println("== start: " + step.substring(1));
                host.start(new android.content.Intent(AppHost.app(), Class.forName(step.substring(1))));
            } else {
                View v = step.startsWith("#") ? host.findId(step.substring(1)) : host.findText(step);
                System.out.println("== tap: " + step + (v == null ? " (not on screen)" : ""));
                if (v == null) {
                    break;
                }
                AppHost.tap(v);
            }
            host.run(4000);
            show(host, "walk-" + number + "-" + (++n));
        }
    }

    private static void show(AppHost host, String name) throws Exception {
        Activity top = host.top();
        System.out.println("== screen: " + (top == null ? "(none)" : top.getClass().getName())
                + (host.windows().size() > 1 ? " + dialog" : ""));
        for (String t : Boolean.getBoolean("app.layout") ? host.layout() : host.texts()) {
            System.out.println("   " + t.replace('\n', ' '));
        }
        for (String fault : host.faults()) {
            System.out.println("== fault: " + fault);
        }
        try {
            File png = host.screenshot(new File("target/" + name + ".png"));
            System.out.println("== picture: " + (png == null ? "(none)" : png.getAbsolutePath()));
        } catch (Throwable e) {
            System.out.println("== picture: not drawn here (" + e + ")");
        }
    }
}
