package com.sollario.mall.deduct;

import com.sollario.mall.base.ShadowEnKeyUtils;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.deduct.DeductTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sollario.mall.deduct.activity.CardListActivity;
import com.sollario.mall.deduct.activity.coupon.AvailableCouponActivity;
import com.sollario.mall.orders.activity.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The deductions of the order being confirmed: the coupon row opens the coupons usable on the order
 * (DeductProvider/ToCouponList; used and expired coupons stay out), the card row the card list in pay
 * mode (ToCardList type 2), with the user's usable cards to check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEnKeyUtils.class, instrumentedPackages = "com.rensarix.baselibrary.base.encryption")
public class OrderDeductionTest {

    private static OrderConfirmActivity confirmAnOrder(String mobile) throws Exception {
        StubServer server = startApp();
        String token = signIn(server, mobile);
        send("OrderProvider", "ToOrderConfirm", lockSeats(server, token, 1, 900), null);
        final OrderConfirmActivity confirm = startNext(OrderConfirmActivity.class);
        await(() -> ((android.widget.TextView) confirm.findViewById(R.id.tv_pay_price)).length() > 0);
        return confirm;
    }

    @Test
    public void couponsUsableOnTheOrder() throws Exception {
        OrderConfirmActivity confirm = confirmAnOrder("13800138109");
        click(confirm, R.id.ll_coupon);
        final AvailableCouponActivity coupons = startNext(AvailableCouponActivity.class);
        String shown = await(() -> {
            String t = allText(coupons.findViewById(R.id.rv_coupon_list));
            return t.contains("新人无门槛券") ? t : null;
        });
        assertTrue(shown, shown.contains("观影立减券") && shown.contains("满50元使用") && shown.contains("无门槛使用"));
        assertFalse("an expired coupon is not offered", shown.contains("周末特惠券"));

        click(coupons, R.id.bt_submitSmall);
        assertTrue(coupons.isFinishing());
    }

    @Test
    public void cardsToPayTheOrderWith() throws Exception {
        OrderConfirmActivity confirm = confirmAnOrder("13800138110");
        click(confirm, R.id.ll_card);
        final CardListActivity cards = startNext(CardListActivity.class);
        String shown = await(() -> {
            String t = allText(cards.findViewById(R.id.rl_listContainer));
            return t.contains("8800 2016 0001 2345") ? t : null;
        });
        assertTrue(shown, shown.contains("8800 3016 0006 7890"));
        assertFalse("expired cards are not offered", shown.contains("8800 3015 0001 1111"));
        assertEquals("the preselected card is listed once", shown.indexOf("8800 2016 0001 2345"), shown.lastIndexOf("8800 2016 0001 2345"));
        assertFalse(shown, shown.contains("null"));
        View check = cards.findViewById(R.id.rl_listContainer).findViewById(R.id.ivCheck);
        assertTrue(check.getVisibility() == View.VISIBLE);
    }
}
