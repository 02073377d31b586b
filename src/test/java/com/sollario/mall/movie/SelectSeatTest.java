/*
 * Drives SelectSeatActivity against the stub server. openSeats reaches the seat page through
 * seatPage. tap turns a 0-based row and column into a touch on the SeatTable through tapSeat. The
 * tests read the chosen seats, the confirm button text and toasts. After confirm, results are read
 * from the server with the user's token: preorder yields the locked order once one exists, order
 * detail gives its seats as 1-based row:column labels, and the seat list gives each seat's
 * isOccupied. Direct order.seat calls with a token lock seats as another user, or as an earlier
 * order of the same user.
 */
package com.sollario.mall.movie;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.movie.MovieTestSupport.chooseCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollario.mall.movie.activity.SelectSeatActivity;
import com.sollario.mall.movie.view.SeatTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Seat selection for a schedule (cinema 201, film 1001, tomorrow's first showing; a 6 x 9 hall
 * with an aisle, row 3 seats 3-4 sold, row 6 couple seats): seats are picked on the seat map within
 * the limit of 4, locked on the server and handed to the order confirm page, and a seat another
 * user locked meanwhile is refused; the total adds each chosen seat's own section price (rows 5-6
 * cost more); an unpaid order found before locking is cancelled on request, which frees its seats;
 * a couple seat's halves go together (and come off together from the chosen seats), and a choice
 * that leaves a single seat free is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectSeatTest {

    /**
     * The 9 of the 6 x 9 hall; tapSeat gets it with every row and column.
     */
    private static final int COLUMNS = 9;

    @Test
    public void picksSeatsWithinTheLimitAndLocksThem() throws Exception {
        StubServer server = startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        String token = signIn(server, "13900139001");
        SelectSeatActivity seats = openSeats(server);
        SeatTable table = seats.findViewById(R.id.seatTable);

        // Two seats in row 1 cost 84元 = 2 x (39 + 3), the ordinary-section price that the price
        // test spells out.
        tap(table, 0, 0);
        tap(table, 0, 1);
        assertEquals(2, table.getSelectedSeat().size());
        assertEquals("84元 确认选座", text(seats, R.id.tv_confirm));

        // These taps try to reach 5 seats. The third is refused at the limit, which leaves 4 and
        // the 最多选择4个座位 toast.
        tap(table, 3, 0);
        tap(table, 3, 1);
        tap(table, 3, 2);
        assertEquals(4, table.getSelectedSeat().size());
        assertEquals("最多选择4个座位", lastToast());
        // Tapping a chosen seat again unchooses it, so two taps bring the count back to 2. Then
        // (2, 2), a sold seat in row 3, adds nothing, and only the two row-1 seats remain.
        tap(table, 3, 1);
        tap(table, 3, 0);
        tap(table, 2, 2);
        assertEquals("sold seat is not taken", 2, table.getSelectedSeat().size());

        click(seats, R.id.tv_confirm);
        // The lock is made after the click returns, so preorder is polled until it answers with
        // data that holds an orderId.
        String orderId = await(() -> {
            JsonObject lock = data(get(server, "mall.ticket.order.preorder", token, ""));
            return lock == null ? null : lock.get("orderId").getAsString();
        });
        JsonObject order = data(get(server, "mall.ticket.order.detail", token, "orderId=" + orderId));
        // Labels count from 1, so the taps at (0, 0) and (0, 1) become 1:1|1:2. The sku keeps
        // count 2 at price 4200.
        assertEquals("1:1|1:2", order.getAsJsonArray("goodsInfo").get(0).getAsJsonObject()
                .getAsJsonObject("seatExtInfo").get("seats").getAsString());
        assertEquals(2, order.getAsJsonObject("sku").get("count").getAsInt());
        assertEquals(4200, order.getAsJsonObject("sku").get("price").getAsInt());
        // The confirm page starts only after the lock, so the next started intent is awaited. Its
        // Movie_OrderId must be the locked order.
        Intent confirm = await(() -> shadowOf(app()).getNextStartedActivity());
        assertEquals("com.sollario.mall.orders.activity.OrderConfirmActivity", confirm.getComponent().getClassName());
        assertEquals(orderId, confirm.getStringExtra("Movie_OrderId"));
    }

    @Test
    public void theTotalAddsEachSeatsSectionPrice() throws Exception {
        StubServer server = startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        SelectSeatActivity seats = openSeats(server);
        SeatTable table = seats.findViewById(R.id.seatTable);

        tap(table, 2, 0); // 普通区 (rows 1-4), 39 + 3 元
        tap(table, 4, 2); // 情侣区 (rows 5-6), 49 + 3 元
        assertEquals(2, table.getSelectedSeat().size());
        // 94 = (39 + 3) + (49 + 3). Pricing both seats at the first seat's section would give 84
        // instead, and at the second seat's section 104.
        assertEquals("94元 确认选座", text(seats, R.id.tv_confirm));
    }

    @Test
    public void aSeatLockedMeanwhileIsRefused() throws Exception {
        StubServer server = startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        String other = signIn(server, "13900139003");
        signIn(server, "13900139002");
        SelectSeatActivity seats = openSeats(server);
        SeatTable table = seats.findViewById(R.id.seatTable);
        // The other user's lock below names seat 2:6, which is one of the two seats chosen here,
        // so confirming must be refused with that seat in the toast.
        tap(table, 1, 5);
        tap(table, 1, 6);
        // The showing's scheduleId comes from the page's own intent, so the direct server calls
        // target the same showing.
        String scheduleId = seats.getIntent().getStringExtra("scheduleId");

        JsonObject otherLock = data(call(server, "mall.ticket.order.seat", other, "{\"seatList\":[{\"seatId\":\"201-1-2-7\"}],"
                + "\"scheduleId\":" + scheduleId + ",\"seats\":\"2:6\",\"count\":1,\"price\":4200}"));
        assertTrue(otherLock.has("orderId"));

        click(seats, R.id.tv_confirm);
        // The refusal only comes once the server has answered the lock, hence the await on the
        // toast instead of an immediate assert.
        await(() -> "2排6座已被占用，请重新选座".equals(lastToast()));
    }

    @Test
    public void anUnpaidOrderIsCancelledOnRequestAndFreesItsSeats() throws Exception {
        StubServer server = startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        String token = signIn(server, "13900139005");
        SelectSeatActivity seats = openSeats(server);
        String scheduleId = seats.getIntent().getStringExtra("scheduleId");
        // This user first locks row 4 seats 1 and 2 directly. That leaves an unpaid order for the
        // page to find when confirm is clicked.
        String first = data(call(server, "mall.ticket.order.seat", token, "{\"seatList\":[{\"seatId\":\"201-1-4-1\"},"
                + "{\"seatId\":\"201-1-4-2\"}],\"scheduleId\":" + scheduleId + ",\"seats\":\"4:1|4:2\",\"count\":2,\"price\":4200}"))
                .get("orderId").getAsString();

        SeatTable table = seats.findViewById(R.id.seatTable);
        tap(table, 0, 7);
        tap(table, 0, 8);
        click(seats, R.id.tv_confirm);
        // Confirming with that order unpaid shows a dialog instead of locking. The dialog is found
        // by its text, and clickText presses 取消旧订单.
        Dialog unpaid = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && allText(d.getWindow().getDecorView()).contains("您还有一笔未付款订单") ? d : null;
        });
        clickText(unpaid.getWindow().getDecorView(), "取消旧订单");

        // The new lock is told apart by an orderId different from the first order's, since
        // preorder may still answer with the old one for a while.
        String second = await(() -> {
            JsonObject lock = data(get(server, "mall.ticket.order.preorder", token, ""));
            return lock == null || first.equals(lock.get("orderId").getAsString()) ? null : lock.get("orderId").getAsString();
        });
        JsonObject chart = data(get(server, "mall.film-ticket.seat.list", token, "scheduleId=" + scheduleId)).getAsJsonObject("seatingChart");
        // Only the four involved seats are checked. 201-1-1-8 and 201-1-1-9, from the taps at (0,
        // 7) and (0, 8), must be occupied, and 201-1-4-1 and 201-1-4-2 must be freed by the
        // cancel.
        for (com.google.gson.JsonElement e : chart.getAsJsonArray("seats")) {
            JsonObject seat = e.getAsJsonObject();
            String id = seat.get("offerSeatId").getAsString();
            boolean mine = id.equals("201-1-1-8") || id.equals("201-1-1-9");
            if (mine || id.equals("201-1-4-1") || id.equals("201-1-4-2")) {
                assertEquals(id, mine, seat.get("isOccupied").getAsBoolean());
            }
        }
        // The new order holds exactly the two seats chosen on the map, and none of the cancelled
        // order's.
        assertEquals("1:7|1:8", data(get(server, "mall.ticket.order.detail", token, "orderId=" + second))
                .getAsJsonArray("goodsInfo").get(0).getAsJsonObject().getAsJsonObject("seatExtInfo").get("seats").getAsString());
    }

    @Test
    public void coupleSeatsGoTogetherAndASingleGapIsRefused() throws Exception {
        StubServer server = startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        String token = signIn(server, "13900139004");
        SelectSeatActivity seats = openSeats(server);
        SeatTable table = seats.findViewById(R.id.seatTable);

        // Tapping the right half of a row-6 couple seat also chooses its left half. The left half
        // comes first in getSelectedSeat, with column id 1.
        tap(table, 5, 1);
        assertEquals("the right half takes its left half along", 2, table.getSelectedSeat().size());
        assertEquals("1", table.getSelectedSeat().get(0).getColumnId());
        click(seats, R.id.ivCha); // the left half's cross in the chosen seats takes the couple off the map
        assertEquals(0, table.getSelectedSeat().size());

        // A single seat at (0, 1) leaves (0, 0) free on its own. Confirm is refused with a toast,
        // and preorder shows that no lock was made.
        tap(table, 0, 1);
        click(seats, R.id.tv_confirm);
        idle();
        assertEquals("12座 左边不能为空", lastToast());
        assertEquals(null, data(get(server, "mall.ticket.order.preorder", token, "")));
    }

    @Test
    public void aGapLeftByALaterSeatIsRefused() throws Exception {
        StubServer server = startApp();
        chooseCity(MovieTestSupport.SHENZHEN, "深圳");
        String token = signIn(server, "13900139006");
        SelectSeatActivity seats = openSeats(server);
        SeatTable table = seats.findViewById(R.id.seatTable);

        tap(table, 1, 1);
        tap(table, 1, 2);
        // A lone seat at (3, 6) follows the row-2 pair. The toast names this later seat, so the
        // gap check covers it and not only the first seats, and again nothing is locked.
        tap(table, 3, 6);
        assertEquals(3, table.getSelectedSeat().size());
        click(seats, R.id.tv_confirm);
        idle();
        assertEquals("46座 左边不能为空", lastToast());
        assertEquals(null, data(get(server, "mall.ticket.order.preorder", token, "")));
    }

    /** The seat page of tomorrow's first showing of film 1001 at cinema 201, as the schedule list opens it. */
    private static SelectSeatActivity openSeats(StubServer server) throws Exception {
        return seatPage(server, 1001, 0);
    }

    private static void clickText(View root, String text) {
        // contentEquals compares with the view's CharSequence text, so styled text matches too.
        // Every matching TextView is clicked, depth first, and a match only ends its own branch.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            click(root);
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** A tap at the centre of the seat in the given row and column (from 0). */
    private static void tap(SeatTable table, int row, int column) {
        tapSeat(table, COLUMNS, row, column);
    }
}
