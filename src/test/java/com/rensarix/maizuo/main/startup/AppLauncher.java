package com.rensarix.maizuo.main.startup;

import android.app.Activity;
import android.view.View;

import com.rensarix.maizuo.main.application.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as Android would and shows its first screen: the stand-in server, the
 * Application that the manifest names (Robolectric creates it), the MAIN/LAUNCHER activity, the
 * main looper until the screen settles; prints the screen and its texts and saves
 * target/app-start.png. Not one of the default tests (surefire's name patterns skip it):
 *
 *   mvn -q test -Dtest=AppLauncher [-Dapp.agree=true] [-Dapp.link='maizuo://open?at=..&ad=..']
 *
 * app.agree=true taps "同意并使用" on the first start's privacy dialog and goes on to the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        String link = System.getProperty("app.link");
        host.launch(link == null || link.isEmpty() ? null : android.net.Uri.parse(link));
        host.run(8000);
        show(host, "app-start");
        if (Boolean.getBoolean("app.agree")) {
            View agree = AppHost.findText("同意并使用");
            if (agree != null) {
                agree.performClick();
                host.run(8000);
                show(host, "app-start-agreed");
            }
        }
    }

    private static void show(AppHost host, String name) throws Exception {
        Activity top = host.top();
        System.out.println("== screen: " + (top == null ? "(none)" : top.getClass().getName())
                + (AppHost.windows().size() > 1 ? " + dialog" : ""));
        for (String t : AppHost.texts()) {
            System.out.println("   " + t.replace('\n', ' '));
        }
        try {
            File png = AppHost.screenshot(new File("target/" + name + ".png"));
            System.out.println("== picture: " + (png == null ? "(none)" : png.getAbsolutePath()));
        } catch (Throwable e) {
            System.out.println("== picture: not drawn here (" + e + ")");
        }
    }
}
