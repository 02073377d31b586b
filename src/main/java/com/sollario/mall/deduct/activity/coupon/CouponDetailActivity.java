/*
 * Shows one coupon, passed as JSON in the "data" extra, through CouponListAdapter, using the state
 * from the "type" extra, which defaults to unused. For an unused coupon the status view becomes a
 * red button that runs the coupon's own action through AppCommonAction; used and expired coupons
 * only get a label.
 */
package com.sollario.mall.deduct.activity.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rensarix.baselibrary.utils.GsonUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.commonAction.AppCommonAction;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.adapter.CouponListAdapter;
import com.sollario.mall.deduct.model.enity.CashCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailActivity extends MallBaseActivity implements View.OnClickListener {
    private CashCoupon cashCoupon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_coupon_detail);
        initView();
    }

    @Override
    public void initView() {
        setBaseInfo("现金券详情");
        String couponStr = getIntent().getStringExtra("data");
        // Defaults to COUPON_UNUSED when the caller passes no type, so the action button is shown.
        int type = getIntent().getIntExtra("type", CashCouponActivity.COUPON_UNUSED);
        try {
            cashCoupon = GsonUtils.fromJson(couponStr, CashCoupon.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<CashCoupon> list = new ArrayList<>();
        list.add(cashCoupon);
        RecyclerView rvCouponList = (RecyclerView) findViewById(DeductResources.IdRes.rv_coupon_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCouponList.setLayoutManager(layoutManager);
        // The adapter gets the same state value, so the card is drawn to match the status label.
        rvCouponList.setAdapter(new CouponListAdapter(list, type));

        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);
        TextView tvCouponStatus = (TextView) findViewById(DeductResources.IdRes.tv_coupon_status);
        // type: 1 unused, 3 used, 2 expired
        if (type == CashCouponActivity.COUPON_UNUSED) {
            tvCouponStatus.setText("立即使用");
            tvCouponStatus.setBackgroundResource(DeductResources.DrawableIds.selector_red_bt);
            // Only an unused coupon gets this listener, so onClick reaches the status branch only
            // in that case.
            tvCouponStatus.setOnClickListener(this);
        } else if (type == CashCouponActivity.COUPON_USED) {
            tvCouponStatus.setText("已使用");
        } else if (type == CashCouponActivity.COUPON_EXPIRED) {
            tvCouponStatus.setText("已过期");
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == DeductResources.IdRes.bt_back) {
            finish();
        } else if (id == DeductResources.IdRes.tv_coupon_status) {
            try {
                // Passes the coupon's action type and data with a null last argument; any
                // exception is only printed and the screen stays open.
                AppCommonAction.getInstance().doAction(context,cashCoupon.getActionType(),cashCoupon.getActionData(),null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
