package com.sollario.mall.base;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.base.widget.dialog.LoadingDialog;
import com.sollario.mall.base.widget.dialog.NoticeDialog;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;
import com.sollario.mall.base.widget.mallRefreshLayout.listener.OnRefreshLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TmpWidgetsCheck {
    @Test
    public void check() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        MallRefreshLayout l = new MallRefreshLayout(a);
        ScrollView sv = new ScrollView(a);
        l.addView(sv, new ViewGroup.LayoutParams(-1, -1));
        a.setContentView(l);
        final AtomicInteger refreshes = new AtomicInteger();
        l.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            public void onRefresh(RefreshLayout r) { refreshes.incrementAndGet(); }
            public void onLoadMore(RefreshLayout r) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(l.autoRefresh(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes.get());
        assertEquals(RefreshState.Refreshing, l.getState());
        l.finishRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(RefreshState.None, l.getState());
        System.out.println("children " + l.getChildCount() + " h=" + l.getHeight());

        LinearLayout ll = new LinearLayout(a);
        TextView t = new TextView(a);
        ll.addView(t, new LinearLayout.LayoutParams(200, 100));
        a.setContentView(ll);
        QBadgeView b = new QBadgeView(a);
        b.bindTarget(t).setBadgeNumber(5).setStroke(0xffffffff, 1, true).setBadgeTextSize(9, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(t.getParent(), b.getParent());
        assertEquals(5, b.getBadgeNumber());
        b.hide(false);

        LoadingDialog d = new LoadingDialog(a);
        d.show();
        d.dismiss();
        NoticeDialog n = new NoticeDialog(a);
        n.show();
        n.setTitleText("t");
        n.setContentText("c");
        n.hideLeftButton();
        n.dismiss();
    }
}
