/*
 * Builds an order to confirm from seats locked on StubServer, then opens the coupon and card
 * deduction lists from the confirm page. confirmAnOrder starts the app, signs in, locks seats and
 * waits for the pay price. openCoupons and choose find a coupon by its title among the list's
 * child rows. After a list closes, the test calls the confirm activity's onResume itself, the way
 * a return to that screen would, and then reads the new pay price.
 */
package com.sollario.mall.deduct;

import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.deduct.DeductTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sollario.mall.deduct.activity.CardListActivity;
import com.sollario.mall.deduct.activity.coupon.AvailableCouponActivity;
import com.sollario.mall.orders.activity.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The deductions of the order being confirmed: the coupon row opens the coupons usable on the order
 * (DeductProvider/ToCouponList; used and expired coupons stay out), where a chosen coupon is checked
 * with the server (refused when the order is below its threshold) and, confirmed, comes off the
 * order; the card row opens the card list in pay mode (ToCardList type 2), with the user's usable
 * cards to check and take off, confirmed with 确定.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDeductionTest {

    /**
     * lockSeats locks the given number of seats for the signed-in user; its result is the argument
     * of the order-confirm route.
     */
    private static OrderConfirmActivity confirmAnOrder(String mobile, int seats) throws Exception {
        StubServer server = startApp();
        String token = signIn(server, mobile);
        send("OrderProvider", "ToOrderConfirm", lockSeats(server, token, seats, 900), null);
        final OrderConfirmActivity confirm = startNext(OrderConfirmActivity.class);
        // An empty pay price means that the order has not loaded yet.
        await(() -> ((android.widget.TextView) confirm.findViewById(R.id.tv_pay_price)).length() > 0);
        return confirm;
    }

    private static AvailableCouponActivity openCoupons(OrderConfirmActivity confirm) {
        assertTrue(shown(confirm, R.id.ll_coupon));
        click(confirm, R.id.ll_coupon);
        final AvailableCouponActivity coupons = startNext(AvailableCouponActivity.class);
        // The no-threshold coupon's title marks the list as loaded, so every caller expects it to
        // be offered.
        await(() -> allText(coupons.findViewById(R.id.rv_coupon_list)).contains("新人无门槛券"));
        return coupons;
    }

    /** Taps the coupon row with this title. */
    private static void choose(AvailableCouponActivity coupons, String title) {
        ViewGroup list = coupons.findViewById(R.id.rv_coupon_list);
        // It only searches rows that the RecyclerView currently has as children, and takes the
        // first row whose text contains the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (allText(list.getChildAt(i)).contains(title)) {
                click(list.getChildAt(i), R.id.ll_coupon);
                return;
            }
        }
        // Fails the test when no visible row has the title.
        throw new AssertionError("no coupon " + title);
    }

    @Test
    public void couponsUsableOnTheOrder() throws Exception {
        // A one-seat order, which a later step uses to test the 50-yuan threshold.
        AvailableCouponActivity coupons = openCoupons(confirmAnOrder("13800138109", 1));
        String shown = allText(coupons.findViewById(R.id.rv_coupon_list));
        assertTrue(shown, shown.contains("观影立减券") && shown.contains("满50元使用") && shown.contains("无门槛使用"));
        // The expired coupon must be left out of the offered list.
        assertFalse("an expired coupon is not offered", shown.contains("周末特惠券"));

        choose(coupons, "观影立减券");
        // Choosing the coupon with a 50-yuan threshold brings up the server's refusal in a dialog;
        // the test polls the dialog's text.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && allText(d.getWindow().getDecorView()).contains("订单满50元可用");
        });
        click(coupons, R.id.bt_submitSmall);
        // Confirming closes the coupon list.
        assertTrue(coupons.isFinishing());
    }

    @Test
    public void aChosenCouponTakesItsAmountOffTheOrder() throws Exception {
        OrderConfirmActivity confirm = confirmAnOrder("13800138111", 2);
        // A two-seat order starts at ¥8.00.
        assertEquals("¥8.00", text(confirm, R.id.tv_pay_price));
        AvailableCouponActivity coupons = openCoupons(confirm);
        choose(coupons, "新人无门槛券");
        // The ¥5.00 coupon shows as the deduction in the list.
        await(() -> "¥5.00".equals(text(coupons, R.id.tv_pay_count)));
        click(coupons, R.id.bt_submitSmall);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(confirm); // back on the order
        // After the return, the pay price is ¥8.00 − ¥5.00 = ¥3.00.
        assertEquals("¥3.00", text(confirm, R.id.tv_pay_price));
    }

    @Test
    public void cardsToPayTheOrderWith() throws Exception {
        // A one-seat order; the card row opens the card list in pay mode.
        OrderConfirmActivity confirm = confirmAnOrder("13800138110", 1);
        click(confirm, R.id.ll_card);
        final CardListActivity cards = startNext(CardListActivity.class);
        String shown = await(() -> {
            String t = allText(cards.findViewById(R.id.rl_listContainer));
            return t.contains("8800 2016 0001 2345") ? t : null;
        });
        assertTrue(shown, shown.contains("8800 3016 0006 7890"));
        assertFalse("expired cards are not offered", shown.contains("8800 3015 0001 1111"));
        // indexOf and lastIndexOf agree only if the number occurs once, so the preselected card is
        // not listed twice.
        assertEquals("the preselected card is listed once", shown.indexOf("8800 2016 0001 2345"), shown.lastIndexOf("8800 2016 0001 2345"));
        // No field may be rendered as the text "null".
        assertFalse(shown, shown.contains("null"));
        View check = cards.findViewById(R.id.rl_listContainer).findViewById(R.id.ivCheck);
        assertTrue(check.getVisibility() == View.VISIBLE);
        // The preselected card takes ¥38.00 off, so the order already shows ¥0.00 before anything
        // is tapped.
        assertEquals("¥38.00", text(cards, R.id.tv_pay_count));
        assertEquals("¥0.00", text(confirm, R.id.tv_pay_price));

        click(check); // the preselected card taken off
        // Unchecking the card drops the deduction to ¥0.00.
        await(() -> "¥0.00".equals(text(cards, R.id.tv_pay_count)));
        click(cards, R.id.bt_submit);
        assertTrue(cards.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(confirm); // back on the order
        // Back on the order with no card, the full ¥38.00 is due again.
        assertEquals("¥38.00", text(confirm, R.id.tv_pay_price));
    }
}
