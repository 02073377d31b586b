/*
 * Edits a phone number and returns it to the caller. The field is filled from the "data" extra,
 * and the save button is enabled only while the trimmed text is exactly 13 characters long. Saving
 * removes spaces and checks the number with StringUtils.isMobile. A valid number is returned as
 * the "phone" extra with RESULT_OK, and an invalid one shows a toast and keeps the screen open.
 */
package com.sollario.mall.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.utils.BlankSpaceTextWatcher;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.MovieResources;

public class InputActivity extends MallBaseActivity implements View.OnClickListener {
    private EditText editText;
    private TextView tvSave;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MovieResources.LayoutRes.activity_input);

        initView();
    }

    @Override
    public void initView() {
        setBaseInfo("输入手机号");
        findViewById(MovieResources.IdRes.bt_back).setOnClickListener(this);
        String data = getIntent().getStringExtra("data");
        editText = (EditText) findViewById(MovieResources.IdRes.et_input);
        tvSave = (TextView) findViewById(MovieResources.IdRes.tv_right);
        tvSave.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvSave, View.VISIBLE);
        tvSave.setText("保存");
        editText.addTextChangedListener(new BlankSpaceTextWatcher(editText) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The base watcher's handling runs before the length check.
                super.onTextChanged(s, start, before, count);
                String bindinfo = s.toString().trim();
                int length = bindinfo.length();
                if (length == 13) { //电话号码长度为13时 才可保存
                    tvSave.setTextColor(getResources().getColor(MovieResources.Color2.black_191a1b));
                    tvSave.setEnabled(true);
                } else {
                    tvSave.setTextColor(getResources().getColor(MovieResources.Color2.gray_797d82));
                    tvSave.setEnabled(false);
                }
            }
        });

        // Set after the watcher is attached, so a prefilled value also enables or disables save.
        editText.setText(data);
        tvSave.setOnClickListener(this);

        findViewById(MovieResources.IdRes.iv_clear).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == MovieResources.IdRes.bt_back) {//返回
            finish();
        } else if (view.getId() == MovieResources.IdRes.tv_right) { //保存
            save();
            // The event is reported on every save tap, whether the number passes the check or not.
            DataReporter.getInstance().reportEvent(context, 33, new String[0]);
        } else if (view.getId() == MovieResources.IdRes.iv_clear) {
            editText.setText("");
        }
    }

    private void save() {
        // Trims, then removes every inner space, so the number is checked without formatting
        // spaces.
        String phone = editText.getText().toString().trim()
                .replaceAll(" ", ""); //去除空格
        if (StringUtils.isMobile(phone)) { //手机号码正确验证
            Intent intent = new Intent();
            intent.putExtra("phone", phone);
            // The activity finishes only after a valid number.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showShortToast(context, "请输入正确的手机格式！");
        }
    }
}
