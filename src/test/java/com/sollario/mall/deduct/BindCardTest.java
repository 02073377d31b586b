/*
 * Runs the bind-card form against StubServer for one signed-in user. It types a card number and a
 * wrong password, submits, and then corrects the password and submits again. Between the two
 * submits it reads the user's card count straight from the server through cardCount, so the
 * server's state, not just the screen, shows whether a card was bound.
 */
package com.sollario.mall.deduct;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.deduct.DeductTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sollario.mall.deduct.activity.BindCardActivity;
import com.sollario.mall.deduct.activity.BindingResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Binding a card by number and password (DeductProvider/ToBindCard): a wrong password shows the
 * server's message under the form and binds nothing; the right one binds the card to the user and
 * shows it on the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class BindCardTest {

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneBindsTheCard() throws Exception {
        // The deduct startApp also clears the selected card state left by an earlier test.
        StubServer server = startApp();
        // The returned token is kept for the direct server calls in cardCount.
        String token = signIn(server, "13800138102");
        host();

        send("DeductProvider", "ToBindCard");
        BindCardActivity bind = startNext(BindCardActivity.class);
        // The form lives in the activity's first fragment, so every lookup goes through that
        // fragment's view, not through the activity.
        final View form = bind.getSupportFragmentManager().getFragments().get(0).getView();

        ((EditText) form.findViewById(R.id.et_num)).setText("8800301700066666");
        ((EditText) form.findViewById(R.id.et_password)).setText("000000");
        // idle() lets the queued main-thread work run, including the formatting of the typed
        // number.
        idle();
        // The 16 digits are shown in groups of four: "8800301700066666" becomes "8800 3017 0006
        // 6666".
        assertEquals("8800 3017 0006 6666", ((EditText) form.findViewById(R.id.et_num)).getText().toString());
        click(form, R.id.btn_submit);
        final TextView tip = form.findViewById(R.id.tv_tip);
        // The tip appears only after the server answers, so the test polls for it.
        await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("券号或密码错误，请核对后重新输入", tip.getText().toString());
        // Still 4 cards after the refusal, so the wrong password bound nothing.
        assertEquals(4, cardCount(server, token));

        ((EditText) form.findViewById(R.id.et_password)).setText("135790");
        idle();
        // Editing the password after an error hides the tip again.
        assertEquals(View.GONE, tip.getVisibility());
        click(form, R.id.btn_submit);
        // The result page is started only after the server accepts, so the test waits for the
        // intent to be recorded.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        final BindingResultActivity result = startNext(BindingResultActivity.class);
        // The form activity closes itself once the result page is started.
        assertTrue(bind.isFinishing());
        await(() -> text(result, R.id.tvCardNum).length() > 0);
        // Only the last four digits are shown in the clear on the result page.
        assertEquals("**** **** **** 6666", text(result, R.id.tvCardNum));
        assertTrue(text(result, R.id.tvCardDate).contains(" ~ "));
        // The count rises from 4 to 5: exactly one card was bound.
        assertEquals(5, cardCount(server, token));
    }

    /**
     * Reads totalCardCount from the server's card-count service with the user's token, so it does
     * not depend on any screen.
     */
    private static int cardCount(StubServer server, String token) throws Exception {
        JsonElement total = data(call(server, "mall.user.card.count", token, "{}")).get("totalCardCount");
        return total.getAsInt();
    }
}
