package com.rensarix.maizuo.main.startup;

import android.app.Activity;
import android.view.View;

import com.rensarix.maizuo.main.application.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
 * (target/app-start-1.png, ...); app.link starts from a deep link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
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

    private static void show(AppHost host, String name) throws Exception {
        Activity top = host.top();
        System.out.println("== screen: " + (top == null ? "(none)" : top.getClass().getName())
                + (host.windows().size() > 1 ? " + dialog" : ""));
        for (String t : host.texts()) {
            System.out.println("   " + t.replace('\n', ' '));
        }
        try {
            File png = host.screenshot(new File("target/" + name + ".png"));
            System.out.println("== picture: " + (png == null ? "(none)" : png.getAbsolutePath()));
        } catch (Throwable e) {
            System.out.println("== picture: not drawn here (" + e + ")");
        }
    }
}
