/*
 * Opens cards through the DeductProvider route and drives their detail screen: binding, password
 * reveal, unbinding, the consumption list and the two ways to extend an expired card. openCard
 * waits until the action label shows the expected text, which shows that the card's state has
 * loaded. The dialog helper polls until the newest dialog is a showing instance of the asked type.
 * For the SMS checks, the test reads the code that StubServer issued to the signed-in mobile and
 * types it into the SMS dialog. Intents for the order screens are read and checked without being
 * started.
 */
package com.sollario.mall.deduct;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.deduct.DeductTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sollario.mall.base.widget.dialog.NoticeDialog;
import com.sollario.mall.base.widget.dialog.SmsCodeDialog;
import com.sollario.mall.deduct.activity.CardDetailActivity;
import com.sollario.mall.deduct.activity.CardPasswordActivity;
import com.sollario.mall.deduct.activity.ConsumeListActivity;
import com.sollario.mall.deduct.activity.DelayRecordListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Card detail (DeductProvider/ToCardDetailByCode with a card's QR code): binding it, showing its
 * password after an SMS check (a wrong code is refused), unbinding it after an SMS check, its consumption, and extending an expired
 * card: the first time free (then the pay result page and the extension record), later through order
 * confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDetailTest {

    /**
     * The expected label works as both a load signal and an assertion: await keeps polling until
     * the label equals action.
     */
    private static CardDetailActivity openCard(String code, final String action) throws Exception {
        send("DeductProvider", "ToCardDetailByCode", code);
        final CardDetailActivity detail = startNext(CardDetailActivity.class);
        await(() -> action.equals(text(detail, R.id.tvAction)));
        return detail;
    }

    /**
     * It polls until the newest dialog is showing and has the asked type; await returns that
     * dialog, and the cast gives it the caller's type.
     */
    private static <T extends Dialog> T dialog(final Class<T> type) throws Exception {
        return type.cast(await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null));
    }

    @Test
    public void bindTheCardThenShowItsPasswordAfterAnSmsCheck() throws Exception {
        StubServer server = startApp();
        String mobile = "13800138103";
        signIn(server, mobile);
        host();
        // An unbound card shows the bind label and a masked number with only the last four digits
        // in the clear.
        CardDetailActivity detail = openCard("MZQR-8800301700077777", "立即绑定");
        assertEquals("**** **** **** 7777", text(detail, R.id.tvCardNum));

        click(detail, R.id.llAction);
        // After binding, the label changes to the use label and the password row becomes visible.
        await(() -> "立即使用".equals(text(detail, R.id.tvAction)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ly_cardNum_pass).getVisibility());

        click(detail, R.id.ly_cardNum_pass);
        SmsCodeDialog sms = dialog(SmsCodeDialog.class);
        // It reads the code that the server last issued to this mobile; await polls until there is
        // one.
        String code = await(() -> server.lastSmsCode(mobile));
        ((EditText) sms.findViewById(R.id.et_sms)).setText(code.equals("000000") ? "111111" : "000000");
        // The confirm button is looked up from the dialog's root view, because click takes a
        // parent view and an id.
        click(sms.findViewById(R.id.btn_right).getRootView(), R.id.btn_right);
        // The toast text is trimmed before comparing, and a missing toast counts as no match.
        await(() -> "短信验证码错误".equals(lastToast() == null ? null : lastToast().trim()));

        ((EditText) sms.findViewById(R.id.et_sms)).setText(code);
        click(sms.findViewById(R.id.btn_right).getRootView(), R.id.btn_right);
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        CardPasswordActivity password = startNext(CardPasswordActivity.class);
        assertEquals("8800 3017 0007 7777", text(password, R.id.tv_num));
        // The password page shows the full number grouped by four, and the card's password.
        assertEquals("246810", text(password, R.id.tv_pass));
    }

    @Test
    public void aBoundCardIsUnboundAfterAnSmsCheck() throws Exception {
        StubServer server = startApp();
        String mobile = "13800138109";
        signIn(server, mobile);
        host();
        CardDetailActivity card = openCard("MZQR-8800201600012345", "立即使用");
        // The unbind action sits in the title bar's right view and must be visible for a bound
        // card.
        assertTrue("the unbind button is shown", shown(card, R.id.tv_right));
        click(card, R.id.tv_right);
        SmsCodeDialog sms = dialog(SmsCodeDialog.class);
        ((EditText) sms.findViewById(R.id.et_sms)).setText(await(() -> server.lastSmsCode(mobile)));
        click(sms.findViewById(R.id.btn_right).getRootView(), R.id.btn_right);
        await(() -> "解绑成功".equals(lastToast() == null ? null : lastToast().trim()));
        // After a successful unbind, the detail screen closes itself.
        assertTrue(card.isFinishing());
    }

    @Test
    public void consumptionAndAFreeExtension() throws Exception {
        signIn(startApp(), "13800138105");
        host();
        CardDetailActivity points = openCard("MZQR-8800201600012345", "立即使用");
        click(points, R.id.ly_consumeRecord);
        final ConsumeListActivity consume = startNext(ConsumeListActivity.class);
        // Polls until the list contains the consumption record for the movie, then returns the
        // list's full text for the amount checks.
        String records = await(() -> {
            String t = allText(consume.findViewById(R.id.rcv_card_consume_list));
            return t.contains("流浪地球 2张") ? t : null;
        });
        // A charge, a coupon refund and a credit must all appear in the record list.
        assertTrue(records, records.contains("-¥15") && records.contains("券退款") && records.contains("+¥5"));

        // An expired card offers extension as its action.
        CardDetailActivity expired = openCard("MZQR-8800301500011111", "延长有效期");
        click(expired, R.id.llAction);
        NoticeDialog notice = dialog(NoticeDialog.class);
        // Confirming the notice dialog performs the free extension directly.
        click(notice.findViewById(R.id.btn_right).getRootView(), R.id.btn_right);
        // The pay result intent is consumed and inspected rather than started: its target class,
        // product type 7 and the card number.
        Intent payResult = await(() -> shadowOf(app()).getNextStartedActivity());
        assertEquals("com.sollario.mall.orders.activity.PayResultActivity", payResult.getComponent().getClassName());
        assertEquals(7, payResult.getIntExtra("Key_productType", 0));
        assertEquals("8800301500011111", payResult.getStringExtra("Key_cardNum"));

        // The same detail screen leads on to the card's extension records.
        click(expired, R.id.llDelayRecord);
        final DelayRecordListActivity delays = startNext(DelayRecordListActivity.class);
        String shown = await(() -> {
            String t = allText(delays.findViewById(R.id.rv));
            return t.contains("免费延期") ? t : null;
        });
        // The free extension record states how many days the card had been expired.
        assertTrue(shown, shown.contains("过期40天"));
    }

    @Test
    public void aSecondExtensionGoesThroughOrderConfirm() throws Exception {
        signIn(startApp(), "13800138107");
        host();
        // This card's extension takes the order-confirm path at once: no notice dialog is awaited
        // before the intent.
        CardDetailActivity card = openCard("MZQR-8800301400022222", "延长有效期");
        click(card, R.id.llAction);
        Intent confirm = await(() -> shadowOf(app()).getNextStartedActivity());
        // idle() drains the main looper before the intent's extras are checked.
        idle();
        assertEquals("com.sollario.mall.orders.activity.OrderConfirmActivity", confirm.getComponent().getClassName());
        // The order id passed to order confirm starts with "PRE".
        assertTrue(confirm.getStringExtra("Movie_OrderId").startsWith("PRE"));
        // The extension check passed along is JSON text that carries this card's number.
        assertTrue(confirm.getStringExtra("Key_cardDelayCheck").contains("\"cardNum\":\"8800301400022222\""));
    }
}
