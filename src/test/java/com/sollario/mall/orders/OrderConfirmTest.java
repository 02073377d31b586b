package com.sollario.mall.orders;

import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.rensarix.maizuo.main.application.AppHost.app;

import android.app.Dialog;
import android.os.Looper;
import android.widget.PopupWindow;

import com.sollario.mall.orders.activity.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Order confirm, started by OrderProvider/ToOrderConfirm for a seat lock: the goods, the mobile and
 * the best card deduction from the server, whose detail opens from the deduction row. A lock that
 * runs out while the page is open shows the timeout dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    @Test
    public void showsTheLockedSeatsAndTheBestCardDeduction() throws Exception {
        StubServer server = startApp();
        String token = signIn(server, "13800138001");
        String ticketOrderId = lockSeats(server, token, 1, 900);

        send("OrderProvider", "ToOrderConfirm", ticketOrderId, null);
        final OrderConfirmActivity confirm = startNext(OrderConfirmActivity.class);
        await(() -> text(confirm, R.id.tv_pay_price).length() > 0);

        assertEquals("长街少年(2D)", text(confirm, R.id.tv_name));
        assertEquals("星河影城（深圳湾店）", text(confirm, R.id.tv_cinema_name));
        assertTrue(text(confirm, R.id.tv_cardDiscoText), text(confirm, R.id.tv_cardDiscoText).contains("38"));
        assertTrue(shown(confirm, R.id.ll_card) && shown(confirm, R.id.ll_discoDetail));
        assertEquals("138 0013 8001", text(confirm, R.id.edit_message_mobile));

        click(confirm, R.id.ll_discoDetail);
        PopupWindow detail = shadowOf(app()).getLatestPopupWindow();
        assertTrue(detail.isShowing());
        assertTrue(allText(detail.getContentView()), allText(detail.getContentView()).contains("观影券"));
    }

    @Test
    public void aLockThatRunsOutShowsTheTimeoutDialog() throws Exception {
        StubServer server = startApp();
        String token = signIn(server, "13800138002");
        send("OrderProvider", "ToOrderConfirm", lockSeats(server, token, 2, 900), null);
        final OrderConfirmActivity confirm = startNext(OrderConfirmActivity.class);
        await(() -> text(confirm, R.id.tv_pay_price).length() > 0);

        // the user stays on the page past the lock's 15 minutes: its countdown runs out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        Dialog dialog = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && allText(d.getWindow().getDecorView()).contains("支付时间过期!") ? d : null;
        });
        assertTrue(dialog.isShowing());
    }
}
