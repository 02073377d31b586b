/*
 * Shows one help-center question with its answer. The question text and the HTML answer arrive as
 * intent extras. The question goes into a TextView and the answer is rendered by a WebView. The
 * screen reports page event 441 tagged with the help id, and the back button simply finishes it.
 */
package com.sollario.mall.deduct.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.deduct.DeductResources;

/**
 * describe:常见问题详情
 */
public class AnswerActivity extends MallBaseActivity implements View.OnClickListener {

    private TextView mQuestion;
    private TextView mAnswer;
    private TextView mRichText;
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeductResources.LayoutIds.activity_question);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.applyStatusBarStyle(this,true);
        // On API 19 and up the toolbar gets top padding equal to the status bar height, so its
        // content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View frEHeader = findViewById(DeductResources.IdRes.layout_toolbar);
            frEHeader.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        mWebView = (WebView) findViewById(DeductResources.IdRes.webview);
        mRichText = (TextView) findViewById(DeductResources.IdRes.tv_rich);
        TextView tvTitle = (TextView) findViewById(DeductResources.IdRes.tv_title);
        tvTitle.setText("");
        findViewById(DeductResources.IdRes.bt_back).setOnClickListener(this);

        mQuestion = (TextView) findViewById(DeductResources.IdRes.tv_question);
        mAnswer = (TextView) findViewById(DeductResources.IdRes.tv_answer);

        // A missing "id" extra yields 0; the value is used only to tag the page event below.
        int helpId = getIntent().getIntExtra("id" ,0);
        String question = getIntent().getStringExtra("qus");
        String answer = getIntent().getStringExtra("ans");
        // With a null or empty question the view keeps whatever text the layout gives it.
        if (!StringUtils.isEmpty(question)){
            mQuestion.setText(question);
        }

        Logger.debug("test","answer:"+answer);
        if (!StringUtils.isEmpty(answer)) {
            // The answer is loaded as HTML with a null base URL; the following agent call repeats
            // the same arguments so the analytics SDK records the load.
            mWebView.loadDataWithBaseURL(null, answer, "text/html", "UTF-8", null);
            VdsAgent.loadDataWithBaseURL((View) mWebView, null, answer, "text/html", "UTF-8", null);
        }

        setPageEvent(441,""+helpId);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int viewId = v.getId();
        if (viewId == DeductResources.IdRes.bt_back){
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what the RichText library holds for this activity.
        com.zzhoujay.richtext.RichText.clear(this);
    }

}
