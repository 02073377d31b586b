/*
 * Shows the "Mine" tab on the main screen and checks it both signed in and signed out, against the
 * stub server. The signed-in test waits for the name, balance, today's ticket list and the unread
 * badge, since each is filled in after the tab shows. It then opens a ticket's QR dialog and
 * checks which activity each entry starts. The signed-out test checks the login placeholder and
 * that the entries lead to LoginActivity.
 */
package com.sollario.mall.user;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.deduct.activity.CardListActivity;
import com.sollario.mall.deduct.activity.RedPackListActivity;
import com.sollario.mall.orders.activity.MovieOrderListActivity;
import com.sollario.mall.user.activity.BalanceDetailActivity;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.activity.MessageActivity;
import com.sollario.mall.user.activity.SettingActivity;
import com.sollario.mall.user.page.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Job 3: the "Mine" tab, opened from the main screen's tab bar. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = startApp();
    }

    /** The activity that a tap on the view opens. */
    private static String opens(View root, int id) {
        click(root, id);
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities.
        // So each opens call in a row sees only the intent its own tap produced.
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedInShowsProfileBalanceTodaysTicketsAndUnreadCount() throws Exception {
        signIn(server, "13800003001");
        UserFragment tab = showTab(R.id.ll_user, "userFragment");
        View root = tab.getView();

        await(() -> ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString().equals("用户3001"));
        await(() -> ((TextView) root.findViewById(R.id.tv_balance)).getText().toString().equals("¥40.10"));
        RecyclerView orders = root.findViewById(R.id.rv_user_order);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_userOrder).getVisibility());
        // badgeView is a private field, read by reflection. The await hands back its value once it
        // is set.
        QBadgeView badge = await(() -> ReflectionHelpers.getField(tab, "badgeView"));
        await(() -> badge.getBadgeNumber() == 4);

        // the ticket's QR code
        orders.measure(0, 0);
        // A RecyclerView makes no rows until it is measured and laid out. Without these two calls,
        // findViewHolderForAdapterPosition would find no holder for row 0.
        orders.layout(0, 0, 1080, 600);
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("星际远航", ((TextView) row.findViewById(R.id.tv_movie_name)).getText().toString());
        click(row, R.id.ll_ticket_code);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        // The dialog shows the ticket number that the stub server gave this order.
        assertTrue(((TextView) qr.findViewById(R.id.tvTicketNum)).getText().toString().contains("998120345512"));

        // its entries, the order and card modules' through their providers
        assertEquals(BalanceDetailActivity.class.getName(), opens(root, R.id.ll_user_balance));
        // The order, card and red-pack entries go through other modules' providers, yet the
        // started activity is checked the same way.
        assertEquals(SettingActivity.class.getName(), opens(root, R.id.ll_system_setting));
        assertEquals(MessageActivity.class.getName(), opens(root, R.id.iv_msg_btn));
        assertEquals(MovieOrderListActivity.class.getName(), opens(root, R.id.ll_movieOrder));
        assertEquals(CardListActivity.class.getName(), opens(root, R.id.ll_card));
        assertEquals(RedPackListActivity.class.getName(), opens(root, R.id.ll_redPack));
    }

    @Test
    public void loggedOutShowsLoginAndItsEntriesAskForLogin() throws Exception {
        UserFragment tab = showTab(R.id.ll_user, "userFragment");
        View root = tab.getView();
        assertEquals("立即登录", ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString());
        // Signed out, the ticket section is hidden, so there is no order row to tap.
        assertEquals(View.GONE, root.findViewById(R.id.ll_userOrder).getVisibility());

        // Signed out, the balance entry asks for login instead of opening the balance page.
        assertEquals(LoginActivity.class.getName(), opens(root, R.id.ll_user_balance));
        assertEquals(LoginActivity.class.getName(), opens(root, R.id.rl_login_head));
    }
}
