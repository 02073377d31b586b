package com.sollario.mall.user;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
        assertEquals("13800006001", sent.get("contactWay").getAsString());
    }

    @Test
    public void balanceAndTheFirstPageOfItsRecords() throws Exception {
        signIn(server, "13800006002");
        BalanceDetailActivity balance = Robolectric.buildActivity(BalanceDetailActivity.class,
                new Intent(app(), BalanceDetailActivity.class)).setup().get();
        RecyclerView list = balance.findViewById(R.id.rv_balance_list);
        await(() -> "¥40.10".equals(text(balance, R.id.tv_balance_total)));
        await(() -> list.getAdapter().getItemCount() == 10 + 1); // a page of 10 and the footer
    }

    @Test
    public void withoutALoginTheRecordsShowTheErrorView() throws Exception {
        BalanceDetailActivity balance = Robolectric.buildActivity(BalanceDetailActivity.class,
                new Intent(app(), BalanceDetailActivity.class)).setup().get();
        await(() -> balance.findViewById(R.id.ll_balance_error).getVisibility() == View.VISIBLE);
        assertEquals("¥0.00", text(balance, R.id.tv_balance_total));
    }
}
