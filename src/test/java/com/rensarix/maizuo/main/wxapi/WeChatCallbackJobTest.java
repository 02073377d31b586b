/*
 * Drives the WeChat SDK's own sender, MMessageActV2, to deliver response objects to the app's
 * wxapi entry activities, then checks what each answer leaves behind. The helper fromWeChat packs
 * a response into a bundle and sends it. It then starts the recorded intent through the AppHost
 * rule and asserts that the expected entry activity came up and finished. The single test chains a
 * denied sign-in, two share results and a cancelled payment. It reads the session and the last
 * toast after each one.
 */
package com.rensarix.maizuo.main.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.rensarix.maizuo.main.application.AppHost;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: WeChat's answers reach the app's wxapi activities, played by the WeChat SDK's own sender
 * (MMessageActV2) as WeChat sends them. Those that can come here: a sign-in or payment that the
 * user cancelled or denied, and share results; each entry activity closes after its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackJobTest {

    /**
     * The rule gives each test a fresh host: the application used for package name and toasts, and
     * start(), which runs a recorded intent as an activity.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Shared by every answer in the test; it adds its own two assertions to whatever the caller
     * checks afterwards.
     */
    private void fromWeChat(String entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // A new bundle is built from the response's current fields on each call, so one response
        // object can be reused with a changed errCode.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's own package plus the entry's simple name, so entry must be a
        // class in this wxapi package.
        args.targetPkgName = AppHost.app().getPackageName();
        args.targetClassName = "com.rensarix.maizuo.main.wxapi." + entry;
        args.content = "weixin://sendresp?appid=stub";
        args.bundle = bundle;
        // No intent flags are chosen by the caller here.
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        MMessageActV2.send(AppHost.app(), args);
        // getNextStartedActivity consumes the intent that send() recorded instead of launching it;
        // host.start then runs it as a real activity.
        Activity started = host.start(shadowOf(AppHost.app()).getNextStartedActivity());
        // Comparing simple names catches a response routed to the wrong entry, for example a
        // PayResp reaching WXEntryActivity.
        assertEquals(entry, started.getClass().getSimpleName());
        // The entry activity must have called finish() while handling the answer, or it would stay
        // on screen.
        assertTrue(started.isFinishing());
    }

    @Test
    public void cancelledAndDeniedAnswersSignInNoOneAndShowTheShareResult() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        auth.state = "WX_Login";
        fromWeChat("WXEntryActivity", auth);
        // A denied answer carrying the login state must not sign anyone in.
        assertFalse(UserSession.getInstance().isLoggedIn(AppHost.app()));

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWeChat("WXEntryActivity", share);
        assertEquals("分享取消", AppHost.lastToast());
        // The same share response is reused; only errCode changes, and the expected toast text
        // changes with it.
        share.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        fromWeChat("WXEntryActivity", share);
        assertEquals("分享被拒绝", AppHost.lastToast());

        // A cancelled payment is checked only by fromWeChat's assertions: the pay entry comes up
        // and finishes.
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWeChat("WXPayEntryActivity", pay);
    }
}
