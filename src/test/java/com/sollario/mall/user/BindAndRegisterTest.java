/*
 * Covers two account flows of the user module against the stub server. Each test starts from the
 * login screen, opened through the user provider's login action. Binding a mobile is reached
 * through the login screen's toBindMobile with a sign-in key the server does not know, so the
 * server refuses it. Registration first hits the password rule, then succeeds and hands back to
 * login with the mobile filled in, and the same mobile is refused a second time. SMS codes are
 * read from the stub server with lastSmsCode and awaited, because sending them runs
 * asynchronously.
 */
package com.sollario.mall.user;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.base.encryption.EncryptUtils;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.user.activity.BindTelActivity;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Job 2: bind a mobile after a third-party login (BindTelActivity; refused here), and register (RegisterActivity). */
@RunWith(RobolectricTestRunner.class)
public class BindAndRegisterTest {

    /**
     * Set before each test by startApp. The tests read SMS codes and recorded calls from it.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = startApp();
    }

    private LoginActivity openLogin() throws Exception {
        // The request is built on the current host activity, and the login screen it starts is
        // picked up by startNext.
        ActionExecutor.createRequest(host()).setProvider(RouteConstants.userProvider).setAction(RouteConstants.toLogin).build().execute();
        return startNext(LoginActivity.class);
    }

    @Test
    public void bindingAMobileAfterAWeChatSignInIsRefusedByTheServer() throws Exception {
        // what the login screen does when the server asks for a mobile after a third-party sign-in
        openLogin().toBindMobile("key-of-a-sign-in", "wechat_mzmovie_app");
        BindTelActivity bind = startNext(BindTelActivity.class);

        String mobile = "13800002001";
        type(bind, R.id.etTel, mobile);
        click(bind, R.id.btn_bind_getDynamic_code);
        // await hands back the code once the server has one for this mobile, and that code is
        // typed straight into the field.
        type(bind, R.id.etSmsCode, await(() -> server.lastSmsCode(mobile)));
        click(bind, R.id.btBind);
        // no WeChat here vouched for the sign-in: the server knows no such key
        await(() -> "授权已失效，请重新登录".equals(lastToast()));
        // After the refusal the bind screen stays open and no session is kept.
        assertFalse(bind.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn(app()));
    }

    @Test
    public void registerThenLoginWithTheMobile() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.tv_right); // "注册", hidden on the login screen
        RegisterActivity reg = startNext(RegisterActivity.class);

        String mobile = "13800002002";
        type(reg, R.id.et_reg_input_phone, mobile);
        click(reg, R.id.btn_reg_get_sms_code);
        String code = await(() -> server.lastSmsCode(mobile));
        type(reg, R.id.et_reg_input_dynamic_code, code);
        type(reg, R.id.et_reg_set_password, "bad-pass");
        // bad-pass contains a hyphen, which the password rule refuses with a tip under the field.
        click(reg, R.id.btn_reg_submit);
        assertEquals("密码只能由英文、数字以及下划线组成", text(reg, R.id.tv_reg_input_pwd_tip));

        type(reg, R.id.et_reg_set_password, "good_pass1");
        click(reg, R.id.btn_reg_submit);
        // A successful registration finishes the screen and starts the login screen, which the
        // next line picks up.
        await(reg::isFinishing);
        LoginActivity again = startNext(LoginActivity.class);
        assertEquals(mobile, text(again, R.id.et_login_input_phone).replace(" ", ""));
        // The app sends the password encrypted, so the server's record of mall.user.regist is
        // compared with EncryptUtils applied to the plain text.
        assertEquals(EncryptUtils.encrypt("good_pass1"),
                LoginTest.last(server, "mall.user.regist").get("body").getAsJsonObject().get("password").getAsString());

        // the same mobile cannot be registered twice
        click(again, R.id.tv_right);
        RegisterActivity second = startNext(RegisterActivity.class);
        type(second, R.id.et_reg_input_phone, mobile);
        click(second, R.id.btn_reg_get_sms_code);
        // The duplicate is reported as soon as a code is asked for, in the account tip, before any
        // code has been typed.
        await(() -> second.findViewById(R.id.tv_reg_account_tip).getVisibility() == View.VISIBLE);
        assertEquals("该手机号已注册，请直接登录", text(second, R.id.tv_reg_account_tip));
    }
}
