/*
 * Covers sending feedback and the balance detail screen against the stub server, which each test
 * gets from startApp. Feedback is opened through the user provider and checked for its character
 * counter, its refusal of blank text and what the server receives. The balance screen is opened
 * from the Mine tab and then paged, reloaded, or shown with its error view when there is no login.
 * The helpers toEnd and drag move lists with touch events sent to the window, so the list's own
 * pull-up and pull-down handling runs.
 */
package com.sollario.mall.user;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.rensarix.action.exec.ActionExecutor;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.user.activity.BalanceDetailActivity;
import com.sollario.mall.user.activity.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Job 6: feedback (UserProvider/ToFeedback) and the balance detail. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndBalanceTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = startApp();
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        signIn(server, "13800006001");
        ActionExecutor.createRequest(host()).setProvider(RouteConstants.userProvider).setAction(RouteConstants.toFeedback).build().execute();
        FeedbackActivity feedback = startNext(FeedbackActivity.class);

        type(feedback, R.id.et_input_suggestion, "   ");
        // Three spaces show as 3/500, yet sending refuses them as empty. The counter counts the
        // raw text while the send check does not.
        assertEquals("3/500", text(feedback, R.id.tv_count_words));
        click(feedback, R.id.right_suggestion_text);
        await(() -> "请输入反馈内容".equals(lastToast()));
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.et_input_suggestion, "选座页希望能显示情侣座");
        click(feedback, R.id.right_suggestion_text);
        await(feedback::isFinishing);
        assertEquals("提交成功", lastToast());
        JsonObject sent = LoginTest.last(server, "mall.cfg.user.feedback").get("body").getAsJsonObject();
        assertEquals("选座页希望能显示情侣座", sent.get("content").getAsString());
        // The contact sent is the signed-in mobile, although the test typed none.
        assertEquals("13800006001", sent.get("contactWay").getAsString());
    }

    @Test
    public void balanceAndItsRecordsPageByPageAsTheListIsPulledUpAtItsEnd() throws Exception {
        signIn(server, "13800006002");
        // showTab opens the Mine tab's fragment by its tab view and tag. The balance row in that
        // fragment starts the detail screen.
        click(showTab(R.id.ll_user, "userFragment").getView(), R.id.ll_user_balance);
        BalanceDetailActivity balance = startNext(BalanceDetailActivity.class);
        RecyclerView list = balance.findViewById(R.id.rv_balance_list);
        await(() -> "¥40.10".equals(text(balance, R.id.tv_balance_total)));
        // The 10 + 1 items are a first page of ten records plus the footer row.
        await(() -> list.getAdapter().getItemCount() == 10 + 1); // a page of 10 and the footer
        toEnd(list);
        // Once toEnd has shown the footer, a drag up by the list's full height is the pull-up that
        // loads the next page. The 12 + 1 below means that page added two records, and the footer
        // is still last.
        drag(list, -list.getHeight()); // the pull-up at the end
        await(() -> list.getAdapter().getItemCount() == 12 + 1);
        toEnd(list);
        // With every record loaded, the footer reads 没有更多了.
        assertTrue(allText(list).contains("- 没有更多了 -"));
    }

    /**
     * The ldpi qualifier runs this test on a low-density screen.
     */
    @Test
    @Config(qualifiers = "ldpi")
    public void balanceRecordsAreReloadedWhenTheListIsPulledDownOnALowDensityScreen() throws Exception {
        signIn(server, "13800006003");
        click(showTab(R.id.ll_user, "userFragment").getView(), R.id.ll_user_balance);
        BalanceDetailActivity balance = startNext(BalanceDetailActivity.class);
        RecyclerView list = balance.findViewById(R.id.rv_balance_list);
        await(() -> list.getAdapter().getItemCount() == 10 + 1);
        // The loading page covers the list until the balance amount has answered too.
        await(() -> balance.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        // The record calls are counted only after loading settles, so the await below waits for
        // exactly one more call, made by the pull-down.
        int loads = server.calls("mall.asset.balance.record").size();
        // With the list at its top, a drag down by the list's full height from its middle is the
        // pull-down that reloads.
        drag(list, list.getHeight()); // the pull-down at the top
        await(() -> server.calls("mall.asset.balance.record").size() == loads + 1);
    }

    /** Swipes up as a user does until the list's last row (its footer) shows. */
    private static void toEnd(RecyclerView list) {
        // The footer is the adapter's last position. The drags of half the list's height repeat
        // until that position has a view holder, which means it is laid out.
        await(() -> drag(list, -list.getHeight() / 2), () -> list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null);
    }

    /** A finger's drag from the middle of a view by dy pixels (up when negative), sent to its window. */
    private static void drag(View v, int dy) {
        // Coordinates are taken in window terms because the events are dispatched to the root
        // view. The gesture starts at the view's centre.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart each carry the finger a tenth of dy; for example, a dy of -800
        // goes to -80, -160 and so on until -800, so the list sees a gradual 200 ms drag.
        for (int i = 1; i <= 10; i++) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        // idle runs the scroll and any load the gesture queued before the caller makes its checks.
        idle();
    }

    @Test
    public void withoutALoginTheRecordsShowTheErrorView() throws Exception {
        // The screen is built directly with no signIn, so there is no session; the total stays at
        // ¥0.00 and the error view shows.
        BalanceDetailActivity balance = Robolectric.buildActivity(BalanceDetailActivity.class,
                new Intent(app(), BalanceDetailActivity.class)).setup().get();
        await(() -> balance.findViewById(R.id.ll_balance_error).getVisibility() == View.VISIBLE);
        assertEquals("¥0.00", text(balance, R.id.tv_balance_total));
    }
}
