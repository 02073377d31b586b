package com.sollario.mall.user;

import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rensarix.action.Action;
import com.rensarix.action.ActionRegistry;
import com.rensarix.action.registry.RegistryHolder;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.RouteConstants;
import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.user.activity.BalanceDetailActivity;
import com.sollario.mall.user.activity.LoginActivity;
import com.sollario.mall.user.activity.MessageActivity;
import com.sollario.mall.user.activity.SettingActivity;
import com.sollario.mall.user.page.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Job 3: the "Mine" tab, as the main screen's menu shows it (UserFragment.newInstance()). */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    private StubServer server;
    private final List<String> routed = new ArrayList<>();

    @Before
    public void setUp() {
        server = startApp();
        // the order and card modules, as far as the router sees them
        ActionRegistry orders = recorder(RouteConstants.orderProvider, RouteConstants.toOrderList);
        ActionRegistry deduct = recorder(RouteConstants.deductProvider, RouteConstants.toCardList, RouteConstants.toRedPack, RouteConstants.cleanCardCache);
        RegistryHolder.getInstance().getRegistry().put(orders.getName(), orders);
        RegistryHolder.getInstance().getRegistry().put(deduct.getName(), deduct);
    }

    private ActionRegistry recorder(final String provider, String... actions) {
        ActionRegistry r = new ActionRegistry() {
            @Override
            public String getName() {
                return provider;
            }
        };
        for (final String name : actions) {
            r.register(new Action() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public void execute(Context context, Object... params) {
                    routed.add(provider + "/" + name + Arrays.toString(params));
                }
            });
        }
        return r;
    }

    private UserFragment showTab(MallBaseActivity host) {
        UserFragment f = UserFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle();
        return f;
    }

    @Test
    public void loggedInShowsProfileBalanceTodaysTicketsAndUnreadCount() throws Exception {
        signIn(server, "13800003001");
        MallBaseActivity host = Robolectric.buildActivity(MallBaseActivity.class).setup().get();
        UserFragment tab = showTab(host);
        View root = tab.getView();

        await(() -> ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString().equals("用户3001"));
        await(() -> ((TextView) root.findViewById(R.id.tv_balance)).getText().toString().equals("¥40.10"));
        RecyclerView orders = root.findViewById(R.id.rv_user_order);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_userOrder).getVisibility());
        QBadgeView badge = await(() -> ReflectionHelpers.getField(tab, "badgeView"));
        await(() -> badge.getBadgeNumber() == 4);

        // the ticket's QR code
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 600);
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("星际远航", ((TextView) row.findViewById(R.id.tv_movie_name)).getText().toString());
        row.findViewById(R.id.ll_ticket_code).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertTrue(((TextView) qr.findViewById(R.id.tvTicketNum)).getText().toString().contains("998120345512"));

        // its entries
        root.findViewById(R.id.ll_user_balance).performClick();
        assertEquals(BalanceDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.ll_system_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.iv_msg_btn).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.ll_movieOrder).performClick();
        root.findViewById(R.id.ll_card).performClick();
        root.findViewById(R.id.ll_redPack).performClick();
        assertEquals(Arrays.asList("OrderProvider/ToOrderList[1]", "DeductProvider/ToCardList[1]", "DeductProvider/ToRedPack[]"), routed);
    }

    @Test
    public void loggedOutShowsLoginAndItsEntriesAskForLogin() throws Exception {
        MallBaseActivity host = Robolectric.buildActivity(MallBaseActivity.class).setup().get();
        UserFragment tab = showTab(host);
        View root = tab.getView();
        assertEquals("立即登录", ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.ll_userOrder).getVisibility());
        assertTrue(routed.contains("DeductProvider/CleanCardCache[]"));

        root.findViewById(R.id.ll_user_balance).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.rl_login_head).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
