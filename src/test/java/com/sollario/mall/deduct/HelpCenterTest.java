/*
 * Reaches the help centre through the bind-card screen's help icon, waits for the server's
 * questions to be rendered as child rows, and opens the second question. The answer page is
 * checked for its question text and for the HTML passed to its WebView.
 */
package com.sollario.mall.deduct;

import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.deduct.DeductTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.sollario.mall.deduct.activity.AnswerActivity;
import com.sollario.mall.deduct.activity.BindCardActivity;
import com.sollario.mall.deduct.activity.HelpCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The help centre, opened from the bind-card screen's help icon: the questions of the server's help
 * list, and a question's answer page with the question and its HTML answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

    @Test
    public void aQuestionOpensItsAnswer() throws Exception {
        signIn(startApp(), "13800138104");
        host();
        send("DeductProvider", "ToBindCard");
        BindCardActivity bind = startNext(BindCardActivity.class);
        click(bind, R.id.iv_right);

        final HelpCenterActivity help = startNext(HelpCenterActivity.class);
        final ViewGroup questions = help.findViewById(R.id.ll_question);
        // Exactly four rows are expected, so the wait also fails when the server's list is longer
        // or shorter.
        await(() -> questions.getChildCount() == 4);
        assertTrue(allText(questions).contains("券过期了还能用吗？"));

        // The tap goes to the second row's qus_root, the view that opens the answer.
        click(questions.getChildAt(1), R.id.qus_root);
        AnswerActivity answer = startNext(AnswerActivity.class);
        assertEquals("券过期了还能用吗？", text(answer, R.id.tv_question));
        WebView page = answer.findViewById(R.id.webview);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL data, which is how the
        // HTML answer is read without rendering it.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("首次延期免费"));
    }
}
