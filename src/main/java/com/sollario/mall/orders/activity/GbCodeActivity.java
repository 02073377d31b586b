/*
 * Shows a full-screen page that hands a list of GbCodeListBean entries and a start index, both
 * read from the launching Intent, to the GbCodeFragment declared in the layout. onCreate sets the
 * layout first because initView, initData and initEvent all look up views or the fragment inside
 * it. When there is no Intent the activity finishes instead. The back button and the close icon
 * both just finish the activity.
 */
package com.sollario.mall.orders.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.ResourceIds;
import com.sollario.mall.orders.OrdersResources;
import com.sollario.mall.orders.model.entity.GbCodeListBean;
import com.sollario.mall.orders.page.GbCodeFragment;

import java.util.List;

/**
 * 类描述：顺风码界面
 */
public class GbCodeActivity extends MallBaseActivity {

    /**
     * Intent extra key for the Serializable List of GbCodeListBean; a value that is not a List
     * throws on the cast, which initData catches, leaving dataList null.
     */
    public final static String Key_dataList = "Key_dataList";
    /**
     * Intent extra key for the position of the code shown first; it defaults to 0 when absent.
     */
    public final static String Key_curIndex = "Key_curIndex";

    private GbCodeFragment gbCodeFragment;
    private List<GbCodeListBean> dataList;
    private int curIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OrdersResources.LayoutRes.activity_gb_code);
        if (getIntent() == null) {
            finish();
        } else {
            initView();
            initData();
            initEvent();
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        // Adds the status bar height as top padding on the toolbar so its content is pushed below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View layout = findViewById(OrdersResources.IdRes.layout_toolbar);
            layout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        getWindow().setWindowAnimations(ResourceIds.StyleRes.Animation_Bottom_Dialog);
        ((TextView) findViewById(OrdersResources.IdRes.tv_title)).setText("扫码入场");
    }

    private void initData() {
        try {
            dataList = (List<GbCodeListBean>) getIntent().getSerializableExtra(Key_dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        curIndex = getIntent().getIntExtra(Key_curIndex, 0);
        // The list and start index come from the Intent; the second and third arguments are fixed
        // at 0 and false here.
        getGbCodeFragment().showCodes(dataList,0,false, curIndex);

    }

    private void initEvent() {
        findViewById(OrdersResources.IdRes.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GbCodeActivity.this.finish();
            }
        });
        findViewById(OrdersResources.IdRes.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GbCodeActivity.this.finish();
            }
        });
    }


    /**
     * Looks the fragment up by id only once and caches it; any exception is swallowed, so the
     * method can return null.
     */
    private GbCodeFragment getGbCodeFragment() {
        try {
            if (gbCodeFragment == null) {
                gbCodeFragment = (GbCodeFragment) getSupportFragmentManager().findFragmentById(OrdersResources.IdRes.frag_gbCode2);
            }
        } catch (Exception e) {

        }
        return gbCodeFragment;
    }

}
