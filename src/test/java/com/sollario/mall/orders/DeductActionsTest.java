package com.sollario.mall.orders;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rensarix.action.callback.ActionCallback;
import com.rensarix.action.exec.ActionExecutor;
import com.sollario.mall.base.actionentity.DiscoInfoItem;
import com.sollario.mall.base.actionentity.ReqDiscoBigEntity;
import com.sollario.mall.base.actionentity.ReqDiscoEntity;
import com.sollario.mall.orders.activity.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * The Dedutible_OrderProvider actions that the card and coupon screens send while an order is being
 * confirmed, each answering through its callback: match counts, the best item, the request object,
 * checking a chosen card (a card the user has not is refused with the server's message), confirming
 * and cancelling a deduction.
 */
@RunWith(RobolectricTestRunner.class)
public class DeductActionsTest {

    /** What an action answered: the args of onMessageWithArgs (or the onMessage text), then finished. */
    static final class Answer extends ActionCallback {
        String name;
        Object[] args;
        String message;
        boolean finished;

        @Override
        public void onMessageWithArgs(String name, Object... params) {
            this.name = name;
            this.args = params;
        }

        @Override
        public void onMessage(String message) {
            this.message = message;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    private static Answer ask(String action, Object... params) throws Exception {
        final Answer a = new Answer();
        ActionExecutor.createRequest(app()).provider("Dedutible_OrderProvider").action(action)
                .params(params).callback(a).build().call();
        await(() -> a.finished);
        return a;
    }

    @Test
    public void answersCountsItemsAndChecksTheChosenCard() throws Exception {
        StubServer server = startApp();
        String token = signIn(server, "13800138011");
        String ticketOrderId = lockSeats(server, token, 2, 900);
        send("OrderProvider", "ToOrderConfirm", ticketOrderId, null);
        final OrderConfirmActivity confirm = startNext(OrderConfirmActivity.class);
        await(() -> text(confirm, R.id.tv_pay_price).length() > 0);

        assertEquals(2, ask("LoadDedutiMatchNum", 2).args[0]);
        assertEquals("the coupons that the coupon list offers", 3, ask("LoadDedutiMatchNum", 1).args[0]);
        DiscoInfoItem best = (DiscoInfoItem) ask("getDeductItem", 2).args[0];
        assertEquals(3800 + 3000, best.getDeductionInfo().getDeductionValue());
        ReqDiscoBigEntity request = (ReqDiscoBigEntity) ask("getReqObjectbySku").args[0];
        assertTrue(request.getPreOrderId().startsWith("PRE"));

        List<ReqDiscoEntity> chosen = new ArrayList<>();
        // the card as the card list checks it: by the unique id that the best plan names it with
        chosen.add(new ReqDiscoEntity(3, best.getEpayList().stream()
                .filter(d -> "8800201600012345".equals(d.getEpayNumber())).findFirst().get().getEpayId()));
        Answer checked = ask("ValidityCardSolution", 2, chosen);
        assertEquals("0", checked.name);
        assertEquals(3000, ((DiscoInfoItem) checked.args[0]).getDeductionInfo().getDeductionValue());
        send("Dedutible_OrderProvider", "ConfirmDeduct");
        assertEquals(3000, ((DiscoInfoItem) ask("getDeductItem", 2).args[0]).getDeductionInfo().getDeductionValue());

        Answer refused = ask("ValidityCardSolution", 2,
                Collections.singletonList(new ReqDiscoEntity(2, "8800999900000000")));
        assertEquals("2", refused.name);
        assertEquals("卡号不存在或不属于当前账户", refused.args[1]);
        assertEquals(3000, ((DiscoInfoItem) ask("getDeductItem", 2).args[0]).getDeductionInfo().getDeductionValue());

        send("Dedutible_OrderProvider", "cancelDeduct", 2);
        assertNull(ask("getDeductItem", 2).args[0]);
    }
}
