/*
 * Hosts one WebFragment full-screen. It turns the launching intent's extras into the fragment's
 * arguments and places the fragment in R.id.fl. The activity also forwards activity results and a
 * permission grant to the fragment. Results must go through here because the fragment starts login
 * from this activity, so that result lands here first.
 */
package com.rensarix.maizuo.main.webview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.rensarix.maizuo.main.R;
import com.sollario.mall.base.MallBaseActivity;

public class WebViewActivity extends MallBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static String TAG = "WebViewActivity";

    private WebFragment webFrag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        com.rensarix.baselibrary.utils.statusbar.StatusBarUtils.applyStatusBarStyle(this, true);

        // 拆解
        String from = getIntent().getStringExtra("PathTAG");
        String title = getIntent().getStringExtra("TAG_Title");
        String url = getIntent().getStringExtra("TAG_URL");
        // Defaults to false, so the share button stays hidden until the page's presenter shows it.
        boolean alwaysShowShare = getIntent().getBooleanExtra("Key_isHideShare", false);
        Logger.info(TAG, "onCreate  : from:" + from + "  title:" + title + "  url:" + url);

        // 跳转到指定页面
        webFrag = WebFragment.newInstance(from, title, url,alwaysShowShare);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        VdsAgent.onFragmentTransactionReplace(ft, R.id.fl, webFrag, "WebFrag",
                ft.replace(R.id.fl, webFrag, "WebFrag"));
        // Allows the commit even after state has been saved, at the cost of losing this
        // transaction if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 103:
                // When permission request 103 is granted, the page reloads so that it can use the
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    webFrag.getWebView().reload();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped so that a late result after destroy is not forwarded.
        webFrag = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFrag != null) {
            // Hands over every result, including the login result that the fragment's
            // onActivityResult passes to the presenter.
            webFrag.onActivityResult(requestCode, resultCode, data);
        }

    }
}
