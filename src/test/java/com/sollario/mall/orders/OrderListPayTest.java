/*
 * Checks the movie order list against the stub server. The first test places two unpaid orders.
 * The first is locked with 2 instead of 900 and is given a 2.5-second sleep, so its pay time runs
 * out. The test then checks both rows, the pay popup's ways and price, and the server's pay status
 * after a failed pay. The second test replaces the server's user-orders answer with a copy it can
 * edit. It then posts the order-update event so the list reloads and rebinds its first row to an
 * order of several goods.
 */
package com.sollario.mall.orders;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.orders.OrdersTestSupport.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.rensarix.maizuo.main.application.AppHost;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.orders.activity.MovieOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The movie order list, started by OrderProvider/ToOrderList: an unpaid order offers "去支付", which
 * opens the pay popup with the pay ways from the server; paying through WeChat (not installed here)
 * fails and the order stays unpaid. An order whose pay time has run out shows as cancelled with
 * "重新购买" instead.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListPayTest {

    @Test
    public void paysAnUnpaidOrderThatStaysUnpaidAndShowsARunOutOneAsCancelled() throws Exception {
        StubServer server = startApp();
        String token = signIn(server, "13800138021");
        String expired = placeOrder(server, token, lockSeats(server, token, 1, 2), false);
        // The sleep comes before the second order is placed, so only the first order's short time
        // has run out when the list loads.
        Thread.sleep(2500);
        String payOrderId = placeOrder(server, token, lockSeats(server, token, 2, 900), false);

        send("OrderProvider", "ToOrderList", "1");
        final MovieOrderListActivity list = startNext(MovieOrderListActivity.class);
        final RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Two orders give three items, so the adapter holds one item beyond the orders. At least
        // two children must be attached before getChildAt(0) and getChildAt(1) are read.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3 && rv.getChildCount() >= 2);
        // The exact 1080 x 4000 size keeps both order rows laid out. Child 0 is the order placed
        // last, the one locked with 900.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);

        View unpaid = rv.getChildAt(0);
        assertEquals("等待付款", text(unpaid, R.id.tv_order_status));
        assertEquals("长街少年", text(unpaid, R.id.tv_movie_name));
        View runOut = rv.getChildAt(1);
        assertEquals("订单取消", text(runOut, R.id.tv_order_status));
        assertEquals("重新购买", text(runOut, R.id.tv_black_action));

        // The popup shows after a load, so the latest popup window is polled until it is showing.
        // Its pay-way list must reach four items.
        click(unpaid, R.id.tv_red_action);
        final View popup = await(() -> {
            android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
            return p != null && p.isShowing() ? p.getContentView() : null;
        });
        final RecyclerView ways = popup.findViewById(R.id.ll_pay_way);
        await(() -> ways.getAdapter().getItemCount() == 4);
        assertTrue(text(popup, R.id.txt_btn_price).contains("76"));

        // Toasts are reset first, so the awaited lastToast can only come from this pay attempt.
        ShadowToast.reset();
        click(popup, R.id.btn_pay);
        String toast = await(() -> lastToast());
        assertNotNull(toast);
        idle();
        // The status is read straight from the stub server after idle, so the failed attempt's
        // calls have finished.
        assertEquals("6803012", com.google.gson.JsonParser.parseString(
                get(server, "mall.pay.pay-status", token, "payOrderId=" + payOrderId + "&payType=21"))
                .getAsJsonObject().get("status").getAsString());
        assertTrue(expired.startsWith("P"));
    }

    @Test
    public void aRowReboundToAnOrderOfSeveralGoodsDropsTheLastOrdersGoodsAndCountsThemAll() throws Exception {
        StubServer server = startApp();
        String token = signIn(server, "13800138022");
        placeOrder(server, token, lockSeats(server, token, 2, 900), false);
        // The server's real answer is captured once into a one-slot array, and the handler returns
        // whatever orders[0] holds. Swapping that slot later changes what the next reload gets,
        // without touching the server's data.
        final JsonObject[] orders = {data(get(server, "mall.order.user-orders", token, "pageNum=1&pageSize=10"))};
        AppHost.ownServer().handle("mall.order.user-orders", req -> orders[0]);

        send("OrderProvider", "ToOrderList", "1");
        final MovieOrderListActivity list = startNext(MovieOrderListActivity.class);
        final RecyclerView rv = list.findViewById(R.id.recyclerView);
        // One order gives two items. Its row shows 共 2 件商品, from the sku count of 2.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2 && rv.getChildCount() >= 1);
        final View row = rv.getChildAt(0);
        assertEquals("长街少年", text(row, R.id.tv_movie_name));
        assertEquals("共 2 件商品", text(row, R.id.tv_goods_count));

        // the same order now holds a second kind of goods; the list reloads as when an order runs out
        JsonObject several = orders[0].deepCopy();
        // deepCopy keeps the edit away from the object the handler still serves until orders[0] is
        // swapped. The added sku copies the first with a new name and count 1, which brings the
        // total to 3.
        JsonArray skus = several.getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("skuList");
        JsonObject more = skus.get(0).getAsJsonObject().deepCopy();
        more.addProperty("productName", "爆米花套餐");
        more.addProperty("count", 1);
        skus.add(more);
        orders[0] = several;
        // The event makes the list reload. The await then waits for child 0 to show the new total
        // of 3.
        ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_updateOrderAll, null);
        final View rebound = await(() -> "共 3 件商品".equals(text(rv.getChildAt(0), R.id.tv_goods_count)) ? rv.getChildAt(0) : null);
        // Rebound to several goods, the row shows an empty movie name and count, so the texts from
        // the earlier single-film binding are not left on the recycled view.
        assertEquals("", text(rebound, R.id.tv_movie_name));
        assertEquals("", text(rebound, R.id.tv_count));
    }
}
