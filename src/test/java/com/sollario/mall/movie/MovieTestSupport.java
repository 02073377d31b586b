package com.sollario.mall.movie;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.idle;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.action.exec.ActionExecutor;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.movie.utils.CityManager;

import org.robolectric.Robolectric;

/**
 * What the movie tests add to the shared start ({@link com.rensarix.maizuo.main.application.AppTestSupport}):
 * the business city that the city screen stores, a MovieProvider action's answer, a tab shown as
 * the main screen shows it.
 */
final class MovieTestSupport {

    static final int SHENZHEN = 440300;

    private MovieTestSupport() {
    }

    /** The city the city screen saves when the user picks it. */
    static void chooseCity(int cityId, String name) {
        CityManager.getInstance2().saveCity(app(), cityId, name);
    }

    /** Sends a MovieProvider action with a callback and returns what it answered with (args, or the message). */
    static Object[] ask(String action) throws Exception {
        final Object[][] answer = new Object[1][];
        ActionExecutor.createRequest(app()).provider("MovieProvider").action(action).callback(new ActionCallback() {
            @Override
            public void onMessageWithArgs(String name, Object... params) {
                answer[0] = params;
            }

            @Override
            public void onMessage(String message) {
                answer[0] = new Object[]{message};
            }

            @Override
            public void onFinish() {
            }
        }).build().call();
        return answer[0];
    }

    /** A tab fragment added to a host screen (a mall base activity, as the main screen is), as the main screen adds its tabs. */
    static <F extends Fragment> F showTab(F fragment) {
        MallBaseActivity host = Robolectric.buildActivity(MallBaseActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "tab").commitNow();
        idle();
        return fragment;
    }
}
