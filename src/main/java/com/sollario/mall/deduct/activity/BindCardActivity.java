/*
 * Hosts the card-binding screen: a ViewPager of tabbed pages, built by BindCardAdapter from the
 * intent's code and serialized CardDetail, under a toolbar with back and help-center buttons.
 * onCreate runs initView, initData and initEvent in that order, because the later steps use the
 * views found in the first. Tab clicks are reported as events, and a click on any tab other than
 * the first is also forwarded to the registered OnDianClickListener. A static instance points at
 * the activity from its first resume until it is destroyed, and showPrompt and hideKeyboard are
 * public for code that reaches it.
 */
package com.sollario.mall.deduct.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.utils.ImageUtils;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.deduct.DeductResources;
import com.sollario.mall.deduct.adapter.BindCardAdapter;
import com.sollario.mall.deduct.model.enity.response.CardDetail;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * describe:抵扣绑卡页面
 */
public class BindCardActivity extends MallBaseActivity implements View.OnClickListener{
    /**
     * Logging tag, also assigned to subTAG in initView.
     */
    public static final String TAG = "QueryCardActivity";
    /**
     * Intent extra keys: KEY_CARDDETAIL carries a serializable CardDetail and KEY_CODE a string,
     * both passed straight into the page adapter.
     */
    public static final String KEY_CARDDETAIL = "card_carddetail";
    public static final String KEY_CODE = "card_code";

    private ViewPager vp;
    private CustomTabLayout tabLayout;

    /**
     * Two entries, so the adapter and the tab layout are both given two titles.
     */
    private final static String[] Titles = {"", ""};
    private TextView tvHint;
    private ImageView ivHelpCenter;
    /**
     * Set in onResume and cleared in onDestroy, so it is null before the first resume and after
     * destruction.
     */
    protected static BindCardActivity instance;

    public InputMethodManager manager;

    /**
     * Called from the tab callback when a tab other than position 0 is clicked; while null,
     * nothing is forwarded.
     */
    public OnDianClickListener onDianClickListener;
    public interface OnDianClickListener {
        public void onDianClick();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_bindcard);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this,true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View frEHeader = findViewById(DeductResources.IdRes.layout_toolbar);
            frEHeader.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        setPageEvent(418);
        subTAG = TAG;
        TextView tvTitle = (TextView) findViewById(DeductResources.IdRes.tv_title);
        tvTitle.setText("");
        tvHint = (TextView) findViewById(DeductResources.IdRes.tv_hint);
        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);
        ivHelpCenter = (ImageView) findViewById(DeductResources.IdRes.iv_right);
        ivHelpCenter.setVisibility(View.VISIBLE);
        ivHelpCenter.setImageResource(DeductResources.DrawableIds.copy_3);
        vp = (ViewPager) findViewById(DeductResources.IdRes.vp);

        // Keeps pages within two positions of the current one attached instead of destroying them
        // on tab switches.
        vp.setOffscreenPageLimit(2);
        tabLayout = (CustomTabLayout) findViewById(DeductResources.IdRes.tabLayout);

        tabLayout = (CustomTabLayout) findViewById(DeductResources.IdRes.tabLayout);

    }

    private void initData() {
        // A missing extra leaves code or cardDetail null; both are handed to the adapter as they
        // are.
        String code = getIntent().getStringExtra(KEY_CODE);
        CardDetail cardDetail = (CardDetail) getIntent().getSerializableExtra(KEY_CARDDETAIL);
        vp.setAdapter(new BindCardAdapter(getSupportFragmentManager(),Titles,code,cardDetail));
        tabLayout.setupWithViewPager(vp, Titles);

        // 读取本地保存的图片，旋转并模糊后作为页面背景
        FileInputStream fis = null;
        try {
            // Reads the private app file "myImage"; if it does not exist the FileNotFoundException
            // is printed and the default background stays.
            fis = openFileInput("myImage");
            Bitmap bit = BitmapFactory.decodeStream(fis);
            Logger.info(TAG,"bitmap is null? " + (bit == null));
            // decodeStream returns null when the file cannot be decoded; only a non-null result of
            // the 90-degree rotation is blurred and set as the root background.
            Bitmap bitNew = ImageUtils.rotateBitmap(bit,90.0F);
            if (bitNew != null) {
                findViewById(DeductResources.IdRes.activity_bind_card).setBackgroundDrawable(new BitmapDrawable(ImageUtils.blurBitmap(getApplicationContext(), bitNew)));
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether decoding succeeded or not; a failure to
            // close is only printed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    private void initEvent() {
        ivHelpCenter.setOnClickListener(this);

        tabLayout.setOnTabCallBackListener(new CustomTabLayout.OnTabCallBackListener() {
            @Override
            public void onTabClickSelect(int position) {
                Logger.debug(TAG, "onTabClickSelect:");
                Logger.debug(TAG, "position:" + position);

                // Position 0 reports event 421; any other position reports 422 and then notifies
                // the listener, if one has been registered.
                if (position == 0) {
                    DataReporter.getInstance().reportEvent(context, 421, new String[0]);

                } else {
                    DataReporter.getInstance().reportEvent(context, 422, new String[0]);
                    if (onDianClickListener != null) {
                        onDianClickListener.onDianClick();
                    }
                }

            }

            @Override
            public void onTabSelected(int position) {


            }

            @Override
            public void onTabUnselected(int position) {

            }
        });


        // All three callbacks are empty, so swiping between pages reports nothing; only the tab
        // clicks above send events.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int viewId = v.getId();
        // The help icon reports event 419 before opening HelpCenterActivity; the back button just
        // finishes.
        if (viewId == DeductResources.IdRes.iv_right) {
            DataReporter.getInstance().reportEvent(context, 419, new String[0]);
            startActivity(new Intent(this, HelpCenterActivity.class));
        } else if (viewId == DeductResources.IdRes.bt_back) {
            this.finish();
        }
    }

    /**
     * Only 1 shows the hint; any other value makes it INVISIBLE, which keeps its layout space, and
     * each change is also passed to the analytics agent.
     */
    public void showPrompt(int isEnable) {
        if (isEnable == 1) {
            View view = findViewById(DeductResources.IdRes.tv_hint);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        } else {
            View view = findViewById(DeductResources.IdRes.tv_hint);
            view.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(Activity activity) {
        // The manager is fetched once from the first activity passed and cached in the public
        // field for later calls.
        if (manager == null){
            manager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        }

        // Nothing is hidden when the window's soft input state is SOFT_INPUT_STATE_HIDDEN or no
        // view has focus, since the hide call needs the focused view's window token.
        if ((activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN || activity.getCurrentFocus() == null)) {
        }else {
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Replaces any previous listener; passing null stops tab clicks from being forwarded.
     */
    public void setOnDianClickListener(OnDianClickListener onDianClickListener) {
        this.onDianClickListener = onDianClickListener;
    }
}
