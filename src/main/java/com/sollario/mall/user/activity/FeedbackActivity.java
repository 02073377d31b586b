/*
 * Runs the feedback screen. The user types a suggestion of up to 500 characters. A text watcher
 * keeps a live character counter and enables the submit button only while there is text. Tapping
 * submit builds a request from the trimmed text, the app version name and the session's mobile
 * number, and hands it to the presenter. The presenter answers through okFeedback with a code and
 * message, which decide the toast shown and whether the screen closes.
 */
package com.sollario.mall.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.user.AppResources;
import com.sollario.mall.user.contract.FeedbackContract;
import com.sollario.mall.user.model.entity.request.ReqFeedBack;
import com.sollario.mall.user.presenter.FeedbackPresenter;

/**
 * 意见反馈
 */
public class FeedbackActivity extends MvpMallBaseActivity<FeedbackContract.FeedbackView, FeedbackPresenter> implements View.OnClickListener, FeedbackContract.FeedbackView {
    private TextView tvSubmit;
    private EditText etInputSuggestion;
    private TextView tvCountWords;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.include_setting_suggestion);
        initView();

    }

    @Override
    public void initView() {
        super.initView();
        // The status bar style is applied here. From KitKat on, the toolbar gets top padding equal
        // to the status bar height so its content sits below the status bar.
        StatusBarUtils.applyStatusBarStyle(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //顶部留出状态栏高度的内边距
            View toolbar = findViewById(AppResources.id.ll_input_suggestion_toolbar);
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        findViewById(AppResources.id.btn_suggestion_back).setOnClickListener(this);
        View suggestionLayout = findViewById(AppResources.id.ll_suggestion);
        suggestionLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(suggestionLayout, View.VISIBLE);
        TextView toolbarTitle = (TextView) findViewById(AppResources.id.toolbar_suggestion_title);
        toolbarTitle.setText("意见反馈");
        tvSubmit = (TextView) findViewById(AppResources.id.right_suggestion_text);
        tvSubmit.setText("提交");
        // Submit starts disabled and is toggled only by the watcher's onTextChanged. The selector
        // color set below follows this enabled state.
        tvSubmit.setEnabled(false);
        tvSubmit.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvSubmit, View.VISIBLE);
        tvSubmit.setTextColor(getResources().getColorStateList(AppResources.color.selector_deep_gray_black_txt));
        tvSubmit.setOnClickListener(this);
        tvCountWords = (TextView) findViewById(AppResources.id.tv_count_words);
        tvCountWords.setText("0/500");
        etInputSuggestion = (EditText) findViewById(AppResources.id.et_input_suggestion);
        etInputSuggestion.addTextChangedListener(new TextWatcher() {
            private CharSequence text;//输入的内容
            private int maxLength = 500;//最大字数
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The latest text is kept because afterTextChanged, which runs after this
                // callback, checks its length against the limit.
                text = s;
                //Button按钮变颜色
                if (text.length() > 0) {
                    tvSubmit.setEnabled(true);
                } else {
                    tvSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the untrimmed length, so spaces count toward the 500.
                tvCountWords.setText(s.length() + "/500");
                selectionStart = etInputSuggestion.getSelectionStart();
                selectionEnd = etInputSuggestion.getSelectionEnd();
                // When the length exceeds 500, one character before the cursor is removed through
                // the selection end. For example, at 500 characters with the cursor at the end,
                // typing one more gives length 501, and delete(500, 501) drops that new character.
                // Calling setText then fires this watcher again, which redraws the counter from
                // the shortened text.
                if (text.length() > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText moves the cursor, so the selection end read before the delete is
                    // saved here and reapplied afterward.
                    int tempSelection = selectionEnd;
                    etInputSuggestion.setText(s);
                    etInputSuggestion.setSelection(tempSelection);
                }

            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == AppResources.id.btn_suggestion_back) {
            finish();
        } else if (id == AppResources.id.right_suggestion_text) {
            // The content is trimmed before sending. The contact field is filled from the
            // logged-in session's mobile number, not from anything the user types.
            String feedBackText = etInputSuggestion.getText().toString().trim();
            ReqFeedBack reqFeedBack = new ReqFeedBack();
            reqFeedBack.setContent(feedBackText);
            reqFeedBack.setAppVersion(ClientInfoUtils.getInstance().getVersionName(this));
            reqFeedBack.setContactWay(UserSession.getInstance().getMobile(this));
            getPresenter().submitFeedback(reqFeedBack);
        }
    }

    @Override
    public FeedbackPresenter createPresenter() {
        // The presenter is given this activity as its view so it can call okFeedback with the
        // result.
        return new FeedbackPresenter(this);
    }

    @Override
    public void okFeedback(String code, String msg) {
        // Code "0" means success and closes the screen. For "-1", a generic retry message is used
        // when the server message is empty. Any other code shows the server message as it is.
        if ("0".equals(code)) {
            ToastUtils.showShortToast(this, "提交成功");
            finish();
        } else if ("-1".equals(code)) {
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, msg);
            }
        } else {
            ToastUtils.showShortToast(this, msg);
        }
    }
}
