/*
 * Builds the routing the way the application does, then drives requests through ActionExecutor's
 * builder. setUp gives an anonymous BaseRegistry one provider, OrdersRegistry, keyed
 * "OrderProvider", and initialises it with the application context. One test routes a callback
 * action and checks what the callback hears, and in which order. The other checks that an unknown
 * action or provider throws a fixed message and runs nothing. The log list records what actions
 * and callbacks do; JUnit makes a new instance per test, so each test starts with an empty log.
 */
package com.rensarix.action;

import android.content.Context;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.action.exec.ActionExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Cross-module routing: a module registry is initialised the way the application does it, then
 * requests reach the registered action.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionRequestTest {

    private final List<String> log = new ArrayList<>();
    private Context context;

    /** A provider like the mall modules': "Orders" with a callback action and a plain one. */
    private class OrdersRegistry extends ActionRegistry {
        /**
         * Registers one callback action and one plain action under the names their getName
         * returns; requests address them by those names.
         */
        @Override
        public void init() {
            register(new CallbackAction() {
                @Override
                public String getName() {
                    return "GetTotal";
                }

                @Override
                public void runWithCallback(Context context, ActionCallback callback, Object... params) {
                    // Every param is cast to Integer, so a non-Integer param throws
                    // ClassCastException. For params 2, 3, 4 the total is 9.
                    int total = 0;
                    for (Object p : params) {
                        total += (Integer) p;
                    }
                    // The first test expects this to reach the request's callback as
                    // onMessageWithArgs("total", 9), followed by onFinish.
                    runWithArgs(callback, "total", total);
                }
            });
            register(new Action() {
                @Override
                public String getName() {
                    return "ToOrderDetail";
                }

                @Override
                public void execute(Context context, Object... params) {
                    // Only this action writes to the log, so the failure test can show it never
                    // ran.
                    log.add("detail " + Arrays.toString(params));
                }
            });
        }

        @Override
        public String getName() {
            // Requests name this provider; it is also the map key set in setUp.
            return "OrderProvider";
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        new BaseRegistry() {
            @Override
            protected HashMap<String, ActionRegistry> createRegistries() {
                HashMap<String, ActionRegistry> map = new HashMap<>();
                ActionRegistry registry = new OrdersRegistry();
                // The map is keyed by the registry's own name, so it matches the provider string
                // the requests use.
                map.put(registry.getName(), registry);
                return map;
            }
        }.init(context);
    }

    @Test
    public void callbackActionAnswersThroughTheRequestCallback() throws Exception {
        ActionExecutor.createRequest(context).provider("OrderProvider").action("GetTotal")
                .params(2, 3, 4)
                .callback(new ActionCallback() {
                    @Override
                    public void onMessageWithArgs(String action, Object... params) {
                        // Records only the first arg, giving "total=9" for the summed params.
                        log.add(action + "=" + params[0]);
                    }

                    @Override
                    public void onMessage(String message) {
                        log.add("message " + message);
                    }

                    @Override
                    public void onFinish() {
                        log.add("finish");
                    }
                }).build().call();

        // Exactly these two entries in this order: onMessage is never called, and onFinish comes
        // after the result.
        assertEquals(Arrays.asList("total=9", "finish"), log);
    }

    @Test
    public void unknownActionOrProviderFailsWithoutRunningAnything() {
        // A known provider with an unknown action, then an unknown provider with a known action.
        String[][] routes = {{"OrderProvider", "NoSuchAction"}, {"NoSuchProvider", "ToOrderDetail"}};
        for (String[] route : routes) {
            try {
                ActionExecutor.createRequest(context).provider(route[0]).action(route[1]).build().execute();
                // fail throws AssertionError, which is not an Exception, so the catch below cannot
                // swallow it.
                fail("expected an error for " + Arrays.toString(route));
            } catch (Exception e) {
                // Both kinds of miss are expected to give the same message.
                assertEquals("action has not be found!", e.getMessage());
            }
        }
        // The empty log shows ToOrderDetail never ran for the bad provider.
        assertEquals(0, log.size());
    }
}
