package com.sollario.mall.user;

import static com.sollario.mall.user.UserTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.rensarix.action.exec.ActionExecutor;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.user.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Job 1: log in by SMS code, opened through UserProvider/ToLogin as the app's router does. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = startApp();
    }

    private LoginActivity openLogin() throws Exception {
        Activity host = host();
        ActionExecutor.createRequest(host).setProvider(RouteConstants.userProvider).setAction(RouteConstants.toLogin).build().execute();
        return startNext(LoginActivity.class);
    }

    @Test
    public void smsCodeLoginKeepsTheTokenForLaterCalls() throws Exception {
        final LoginActivity login = openLogin();
        String mobile = "13800001001";
        type(login, R.id.et_login_input_phone, mobile);
        click(login, R.id.btn_login_getDynamic_code);
        await(() -> server.lastSmsCode(mobile));

        type(login, R.id.et_login_input_password, server.lastSmsCode(mobile));
        click(login, R.id.ck_privacy);
        click(login, R.id.btn_login);
        await(login::isFinishing);

        String token = UserSession.getInstance().getToken(app());
        assertNotNull(token);
        assertEquals(mobile, UserSession.getInstance().getMobile(app()));
    }
}
