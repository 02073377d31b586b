/*
 * Covers the login screen against the stub server. The tests check SMS code login and the token
 * kept for later calls, the app's own messages for common mistakes, and a password login that
 * demands an image code after wrong passwords. Each test opens the screen through the user
 * provider's login action on the current host activity, types into fields and taps views, then
 * awaits the server's answers. The helper last returns the latest recorded call to a service, and
 * BindAndRegisterTest and FeedbackAndBalanceTest use it too.
 */
package com.sollario.mall.user;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppHost.tap;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.rensarix.action.exec.ActionExecutor;
import com.rensarix.baselibrary.base.encryption.EncryptUtils;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.callback.UserInfoCallback;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.model.entity.response.RespUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

/** Job 1: log in, opened through UserProvider/ToLogin as the app's router does. */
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
    public void smsCodeLoginKeepsTheTokenThatLaterCallsCarry() throws Exception {
        LoginActivity login = openLogin();
        String mobile = "13800001001";
        type(login, R.id.et_login_input_phone, mobile);
        click(login, R.id.btn_login_getDynamic_code);
        String code = await(() -> server.lastSmsCode(mobile));
        await(() -> !login.findViewById(R.id.btn_login_getDynamic_code).isEnabled()); // counting down

        type(login, R.id.et_login_input_password, code);
        click(login, R.id.ll_privacy); // a tap on the terms line ticks their box
        click(login, R.id.btn_login);
        await(login::isFinishing);
        // Login stores the token and the mobile in UserSession. The token is then expected on the
        // next server call that UserManager makes.
        String token = UserSession.getInstance().getToken(app());
        assertNotNull(token);
        assertEquals(mobile, UserSession.getInstance().getMobile(app()));

        // A one-element array lets the anonymous callback hand its result out, and await(() ->
        // info[0]) returns once it is set.
        final RespUserInfo[] info = new RespUserInfo[1];
        new UserManager().getUserInfo(new UserInfoCallback() {
            @Override
            public void onUserInfo(String status, RespUserInfo userInfo, String msg) {
                info[0] = userInfo;
            }
        });
        await(() -> info[0]);
        assertEquals(mobile, info[0].getMobile());
        List<JsonObject> calls = server.calls("mall.user.info.get");
        // The latest mall.user.info.get call is the one just made, and its token field must equal
        // the stored token.
        assertEquals(token, calls.get(calls.size() - 1).get("token").getAsString());
    }

    @Test
    public void mistakesGetTheAppsOwnMessages() throws Exception {
        LoginActivity login = openLogin();
        // no mobile: the code button takes no tap
        assertFalse(tap(login.findViewById(R.id.btn_login_getDynamic_code)));

        String mobile = "13800001002";
        type(login, R.id.et_login_input_phone, mobile);
        click(login, R.id.btn_login_getDynamic_code);
        await(() -> server.lastSmsCode(mobile));
        // The typed code differs from the real one: it is 000000 unless that is the code sent, in
        // which case it is 111111. Either way the login is sure to fail.
        type(login, R.id.et_login_input_password, "000000".equals(server.lastSmsCode(mobile)) ? "111111" : "000000");
        click(login, R.id.btn_login);
        // The terms box is still unticked, so this tap only shows a toast. The next tap, after
        // ck_privacy is ticked, reaches the server and gets the wrong-code tip.
        assertEquals("请先阅读并同意下方服务条款", lastToast());
        click(login, R.id.ck_privacy);
        click(login, R.id.btn_login);
        await(() -> login.findViewById(R.id.tv_login_input_sms_code_or_pwd_tip).getVisibility() == View.VISIBLE);
        assertEquals("短信验证码错误", text(login, R.id.tv_login_input_sms_code_or_pwd_tip));
        assertFalse(UserSession.getInstance().isLoggedIn(app()));

        // the sign-in stand-ins: neither app is installed here
        click(login, R.id.ivWeChat);
        assertEquals("您还没有安装微信", lastToast());
        click(login, R.id.ivQQ);
        // The QQ tap is expected to show the com_error string as a toast.
        assertEquals(app().getString(R.string.com_error), lastToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordLoginAsksForTheImageCodeAfterWrongPasswords() throws Exception {
        String mobile = "13800001003";
        // The account is made directly on the stub server: an SMS code is sent, and the
        // registration echoes it back with the password encrypted as the app encrypts it.
        call(server, "mall.user.sms-code.send", null, "{\"type\":\"2\",\"mobile\":\"" + mobile + "\"}");
        call(server, "mall.user.regist", null, "{\"registType\":1,\"mobile\":\"" + mobile + "\",\"smsCode\":\""
                + server.lastSmsCode(mobile) + "\",\"password\":\"" + EncryptUtils.encrypt("secret88") + "\"}");

        LoginActivity login = openLogin();
        click(login, R.id.tv_forget_password); // "账号密码登录"
        // The button reading 登录 shows that the screen has switched to password mode.
        assertEquals("登录", text(login, R.id.btn_login));
        click(login, R.id.ck_privacy);
        type(login, R.id.et_login_input_phone, mobile);
        View tip = login.findViewById(R.id.tv_login_input_sms_code_or_pwd_tip);
        // There are three wrong passwords in a row. Each round first empties the field, which must
        // hide the previous tip so that the await sees a new one.
        for (int i = 0; i < 3; i++) {
            type(login, R.id.et_login_input_password, ""); // an emptied field hides the last tip
            assertEquals(View.GONE, tip.getVisibility());
            type(login, R.id.et_login_input_password, "wrong" + i + "x");
            click(login, R.id.btn_login);
            await(() -> tip.getVisibility() == View.VISIBLE);
        }
        // After the third failure, the tip asks for the image code.
        await(() -> text(login, R.id.tv_login_input_sms_code_or_pwd_tip).contains("图片验证码"));

        // the next try without the image code is refused, and the code row opens with a new image
        type(login, R.id.et_login_input_password, "secret88");
        click(login, R.id.btn_login);
        // imgKey is a private field of the screen, read by reflection. It is empty until a captcha
        // has been fetched, and the stub server gives that captcha's code by this key.
        await(() -> login.findViewById(R.id.ll_pic_code).getVisibility() == View.VISIBLE
                && !"".equals(ReflectionHelpers.getField(login, "imgKey")));
        String imgKey = ReflectionHelpers.getField(login, "imgKey");
        type(login, R.id.et_login_pic_code, server.captchaCode(imgKey));
        click(login, R.id.et_login_input_password);
        type(login, R.id.et_login_input_password, "secret88");
        click(login, R.id.btn_login);
        await(login::isFinishing);
        assertEquals(mobile, UserSession.getInstance().getMobile(app()));
        // The login request carries the password encrypted the same way as at registration.
        assertEquals(EncryptUtils.encrypt("secret88"), last(server, "mall.user.login").get("body").getAsJsonObject().get("password").getAsString());
    }

    /**
     * Returns the last element of the server's list of calls for the service. An empty list throws
     * an IndexOutOfBoundsException.
     */
    static JsonObject last(StubServer server, String service) {
        List<JsonObject> calls = server.calls(service);
        return calls.get(calls.size() - 1);
    }
}
