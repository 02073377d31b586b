/*
 * Shows a two-tab pager for querying cards over a background built from an image saved in
 * app-private storage, rotated and blurred. Back presses are intercepted to run DeductHelper's
 * back handling before finishing. The static instance points at the most recently resumed screen
 * until that screen is destroyed.
 */
package com.sollario.mall.deduct.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.BitmapUtils;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.deduct.R;
import com.sollario.mall.deduct.adapter.QueryCardAdapter;
import com.sollario.mall.deduct.helper.DeductHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class QueryCardActivity extends MallBaseActivity {

    public static final String TAG = "QueryCardActivity";
    private static final String[] Titles = new String[]{"实体卡", "电子卡"};
    /**
     * Set in onResume and cleared in onDestroy only if it still refers to this activity, so
     * destroying an older screen does not clear a newer one.
     */
    public static QueryCardActivity instance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_card);
        initView();
        initData();
    }

    @Override
    public void initView() {
        subTAG = TAG;
        StatusBarUtils.setTransparentStatusBar(QueryCardActivity.this, true);
        ViewPager vp = (ViewPager) findViewById(R.id.vp);
        vp.setAdapter(new QueryCardAdapter(getSupportFragmentManager(), Titles));
        // With two tabs, a limit of 2 keeps both pages alive.
        vp.setOffscreenPageLimit(2);
        CustomTabLayout tabLayout = (CustomTabLayout) findViewById(R.id.tabLayout);
        tabLayout.a(vp,Titles);
    }

    private void initData() {
        try{
            // When the file does not exist, the exception is printed and the layout keeps its
            // default background.
            InputStream in = openFileInput("myImage");
            Bitmap bit;
            try {
                bit = BitmapFactory.decodeStream(in);
            } finally {
                // Closing in finally releases the stream even if decoding throws.
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Logger.debug(TAG, "bitmap is null? "+(bit==null));
            // The image is rotated by 90 degrees before the null check, then blurred and set as
            // the root view's background.
            bit = BitmapUtils.rotate(bit, 90.0F);
            if(null!=bit){
                findViewById(R.id.activity_query_card).setBackgroundDrawable(new BitmapDrawable(BitmapUtils.blur(getApplicationContext(),bit)));
            }
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the key-down of back is consumed here, and returning true stops the default back
        // handling; the matching key-up still goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            DeductHelper.getInstance().handleBack(context);
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }


}
