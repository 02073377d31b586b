/*
 * Hosts the user's cash coupons in three tabs (unused, used, expired), each a CashCouponFragment,
 * and lets the user redeem a code typed into an edit field. The bind button sends the trimmed code
 * to the presenter, and okBind handles the answer. On success it clears the field and broadcasts
 * the new coupon through ImmediateNotifier under Scene_BindCoupon; otherwise it shows a toast. The
 * help icon opens the configured coupon explanation page.
 */
package com.sollario.mall.deduct.activity.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.contract.CashCouponContract;
import com.sollario.mall.deduct.model.enity.CashCoupon;
import com.sollario.mall.deduct.model.enity.CashCouponList;
import com.sollario.mall.deduct.page.CashCouponFragment;
import com.sollario.mall.deduct.presenter.CashCouponPresenter;

import java.util.HashMap;
import java.util.Map;

public class CashCouponActivity extends MvpMallBaseActivity<CashCouponContract.CashCouponView, CashCouponPresenter> implements View.OnClickListener, CashCouponContract.CashCouponView {
    public static final String TAG = "CashCouponActivity";
    /**
     * Tab titles in display order; their count also sets the pager's page count.
     */
    private static final String[] Titles = new String[]{"未使用", "已使用", "已过期"};
    public static final String COUPON_STATE = "coupon_state";
    /**
     * Coupon state values passed to each fragment and to the detail screen. They do not follow tab
     * order: used is 3 and expired is 2.
     */
    public static final int COUPON_UNUSED = 1;
    public static final int COUPON_EXPIRED = 2;
    public static final int COUPON_USED = 3;
    private EditText etCashCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_cash_coupon);
        initView();
    }

    @Override
    public CashCouponPresenter createPresenter() {
        return new CashCouponPresenter();
    }

    @Override
    public void initView() {
        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);
        final Button btnBindCashCoupon = (Button) findViewById(DeductResources.IdRes.btn_bind_cash_coupon);
        btnBindCashCoupon.setOnClickListener(this);
        etCashCode = (EditText) findViewById(DeductResources.IdRes.et_cash_code);

        setBaseInfo("我的现金券");

        ViewPager viewPager = (ViewPager) findViewById(DeductResources.IdRes.vp_orders);
        CashPagerAdapter adapter = new CashPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        CustomTabLayout tabLayout = (CustomTabLayout) findViewById(DeductResources.IdRes.tabLayout);
        tabLayout.setupWithViewPager(viewPager, Titles);
        // With three pages, every page is within 3 of the current one, so all three fragments stay
        // alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);

        ImageView imageRight = (ImageView) findViewById(DeductResources.IdRes.iv_right);
        imageRight.setVisibility(View.VISIBLE);
        imageRight.setImageResource(DeductResources.DrawableIds.icon_explain);
        imageRight.setOnClickListener(this);
        etCashCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button for any non-empty text, including spaces only; onClick trims
                // the text and shows a toast if nothing is left.
                btnBindCashCoupon.setEnabled(etCashCode.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Gives initial focus to the bind button rather than to the code field.
        setFocus(btnBindCashCoupon);
    }

    private void setFocus(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
    }

    @Override
    public void okBind(String result, String msg, CashCoupon coupon) {
        // Removes the loader shown in onClick before handling either outcome.
        dismissActionLoading();
        if ("0".equals(result)) {
            try {
                etCashCode.setText("");
                // The field is cleared first, so an exception while notifying is printed but the
                // input is already gone.
                ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_BindCoupon, coupon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Falls back to a default failure text when the server message is empty.
            ToastUtils.showShortToast(context, StringUtils.isEmpty(msg) ? "兑换失败！" : msg);
        }
    }

    @Override
    public void failCouponList(CashCouponList cashCouponList) {

    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == DeductResources.IdRes.bt_back) {
            finish();
        } else if (id == DeductResources.IdRes.btn_bind_cash_coupon) { //兑换
            // Trims the code so surrounding spaces are not sent; an empty result is rejected
            // locally without a request.
            String codes = etCashCode.getText().toString().trim();
            if (!StringUtils.isEmpty(codes)) {
                showActionLoading();
                getPresenter().bindCoupon(codes);
            } else {
                ToastUtils.showShortToast(context, "请输入兑换码");
            }
        } else if (id == DeductResources.IdRes.iv_right) {  //帮助和说明
            ProviderRouter.getInstance().openWeb(this, TAG, "", ConfigUtils.getInstance().getConfig(this).getCouponPromt());
        }
    }

    /**
     * Creates each tab fragment once and keeps it in a map keyed by position, so repeated getItem
     * calls for a position return the same instance. Position 0 gets COUPON_UNUSED (1), position 1
     * gets COUPON_USED (3), and any other position gets COUPON_EXPIRED (2), matching Titles.
     */
    public static class CashPagerAdapter extends FragmentPagerAdapter {
        private Map<Integer, Fragment> fragments = new HashMap<>();

        public CashPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            if (fragment == null) {
                fragment = new CashCouponFragment();
                Bundle arguments = new Bundle();
                if (position == 0) {
                    arguments.putInt(COUPON_STATE, COUPON_UNUSED);
                } else if (position == 1) {
                    arguments.putInt(COUPON_STATE, COUPON_USED);
                } else {
                    arguments.putInt(COUPON_STATE, COUPON_EXPIRED);
                }
                fragment.setArguments(arguments);
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return Titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Titles[position];
        }
    }
}
