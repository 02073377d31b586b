/*
 * Signs a user in, opens the red-packet list through DeductProvider/ToRedPack and checks its rows,
 * then taps a packet and checks the prizes in its detail dialog. The list is read only after the
 * anniversary packet has loaded. The dialog is awaited as the latest shown dialog, and the looper
 * is idled so its prize rows are built before they are counted.
 */
package com.sollario.mall.deduct;

import static com.rensarix.maizuo.main.application.AppTestSupport.*;
import static com.sollario.mall.deduct.DeductTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.mall.deduct.activity.RedPackListActivity;
import com.sollario.mall.deduct.view.RedPackDetailDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Red packets (DeductProvider/ToRedPack): the user's packets with their prize count and value, and a
 * packet's prizes in the detail dialog, where an expired exchange code is greyed with the invalid mark.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPackTest {

    @Test
    public void packetsListTheirPrizes() throws Exception {
        signIn(startApp(), "13800138106");
        host();
        send("DeductProvider", "ToRedPack");
        final RedPackListActivity list = startNext(RedPackListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.rv);
        // Polls until the joined row text holds the anniversary packet name, then returns the
        // whole text. That text becomes the assertion message, so a failure shows what the list
        // held.
        String shown = await(() -> {
            String t = allText(rows);
            return t.contains("周年庆红包") ? t : null;
        });
        assertTrue(shown, shown.contains("新人观影红包") && shown.contains("2张") && shown.contains("总价值：29元"));

        // The second row (index 1) is tapped on its root layout, and the dialog awaited below is
        // what that tap opens.
        click(rows.getChildAt(1), R.id.lyRoot);
        final Dialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof RedPackDetailDialog ? ShadowDialog.getLatestDialog() : null);
        idle();
        ViewGroup prizes = dialog.findViewById(R.id.llList);
        assertEquals(2, prizes.getChildCount());
        assertTrue(allText(prizes).contains("积分卡"));
        View code = prizes.getChildAt(1);
        assertTrue(allText(code).contains("兑换码：EX-20240002"));
        assertEquals(View.VISIBLE, code.findViewById(R.id.ivInvalidIcon).getVisibility());
    }
}
