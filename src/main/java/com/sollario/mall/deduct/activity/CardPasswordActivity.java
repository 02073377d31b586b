/*
 * Shows one card's number, password and QR code, plus either a count or a balance, all taken from
 * intent extras. onCreate reads the extras in initData before initView renders them, and
 * showCardPassword picks the amount text and unit from displayType. The back button finishes the
 * page.
 */
package com.sollario.mall.deduct.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.PriceUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.utils.helpers.ImageUtils;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.model.enity.response.CardPassword;

/**
 * 查看券号密码
 */
public class CardPasswordActivity extends MallBaseActivity implements View.OnClickListener {
    public static final String TAG = "CardPasswordActivity";
    /**
     * The extra is cast to CardPassword when read, so any other Serializable stored under this key
     * throws ClassCastException.
     */
    public static final String KEY_CARDPASSWORD = "card_passward";//CardPassword型
    public static final String KEY_CARD_COUNT = "card_count";//int型, 卖劵份数
    public static final String KEY_CARD_BALANCE = "card_balance";//int型, 余额
    /**
     * Chooses the amount shown. 1 shows a ticket count, 4 shows a gift-pack count, 2 shows a
     * points balance, and any other value shows a balance in yuan.
     */
    public static final String KEY_DISPLAYTYPE = "card_displayType";// int型
    private TextView tvCount,tvUnit, tvNum, tvPassword;
    private ImageView ivQrcode;
    private CardPassword cardPassword;
    private int displayType;
    private int count;
    private int balance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_card_password);
        subTAG = TAG;
        // Extras are read first because initView renders cardPassword right away.
        initData();
        initView();
    }

    private void initData() {
        cardPassword = (CardPassword) getIntent().getSerializableExtra(KEY_CARDPASSWORD);
        // A missing type (0) falls to the balance branch with the unit "元".
        displayType = getIntent().getIntExtra(KEY_DISPLAYTYPE, 0);
        count = getIntent().getIntExtra(KEY_CARD_COUNT, 0);
        balance = getIntent().getIntExtra(KEY_CARD_BALANCE, 0);
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(DeductResources.IdRes.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(DeductResources.IdRes.tv_title)).setText("券号密码");

        tvCount = (TextView) findViewById(DeductResources.IdRes.tvCount);
        tvUnit = (TextView) findViewById(DeductResources.IdRes.tvUnit);
        ivQrcode = (ImageView) findViewById(DeductResources.IdRes.iv_qrcode);
        tvNum = (TextView) findViewById(DeductResources.IdRes.tv_num);
        tvPassword = (TextView) findViewById(DeductResources.IdRes.tv_pass);

        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);
        // Without the card extra an error view with an empty message is shown instead.
        if (cardPassword != null) {
            showCardPassword(cardPassword);
        } else {
            showErrorView("");
        }
    }


    /**
     * Uses the displayType, count and balance fields rather than the argument, so initData must
     * run first. A null argument throws on getCardNum.
     */
    public void showCardPassword(CardPassword cardPassword) {
        // 类型 1、4 显示数量，其余显示余额
        if (1 == displayType || 4 == displayType) {
            // The trailing space separates the number from the unit in tvUnit.
            tvCount.setText(count + " ");
            // For example, displayType 4 with count 3 shows "3 " followed by "份礼包".
            if (4 == displayType) {
                tvUnit.setText("份礼包");
            }else {
                tvUnit.setText("张票");
            }

        } else {
            // The balance is formatted by PriceUtils rather than shown as the raw int from the
            // extra.
            tvCount.setText(PriceUtils.getInstance().formatPriceAccurate(balance) + " ");
            if (2 == displayType) {
                tvUnit.setText("点");
            }else {
                tvUnit.setText("元");
            }
        }

        // Empty fields keep the layout's default text or image.
        if (!StringUtils.isEmpty(cardPassword.getCardNum())) {
            // The card number is grouped by 4 characters for easier reading.
            tvNum.setText(StringUtils.groupBy(cardPassword.getCardNum(), 4));
        }

        if (!StringUtils.isEmpty(cardPassword.getPass())) {
            tvPassword.setText(cardPassword.getPass());
        }

        if (!StringUtils.isEmpty(cardPassword.getCode())) {
            // The QR bitmap is generated at 181.5dp converted to pixels for this screen.
            ivQrcode.setImageBitmap(ImageUtils.createQrCode(cardPassword.getCode(), (int) DensityUtils.dp2px(context, 181.5f)));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the back button is registered with this listener, so other views never reach this
        // method.
        if (v.getId() == DeductResources.IdRes.bt_back) {
            finish();
        }
    }

}
