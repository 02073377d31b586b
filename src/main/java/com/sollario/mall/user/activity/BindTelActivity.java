/*
 * Runs the screen where a user attaches a mobile number to the account named by the bind key in
 * the launching intent. The user enters a phone number, an SMS code and, when the server asks for
 * it, an image captcha beside the SMS request or before binding. Text watchers copy each field
 * into string fields and recompute which buttons are enabled. Clicks go to BindMobilePresenter,
 * which answers through okSmsCode, okImgCode and okBindTel; these toggle captcha rows and tips,
 * start a 60-second resend countdown on the shared Handler, or save the session and pass control
 * to UserManager. A layout listener slides the root layout up to hide the logo while the keyboard
 * takes the screen.
 */
package com.sollario.mall.user.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.BlankSpaceTextWatcher;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.user.AppResources;
import com.sollario.mall.user.contract.BindTelContract;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.presenter.BindMobilePresenter;

public class BindTelActivity extends MvpMallBaseActivity<BindTelContract.BindTelView, BindMobilePresenter> implements View.OnClickListener, BindTelContract.BindTelView {
    /**
     * Intent extra key for the account key that doBind forwards to bindMobile.
     */
    public static final String BindKeyTAG = "bindKey";
    /**
     * Intent extra key for the platform type, forwarded unchanged to bindMobile.
     */
    public static final String Key_type = "Key_type";
    public static final String TAG = "BindTelActivity";
    /**
     * Action and type come from the optional "provider" bundle and go to UserManager.onLoginResult
     * after a successful bind; both stay null when the bundle is absent.
     */
    private ActionObject actionObject;
    private String actionType;
    private String bindKey;
    private Button btBind;
    private TextView btnbindGetDynamicCode;
    private EditText etBindPhone;
    private EditText etPicCode_bind;
    private EditText etPicCode_sms;
    private EditText etSmsCode;
    private String fromSource;
    /**
     * Key of the most recently loaded captcha image, shared by both captcha rows, so each new
     * image request replaces the key either row submits.
     */
    private String imgKey;
    /**
     * Bottom edge of the logo in pixels, read once after the first layout; hideLogo moves the root
     * layout up by this amount.
     */
    private float logoBottomHeight;
    private View lyLogo;
    /**
     * First child of ll_root; its visible window frame is measured to tell when the keyboard is
     * open.
     */
    private View mChildOfContent;
    /**
     * Answer length from the last captcha response; it caps the SMS captcha field and triggers the
     * automatic SMS request, and it stays 0 until an image has loaded.
     */
    private int picCodeLength;
    private String platformType;
    /**
     * Last measured visible height; it starts at 0, so the first layout pass always runs the logo
     * check.
     */
    private int usableHeightPrevious;
    /**
     * Values for getPicCodeType: PIC_CODE_SMS makes okImgCode fill the captcha row next to the SMS
     * request, PIC_CODE_Bind the row shown before binding.
     */
    public static final int PIC_CODE_SMS = 1;
    public static final int PIC_CODE_Bind = 2;
    /**
     * Seconds left in the resend countdown; startCountDown sets it to 60 and reSet to 0.
     */
    private int timeCount = 60;
    /**
     * Copies of the field texts kept by the text watchers, the phone with spaces removed; doBind
     * and checkBindButtonEnable read these rather than the EditTexts.
     */
    private String bindPhone = "";
    private String bindSmsCode = "";
    private String bindSmsPicCode = "";
    private String bindPicCode = "";
    private int getPicCodeType;
    /**
     * Main-thread handler created in initView; it runs the countdown runnable, so it must exist
     * before startCountDown, reSet or onDestroy touch it.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_bind_tel);
        this.subTAG = "BindTelActivity";
        // initView must run first because initEvent attaches listeners to the views it looks up.
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // The countdown reposts itself each second; removing it keeps ticks from updating the
        // button after the activity is destroyed.
        if (this.dynamicCodeRunnable != null) {
            this.handler.removeCallbacks(this.dynamicCodeRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.applyStatusBarStyle(this, true);
        // From API 19 the toolbar gets top padding equal to the status bar height, so its content
        // sits below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(AppResources.id.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // Any missing extra leaves its field null, and that null is passed on to the presenter or
        // UserManager as it is.
        this.bindKey = getIntent().getStringExtra(BindKeyTAG);
        this.fromSource = getIntent().getStringExtra("fromtologin");
        this.platformType = getIntent().getStringExtra(Key_type);
        Bundle b = getIntent().getBundleExtra("provider");
        if (b != null) {
            this.actionObject = (ActionObject) b.getSerializable("action");
            this.actionType = b.getString("type");
        }
        ((TextView) findViewById(AppResources.id.tv_title)).setText("绑定手机号");
        ((ImageView) findViewById(AppResources.id.bt_back)).setImageResource(AppResources.drawable.icon_wrong_button);
        View bottomLine = findViewById(AppResources.id.iv_bottom_line);
        // Each setVisibility in this class is followed by a VdsAgent call with the
        // same value.
        bottomLine.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(bottomLine, View.GONE);
        this.handler = new Handler();
        this.lyLogo = findViewById(AppResources.id.lyLogo);
        this.btBind = (Button) findViewById(AppResources.id.btBind);
        this.btnbindGetDynamicCode = (TextView) findViewById(AppResources.id.btn_bind_getDynamic_code);
        this.etBindPhone = (EditText) findViewById(AppResources.id.etTel);
        this.etSmsCode = (EditText) findViewById(AppResources.id.etSmsCode);
        // The SMS code field accepts at most six characters.
        this.etSmsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.etPicCode_sms = (EditText) findViewById(AppResources.id.etPicCode_sms);
        this.etPicCode_bind = (EditText) findViewById(AppResources.id.etPicCode_bind);
        // The bind button starts disabled; checkBindButtonEnable turns it on once the required
        // fields hold valid text.
        this.btBind.setPressed(false);
        this.btBind.setEnabled(false);
        this.mChildOfContent = ((LinearLayout) findViewById(AppResources.id.ll_root)).getChildAt(0);
        // The listener removes itself on the first layout pass, so the logo bottom is read once,
        // after the logo has real coordinates; before layout getBottom returns 0.
        this.lyLogo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                BindTelActivity.this.lyLogo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                BindTelActivity.this.logoBottomHeight = BindTelActivity.this.lyLogo.getBottom();
            }
        });
        // The phone field is capped at 13 characters here; the "2002" branch of okSmsCode compares
        // the raw field text with this same length.
        UserManager.setInputFilter(this.etBindPhone, 13);
        KeyboardUtils.hideKeyboard(this.context);
    }

    private void initEvent() {
        // Fires on every layout pass; possiblyResizeChildOfContent does nothing unless the visible
        // height has changed.
        this.mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BindTelActivity.this.possiblyResizeChildOfContent();
            }
        });
        setTextWatchEvent();
        findViewById(AppResources.id.bt_back).setOnClickListener(this);
        findViewById(AppResources.id.iv_clear_phone).setOnClickListener(this);
        findViewById(AppResources.id.iv_clear_get_sms_code_pic_code).setOnClickListener(this);
        findViewById(AppResources.id.iv_clear_sms_code).setOnClickListener(this);
        findViewById(AppResources.id.iv_bind_get_sms_code_show_pic_code).setOnClickListener(this);
        this.btBind.setOnClickListener(this);
        this.btnbindGetDynamicCode.setOnClickListener(this);
        findViewById(AppResources.id.rl_bind_mobile).setOnClickListener(this);
        // Sends the SMS request automatically once the captcha answer is complete, with no button
        // press.
        this.etPicCode_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = BindTelActivity.this.etPicCode_sms.getText().toString().trim();
                if (!StringUtils.isEmpty(key)) {
                    // With picCodeLength 4, typing the fourth character shows the spinner and
                    // calls sendSmsCode with the current image key and answer; any shorter
                    // non-empty text hides the spinner and the pic_code view instead. Clearing the
                    // field to empty changes nothing here.
                    if (key.length() == BindTelActivity.this.picCodeLength) {
                        if (!StringUtils.isEmpty(key)) {
                            BindTelActivity.this.showGetSmsCodeProgress(true);
                            // The phone is read fresh from the EditText, trimmed and without
                            // spaces.
                            BindTelActivity.this.getPresenter().sendSmsCode("1", BindTelActivity.this.getBindPhone(), BindTelActivity.this.imgKey, key);
                            return;
                        }
                        return;
                    }
                    View progress = BindTelActivity.this.findViewById(AppResources.id.pb_bind_reg);
                    progress.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(progress, View.GONE);
                    View picCode = BindTelActivity.this.findViewById(AppResources.id.iv_bind_get_sms_code_pic_code);
                    picCode.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(picCode, View.GONE);
                }
            }
        });
        // Checks the phone when focus leaves the field: empty input clears the tip, and otherwise
        // StringUtils.isMobile decides whether the phone tip is shown.
        this.etBindPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (!hasFocus) {
                    String accountNum = BindTelActivity.this.etBindPhone.getText().toString().trim();
                    if (StringUtils.isEmpty(accountNum) || StringUtils.isMobile(BindTelActivity.this.getBindPhone(accountNum))) {
                        BindTelActivity.this.showPhoneTip(false, "");
                    } else {
                        BindTelActivity.this.showPhoneTip(true, "请输入11位正确的手机号码");
                    }
                }
            }
        });
    }

    // Hides the logo while the soft keyboard covers more than a quarter of the screen.
    private void possiblyResizeChildOfContent() {
        // Reading the height on every pass is cheap; the comparison below keeps the animations
        // from restarting when nothing changed.
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != this.usableHeightPrevious) {
            // The root view height stands for the full height without the keyboard. With a root
            // height of 1920 and a visible height of 1000, the gap of 920 exceeds 480 and the logo
            // hides; at a visible height of 1850 the gap of 70 shows it again.
            int usableHeightSansKeyboard = this.mChildOfContent.getRootView().getHeight();
            if (usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4) {
                hideLogo();
            } else {
                showLogo();
            }
            this.mChildOfContent.requestLayout();
            // Stored only after handling, so later passes at the same height start no new
            // animation.
            this.usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Height of the window's visible frame, which shrinks when the soft keyboard covers part of
     * the window.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        this.mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    public void hideLogo() {
        // Slides the whole root layout up by logoBottomHeight over 300 ms, so the form moves into
        // the space the logo took; the logo turns invisible as the slide starts.
        ObjectAnimator logoAnimation = ObjectAnimator.ofFloat(findViewById(AppResources.id.ll_root), "translationY", -this.logoBottomHeight);
        logoAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                View view = BindTelActivity.this.findViewById(AppResources.id.lyLogo);
                view.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
            }
        });
        logoAnimation.setDuration(300L).start();
        // Repeats the hide once 300 ms have passed, the same span as the animation, on a new
        // Handler rather than the countdown handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = BindTelActivity.this.findViewById(AppResources.id.lyLogo);
                view.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
            }
        }, 300L);
    }

    public void showLogo() {
        // Returns the root layout to offset 0; the logo becomes visible only when the slide ends.
        ObjectAnimator logoAnimation = ObjectAnimator.ofFloat(findViewById(AppResources.id.ll_root), "translationY", 0.0f);
        logoAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                View view = BindTelActivity.this.findViewById(AppResources.id.lyLogo);
                view.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            }
        });
        logoAnimation.setDuration(300L).start();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == AppResources.id.bt_back) {
            KeyboardUtils.hideKeyboard(this, this.etBindPhone);
            finish();
        } else if (id == AppResources.id.iv_clear_phone) {
            this.etBindPhone.setText("");
        } else if (id == AppResources.id.iv_clear_get_sms_code_pic_code) {
            this.etPicCode_sms.setText("");
        } else if (id == AppResources.id.btn_bind_getDynamic_code) {
            // Loading shows before validation; an invalid phone shows the tip and dismisses it at
            // once, otherwise okSmsCode dismisses it.
            KeyboardUtils.hideKeyboard(this, this.etBindPhone);
            showActionLoading();
            if (StringUtils.isEmpty(getBindPhone()) || !StringUtils.isMobile(getBindPhone())) {
                showPhoneTip(true, "请输入11位正确的手机号码");
                dismissActionLoading();
                return;
            }
            // The first request sends an empty image key and answer; a captcha is only fetched if
            // the reply status is "6006" or "6007", handled in okSmsCode.
            getPresenter().sendSmsCode("1", getBindPhone(), "", "");
        } else if (id == AppResources.id.iv_bind_get_sms_code_show_pic_code) {
            // getImgCode records which row the next okImgCode fills.
            getImgCode(PIC_CODE_SMS);
        } else if (id == AppResources.id.iv_bind_show_pic_code) {
            getImgCode(PIC_CODE_Bind);
        } else if (id == AppResources.id.iv_clear_sms_code) {
            this.etSmsCode.setText("");
        } else if (id == AppResources.id.btBind) {
            KeyboardUtils.hideKeyboard(this, this.etBindPhone);
            doBind();
        } else if (id == AppResources.id.rl_bind_mobile) {
            KeyboardUtils.hideKeyboard(this, findViewById(AppResources.id.rl_bind_mobile));
        } else if (id == AppResources.id.tvPrivacy) {
            // Opens the privacy or service page in an in-app web view, taking the URL from the app
            // config.
            ProviderRouter.getInstance().openWeb(this, "BindTelActivity", "隐私协议", ConfigUtils.getInstance().getConfig(this).getPrivacyUrl());
        } else if (id == AppResources.id.tv_reg_protocol) {
            ProviderRouter.getInstance().openWeb(this, "BindTelActivity", "服务协议", ConfigUtils.getInstance().getConfig(this).getServiceUrl());
        }
    }

    @Override
    public BindMobilePresenter createPresenter() {
        return new BindMobilePresenter(this);
    }

    public void doBind() {
        // The loading indicator shown here is dismissed at the start of okBindTel.
        showActionLoading();
        // The image key and the captcha answer are sent only
        // while the bind captcha row is shown; otherwise both go out empty. The phone comes from
        // the watcher-kept field, not read fresh from the EditText.
        if (findViewById(AppResources.id.ll_bind_pic_code).getVisibility() == View.VISIBLE) {
            getPresenter().bindMobile(getBindPhone(this.bindPhone), this.bindSmsCode, this.bindKey, this.imgKey, this.bindPicCode, this.platformType);
        } else {
            getPresenter().bindMobile(getBindPhone(this.bindPhone), this.bindSmsCode, this.bindKey, "", "", this.platformType);
        }
    }

    @Override
    public void okSmsCode(String status, String errMsg) {
        // Status "0": the code was sent, so the countdown starts and the phone and captcha tips
        // are cleared.
        if ("0".equals(status)) {
            // When the SMS captcha row is shown, its field and image stay disabled during the
            // countdown; the runnable enables them again when it reaches 0.
            if (findViewById(AppResources.id.ll_bind_get_sms_code_pic_code).getVisibility() == View.VISIBLE) {
                showGetSmsCodeProgress(false);
                findViewById(AppResources.id.etPicCode_sms).setEnabled(false);
                findViewById(AppResources.id.iv_bind_get_sms_code_show_pic_code).setEnabled(false);
            }
            this.btnbindGetDynamicCode.setEnabled(false);
            startCountDown();
            showGetSmsCodePicCodeTip(false, "");
            showPhoneTip(false, "");
        } else if ("-1".equals(status)) {
            if (StringUtils.isEmpty(errMsg)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, errMsg);
            }
        } else if ("6006".equals(status) || "6007".equals(status)) {
            this.btnbindGetDynamicCode.setText("等待中");
            this.btnbindGetDynamicCode.setEnabled(false);
            clearInputSmsPicCode();
            getImgCode(PIC_CODE_SMS);
            showSmsPicCodeInput(true);
            showGetSmsCodePicCodeTip(true, errMsg);
        } else if ("1014".equals(status)) {
            showPhoneTip(true, errMsg);
        } else if ("2002".equals(status)) {
            showPhoneTip(true, errMsg);
            clearInputSmsPicCode();
            showSmsPicCodeInput(false);
            showGetSmsCodePicCodeTip(false, "");
            if (this.etBindPhone.getText().toString().length() == 13) {
                this.btnbindGetDynamicCode.setText("获取验证码");
                this.btnbindGetDynamicCode.setEnabled(true);
            } else {
                this.btnbindGetDynamicCode.setText("获取验证码");
                this.btnbindGetDynamicCode.setEnabled(false);
            }
        } else {
            ToastUtils.showShortToast(this, errMsg);
        }
        // Runs for every status, including replies to the automatic request, which never showed
        // the loading indicator.
        dismissActionLoading();
    }

    private void getImgCode(int picCodeType) {
        // Must be set before the request, because okImgCode reads it to choose which row the image
        // goes to.
        this.getPicCodeType = picCodeType;
        getPresenter().loadImgCode();
    }

    @Override
    public void okImgCode(String status, RespImgCode respImgCode, String errMsg) {
        if ("0".equals(status)) {
            if (respImgCode != null) {
                String imgUrl = respImgCode.getImgUrl();
                this.imgKey = respImgCode.getImgKey();
                // The length caps only the SMS captcha field, while the same value drives
                // auto-submit there; with length 4 the field accepts four characters.
                this.picCodeLength = respImgCode.getLength();
                this.etPicCode_sms.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.picCodeLength)});
                // Both captcha fields are cleared because any answer typed so far belonged to the
                // image whose key was just replaced.
                clearInputBindPicCode();
                clearInputSmsPicCode();
                if (this.getPicCodeType == PIC_CODE_SMS) {
                    showSmsPicCodeInput(true);
                    if (!StringUtils.isEmpty(imgUrl)) {
                        NinePatchLoader.getGlideLoader().displayWithListener((ImageView) findViewById(AppResources.id.iv_bind_get_sms_code_show_pic_code), imgUrl, new EmptyLoadingListener());
                    } else {
                        // With no image URL the view gets a plain grey drawable.
                        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(AppResources.color.gray_f9f9f9));
                        ((ImageView) findViewById(AppResources.id.iv_bind_get_sms_code_show_pic_code)).setImageDrawable(colorDrawable);
                    }
                } else {
                    showBindPicCodeInput(true);
                    if (!StringUtils.isEmpty(imgUrl)) {
                        NinePatchLoader.getGlideLoader().displayWithListener((ImageView) findViewById(AppResources.id.iv_bind_show_pic_code), imgUrl, new EmptyLoadingListener());
                    } else {
                        ColorDrawable colorDrawable2 = new ColorDrawable(getResources().getColor(AppResources.color.gray_f9f9f9));
                        ((ImageView) findViewById(AppResources.id.iv_bind_show_pic_code)).setImageDrawable(colorDrawable2);
                    }
                }
            } else {
                // A success status with no body clears the key; statuses other than "0" and "-1"
                // only dismiss the loading indicator below.
                this.imgKey = "";
            }
        } else if ("-1".equals(status)) {
            if (StringUtils.isEmpty(errMsg)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, errMsg);
            }
        }
        dismissActionLoading();
    }

    @Override
    public void okBindTel(String status, RespUserInfo respUserInfo, String errMsg) {
        // Dismissed first, so every branch below runs with loading already gone.
        dismissActionLoading();
        if ("0".equals(status)) {
            if (respUserInfo != null) {
                // The token, user id, mobile, nickname and head icon from the reply are saved
                // before UserManager handles the launch source and the provider action.
                UserSession.getInstance().saveUserInfo(this, respUserInfo.getToken(), respUserInfo.getUserId(), respUserInfo.getMobile(), respUserInfo.getNickName(), respUserInfo.getHeadIcon());
                new UserManager().onLoginResult(this, this.fromSource, this.actionType, this.actionObject);
                return;
            }
            return;
        }
        // Any failure other than "6006" or "6007" hides every tip and both captcha rows, which
        // clears their answers, then shows a toast.
        if (!"6006".equals(status) && !"6007".equals(status)) {
            showPhoneTip(false, "");
            showGetSmsCodePicCodeTip(false, "");
            showSmsPicCodeInput(false);
            showSmsCodeTip(false, "");
            showbindPicCodeTip(false, "");
            showBindPicCodeInput(false);
            if (!StringUtils.isEmpty(errMsg)) {
                ToastUtils.showShortToast(this, errMsg);
            } else {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            }
        } else {
            // Shows the bind captcha row with a fresh image; with the row visible, doBind sends
            // imgKey and the answer, and checkBindButtonEnable requires the answer.
            clearInputBindPicCode();
            getImgCode(PIC_CODE_Bind);
            showBindPicCodeInput(true);
            showbindPicCodeTip(true, errMsg);
        }
    }

    /**
     * Swaps between the spinner and the pic_code view so that exactly one of them is visible.
     */
    public void showGetSmsCodeProgress(boolean isShow) {
        if (isShow) {
            View progress = findViewById(AppResources.id.pb_bind_reg);
            progress.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(progress, View.VISIBLE);
            View picCode = findViewById(AppResources.id.iv_bind_get_sms_code_pic_code);
            picCode.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(picCode, View.GONE);
            return;
        }
        View progress = findViewById(AppResources.id.pb_bind_reg);
        progress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progress, View.GONE);
        View picCode = findViewById(AppResources.id.iv_bind_get_sms_code_pic_code);
        picCode.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(picCode, View.VISIBLE);
    }

    /**
     * Reads the phone live from the field; "138 0013 8000" becomes "13800138000".
     */
    private String getBindPhone() {
        return this.etBindPhone.getText().toString().trim().replaceAll(" ", "");
    }

    /**
     * Input that StringUtils.isEmpty treats as empty is returned unchanged; otherwise every space
     * is removed.
     */
    private String getBindPhone(String bindPhone) {
        if (!StringUtils.isEmpty(bindPhone)) {
            return bindPhone.replaceAll(" ", "");
        }
        return bindPhone;
    }

    public void setTextWatchEvent() {
        // One watcher serves all three code fields, so any edit refreshes all three copies at
        // once, not only the changed field, before rechecking the bind button.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                BindTelActivity.this.bindSmsCode = BindTelActivity.this.etSmsCode.getText().toString().trim();
                BindTelActivity.this.bindSmsPicCode = BindTelActivity.this.etPicCode_sms.getText().toString().trim();
                BindTelActivity.this.bindPicCode = BindTelActivity.this.etPicCode_bind.getText().toString().trim();
                BindTelActivity.this.checkBindButtonEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A tip is cleared only when its focused field becomes empty; while text remains,
                // an error tip stays.
                if (BindTelActivity.this.etSmsCode.hasFocus() && BindTelActivity.this.bindSmsCode.length() == 0) {
                    BindTelActivity.this.showSmsCodeTip(false, "");
                }
                if (BindTelActivity.this.etPicCode_sms.hasFocus() && BindTelActivity.this.bindSmsPicCode.length() == 0) {
                    BindTelActivity.this.showGetSmsCodePicCodeTip(false, "");
                }
                if (BindTelActivity.this.etPicCode_bind.hasFocus() && BindTelActivity.this.bindPicCode.length() <= 0) {
                    BindTelActivity.this.showbindPicCodeTip(false, "");
                }
            }
        };
        // The phone watcher calls BlankSpaceTextWatcher's onTextChanged first, then stores the
        // text with spaces stripped.
        this.etBindPhone.addTextChangedListener(new BlankSpaceTextWatcher(this.etBindPhone) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                BindTelActivity.this.bindPhone = BindTelActivity.this.etBindPhone.getText().toString().trim();
                BindTelActivity.this.bindPhone = BindTelActivity.this.getBindPhone(BindTelActivity.this.bindPhone);
                Logger.info(BindTelActivity.TAG, "bindPhone  : " + BindTelActivity.this.bindPhone);
                BindTelActivity.this.checkBindButtonEnable();
                BindTelActivity.this.judgePhoneToChangeStatus(BindTelActivity.this.bindPhone);
                if (BindTelActivity.this.etBindPhone.hasFocus()) {
                    // While the field has focus, a first character other than "1" shows the tip
                    // right away: "2" shows it, "1" hides it.
                    if (BindTelActivity.this.bindPhone.length() > 0 && BindTelActivity.this.bindPhone.length() <= 1 && !BindTelActivity.this.bindPhone.startsWith("1")) {
                        BindTelActivity.this.showPhoneTip(true, "请输入11位正确的手机号码");
                    } else if (BindTelActivity.this.bindPhone.length() == 13 && !BindTelActivity.this.bindPhone.startsWith("1")) {
                        BindTelActivity.this.showPhoneTip(true, "请输入11位正确的手机号码");
                    } else if (BindTelActivity.this.bindPhone.length() >= 1 && BindTelActivity.this.bindPhone.length() <= 13 && BindTelActivity.this.bindPhone.startsWith("1")) {
                        BindTelActivity.this.showPhoneTip(false, "");
                    } else if (BindTelActivity.this.bindPhone.length() <= 0) {
                        BindTelActivity.this.showPhoneTip(false, "");
                    }
                    // The get-code button is enabled only for a value StringUtils.isMobile
                    // accepts, and only edits made while the field has focus update it.
                    if (StringUtils.isEmpty(BindTelActivity.this.bindPhone) || !StringUtils.isMobile(BindTelActivity.this.getBindPhone(BindTelActivity.this.bindPhone))) {
                        BindTelActivity.this.btnbindGetDynamicCode.setEnabled(false);
                    } else {
                        BindTelActivity.this.btnbindGetDynamicCode.setEnabled(true);
                    }
                }
                // The clear icon shows whenever the field holds any text.
                if (BindTelActivity.this.bindPhone.length() > 0) {
                    View view = BindTelActivity.this.findViewById(AppResources.id.iv_clear_phone);
                    view.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(view, View.VISIBLE);
                    return;
                }
                View view2 = BindTelActivity.this.findViewById(AppResources.id.iv_clear_phone);
                view2.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(view2, View.GONE);
            }
        });
        this.etSmsCode.addTextChangedListener(mTextWatcher);
        this.etPicCode_sms.addTextChangedListener(mTextWatcher);
        this.etPicCode_bind.addTextChangedListener(mTextWatcher);
    }

    public void judgePhoneToChangeStatus(String bindPhone) {
        // On each phone edit shorter than 13 characters this cancels any countdown or open SMS
        // captcha row, so a new number starts with a fresh code request.
        if (bindPhone.length() < 13) {
            // Nothing sets the runnable back to null, so once the first countdown has started this
            // branch runs on every later short edit.
            if (this.dynamicCodeRunnable != null) {
                reSet();
                showSmsPicCodeInput(false);
                clearInputSmsPicCode();
                showGetSmsCodePicCodeTip(false, "");
            } else if (findViewById(AppResources.id.ll_bind_get_sms_code_pic_code).getVisibility() == View.VISIBLE) {
                // Without a countdown but with the captcha row open, the row is closed and the
                // get-code button disabled with its default label.
                showSmsPicCodeInput(false);
                clearInputSmsPicCode();
                showGetSmsCodePicCodeTip(false, "");
                this.btnbindGetDynamicCode.setEnabled(false);
                this.btnbindGetDynamicCode.setText("获取验证码");
            }
        }
    }

    public void clearInputSmsPicCode() {
        // Clearing the text fires the watchers; the auto-submit watcher ignores empty text, so no
        // request is sent.
        this.etPicCode_sms.setText("");
        findViewById(AppResources.id.etPicCode_sms).setEnabled(true);
        findViewById(AppResources.id.iv_bind_get_sms_code_show_pic_code).setEnabled(true);
        // Both the spinner and the pic_code view end up hidden.
        View progress = findViewById(AppResources.id.pb_bind_reg);
        progress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progress, View.GONE);
        View picCode = findViewById(AppResources.id.iv_bind_get_sms_code_pic_code);
        picCode.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(picCode, View.GONE);
    }

    public void clearInputBindPicCode() {
        this.etPicCode_bind.setText("");
        findViewById(AppResources.id.etPicCode_bind).setEnabled(true);
        findViewById(AppResources.id.iv_bind_show_pic_code).setEnabled(true);
    }

    public void showSmsPicCodeInput(boolean isShow) {
        View view = findViewById(AppResources.id.ll_bind_get_sms_code_pic_code);
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            return;
        }
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);
        // Hiding the row also resets its answer, so a hidden row never carries a stale answer.
        clearInputSmsPicCode();
    }

    public void showBindPicCodeInput(boolean isShow) {
        View view = findViewById(AppResources.id.ll_bind_pic_code);
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            return;
        }
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);
        // Hiding the bind row clears its answer too, so doBind and checkBindButtonEnable, which
        // check the row's visibility, see a fresh state next time.
        clearInputBindPicCode();
    }

    public void reSet() {
        // Stops the countdown and restores the button at once, without the resend label that a
        // finished countdown shows.
        if (this.dynamicCodeRunnable != null) {
            this.handler.removeCallbacks(this.dynamicCodeRunnable);
        }
        this.timeCount = 0;
        this.btnbindGetDynamicCode.setEnabled(true);
        this.btnbindGetDynamicCode.setSelected(false);
        this.btnbindGetDynamicCode.setText("获取验证码");
    }

    private void checkBindButtonEnable() {
        // With the bind captcha row visible its answer is also required: a valid phone and code
        // with an empty answer keep the button disabled.
        if (findViewById(AppResources.id.ll_bind_pic_code).getVisibility() == View.VISIBLE) {
            if (!StringUtils.isEmpty(this.bindPhone) && StringUtils.isMobile(getBindPhone(this.bindPhone)) && !StringUtils.isEmpty(this.bindSmsCode) && !StringUtils.isEmpty(this.bindPicCode)) {
                this.btBind.setEnabled(true);
                return;
            } else {
                this.btBind.setEnabled(false);
                return;
            }
        }
        // Without that row, a phone accepted by StringUtils.isMobile plus any non-empty SMS code
        // is enough.
        if (!StringUtils.isEmpty(this.bindPhone) && StringUtils.isMobile(getBindPhone(this.bindPhone)) && !StringUtils.isEmpty(this.bindSmsCode)) {
            this.btBind.setEnabled(true);
        } else {
            this.btBind.setEnabled(false);
        }
    }

    /**
     * The current countdown runnable; startCountDown replaces it and removes the old one first, so
     * only one chain of ticks runs.
     */
    private Runnable dynamicCodeRunnable = null;

    public void startCountDown() {
        // Without this removal a second start would run two chains, and the seconds would drop
        // twice as fast.
        this.handler.removeCallbacks(this.dynamicCodeRunnable);
        this.dynamicCodeRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.info(BindTelActivity.TAG, "GetDynamicCode==timecount:" + BindTelActivity.this.timeCount);
                // The first tick comes one second after the start and shows 59; after 60 ticks the
                // count reaches 0.
                if (BindTelActivity.this.timeCount > 0) {
                    BindTelActivity activity = BindTelActivity.this;
                    activity.timeCount = activity.timeCount - 1;
                } else {
                    BindTelActivity.this.timeCount = 0;
                }
                BindTelActivity.this.btnbindGetDynamicCode.setText((BindTelActivity.this.timeCount + " 秒").toLowerCase());
                // At 0 the button reads the resend text and is enabled again, as are the SMS
                // captcha field and image.
                if (BindTelActivity.this.timeCount == 0) {
                    BindTelActivity.this.btnbindGetDynamicCode.setEnabled(true);
                    BindTelActivity.this.btnbindGetDynamicCode.setSelected(false);
                    BindTelActivity.this.btnbindGetDynamicCode.setText("重发验证码");
                    BindTelActivity.this.findViewById(AppResources.id.etPicCode_sms).setEnabled(true);
                    BindTelActivity.this.findViewById(AppResources.id.iv_bind_get_sms_code_show_pic_code).setEnabled(true);
                } else {
                    BindTelActivity.this.btnbindGetDynamicCode.setEnabled(false);
                    BindTelActivity.this.btnbindGetDynamicCode.setSelected(true);
                }
                // The runnable reposts itself only while seconds remain, so the chain ends by
                // itself at 0.
                if (BindTelActivity.this.timeCount != 0) {
                    BindTelActivity.this.handler.postDelayed(this, 1000L);
                }
            }
        };
        // Set after the runnable is built but before the first post, so the first tick starts from
        // 60.
        this.timeCount = 60;
        this.handler.postDelayed(this.dynamicCodeRunnable, 1000L);
    }

    public void showPhoneTip(boolean isShow, String errMsg) {
        // Showing sets the message on the tip; hiding also empties its text, and the three tip
        // helpers below follow the same pattern.
        View view = findViewById(AppResources.id.tv_bind_account_tip);
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            ((TextView) findViewById(AppResources.id.tv_bind_account_tip)).setText(errMsg);
            return;
        }
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);
        ((TextView) findViewById(AppResources.id.tv_bind_account_tip)).setText("");
    }

    public void showSmsCodeTip(boolean isShow, String errMsg) {
        View view = findViewById(AppResources.id.tv_bind_input_sms_code_tip);
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            ((TextView) findViewById(AppResources.id.tv_bind_input_sms_code_tip)).setText(errMsg);
            return;
        }
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);
        ((TextView) findViewById(AppResources.id.tv_bind_input_sms_code_tip)).setText("");
    }

    public void showGetSmsCodePicCodeTip(boolean isShow, String errMsg) {
        View view = findViewById(AppResources.id.tv_bind_get_sms_code_pic_code_tip);
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            ((TextView) findViewById(AppResources.id.tv_bind_get_sms_code_pic_code_tip)).setText(errMsg);
            return;
        }
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);
        ((TextView) findViewById(AppResources.id.tv_bind_get_sms_code_pic_code_tip)).setText("");
    }

    public void showbindPicCodeTip(boolean isShow, String errMsg) {
        View view = findViewById(AppResources.id.tv_bind_pic_code_tip);
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            ((TextView) findViewById(AppResources.id.tv_bind_pic_code_tip)).setText(errMsg);
            return;
        }
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);
        ((TextView) findViewById(AppResources.id.tv_bind_pic_code_tip)).setText("");
    }
}
