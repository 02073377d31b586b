package com.rensarix.maizuo.main.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rensarix.maizuo.main.application.AppHost;
import com.sollario.mall.base.utils.third.WXUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 4: WeChat's answers (sign-in, share, pay) reach the screen waiting for them. WeChat's side is
 * played by the WeChat SDK's own sender (MMessageActV2), as WeChat sends them to the app's
 * wxapi activities.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackJobTest {

    private final AppHost host = new AppHost();
    private final List<Message> got = new ArrayList<>();

    @After
    public void tearDown() {
        WXUtils.handler = null;
        AppHost.freshProcess();
    }

    private void fromWeChat(String entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = AppHost.app().getPackageName();
        args.targetClassName = "com.rensarix.maizuo.main.wxapi." + entry;
        args.content = "weixin://sendresp?appid=stub";
        args.bundle = bundle;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        MMessageActV2.send(AppHost.app(), args);
        host.idle();
    }

    @Test
    public void signInShareAndPayAnswersReachTheApp() {
        // the screen that asked WeChat (LoginActivity through WXUtils.login, a pay page) waits here
        WXUtils.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-code-1";
        auth.state = "WX_Login";
        fromWeChat("WXEntryActivity", auth);
        assertEquals(1, got.size());
        assertEquals(11, got.get(0).what);
        assertEquals("wx-code-1", got.get(0).obj);
        assertTrue(host.top() == null || !(host.top() instanceof WXEntryActivity));

        auth.state = "WX_Bind";
        fromWeChat("WXEntryActivity", auth);
        assertEquals(12, got.get(1).what);

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWeChat("WXEntryActivity", share);
        assertEquals("分享取消", AppHost.lastToast());
        assertEquals(2, got.size());

        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWeChat("WXPayEntryActivity", pay);
        assertEquals(10, got.get(2).what);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, got.get(2).arg1);
    }
}
