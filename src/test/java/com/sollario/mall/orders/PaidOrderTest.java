/*
 * Drives a paid order end to end under Robolectric against a stub server. Each test starts the
 * app, signs in a fresh mobile, locks seats and places the order with card deductions through
 * placeOrder, then works the app's own screens. The first test reads the order back through the
 * OrderProvider action route, follows the pay result into the order detail and then into its
 * invoice form. The second finds the order id in the server's order list and opens the detail by
 * that id. Each screen is picked up with startNext after the action that starts it, then awaited
 * until the server's answers have filled it.
 */
package com.sollario.mall.orders;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.orders.OrdersTestSupport.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rensarix.action.exec.ActionExecutor;
import com.sollario.mall.base.actionentity.UserOrder;
import com.sollario.mall.orders.activity.InvoiceActivity;
import com.sollario.mall.orders.activity.OrderDetailActivity;
import com.sollario.mall.orders.activity.PayResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * An order whose cards cover it all, so it is paid and its ticket issued when placed: the public
 * GetOutTicketOrder call lists it; OrderProvider/ToPayResult shows the pay result, which opens the
 * order detail with the ticket code and the entry codes; the detail's invoice request takes a
 * company title only with a tax number.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidOrderTest {

    @Test
    public void listsShowsResultDetailCodesAndTakesAnInvoice() throws Exception {
        StubServer server = startApp();
        String token = signIn(server, "13800138031");
        // lockSeats gives the ticket order id that placeOrder needs. With deduct true, the card's
        // deductionValue is taken off price times count, and the rest of the test expects the
        // order to be issued already.
        String payOrderId = placeOrder(server, token, lockSeats(server, token, 1, 900), true);

        // Answer collects the action's callback. Its finished, name and args fields are read only
        // after the await below, because the call answers asynchronously.
        final DeductActionsTest.Answer answer = new DeductActionsTest.Answer();
        ActionExecutor.createRequest(app()).provider("OrderProvider").action("GetOutTicketOrder")
                .callback(answer).build().call();
        await(() -> answer.finished);
        // A name of "0" is the answer this test expects; args[0] then holds the UserOrder, whose
        // first item is checked against the pay order id that placeOrder returned.
        assertEquals("0", answer.name);
        UserOrder.UserOrderItem ticket = ((UserOrder) answer.args[0]).getOrderList().get(0);
        assertEquals("长街少年", ticket.getMovieName());
        assertEquals("星河影城（深圳湾店）", ticket.getCinemaName());
        assertEquals(payOrderId, ticket.getPayOrderId());

        // ToPayResult takes the pay order id and three further arguments. The result screen it
        // starts then loads the order before showing 支付成功.
        send("OrderProvider", "ToPayResult", payOrderId, 0, "", "");
        final PayResultActivity result = startNext(PayResultActivity.class);
        await(() -> "支付成功".equals(text(result, R.id.tv_pay_status)));
        // tv_upAction on the result screen opens the order detail, which startNext picks up below.
        click(result, R.id.tv_upAction);

        final OrderDetailActivity detail = startNext(OrderDetailActivity.class);
        await(() -> "出票成功".equals(text(detail, R.id.tvStatusName)));
        assertTrue(shown(detail, R.id.llCode));
        // The ticket code is checked only by its length of 8 characters, since its value comes
        // from the stub server.
        assertEquals(8, text(detail, R.id.tvCode1Info).length());
        // Tapping the entry-code row shows a pager of codes, and this order is expected to have
        // exactly one page.
        click(detail, R.id.llGbCode);
        await(() -> shown(detail, R.id.vpBanner));
        assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vpBanner)).getAdapter().getCount());

        assertTrue(shown(detail, R.id.tvOpenInvoice));
        click(detail, R.id.tvOpenInvoice);
        final InvoiceActivity invoice = startNext(InvoiceActivity.class);
        click(invoice, R.id.llCompany);
        ((EditText) invoice.findViewById(R.id.etName)).setText("深圳星河文化有限公司");
        // Resetting the toasts first makes lastToast report only what the confirm tap shows. idle
        // then runs the tap's queued work before the check.
        ShadowToast.reset();
        click(invoice, R.id.btn_confirm);
        idle();
        assertEquals("请输入纳税人识别号", lastToast());

        ((EditText) invoice.findViewById(R.id.tvTaxNum)).setText("91440300MA5F000001");
        click(invoice, R.id.btn_confirm);
        // With a tax number the request reaches the server, and the success panel takes the place
        // of the form.
        await(() -> shown(invoice, R.id.ll_supplement_success));
        assertEquals("发票信息提交，\n预计一个工作日内开具成功！", text(invoice, R.id.tv_supplement_success));
    }

    @Test
    public void theDetailOpenedByOrderIdNamesTheCinema() throws Exception {
        StubServer server = startApp();
        String token = signIn(server, "13800138032");
        placeOrder(server, token, lockSeats(server, token, 1, 900), true);
        // The order id is read from the server's order list, because placeOrder returns only the
        // pay order id.
        String orderId = data(get(server, "mall.order.user-orders", token, "pageSize=10&pageNum=1&type=9999"))
                .getAsJsonArray("list").get(0).getAsJsonObject().get("orderId").getAsString();

        // ToOrderDetial is used with the provider's own spelling of the action name.
        send("OrderProvider", "ToOrderDetial", orderId, 4);
        final OrderDetailActivity detail = startNext(OrderDetailActivity.class);
        await(() -> "出票成功".equals(text(detail, R.id.tvStatusName)));
        // tv_cinema_name is looked up inside lyCinemaInfo rather than on the whole screen.
        assertEquals("星河影城（深圳湾店）", text(detail.findViewById(R.id.lyCinemaInfo), R.id.tv_cinema_name));
    }
}
