package com.sollario.mall.movie;

import static com.rensarix.maizuo.main.application.AppHost.app;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.action.exec.ActionExecutor;
import com.sollario.mall.movie.utils.CityManager;

/**
 * What the movie tests add to the shared start ({@link com.rensarix.maizuo.main.application.AppTestSupport}):
 * the business city that the city screen stores, a MovieProvider action's answer.
 */
final class MovieTestSupport {

    static final int SHENZHEN = 440300;

    private MovieTestSupport() {
    }

    /** The city the city screen saves when the user picks it (before the start: the city of an earlier run). */
    static void chooseCity(int cityId, String name) {
        new CityManager().saveCity(app(), cityId, name);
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
}
