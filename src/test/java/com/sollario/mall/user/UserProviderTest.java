/*
 * Calls the user provider's actions through ActionExecutor and records each answer in a list as
 * text, so a test can compare the whole sequence. An answer is recorded as the action followed by
 * its params, as "message" plus the text, or as "finish". Asynchronous answers are awaited, while
 * getMobileNumber is asserted as soon as call returns, so it answers before returning. The second
 * test uses execute for the page routes and checks which activity opens.
 */
package com.sollario.mall.user;

import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.action.exec.ActionExecutor;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.user.activity.FeedbackActivity;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.activity.UserDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Job 9: UserProvider's public calls, each answering through the callback its caller gave. */
@RunWith(RobolectricTestRunner.class)
public class UserProviderTest {

    private StubServer server;
    /**
     * This list is shared by the callback and the tests. Each call clears it first, so index 0 is
     * always the first answer to that call.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        server = startApp();
    }

    private final ActionCallback callback = new ActionCallback() {
        @Override
        public void onMessageWithArgs(String action, Object... params) {
            // A null action prints as "null", which gives entries such as "null [4010]".
            answers.add(action + " " + Arrays.toString(params));
        }

        @Override
        public void onMessage(String message) {
            answers.add("message " + message);
        }

        @Override
        public void onFinish() {
            answers.add("finish");
        }
    };

    private void call(android.content.Context context, String action, Object... args) throws Exception {
        answers.clear();
        // call() is the form used here with a callback. The page routes use execute() and are
        // checked through the activities they start.
        ActionExecutor.createRequest(context).provider(RouteConstants.userProvider).action(action)
                .params(args).callback(callback).build().call();
    }

    @Test
    public void callsAnswerTheirCallers() throws Exception {
        String mobile = "13800009001";
        Activity host = host();

        // A valid 11-digit number answers with action "0" and no params, and the server records an
        // SMS code for it.
        call(host, RouteConstants.getSmsCode, "1", mobile, "", "");
        await(() -> answers.size() > 0);
        assertEquals("0 []", answers.get(0));
        assertNotNull(server.lastSmsCode(mobile));

        // A 5-digit number is refused with action "1014" and a message asking for 11 digits.
        call(host, RouteConstants.getSmsCode, "1", "12345", "", "");
        await(() -> answers.size() > 0);
        assertEquals("1014 [请输入11位正确的手机号码]", answers.get(0));

        call(host, RouteConstants.getImgCode);
        await(() -> answers.size() == 2);
        // This answer has an empty action: a 32-digit hex id, a captcha image URL on the local
        // stub server named by that kind of id, and 4. A "finish" follows it.
        assertTrue(answers.get(0), answers.get(0).matches(" \\[[0-9a-f]{32}, http://127\\.0\\.0\\.1:\\d+/captcha/[0-9a-f]{32}\\.png, 4\\]"));
        assertEquals("finish", answers.get(1));

        signIn(server, mobile);
        call(host, RouteConstants.getMobileNumber);
        // Not awaited: the number is answered before call returns, followed by "finish".
        assertEquals(Arrays.asList("null [" + mobile + "]", "finish"), answers);
        call(host, RouteConstants.getUserBalance);
        await(() -> answers.size() == 2);
        assertEquals(Arrays.asList("null [4010]", "finish"), answers);

        // without a context the call answers once, with its message
        call(null, RouteConstants.getMobileNumber);
        assertEquals(Arrays.asList("message get params failed", "finish"), answers);
    }

    @Test
    public void pagesOpenAndTheProfileAsksForLoginFirst() throws Exception {
        Activity host = host();
        // Signed out, the profile route opens LoginActivity, while the feedback route opens its
        // page without a login.
        ActionExecutor.createRequest(host).provider(RouteConstants.userProvider).action(RouteConstants.toUserDetailPage).build().execute();
        startNext(LoginActivity.class);
        ActionExecutor.createRequest(host).provider(RouteConstants.userProvider).action(RouteConstants.toFeedback).build().execute();
        startNext(FeedbackActivity.class);

        signIn(server, "13800009002");
        ActionExecutor.createRequest(host).provider(RouteConstants.userProvider).action(RouteConstants.toUserDetailPage).build().execute();
        startNext(UserDetailActivity.class);
        // The "needResult" param reaches LoginActivity as "type" inside its "provider" bundle
        // extra, as the assertion below shows.
        ActionExecutor.createRequest(host).provider(RouteConstants.userProvider).action(RouteConstants.toLogin)
                .params("needResult", null).build().execute();
        LoginActivity login = startNext(LoginActivity.class);
        assertEquals("needResult", login.getIntent().getBundleExtra("provider").getString("type"));
    }
}
