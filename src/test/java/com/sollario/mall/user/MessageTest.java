/*
 * Covers the message centre and a category's message list against the stub server, with each
 * activity built directly by Robolectric. The centre's category row shows an unread badge. Tapping
 * it clears the badge and starts the list with the category's msg_type, and the test builds the
 * list from that started intent. Rows are read through row, which lays the RecyclerView out at a
 * fixed size. Without a login, the centre shows its error page.
 */
package com.sollario.mall.user;

import static com.rensarix.maizuo.main.application.AppHost.app;
import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rensarix.maizuo.main.webview.WebViewActivity;
import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.user.activity.MessageActivity;
import com.sollario.mall.user.activity.PreferentialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Job 7: the message centre (MessageActivity) and a category's list (PreferentialActivity). */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = startApp();
    }

    /**
     * Lays the list out at 1080 by 4000 pixels, tall enough to bind the asked position.
     * findViewHolderForAdapterPosition gives null for rows that are not laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoryIsMarkedReadAndAMessageOpensItsAction() throws Exception {
        signIn(server, "13800007001");
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, new Intent(app(), MessageActivity.class)).setup().get();
        RecyclerView categories = centre.findViewById(R.id.rv_message_category);
        // The adapter is set only once the categories have answered, so it is checked for null
        // first. One category is expected.
        await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 1);
        View category = row(categories, 0);
        assertEquals("通知消息", ((TextView) category.findViewById(R.id.tv_category_name)).getText().toString());
        View icon = category.findViewById(R.id.iv_message);
        assertEquals(4, ((QBadgeView) icon.getTag()).getBadgeNumber()); // three notices and the welcome message

        click(category);
        // The badge reaching 0 shows the category was marked read. The list screen is then started
        // from the centre.
        await(() -> ((QBadgeView) icon.getTag()).getBadgeNumber() == 0);
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("msg_type", 0));

        PreferentialActivity list = Robolectric.buildActivity(PreferentialActivity.class, next).setup().get();
        RecyclerView messages = list.findViewById(R.id.rcv_preferencetial_list);
        // The 4 + 1 items are the four messages and a footer.
        await(() -> messages.getAdapter().getItemCount() == 4 + 1);
        View weekend = null;
        View welcome = null;
        // Rows are matched by their title, so the test does not depend on the order the server
        // lists them in.
        for (int i = 0; i < 4; i++) {
            View r = row(messages, i);
            String title = text(r, R.id.tv_title);
            weekend = "周末观影季".equals(title) ? r : weekend;
            welcome = "欢迎加入".equals(title) ? r : welcome;
        }
        assertEquals("2025.12.18", ((TextView) weekend.findViewById(R.id.tv_time)).getText().toString());
        click(weekend);
        idle();
        // The web page's start is read from app() rather than from the list screen.
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("TAG_URL").endsWith("/page/banner-11"));

        // the welcome message has no action: nothing opens
        click(welcome);
        idle();
        // getNextStartedActivity removes the intent it returns, so null here means the welcome tap
        // started nothing new.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withoutALoginTheCentreShowsItsErrorPage() throws Exception {
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, new Intent(app(), MessageActivity.class)).setup().get();
        await(() -> centre.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        assertEquals("网络异常，请检查网络或重新加载", text(centre, R.id.tv_err));
    }
}
