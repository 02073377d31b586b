/*
 * Builds the settings screen: account rows, notification switches, cache size, an update badge and
 * a feedback drawer, with every row tap routed through one click handler. onCreate runs initView,
 * initData and initEvent in that order, so the fields bound in initView exist before initData
 * changes their visibility and before initEvent attaches listeners. Feedback is typed in a
 * right-hand drawer that swipes cannot open; submitting passes a request to the presenter, and its
 * reply comes back through okFeedback. Clearing the cache goes through a confirm popup and a
 * background task before delete() wipes the cache, files and web view databases and refreshes the
 * size label, which onResume also recomputes.
 */
package com.sollario.mall.user.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.eventNotification.EventNotifier;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.privacy.PrivacyUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.MsgSwitchUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.DensityUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.user.R;
import com.sollario.mall.user.contract.FeedbackContract;
import com.sollario.mall.user.data.UpdateInfoManager;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.model.entity.request.ReqFeedBack;
import com.sollario.mall.user.presenter.FeedbackPresenter;
import com.sollario.mall.user.update.activity.UpdateActivity;
import com.sollario.mall.user.view.BottomPopupWindow;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Serves as the click listener for every settings row and as the feedback view the presenter
 * reports to. The presenter comes from createPresenter and is detached in onDestroy.
 */
public class SettingActivity extends MvpMallBaseActivity<FeedbackContract.FeedbackView, FeedbackPresenter> implements View.OnClickListener, FeedbackContract.FeedbackView {

    /**
     * Request codes for LoginActivity results. onActivityResult acts only on
     * GO_TO_LOGIN_cancellation, so a login started from the feedback submit is not followed up.
     */
    private static final int GO_TO_LOGIN = 11;
    private static final int GO_TO_LOGIN_cancellation = 12;
    public static final String LoginPwd_Flag = "LoginPwd";
    public static final String PayPwd_Flag = "PayPwd";

    private final String TAG = SettingActivity.class.getSimpleName();
    private TextView tvCache;
    private LinearLayout llFeedback, llClear;
    private TextView tvCountWords;
    private EditText etInputSuggestion;
    private TextView tvSubmit;
    private LinearLayout llSuggestion;
    private DrawerLayout drawerLayout;
    private ImageView ivUpdateDot;
    private Button btnLogout;
    private LinearLayout llUserId;
    private RelativeLayout llTel;
    private TextView tvUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        // Gives the base activity this screen's simple class name through subTAG.
        subTAG = TAG;


        StatusBarUtils.applyStatusBarStyle(this, true);
        // On KitKat and later the toolbar is padded by the status bar height, so its content
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        tvCache = (TextView) findViewById(R.id.tv_clear_cache);


        llClear = (LinearLayout) findViewById(R.id.ll_clear);
        llFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("设置");
        ivUpdateDot = (ImageView) findViewById(R.id.ivUpdateDot);
        llSuggestion = (LinearLayout) findViewById(R.id.ll_suggestion_input);
        llUserId = (LinearLayout) findViewById(R.id.llUserId);
        llTel = (RelativeLayout) findViewById(R.id.llTel);
        // Runs whatever the login state; for a logged-out user initData then hides the phone row
        // again.
        showLLTel();
        etInputSuggestion = (EditText) findViewById(R.id.et_input_suggestion);
        tvCountWords = (TextView) findViewById(R.id.tv_count_words);
        // The counter starts at zero out of the 500-character limit that the TextWatcher in
        // initEvent enforces.
        tvCountWords.setText("0/" + 500);
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_setting);
        // Locking the right drawer closed stops swipes from opening it, while the openDrawer call
        // in onClick can still open it from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        btnLogout = (Button) findViewById(R.id.btn_logout);

        tvSubmit = (TextView) findViewById(R.id.right_suggestion_text);
        tvUserId = (TextView) findViewById(R.id.tvUserId);
        tvSubmit.setText("提交");
        // Submit stays disabled until the TextWatcher sees non-empty text.
        tvSubmit.setEnabled(false);
        tvSubmit.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvSubmit, View.VISIBLE);
        tvSubmit.setTextColor(getResources().getColorStateList(R.color.selector_deep_gray_black_txt));
        // The feedback toolbar is padded without the KitKat check, and its height comes from
        // DensityUtils instead of StatusBarUtils.
        findViewById(R.id.ll_input_suggestion_toolbar).setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);

        // Both switches take their stored state here, before initEvent attaches their listeners,
        // so setting the checked state does not write the preferences back.
        if (MsgSwitchUtils.getInstance().isCustomRecommendEnabled(this)) {
            ((SwitchCompat) findViewById(R.id.btn_switch_custom)).setChecked(true);
        } else {
            ((SwitchCompat) findViewById(R.id.btn_switch_custom)).setChecked(false);
        }
        if (MsgSwitchUtils.getInstance().isPushEnabled(this)) {
            ((SwitchCompat) findViewById(R.id.btn_switch_push)).setChecked(true);
        } else {
            ((SwitchCompat) findViewById(R.id.btn_switch_push)).setChecked(false);
        }
    }

    private void showLLTel() {
        // The phone row is shown only when the config value is exactly the string "1". Any other
        // value, null included, hides it.
        if (("1").equals(ConfigUtils.getInstance().getConfig(context).getIsAllowChangeMobile())) {
            llTel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llTel, View.VISIBLE);
            ((TextView) findViewById(R.id.tvTel)).setText(UserSession.getInstance().getMaskedMobile(context));
        } else {
            llTel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llTel, View.GONE);
        }
    }

    private void initData() {

        // The red dot beside the update row follows UpdateInfoManager's flag each time the screen
        // is created.
        if (UpdateInfoManager.getInstance().isShowUpdateCircleDot(this)) {
            ivUpdateDot.setVisibility(View.VISIBLE);
        } else {
            ivUpdateDot.setVisibility(View.GONE);
        }

        //查看是否显示隐私红点
        showPrivacyRedDot();

        // A logged-in user sees the logout button, the user id and possibly the phone row. A
        // logged-out user sees none of the three.
        if (UserSession.getInstance().isLoggedIn(this)) {
            btnLogout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(btnLogout, View.VISIBLE);
            llUserId.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llUserId, View.VISIBLE);
            showLLTel();
            // The stored user id must be a decimal integer, since it goes through parseInt. Ids
            // below 200000000 are shown offset by that amount; for example, id 123 displays as
            // 200000123.
            if (Integer.parseInt(UserSession.getInstance().getUserId(context)) < 200000000) {
                // The two int operands are added before the empty string is appended, because +
                // runs left to right. The display therefore shows a sum, not the two numbers
                // joined.
                tvUserId.setText(Integer.parseInt(UserSession.getInstance().getUserId(context)) + 200000000 + "");
            } else {
                tvUserId.setText(UserSession.getInstance().getUserId(context));
            }
        } else {
            btnLogout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(btnLogout, View.GONE);
            llUserId.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llUserId, View.GONE);
            llTel.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llTel, View.GONE);
        }
    }

    private void initEvent() {
        setBackBtnDefaultAction();
        tvSubmit.setOnClickListener(this);
        findViewById(R.id.btn_suggestion_back).setOnClickListener(this);
        findViewById(R.id.ll_appUpdate).setOnClickListener(this);
        llClear.setOnClickListener(this);
        findViewById(R.id.lyUpdatePayPwd).setOnClickListener(this);
        findViewById(R.id.llTel).setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        findViewById(R.id.rl_loginPwd).setOnClickListener(this);
        drawerLayout.setFocusableInTouchMode(false);
        findViewById(R.id.ll_setting_privacy).setOnClickListener(this);
        findViewById(R.id.ll_setting_userservcies).setOnClickListener(this);
        findViewById(R.id.ll_setting_cancellation).setOnClickListener(this);

        ((SwitchCompat) findViewById(R.id.btn_switch_custom)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports the toggle to VdsAgent, then saves the new state through MsgSwitchUtils
                // so initView shows it next time.
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                MsgSwitchUtils.getInstance().setCustomRecommendEnabled(SettingActivity.this, isChecked);
            }
        });
        ((SwitchCompat) findViewById(R.id.btn_switch_push)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                MsgSwitchUtils.getInstance().setPushEnabled(SettingActivity.this, isChecked);
            }
        });

        // Caps the feedback text at maxLength characters and keeps the counter and the submit
        // button in step with the input.
        etInputSuggestion.addTextChangedListener(new TextWatcher() {
            private CharSequence currentText;
            private int selectionStart;
            private int selectionEnd;
            private int maxLength = 500;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves the text so afterTextChanged can test its length. Whitespace-only input
                // still enables submit; the submit handler trims the text before sending.
                currentText = s;
                if (currentText.length() > 0) {
                    tvSubmit.setEnabled(true);
                } else {
                    tvSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the untrimmed length, so spaces count toward the 500.
                tvCountWords.setText(s.length() + "/" + 500);
                selectionStart = etInputSuggestion.getSelectionStart();
                selectionEnd = etInputSuggestion.getSelectionEnd();
                // When one typed character pushes the length past the limit (501 of 500), the
                // character just before the cursor is deleted, which brings the text back to 500.
                if (currentText.length() > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText moves the cursor, so it is put back at the end offset captured
                    // before the text was reset.
                    int tempSelection = selectionEnd;
                    etInputSuggestion.setText(s);
                    etInputSuggestion.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * 查看是否显示隐私红点
     */
    private void showPrivacyRedDot() {
        // The privacy dot follows PrivacyUtils' flag. The privacy row handler calls this again
        // after confirming, so the dot hides at once.
        if (PrivacyUtils.isPrivacyShowRedHot(this)) {
            View privacyDot = findViewById(R.id.iv_privacy_Dot);
            privacyDot.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(privacyDot, View.VISIBLE);
        } else {
            View privacyDot = findViewById(R.id.iv_privacy_Dot);
            privacyDot.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(privacyDot, View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dispatches on view id. The password and cancellation rows send a logged-out user to
        // login, while the phone row does nothing without a login.
        if (v.getId() == R.id.rl_loginPwd) {
            if (UserSession.getInstance().isLoggedIn(this)) {
                ProviderRouter.getInstance().openWeb(this, TAG, "修改登录密码", ConfigUtils.getInstance().getConfig(this).getSetPwdUrl());
            } else {
                UserManager.getInstance().toLoginPage(this);
            }
        } else if (v.getId() == R.id.lyUpdatePayPwd) {
            if (UserSession.getInstance().isLoggedIn(this)) {
                ProviderRouter.getInstance().openWeb(this, TAG, "修改安全密码", ConfigUtils.getInstance().getConfig(this).getSecPwdUrl());
            } else {
                UserManager.getInstance().toLoginPage(this);
            }
        } else if (v.getId() == R.id.llTel) {
            if (UserSession.getInstance().isLoggedIn(this)) {
                ProviderRouter.getInstance().openWeb(this, TAG, "更换手机号", ConfigUtils.getInstance().getConfig(this).getChangePhoneUrl());
            }
        } else if (v.getId() == R.id.ll_appUpdate) {
            // Clears the update badge in UpdateInfoManager and on screen before UpdateActivity
            // starts, so the dot stays hidden when the user returns.
            View llTop = findViewById(R.id.ll_input_suggestion_toolbar);
            llTop.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llTop, View.VISIBLE);
            UpdateInfoManager.getInstance().updateCircleDot(this);
            ivUpdateDot.setVisibility(View.GONE);
            startActivity(new Intent(this, UpdateActivity.class));
        } else if (v.getId() == R.id.ll_feedback) {
            View llTop = findViewById(R.id.ll_input_suggestion_toolbar);
            llTop.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llTop, View.VISIBLE);
            View suggestionView = findViewById(R.id.ll_suggestion);
            suggestionView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(suggestionView, View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvSubmit, View.VISIBLE);
            TextView toolbarSuggestionTitle = (TextView) findViewById(R.id.toolbar_suggestion_title);
            toolbarSuggestionTitle.setText("意见反馈");
            // Opens the feedback drawer from code, which the locked-closed mode set in initView
            // still allows.
            drawerLayout.openDrawer(Gravity.RIGHT);

        } else if (v.getId() == R.id.btn_suggestion_back) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else if (v.getId() == R.id.right_suggestion_text) {
            // A logged-in user sends the trimmed text, the app version name and the account mobile
            // as contact. The drawer closes at once, without waiting for the result that
            // okFeedback handles.
            if (UserSession.getInstance().isLoggedIn(this)) {
                String textSuggestion = etInputSuggestion.getText().toString().trim();
                ReqFeedBack mReqFeedBack = new ReqFeedBack();
                mReqFeedBack.setContent(textSuggestion);
                mReqFeedBack.setAppVersion(ClientInfoUtils.getInstance().getVersionName(this));
                mReqFeedBack.setContactWay(UserSession.getInstance().getMobile(this));
                getPresenter().submitFeedback(mReqFeedBack);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                // onActivityResult ignores GO_TO_LOGIN, so after logging in the user must tap
                // submit again.
                Intent mIntent = new Intent(this, LoginActivity.class);
                mIntent.putExtra("fromtologin", TAG);
                startActivityForResult(mIntent, GO_TO_LOGIN);
            }
        } else if (v.getId() == R.id.ll_clear) {
            cleanCache();

        } else if (v.getId() == R.id.ll_setting_privacy) {   //隐私
            // Marks the privacy notice as confirmed, queues the privacy red-dot event on
            // EventNotifier and refreshes this screen's dot before the privacy page opens.
            PrivacyUtils.confirmRedHotPrivacy(this);
            EventNotifier.getInstance().queueEvent(EventType.EventType_Privacy_RedHot_Tips);
            showPrivacyRedDot();
            ProviderRouter.getInstance().openWeb(this, TAG, "隐私协议", ConfigUtils.getInstance().getConfig(this).getPrivacyUrl());

        } else if (v.getId() == R.id.ll_setting_userservcies) {  //服务协议
            ProviderRouter.getInstance().openWeb(this, TAG, "服务协议", ConfigUtils.getInstance().getConfig(this).getServiceUrl());
        } else if (v.getId() == R.id.ll_setting_cancellation) {  //账号注销
            if (UserSession.getInstance().isLoggedIn(this)) {
                ProviderRouter.getInstance().openWeb(this, TAG, "账号注销", ConfigUtils.getInstance().getConfig(this).getAccountCanelUrl());
            } else {
                // After login, onActivityResult replays this row's click, so a successful login
                // leads straight to the cancellation page.
                Intent mIntent = new Intent(this, LoginActivity.class);
                mIntent.putExtra("fromtologin", TAG);
                startActivityForResult(mIntent, GO_TO_LOGIN_cancellation);
            }

        } else if (v.getId() == R.id.btn_logout) {
            loginOut();
        }
    }

    /**
     * Shows a centred confirm popup with one action item and dims the window behind it. The work
     * starts only when that item is tapped.
     */
    private void cleanCache() {
        final BottomPopupWindow popupWindow = new BottomPopupWindow(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTipText(getString(R.string.setting_clean_cache_tip));
        popupWindow.setBackgroundAlpha(SettingActivity.this, 0.7f, 1f);
        LinearLayout llContent = popupWindow.getContentLayout();
        View view = LayoutInflater.from(context).inflate(R.layout.item_pop_user_normal, null);
        View llOut = view.findViewById(R.id.ll_pop_user_normal_item);
        llOut.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
                showActionLoading();
                // getAllCashSize returns null for a total of zero bytes. In that case the loading
                // indicator is dismissed and a no-cache toast appears, and no task starts.
                if (StringUtils.isEmpty(getAllCashSize())) {
                    dismissActionLoading();
                    ToastUtils.showShortToast(SettingActivity.this, getString(R.string.setting_no_cache));
                } else {
                    // Each confirmation creates a new task, because an AsyncTask instance can only
                    // be executed once.
                    new ClearCacheTask().execute();
                }
            }
        });
        TextView tvCleanCache = (TextView) view.findViewById(R.id.tv_item);
        tvCleanCache.setText(getString(R.string.setting_clean_cache_clean));
        tvCleanCache.setTextColor(context.getResources().getColorStateList(R.color.selector_logout_text_color));
        llContent.addView(view);
        View parentLayout = findViewById(R.id.activity_setting);
        popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        VdsAgent.showAtLocation((PopupWindow) popupWindow, parentLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Same popup pattern as cleanCache. Confirming force-logs out through UserSession, hides the
     * logout button and finishes this activity.
     */
    private void loginOut() {
        final BottomPopupWindow popupWindow = new BottomPopupWindow(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTipText(getString(R.string.setting_login_out_tip));
        popupWindow.setBackgroundAlpha(SettingActivity.this, 0.7f, 1f);
        LinearLayout llContent = popupWindow.getContentLayout();
        View view = LayoutInflater.from(context).inflate(R.layout.item_pop_user_normal, null);
        View llOut = view.findViewById(R.id.ll_pop_user_normal_item);
        llOut.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
                showActionLoading();
                UserSession.getInstance().forceLogout(SettingActivity.this);
                btnLogout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(btnLogout, View.GONE);
                dismissActionLoading();
                finish();
            }
        });
        TextView tvCleanCache = (TextView) view.findViewById(R.id.tv_item);
        tvCleanCache.setText(getString(R.string.setting_login_out_out));
        tvCleanCache.setTextColor(context.getResources().getColorStateList(R.color.selector_logout_text_color));
        llContent.addView(view);
        View parentLayout = findViewById(R.id.activity_setting);
        popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        VdsAgent.showAtLocation((PopupWindow) popupWindow, parentLayout, Gravity.CENTER, 0, 0);
    }


    //清除缓存
    private void delete() {
        // deleteFilesByDirectory deletes the contents of each directory and then tries to delete
        // the directory itself.
        deleteFilesByDirectory(context.getCacheDir());
        deleteFilesByDirectory(context.getFilesDir());

        // The external cache is cleared only when external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //外部存储的cache目录
            context.getExternalCacheDir();
            deleteFilesByDirectory(context.getExternalCacheDir());
        }

        // Clears the cache directory a second time and then deletes the web view database files.
        clearwebCache();

        // Recomputes the total after deletion; a null or empty result from getAllCashSize is shown
        // as "0 MB".
        String fileSize = getAllCashSize();
        if (fileSize == null || "".equals(fileSize)) {
            ((TextView) findViewById(R.id.tv_clear_cache)).setText("0 MB");
        } else {
            ((TextView) findViewById(R.id.tv_clear_cache)).setText(fileSize);
        }
    }

    @Override
    public void okFeedback(String code, String errorMessage) {
        // Code "0" hides the keyboard and clears the input, which disables submit through the
        // TextWatcher. Code "-1" falls back to a generic message when errorMessage is empty. Any
        // other code shows errorMessage as it is.
        if ("0".equals(code)) {
            KeyboardUtils.hideKeyboard(this, llSuggestion);
            ToastUtils.showShortToast(this, "提交成功");
            etInputSuggestion.setText("");
        } else if ("-1".equals(code)) {
            if (StringUtils.isEmpty(errorMessage)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, errorMessage);
            }
        } else {
            ToastUtils.showShortToast(this, errorMessage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so the label is current after returning from any screen this
        // one opened.
        String fileSize = getAllCashSize();
        if (!StringUtils.isEmpty(fileSize)) {
            tvCache.setText(fileSize);
        } else {
            tvCache.setText("0 MB");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view and cancels the presenter's subscriptions so that no late feedback
        // reply reaches this destroyed activity.
        getPresenter().detachView();
        getPresenter().unSubScribe();
    }

    /**
     * doInBackground only waits on a worker thread. onPostExecute, on the UI thread, runs delete()
     * and then dismisses the loading indicator, so the deletion itself happens on the main thread.
     */
    private class ClearCacheTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return doSleep(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            finishClearing(result);
        }

        /**
         * Sleeps about 2000 ms and always returns false. An interrupt prints the stack trace and
         * returns early, and the result is not checked afterwards.
         */
        protected Boolean doSleep(String... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return false;
        }

        protected void finishClearing(Boolean result) {
            super.onPostExecute(result);
            delete();
            dismissActionLoading();
        }
    }

    //获取缓存大小
    private String getAllCashSize() {
        // Adds up the bytes in the files, cache and external cache directories. It returns null
        // instead of a formatted string when the total is zero bytes.
        File filesFile = getFilesDir();
        File cacheFile = getCacheDir();
        long fileSize = 0;
        String cacheSize = null;
        fileSize += getDirSize(filesFile);
        fileSize += getDirSize(cacheFile);
        // Always true on current devices, because FROYO is far below any SDK level they run.
        if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            fileSize += getDirSize(getExternalCacheDir(this));
        }
        if (fileSize > 0) {
            cacheSize = formatFileSize(fileSize);
        }
        Logger.info(TAG, "fileSize:" + fileSize);
        return cacheSize;
    }

    /**
     * Compares the running SDK_INT with the given API level.
     */
    private static boolean isMethodsCompat(int VersionCode) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    //获取目录文件大小
    private long getDirSize(File dir) {
        // A null path or a plain file yields 0, so only directories are measured.
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    dirSize += file.length();
                } else if (file.isDirectory()) {
                    // Adds the size the file system reports for the subdirectory entry itself,
                    // then recurses to count its contents.
                    dirSize += file.length();
                    dirSize += getDirSize(file); // 递归调用继续统计
                }
            }
        }
        return dirSize;
    }

    // 转换文件大小
    private static String formatFileSize(long fileS) {
        // With the "#.0" pattern the result always has one decimal digit. Limits are powers of
        // 1024: 500 gives "500.0 B", 1536 gives "1.5 KB", and 3145728 gives "3.0 MB".
        DecimalFormat df = new DecimalFormat("#.0");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + " B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + " KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + " MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + " G";
        }
        return fileSizeString;
    }

    //递归所有文件夹
    private void deleteFilesByDirectory(File directory) {
        // Works depth first: a file is deleted, and a directory has its children removed before it
        // is deleted itself. A directory that is empty, or whose listing returns null, is deleted
        // straight away. The boolean results of delete are ignored.
        if (directory != null) {
            if (directory.isFile()) {
                directory.delete();
            } else {
                File[] files = directory.listFiles();
                if (files == null || files.length == 0) {
                    directory.delete();
                    return;
                }
                for (File file : files) {
                    deleteFilesByDirectory(file);
                }
                directory.delete();
            }
        }
    }

    private void clearwebCache() {
        //清理Webview缓存数据库
        deleteFilesByDirectory(getCacheDir());
        // Removes two web view databases along with their -shm and -wal companion files.
        // deleteDatabase returns false for a name that does not exist.
        deleteDatabase("webview.db");
        deleteDatabase("webview.db-shm");
        deleteDatabase("webview.db-wal");
        deleteDatabase("webviewCache.db");
        deleteDatabase("webviewCache.db-shm");
        deleteDatabase("webviewCache.db-wal");

    }

    @Override
    public void onBackPressed() {
        // Back closes the feedback drawer first and leaves the screen only when the drawer is
        // already closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user is logged in after returning from the login started by the cancellation row,
        // the click is replayed to open the cancellation page and the phone row is refreshed.
        if (requestCode==GO_TO_LOGIN_cancellation){
            if (UserSession.getInstance().isLoggedIn(this)){
                findViewById(R.id.ll_setting_cancellation).performClick();
                showLLTel();
            }
        }
    }
}
