/*
 * Opens the card wallet twice, first signed out and then signed in, and compares the card numbers
 * each list shows. Signed out, the route closes the wallet, shows a toast and starts the login
 * screen. Signed in, the test scrolls to the end of the list so that the footer leading to the
 * invalid cards is created, taps it, and checks that the invalid list holds the expired card and
 * not the usable one.
 */
package com.sollario.mall.deduct;

import static com.rensarix.maizuo.main.application.AppHost.lastToast;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.deduct.DeductTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollario.mall.deduct.activity.CardListActivity;
import com.sollario.mall.deduct.activity.InvalidCardListActivity;
import com.sollario.mall.user.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The card wallet, opened by DeductProvider/ToCardList (type 1, the user's cards): the usable cards,
 * then through the list's footer the invalid ones; signed out, the login screen comes instead.
 */
@RunWith(RobolectricTestRunner.class)
public class CardWalletTest {

    @Test
    public void walletListsUsableCardsAndLeadsToInvalidOnes() throws Exception {
        StubServer server = startApp();
        host();

        // Type 1 opens the wallet of the user's own cards.
        send("DeductProvider", "ToCardList", 1);
        final CardListActivity signedOut = startNext(CardListActivity.class);
        // Signed out, the wallet closes at once instead of loading.
        assertTrue(signedOut.isFinishing());
        assertEquals("未登录，请先登录", lastToast().trim());
        // The login intent is consumed here, so the next startNext gets the second wallet and not
        // this login screen.
        startNext(LoginActivity.class);

        signIn(server, "13800138101");
        send("DeductProvider", "ToCardList", 1);
        final CardListActivity wallet = startNext(CardListActivity.class);
        // Polls until the first usable card is rendered, then returns the whole list text for the
        // other checks.
        String shown = await(() -> {
            String t = allText(wallet.findViewById(R.id.rl_listContainer));
            return t.contains("8800 2016 0001 2345") ? t : null;
        });
        assertTrue(shown, shown.contains("8800 3016 0006 7890"));
        assertFalse("the expired card is not among the usable ones", shown.contains("8800 3015 0001 1111"));

        RecyclerView cards = wallet.findViewById(R.id.rl_listContainer).findViewById(R.id.rv);
        // A RecyclerView only creates views for positions near the screen, so the footer exists
        // only after scrolling to the last item.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        // It waits until the footer view is both found and visible before tapping it.
        View footer = await(() -> {
            View v = wallet.findViewById(R.id.rl_listContainer).findViewById(R.id.lyToInvalidCard);
            return v != null && v.getVisibility() == View.VISIBLE ? v : null;
        });
        click(footer);
        final InvalidCardListActivity invalid = startNext(InvalidCardListActivity.class);
        String invalidShown = await(() -> {
            String t = allText(invalid.findViewById(R.id.rl_container));
            return t.contains("8800 3015 0001 1111") ? t : null;
        });
        // The invalid list shows each card's name as well as its number; the usable card must not
        // appear there.
        assertTrue(invalidShown, invalidShown.contains("年度观影券"));
        assertFalse(invalidShown.contains("8800 2016 0001 2345"));
    }
}
