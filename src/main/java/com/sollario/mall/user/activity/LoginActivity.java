/*
 * Runs the login screen. The user enters a phone number plus either an SMS code or a password,
 * switched by loginType, with an optional image captcha, WeChat or QQ sign-in, and a privacy
 * checkbox that gates every login path. Text watchers copy the inputs into loginPhone,
 * loginPwdOrCode and loginPicCode and recheck whether the login button is enabled. Clicks call
 * LoginPresenter, which answers through okSmsCode, okImgCode, okLogin, failLogin, toBindMobile and
 * showLoginErrorToast. The imgKey from the latest captcha fetch goes with later SMS and login
 * requests. A layout listener hides the logo when the visible window shrinks, and codeHandler
 * drives a 60-second resend countdown.
 */
package com.sollario.mall.user.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.config.NoticeUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.privacy.PrivacyUtils;
import com.sollario.mall.base.utils.BlankSpaceTextWatcher;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.base.utils.third.QQUtils;
import com.sollario.mall.base.utils.third.WXUtils;
import com.sollario.mall.base.widget.dialog.CaptchaDialog;
import com.sollario.mall.user.AppResources;
import com.sollario.mall.user.contract.LoginContract;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.user.presenter.LoginPresenter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends MvpMallBaseActivity<LoginContract.LoginView, LoginPresenter> implements View.OnClickListener, LoginContract.LoginView {

    /**
     * Besides naming the class for logs, this value is set as subTAG and passed as the second
     * argument of every ProviderRouter.openWeb call here.
     */
    public static final String TAG = "LoginActivity";
    private ImageView ivLoginClose;
    private ImageView ivClearPhone;
    private EditText etLoginPhone, etLoginPassword, etPicCode;
    private EditText etGetSmsCodePicCode;
    private ImageView ivClearPassword, ivClearPicCode;
    private ImageView ivPicCodeRefresh, ivPicCodeShow;
    private TextView btnLoginGetDynamicCode;
    private TextView tvPasswordForget;
    private TextView tvNotGetSms;
    private TextView tvLoginByDynamicCode;
    private TextView tvGotoRegister;
    private Button btnLogin;

    /**
     * loginHandler is handed to WXUtils.login, and scrollView is scrolled by isCheckPrivacy when
     * the checkbox is unchecked.
     */
    private LoginHandler loginHandler;
    private NestedScrollView scrollView;

    /**
     * Seconds left on the resend button. startCountDown sets it to 60, each tick subtracts one
     * down to a floor of 0, and reSet forces it to 0.
     */
    private int            timeCount = 60;
    /**
     * Posts dynamicCodeRunnable on the thread that created the activity, which is the thread
     * onCreate runs on.
     */
    private Handler        codeHandler;
    /**
     * Holds the current countdown tick so reSet, startCountDown and onDestroy can remove it. It
     * stays non-null after the first countdown, because reSet never clears it, and
     * judgePhoneToChangeStatus branches on that.
     */
    private Runnable       dynamicCodeRunnable;
    private CaptchaDialog captchadialog;
    /**
     * Created lazily on the first QQ tap and passed to Tencent in onActivityResult. It is null
     * until then.
     */
    private QqLoginListener qqLoginListener;

    /**
     * The screen starts in SMS-code mode, and initView configures the code field to match:
     * numeric, unmasked and at most 6 characters.
     */
    private String loginType               = LOGIN_TYPE_CODE;
    private String fromSource, actionType;
    private ActionObject actionObject;

    /**
     * loginType holds one of these two strings. loginTypeChange flips between them, and most
     * branches below test it with equals.
     */
    public static final String LOGIN_TYPE_PWD  = "1";
    public static final String LOGIN_TYPE_CODE = "2";

    /**
     * Measured once from lyLogo's bottom after the first layout. hideLogo moves ll_root up by this
     * many pixels, and the value is 0 until that layout has run.
     */
    private float logoBottomHeight;
    private View    lyLogo;
    /**
     * Its window frame height is read on every global layout to tell whether the keyboard is
     * showing.
     */
    private View    mChildOfContent;
    /**
     * Last visible height that was handled. Starting at 0 means the first layout pass always runs
     * the show/hide logic.
     */
    private int     usableHeightPrevious;
    /**
     * Its checked state gates password login, SMS login, WeChat and QQ through isCheckPrivacy.
     */
    private CheckBox ckPrivacy;

    private String loginPhone;
    private String loginPwdOrCode;
    private String loginPicCode;
    private String imgKey  = ""; //图片验证码对应的key
    private String imgUrl  = ""; //图片验证码
    /**
     * Captcha length from the last successful fetch. It sets the length filter on both captcha
     * inputs, and the SMS captcha watcher submits as soon as the input reaches it. It stays 0
     * until a fetch succeeds.
     */
    private int    picCodeLength;
    public static final int PIC_CODE_LL     = 1;
    public static final int PIC_CODE_DIALOG = 2;
    /**
     * Set right after each loadImgCode request by showPicCodeByLL or showPicCodeByDialog.
     * okImgCode reads it to pick the ImageView for the new image. While it is still 0, okImgCode
     * stores the key and length but shows no image.
     */
    private int getPicCodeType;                 //获取图片验证码弹出类型
    /**
     * The inline captcha row under the login fields. checkLoginButtonEnable and failLogin both
     * read its visibility, so it also decides whether a captcha must be typed.
     */
    private LinearLayout llPicCode;


    /**
     * initData runs before initEvent, so a phone number prefilled from the intent passes through
     * no watcher. loginPhone and the button states only update on the next edit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_login);
        initView();
        initData();
        initEvent();
    }

    /**
     * Binds the views and sets up the initial SMS-code mode. It also pads the toolbar by the
     * status bar height on KitKat and later, and shows or hides two links from remote config
     * flags.
     */
    @Override
    public void initView() {
        this.subTAG = TAG;
        // Every time this screen is built, the current session is ended before anything else
        // happens.
        UserSession.getInstance().forceLogout(context);
        StatusBarUtils.applyStatusBarStyle(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(AppResources.id.layout_toolbar).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        loginHandler = new LoginHandler(this);
        codeHandler = new Handler();

        etLoginPhone = (EditText) findViewById(AppResources.id.et_login_input_phone);
        etLoginPassword = (EditText) findViewById(AppResources.id.et_login_input_password);
        etPicCode = (EditText) findViewById(AppResources.id.et_login_pic_code);
        // The phone field is capped at 13 characters. Later checks compare the raw text length,
        // spaces included, against 13, while validation first strips spaces with replaceAll.
        UserManager.setInputFilter(etLoginPhone,13);
        // Numeric input shown in clear text suits the 6-digit SMS code. loginTypeChange swaps in a
        // masked text password field and back.
        etLoginPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        etLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        tvLoginByDynamicCode = (TextView) findViewById(AppResources.id.tv_login_by_dynamicCode);
        tvPasswordForget = (TextView) findViewById(AppResources.id.tv_forget_password);
        tvNotGetSms = (TextView) findViewById(AppResources.id.tvNotGetSms);
        // Only the exact string "1" shows the link for users who cannot receive SMS. Any other
        // value, including null, hides it.
        if ("1".equals(ConfigUtils.getInstance().getConfig(context).getIsAllowAidedChangeMobile())) {
            tvNotGetSms.setVisibility(View.VISIBLE);
        } else {
            tvNotGetSms.setVisibility(View.GONE);
        }
        tvGotoRegister = (TextView) findViewById(AppResources.id.tv_right);
        ckPrivacy = (CheckBox) findViewById(AppResources.id.ck_privacy);
        scrollView = (NestedScrollView) findViewById(AppResources.id.sc_login_view);
        PrivacyUtils privacyUtils = new PrivacyUtils();
        ((TextView) findViewById(AppResources.id.tvPrivacy)).setText(privacyUtils.getAgreementTxt(this));
        ((TextView) findViewById(AppResources.id.tvPrivacy)).setMovementMethod(LinkMovementMethod.getInstance());
        // The register entry is hidden but still wired to onClick, where it would start
        // RegisterActivity.
        tvGotoRegister.setVisibility(View.GONE);
        tvGotoRegister.setText("注册");
        tvGotoRegister.setTextColor(getResources().getColor(AppResources.color.black_191a1b));
        findViewById(AppResources.id.iv_bottom_line).setVisibility(View.GONE);

        //清除按钮
        ivClearPhone = (ImageView) findViewById(AppResources.id.iv_clear_phone);
        ivClearPassword = (ImageView) findViewById(AppResources.id.iv_clear_password);
        ivClearPicCode = (ImageView) findViewById(AppResources.id.iv_clear_pic_code);

        ivPicCodeShow = (ImageView) findViewById(AppResources.id.iv_show_pic_code);
        ivPicCodeRefresh = (ImageView) findViewById(AppResources.id.iv_show_pic_code_refresh);
        ivLoginClose = (ImageView) findViewById(AppResources.id.bt_back);
        ((TextView) findViewById(AppResources.id.tv_title)).setText("");
        btnLogin = (Button) findViewById(AppResources.id.btn_login);
        btnLoginGetDynamicCode = (TextView) findViewById(AppResources.id.btn_login_getDynamic_code);

        llPicCode = (LinearLayout) findViewById(AppResources.id.ll_pic_code);

        //获取短信验证码输入图片验证码
        etGetSmsCodePicCode = (EditText) findViewById(AppResources.id.et_login_get_sms_code_pic_code);

        // The login button starts disabled. Only checkLoginButtonEnable, run from the text
        // watchers, turns it on.
        btnLogin.setPressed(false);
        btnLogin.setEnabled(false);

        lyLogo = findViewById(AppResources.id.lyLogo);
        LinearLayout content = (LinearLayout) findViewById(AppResources.id.ll_root);
        // The first child of ll_root is used for keyboard detection, both to measure the visible
        // frame and to request relayout.
        mChildOfContent = content.getChildAt(0);
        // On first creation loginType still holds its initial LOGIN_TYPE_CODE, so the 6-character
        // cap is applied. The 20-character cap applies in password mode.
        if(LOGIN_TYPE_PWD.equals(loginType)){
            etLoginPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        }else if (LOGIN_TYPE_CODE.equals(loginType)){
            etLoginPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
        // The forgot-password view is shown only when the notice flag is exactly "0". In SMS mode
        // the same view acts as the switch to password login, so hiding it also hides that switch.
        if (!"0".equals(NoticeUtils.getInstance().getNotice(context).getIsShowAccountLogin())) {
            tvPasswordForget.setVisibility(View.GONE);
        }else {
            tvPasswordForget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the routing extras. fromSource and the provider bundle's action and type are forwarded
     * unchanged to UserManager.onLoginResult after login, or to BindTelActivity.
     */
    private void initData() {
        fromSource = getIntent().getStringExtra("fromtologin");
        String mobileFromReg = getIntent().getStringExtra("mobileFromReg");
        // Prefills the phone when it arrives from registration. Watchers are not attached yet, so
        // loginPhone stays unset.
        if (!StringUtils.isEmpty(mobileFromReg)) {
            etLoginPhone.setText(mobileFromReg);
        }
        Bundle bundle = getIntent().getBundleExtra("provider");
        if (bundle != null) {
            actionObject = (ActionObject) (bundle.getSerializable("action"));
            actionType = bundle.getString("type");
        }
    }

    /**
     * Every clickable view shares this activity as its listener, and onClick dispatches on view
     * id. Two global layout listeners are also attached: one for keyboard detection and one that
     * measures the logo once.
     */
    private void initEvent() {
        ivLoginClose.setOnClickListener(this);
        ivClearPhone.setOnClickListener(this);
        ivClearPicCode.setOnClickListener(this);
        ivClearPassword.setOnClickListener(this);
        ivPicCodeRefresh.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLoginGetDynamicCode.setOnClickListener(this);
        tvGotoRegister.setOnClickListener(this);
        tvLoginByDynamicCode.setOnClickListener(this);
        tvPasswordForget.setOnClickListener(this);
        tvNotGetSms.setOnClickListener(this);
        ivPicCodeShow.setOnClickListener(this);
        findViewById(AppResources.id.ll_root).setOnClickListener(this);
        findViewById(AppResources.id.ivWeChat).setOnClickListener(this);
        findViewById(AppResources.id.ivQQ).setOnClickListener(this);
        findViewById(AppResources.id.ll_privacy).setOnClickListener(this);
        // Fires on every layout pass. possiblyResizeChildOfContent does its own work only when the
        // visible height has changed.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        setTextWatchEvent();
        findViewById(AppResources.id.iv_login_get_sms_code_show_pic_code).setOnClickListener(this); //获取短信验证码图片验证码

        //获取logo所占用的高度
        lyLogo.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // Removed on first call so logoBottomHeight is measured once.
                        // removeOnGlobalLayoutListener needs API 16, which the annotation records.
                        lyLogo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        logoBottomHeight = lyLogo.getBottom();
                    }
                });

        // In SMS mode, the SMS captcha auto-submits once its length equals picCodeLength. With a
        // length of 4, typing "ab3" only resets the layout, and the fourth character shows the
        // spinner and calls sendSmsCode.
        etGetSmsCodePicCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if (LOGIN_TYPE_CODE.equals(loginType)) { //只在验证码登录的时候需要判断
                    String picCode = etGetSmsCodePicCode.getText().toString().trim();
                    // With picCodeLength still 0, an empty input matches the length, so the
                    // emptiness check is what stops a request with no captcha.
                    if (etGetSmsCodePicCode.getText().toString().trim().length() == picCodeLength) {
                        if (!StringUtils.isEmpty(picCode)) {
                            showGetSmsCodeProgress(true);
                            getPresenter().sendSmsCode(LOGIN_TYPE_PWD, etLoginPhone.getText().toString().trim().replaceAll(" ", ""), imgKey, picCode);
                        }
                    } else {
                        // Undoes the fixed width set by showGetSmsCodeProgress. Width 0 with
                        // weight 1 lets the input take the remaining row space again, and the
                        // spinner and result mark are hidden.
                        LinearLayout.LayoutParams params;
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.width = 0;
                        params.weight = 1.0f;
                        etGetSmsCodePicCode.setLayoutParams(params);
                        findViewById(AppResources.id.pb_login_reg).setVisibility(View.GONE); //进度条
                        findViewById(AppResources.id.iv_login_right_pic_code).setVisibility(View.GONE); //"√ｘ"
                    }
                }
            }
        });
        // The phone is validated only when focus leaves the field. An empty field clears the tip
        // rather than showing an error.
        etLoginPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    String phone = etLoginPhone.getText().toString().trim();
                    if (!StringUtils.isEmpty(phone) && !StringUtils.isMobile(phone.replaceAll(" ", ""))) {
                        showPhoneTip(true, "请输入11位正确的手机号码");
                    } else {
                        showPhoneTip(false, "");
                    }
                }
            }
        });
    }



    /**
     * Dispatches every click by view id. Server replies for the SMS, captcha and login requests
     * come back through the LoginContract callbacks below.
     */
    @Instrumented
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == AppResources.id.tv_right) {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        } else if (i == AppResources.id.bt_back) {
            KeyboardUtils.hideKeyboard(this, ivLoginClose);
            finish();
        } else if (i == AppResources.id.btn_login_getDynamic_code) {
            KeyboardUtils.hideKeyboard(this, btnLoginGetDynamicCode);
            // The loading state is shown before validation, so the invalid branch must dismiss it.
            // On the request path, okSmsCode dismisses it.
            showActionLoading();
            if (StringUtils.isEmpty(etLoginPhone.getText().toString().trim().replaceAll(" ", "")) || !StringUtils.isMobile(etLoginPhone.getText().toString().trim().replaceAll(" ", ""))) {
                ToastUtils.showShortToast(LoginActivity.this, "请输入11位正确的手机号码");
                dismissActionLoading();
            } else {
                // The first SMS request sends an empty captcha with whatever imgKey is current,
                // which is empty if no captcha has been fetched yet.
                getPresenter().sendSmsCode(LOGIN_TYPE_PWD, etLoginPhone.getText().toString().trim().replaceAll(" ", ""), imgKey, "");
            }
        } else if (i == AppResources.id.iv_show_pic_code) {
            // Refreshes the captcha without changing getPicCodeType, so the new image goes to
            // whichever target was chosen last.
            showActionLoading();
            getPresenter().loadImgCode();
        } else if (i == AppResources.id.iv_login_get_sms_code_show_pic_code) { //获取短信验证码-图片验证码
            // Same refresh for the SMS captcha image. It also hides that row's tip so a stale
            // error does not stay next to a new image.
            showActionLoading();
            getPresenter().loadImgCode();
            showGetSmsCodePicCodeTip(false, "");
        } else if (i == AppResources.id.btn_login) {
            KeyboardUtils.hideKeyboard(this, btnLogin);
            // Login proceeds only with the privacy box checked. gotoLogin then uses the cached
            // loginPhone, not the field text.
            if (isCheckPrivacy()) {
                gotoLogin();
            }
        } else if (i == AppResources.id.tv_login_by_dynamicCode) {
            loginTypeChange();
        } else if (i == AppResources.id.tv_forget_password) {
            // One view with two roles. In password mode it opens the configured set-password web
            // page. In SMS mode its label reads as a switch to account-password login, so it flips
            // the mode.
            if (LOGIN_TYPE_PWD.equals(loginType)) {
                ProviderRouter.getInstance().openWeb(LoginActivity.this,TAG,"忘记密码",ConfigUtils.getInstance().getConfig(LoginActivity.this).getSetPwdUrl());
            } else {
                loginTypeChange();
            }
        } else if (i == AppResources.id.tvNotGetSms) {
            ProviderRouter.getInstance().openWeb(LoginActivity.this, TAG,"安全校验", ConfigUtils.getInstance().getConfig(LoginActivity.this).getSaveCheckUrl());
        } else if (i == AppResources.id.ll_root) {
            KeyboardUtils.hideKeyboard(this, findViewById(AppResources.id.ll_root));
        } else if (i == AppResources.id.iv_clear_phone) {
            etLoginPhone.setText("");
        } else if (i == AppResources.id.iv_clear_password) {
            etLoginPassword.setText("");
        } else if (i == AppResources.id.iv_clear_pic_code) {
            etPicCode.setText("");
        } else if (i == AppResources.id.ivWeChat) {
            if (isCheckPrivacy()) {
                // loginHandler is handed over here. Its handleMessage turns a message with what 11
                // and a String obj into ThirdLogin with the WeChat channel.
                WXUtils.login(this, loginHandler, 2);
            }
        } else if (i == AppResources.id.ivQQ) {
            // The listener is created before the privacy check, so it is non-null for
            // onActivityResult from the first QQ tap onward.
            if (qqLoginListener == null) {
                qqLoginListener = new QqLoginListener();
            }
            if (isCheckPrivacy()) {
                QQUtils.login(this, qqLoginListener);
            }
        } else if (i == AppResources.id.ll_privacy) {
            // Tapping anywhere in the privacy row toggles the checkbox, not only the box itself.
            ckPrivacy.setChecked(!ckPrivacy.isChecked());
        }
    }

    /**
     * 第三方登录
     */
    private void ThirdLogin(final String code, final String accessToken, final String openId, final String channelType) {
        // The loading indicator appears after 100 ms and is skipped when the activity is
        // finishing. The presenter request is sent right away either way.
        if (!isFinishing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showActionLoading();
                }
            }, 100);
        }
        // The presenter receives openId before accessToken, the reverse of this method's parameter
        // order. A WeChat login passes only code, and QQ passes only token and openId.
        getPresenter().loginByThirdParty(code, openId, accessToken, channelType);
    }

    /**
     * 验证是否同意隐私政策
     *
     * @return true 同意 false 不同意
     */
    private boolean isCheckPrivacy() {
        // Returns whether the privacy box is checked. When it is not, it also scrolls the page to
        // the bottom and shows a toast, so callers only need to stop.
        boolean CheckPrivacy_result = false;
        if (ckPrivacy.isChecked()) {
            CheckPrivacy_result = true;
        } else {
            // scrollView is null-checked before use, so a missing scroll view only skips the
            // scroll.
            if(scrollView!=null) {
                scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
            CheckPrivacy_result = false;
            ToastUtils.showShortToast(this, "请先阅读并同意下方服务条款");
        }
        return CheckPrivacy_result;
    }

    /**
     * Handles the SMS send result by status string. "0" starts the countdown and "-1" toasts with
     * a fallback text. "6006" and "6007" require the SMS captcha row, "1014" and "2002" show the
     * phone tip, and anything else toasts. Loading is dismissed at the end of every path.
     */
    @Override
    public void okSmsCode(String status, String message) {
        if ("0".equals(status)) {//获取成功！
            // If the request came from the SMS captcha row, the spinner turns into the result mark
            // and the row is locked. When the countdown reaches 0, it unlocks the row again.
            if (findViewById(AppResources.id.ll_login_get_sms_code_pic_code).getVisibility() == View.VISIBLE) {//短信验证码的图片验证码区域正在显示
                showGetSmsCodeProgress(false); //进度条
                findViewById(AppResources.id.et_login_get_sms_code_pic_code).setEnabled(false);//短信验证码图片验证码输入框
                findViewById(AppResources.id.iv_login_get_sms_code_show_pic_code).setEnabled(false);//短信验证码图片验证码，图片
            }
            btnLoginGetDynamicCode.setEnabled(false);
            startCountDown();
            showGetSmsCodePicCodeTip(false, "");//短信验证码图片验证码提示
            showPhoneTip(false, "");//手机号有误的提示
        } else if ("-1".equals(status)) {
            if (StringUtils.isEmpty(message)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, message);
            }
        } else if ("6006".equals(status) || "6007".equals(status)) {
            // The send button stays disabled while a captcha is needed. A captcha that
            // auto-submits and succeeds leads to status "0", which starts the countdown.
            btnLoginGetDynamicCode.setText("等待中");
            btnLoginGetDynamicCode.setEnabled(false);
            clearInputPicCode();
            // Fetches a captcha aimed at the SMS captcha row shown on the next line. No dialog is
            // opened here.
            showPicCodeByDialog();
            showPicCodeInput(true);
            showGetSmsCodePicCodeTip(true, message);
        } else if ("1014".equals(status)) {
            showPhoneTip(true, message);
        } else if ("2002".equals(status)) {
            showPhoneTip(true, message);
            clearInputPicCode();
            showPicCodeInput(false);
            showGetSmsCodePicCodeTip(false, "");
            // A raw length of 13, spaces included, counts as a complete phone and re-enables the
            // send button. Any other length leaves it disabled.
            if (etLoginPhone.getText().toString().length() == 13) {
                btnLoginGetDynamicCode.setText("获取验证码");
                btnLoginGetDynamicCode.setEnabled(true);
            } else {
                btnLoginGetDynamicCode.setText("获取验证码");
                btnLoginGetDynamicCode.setEnabled(false);
            }
        } else {
            ToastUtils.showShortToast(this, message);
        }
        // This runs after every branch, so loading shown by onClick, the SMS captcha watcher or
        // showDialog always ends here.
        dismissActionLoading();
    }

    /**
     * Opens BindTelActivity when a third-party account has no phone. The bind key, platform type
     * and the same routing extras received in initData are forwarded.
     */
    @Override
    public void toBindMobile(String key, String platformType) {
        Intent bindTel = new Intent(this, BindTelActivity.class);
        bindTel.putExtra("bindKey", key);
        bindTel.putExtra("fromtologin", fromSource);
        bindTel.putExtra("Key_type", platformType);
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", actionObject);
        bundle.putString("type", actionType);
        bindTel.putExtra("provider", bundle);
        startActivity(bindTel);
        // Finishing here means back navigation from the bind screen does not return to login.
        finish();
    }

    /**
     * Validates the cached loginPhone once spaces are removed: it must pass isMobile and have at
     * least 11 characters. The code or password is not trimmed here, although the watchers trim
     * their copy.
     */
    public void gotoLogin() {
        String smsCodeOrPassword = etLoginPassword.getText().toString();

        if (StringUtils.isMobile(loginPhone.replaceAll(" ", "")) && loginPhone.replaceAll(" ", "").length() >= 11) {
            showPhoneTip(false, "");
            showActionLoading();
            if (LOGIN_TYPE_CODE.equals(loginType)) {
                // SMS mode sends the code as typed, with imgKey and the inline captcha text. That
                // text is empty while the captcha row is hidden.
                getPresenter().loginByCode(loginPhone.replaceAll(" ", ""), smsCodeOrPassword, imgKey, etPicCode.getText().toString().trim());
            } else {
                // Password mode sends EncryptUtils.encrypt of the password instead of the raw
                // text. The other arguments match the SMS branch.
                getPresenter().login(loginPhone.replaceAll(" ", ""), com.rensarix.baselibrary.base.encryption.EncryptUtils.encrypt(smsCodeOrPassword), imgKey, etPicCode.getText().toString().trim());
            }
        } else {
            showPhoneTip(true, "请输入11位正确的手机号码");
        }
    }


    /**
     * Only a non-null response saves the session and routes onward. A null response just dismisses
     * loading and leaves the screen as it is.
     */
    @Override
    public void okLogin(RespUserInfo respUserInfo) {
        dismissActionLoading();
        // The session is stored before routing, so the next screen can read it.
        // UserManager.onLoginResult receives the routing extras captured in initData.
        if (respUserInfo != null) {
            UserSession.getInstance().saveUserInfo(this, respUserInfo.getToken(),
                    respUserInfo.getUserId(),
                    respUserInfo.getMobile(),
                    respUserInfo.getNickName(),
                    respUserInfo.getHeadIcon());
            new UserManager().onLoginResult(this, fromSource, actionType, actionObject);
        }
    }

    /**
     * Toggles between SMS-code and password login. Both inputs are cleared, the code field's
     * keyboard, masking, hint and length cap are swapped, and every tip and captcha area is
     * hidden.
     */
    private void loginTypeChange() {
        KeyboardUtils.hideKeyboard(this, tvLoginByDynamicCode);
        // Clearing runs the watchers while the old mode is still set. An empty phone disables
        // login and, through judgePhoneToChangeStatus, resets any countdown that has run.
        etLoginPhone.setText("");
        etLoginPassword.setText("");
        if (LOGIN_TYPE_CODE.equals(loginType)) {//正在使用短信登录
            loginType = LOGIN_TYPE_PWD;
            btnLogin.setText("登录");
            etLoginPassword.setHint("密码");
            // Password mode uses a masked text field capped at 20 characters. The SMS branch
            // restores numeric, unmasked input capped at 6.
            etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            btnLoginGetDynamicCode.setVisibility(View.GONE);
            tvLoginByDynamicCode.setVisibility(View.VISIBLE);
            tvPasswordForget.setText("忘记密码");
            llPicCode.setVisibility(View.GONE);
            etLoginPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else {
            loginType = LOGIN_TYPE_CODE;
            btnLogin.setText("短信登录");
            etLoginPassword.setHint("验证码");
            btnLoginGetDynamicCode.setVisibility(View.VISIBLE);
            tvLoginByDynamicCode.setVisibility(View.INVISIBLE);
            etLoginPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            etLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tvPasswordForget.setText("账号密码登录");
            llPicCode.setVisibility(View.GONE);
            etLoginPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
        showSmsCodeOrPwdTip(false, "");
        showPicCodeTip(false, "");
        showPhoneTip(false, "");
        showGetSmsCodePicCodeTip(false, "");//短信验证码图片验证码的提示
        //短信验证码图片验证码输入框 和 "√ｘ"
        showPicCodeInput(false);
        clearInputPicCode();
    }

    /**
     * On status "0" with content, stores url, key and length, sets the length filters, and loads
     * the image into the target picked by getPicCodeType. An empty url gets a gray placeholder.
     * Statuses other than "0" and "-1" only dismiss loading.
     */
    @Override
    public void okImgCode(String status, RespImgCode content, String message) {
        if("0".equals(status)) {
            if (content != null) {
                imgUrl = content.getImgUrl();
                imgKey = content.getImgKey();
                picCodeLength = content.getLength();
                // The SMS captcha filter changes only in SMS mode. The inline captcha filter
                // always follows the new length.
                if (LOGIN_TYPE_CODE.equals(loginType)) {
                    etGetSmsCodePicCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(picCodeLength)});
                } // 短信验证码
                etPicCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(picCodeLength)});

                // PIC_CODE_LL targets the inline captcha image next to the login fields.
                if (PIC_CODE_LL == getPicCodeType) {
                    if (!StringUtils.isEmpty(imgUrl)) {
                        NinePatchLoader.getGlideLoader().displayWithListener(ivPicCodeShow, imgUrl, new EmptyLoadingListener());
                    } else {
                        ColorDrawable cd = new ColorDrawable(getResources().getColor(AppResources.color.gray_f9f9f9));
                        ivPicCodeShow.setImageDrawable(cd);
                    }
                } else if (PIC_CODE_DIALOG == getPicCodeType) {
                    // The SMS captcha target first clears and re-enables its input, so a new image
                    // never sits beside a stale or locked answer.
                    clearInputPicCode();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        NinePatchLoader.getGlideLoader().displayWithListener((ImageView) findViewById(AppResources.id.iv_login_get_sms_code_show_pic_code), imgUrl, new EmptyLoadingListener());
                    } else {
                        ColorDrawable cd2 = new ColorDrawable(getResources().getColor(AppResources.color.gray_f9f9f9));
                        ((ImageView) findViewById(AppResources.id.iv_login_get_sms_code_show_pic_code)).setImageDrawable(cd2);
                    }
                }
            } else {
                // A success without content clears key and url but keeps the previous
                // picCodeLength.
                imgKey = "";
                imgUrl = "";
            }
        } else if("-1".equals(status)) {
            if (StringUtils.isEmpty(message)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, message);
            }
        }
        dismissActionLoading();
    }

    /**
     * Maps login failures to tips. "6101", "6102" and "6103" show the code/password tip, and
     * "6102" also stops the countdown. "6006" and "6007" bring up the inline captcha row. "-1"
     * toasts with a fallback, "6801000" and "6801001" show the phone tip, and anything else
     * toasts.
     */
    @Override
    public void failLogin(String status, String message) {
        dismissActionLoading();
        if ("6101".equals(status)) {
            showSmsCodeOrPwdTip(true, message);
        } else if ("6103".equals(status)) {
            showSmsCodeOrPwdTip(true, message);
        } else if ("6102".equals(status)) {
            showSmsCodeOrPwdTip(true, message);
            reSet();
        } else if ("6006".equals(status) || "6007".equals(status)) {
            // Showing the captcha row makes checkLoginButtonEnable require a captcha, so login
            // stays disabled until one is typed.
            showPicCodeByLL();
            showPicCodeTip(true, message);
        } else if ("-1".equals(status)) {
            if (StringUtils.isEmpty(message)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, message);
            }
        } else if ("6801000".equals(status) || "6801001".equals(status)) {
            showPhoneTip(true, message);
        } else if ("6801011".equals(status)) {
            // When the captcha row is already showing, a new captcha is loaded and the old answer
            // cleared before the tip appears. Otherwise only the tip appears.
            if (llPicCode.getVisibility() == View.VISIBLE) {
                showPicCodeByLL();
                showSmsCodeOrPwdTip(true, message);
            } else {
                showSmsCodeOrPwdTip(true, message);
            }
        } else {
            ToastUtils.showShortToast(this, message);
        }
    }

    /**
     * The status is ignored. An empty message falls back to the generic retry text.
     */
    @Override
    public void showLoginErrorToast(String status, String message) {
        dismissActionLoading();
        ToastUtils.showShortToast(this, StringUtils.isEmpty(message) ? "系统异常，请重试" : message);
    }

    /**
     * Compares the visible window height with the root view height. With a root of 1920 and a
     * visible height of 1000, the gap of 920 exceeds 480 (a quarter), so the keyboard counts as
     * open: the title is set for the mode and the logo hides. A visible height of 1800 leaves a
     * gap of 120, so the logo shows.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // The root view's full height serves as the height without a keyboard.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {

                //弹出键盘
                if (LOGIN_TYPE_CODE.equals(loginType)) {
                    ((TextView) findViewById(AppResources.id.tv_title)).setText("短信登录");
                } else if (LOGIN_TYPE_PWD.equals(loginType)) {
                    ((TextView) findViewById(AppResources.id.tv_title)).setText("登录");
                }
                hideLogo();
            } else {
                //隐藏键盘
                ((TextView) findViewById(AppResources.id.tv_title)).setText("");
                showLogo();
            }
            // usableHeightPrevious is updated right after, so the layout pass this request
            // triggers finds no change and returns early.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Returns the height of the window's visible display frame, bottom minus top, as reported for
     * mChildOfContent.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * hide Logo
     */
    public void hideLogo() {
        // Slides ll_root up by logoBottomHeight over 300 ms. If the logo has not been measured
        // yet, the offset is 0 and nothing moves, but the logo is still hidden.
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(AppResources.id.ll_root), "translationY", -logoBottomHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Hidden at the start of the slide, while showLogo only reveals it once its slide
                // has ended, so the logo is never drawn mid-motion.
                findViewById(AppResources.id.lyLogo).setVisibility(View.INVISIBLE);
            }
        });
        animator.setDuration(300).start();
    }

    /**
     * show Logo
     */
    public void showLogo() {
        // Returns ll_root to no offset over 300 ms, the reverse of hideLogo.
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(AppResources.id.ll_root), "translationY", 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(AppResources.id.lyLogo).setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(300).start();
    }

    /**
     * The presenter is bound to this activity as its view, and onDestroy detaches it.
     */
    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * 显示图片验证码
     */
    public void showPicCodeByLL() {
        // Clearing the text fires the shared watcher while the row is still hidden. The button is
        // then disabled explicitly, and the row is shown before the new image is requested for the
        // inline target.
        etPicCode.setText("");
        btnLogin.setEnabled(false);
        llPicCode.setVisibility(View.VISIBLE);
        getPresenter().loadImgCode();
        getPicCodeType = PIC_CODE_LL;
    }

    /**
     * 显示图片验证码-获取短信验证码
     */
    public void showPicCodeByDialog() {
        // Only requests a captcha and routes the result to the SMS captcha row. The caller decides
        // whether that row is visible.
        getPresenter().loadImgCode();
        getPicCodeType = PIC_CODE_DIALOG;
    }

    /**
     * Enables login per mode. Password mode needs a valid phone and a trimmed password of at least
     * 6 characters, so "abc12" keeps it off and "abc123" turns it on. SMS mode needs a valid phone
     * and any non-empty code. In both modes a visible captcha row also requires a non-empty
     * captcha.
     */
    private void checkLoginButtonEnable() {
        if (LOGIN_TYPE_PWD.equals(loginType)) {
            // The row's visibility is read at the time of the call. A captcha typed earlier but
            // hidden later is not required.
            if(llPicCode.getVisibility()==View.VISIBLE) {
                // 密码登录+图形验证码
                if (!StringUtils.isEmpty(loginPhone) && StringUtils.isMobile(loginPhone.replaceAll(" ", ""))
                        && !StringUtils.isEmpty(loginPwdOrCode) &&
                        !StringUtils.isEmpty(loginPicCode) &&
                        loginPwdOrCode.length() >= 6) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            } else {
                // 密码登录
                if (!StringUtils.isEmpty(loginPhone) && StringUtils.isMobile(loginPhone.replaceAll(" ", ""))
                        && !StringUtils.isEmpty(loginPwdOrCode) &&
                        loginPwdOrCode.length() >= 6) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        } else if (LOGIN_TYPE_CODE.equals(loginType)) {
            // The SMS-code checks have no minimum length. The field's 6-character cap is the only
            // length limit.
            if(llPicCode.getVisibility()==View.VISIBLE) {
                // 验证码登录+图形验证码
                if (!StringUtils.isEmpty(loginPhone) && StringUtils.isMobile(loginPhone.replaceAll(" ", ""))
                        && !StringUtils.isEmpty(loginPwdOrCode) && !StringUtils.isEmpty(loginPicCode)) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            } else {
                // 验证码登录
                if (!StringUtils.isEmpty(loginPhone) && StringUtils.isMobile(loginPhone.replaceAll(" ", ""))
                        && !StringUtils.isEmpty(loginPwdOrCode)) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        }
    }

    /**
     * True only for one or more ASCII letters, digits or underscores: "abc_1" matches, "ab c" and
     * "" do not. A new Pattern is compiled on each call.
     */
    public boolean isPassword(String password) {
        Pattern pattern1 = Pattern.compile("^[0-9a-zA-Z_]{1,}$");
        return pattern1.matcher(password).matches();
    }

    //弹出对话框
    public void showDialog() {
        // One CaptchaDialog is reused, and its input and listeners are reset on each show. The
        // image shows the current imgUrl or a gray placeholder.
        if (captchadialog == null) {
            captchadialog = new CaptchaDialog(this);
        }
        captchadialog.clearInput();
        ImageView imageView = captchadialog.getCaptchaImage();
        if (!StringUtils.isEmpty(imgUrl)) {
            NinePatchLoader.getGlideLoader().display(imageView, imgUrl);
        } else {
            ColorDrawable cd = new ColorDrawable(getResources().getColor(AppResources.color.gray_f9f9f9));
            imageView.setImageDrawable(cd);
        }
        // A tap on the image requests a new captcha, but okImgCode routes the result by
        // getPicCodeType and does not update this dialog's image.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().loadImgCode();
            }
        });
        // Confirm sends the typed captcha with the current imgKey. An empty input toasts and
        // undoes the loading state, and the dialog itself is not dismissed here.
        captchadialog.setRightButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String captcha = ((CaptchaDialog) dialogInterface).getInputText();
                showActionLoading();
                if (!StringUtils.isEmpty(captcha)) {
                    getPresenter().sendSmsCode(LOGIN_TYPE_PWD, etLoginPhone.getText().toString().trim().replaceAll(" ", ""), imgKey, captcha);
                } else {
                    ToastUtils.showShortToast(context, "请输入图片验证码");
                    dismissActionLoading();
                }
            }
        });
        // Cancel closes the dialog and hides the keyboard it may have opened.
        captchadialog.setLeftButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                captchadialog.dismiss();
                KeyboardUtils.hideKeyboard(LoginActivity.this);
            }
        });
        captchadialog.show();
    }

    //启动验证码获取倒计时
    public void startCountDown() {
        // Removes any pending tick first, so a second start does not make two chains of ticks run
        // twice as fast.
        codeHandler.removeCallbacks(dynamicCodeRunnable);
        dynamicCodeRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "GetDynamicCode==timecount:" + timeCount);
                if (timeCount > 0) {
                    timeCount = timeCount - 1;
                } else {
                    timeCount = 0;
                }

                // Each tick shows the seconds left. Starting from 60, the first tick after one
                // second shows 59, and the sixtieth tick reaches 0, which restores the resend
                // button and unlocks the SMS captcha row.
                btnLoginGetDynamicCode.setText((timeCount + " 秒").toLowerCase());
                if (timeCount == 0) {
                    btnLoginGetDynamicCode.setEnabled(true);
                    btnLoginGetDynamicCode.setSelected(false);
                    btnLoginGetDynamicCode.setText("重发验证码");
                    findViewById(AppResources.id.et_login_get_sms_code_pic_code).setEnabled(true);//短信验证码图片验证码输入框
                    findViewById(AppResources.id.iv_login_get_sms_code_show_pic_code).setEnabled(true);//短信验证码图片验证码，图片
                } else {
                    btnLoginGetDynamicCode.setEnabled(false);
                    btnLoginGetDynamicCode.setSelected(true);
                }
                if (timeCount != 0) {
                    // The tick reposts itself as this, the object held in dynamicCodeRunnable, so
                    // removing that field's callbacks stops the whole chain.
                    codeHandler.postDelayed(this, 1000);
                }
            }
        };
        // The count is reset only after the runnable has been built, and the first tick lands one
        // second later.
        timeCount = 60;
        codeHandler.postDelayed(dynamicCodeRunnable, 1000);
    }

    /**
     * Stops the countdown and restores the send button at once. dynamicCodeRunnable is left
     * non-null.
     */
    public void reSet() {
        if (dynamicCodeRunnable != null) {
            codeHandler.removeCallbacks(dynamicCodeRunnable);
        }
        // Zeroing here keeps a stale count from showing if the send button label is read before
        // the next startCountDown.
        timeCount = 0;
        btnLoginGetDynamicCode.setEnabled(true);
        btnLoginGetDynamicCode.setSelected(false);
        btnLoginGetDynamicCode.setText("获取验证码");
    }

    /**
     * qq 登录回调
     */
    private class QqLoginListener implements IUiListener {

        /**
         * Reads access_token and openid from the QQ result. A missing key or a non-JSONObject
         * result throws and is caught with the same error toast as empty values. Only a full pair
         * reaches ThirdLogin.
         */
        @Override
        public void onComplete(Object o) {
            Logger.info(TAG, "onComplete");
            try {
                // Each toast is shown and then passed to VdsAgent.showToast.
                String access_token = ((JSONObject) o).getString("access_token");
                String openId = ((JSONObject) o).getString("openid");
                if (StringUtils.isEmpty(access_token) || StringUtils.isEmpty(openId)) {
                    Toast toast = Toast.makeText(LoginActivity.this.context, getString(AppResources.string.com_error), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                }
                ThirdLogin(null, access_token, openId, "qq_mzmovie_android");
            } catch (Exception e) {
                Toast toast = Toast.makeText(LoginActivity.this.context, getString(AppResources.string.com_error), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }

        @Override
        public void onError(UiError uiError) {
            // The SDK message is only logged. The user always sees the generic error string.
            String msg = getString(AppResources.string.com_error);
            if (uiError != null) {
                msg = uiError.errorMessage;
            }
            Logger.info(TAG, "onError: " + msg);
            ToastUtils.showShortToast(context, getString(AppResources.string.com_error));
        }

        /**
         * A cancelled QQ login does nothing and the screen stays as it was.
         */
        @Override
        public void onCancel() {
        }
    }

    /**
     * Forwards results with these two request codes to the Tencent SDK together with
     * qqLoginListener, which is how onComplete and onError get called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //qq 返的回调
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }

    /**
     * A static class holding a weak reference, so pending messages do not keep a destroyed
     * activity alive. The context is cast to LoginActivity, so it must be this activity.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<Context> contextRef;

        public LoginHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped. Only what 11 is handled;
            // its String code goes to ThirdLogin with null token and openId.
            LoginActivity activity = (LoginActivity) contextRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 11: {
                        String weChatCode = (String) msg.obj;
                        activity.ThirdLogin(weChatCode, null, null, "wechat_mzmovie_app");
                    }
                    break;
                }
            }
        }
    }

    /**
     * 关闭界面后销毁Handler消息
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown, detaches the presenter and drops every pending loginHandler
        // message, so no late callback touches destroyed views.
        if (dynamicCodeRunnable != null) {
            codeHandler.removeCallbacks(dynamicCodeRunnable);
        }
        getPresenter().detachView();
        getPresenter().unSubScribe();
        loginHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Every close of this screen, including the back button here, uses the exit animation with no
     * enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, AppResources.anim.anim_activity_exit);
    }

    /**
     * 短信验证码各个控件设置
     * 显示短信验证码相关的输入框
     */
    public void showPicCodeInput(boolean isShow) {
        // Hiding also clears and re-enables the SMS captcha input, so the row always comes back
        // empty.
        if (isShow) {
            findViewById(AppResources.id.ll_login_get_sms_code_pic_code).setVisibility(View.VISIBLE);
        } else {
            findViewById(AppResources.id.ll_login_get_sms_code_pic_code).setVisibility(View.GONE);
            clearInputPicCode();
        }
    }

    /**
     * 显示进度条
     *
     * @param isShow
     */
    public void showGetSmsCodeProgress(boolean isShow) {
        //设置宽度
        LinearLayout.LayoutParams params = null;
        // Gives the input a fixed px75 width with weight 0 to make room for the spinner or result
        // mark. The SMS captcha watcher restores weight 1 once the input is shorter than
        // picCodeLength. Null layout params skip the resize.
        params = (LinearLayout.LayoutParams) etGetSmsCodePicCode.getLayoutParams();
        if (params != null) {
            params.width = (int) getResources().getDimension(AppResources.dimen.px75);
            params.weight = 0.0f;
            etGetSmsCodePicCode.setLayoutParams(params);
        }

        // Passing true shows the spinner and hides the mark. Passing false does the reverse and
        // leaves the result mark visible.
        if (isShow) {
            findViewById(AppResources.id.pb_login_reg).setVisibility(View.VISIBLE); //进度条
            findViewById(AppResources.id.iv_login_right_pic_code).setVisibility(View.GONE); //"√ｘ"
        } else {
            findViewById(AppResources.id.pb_login_reg).setVisibility(View.GONE); //进度条
            findViewById(AppResources.id.iv_login_right_pic_code).setVisibility(View.VISIBLE); //"√ｘ"
        }
    }

    /**
     * 短信验证码图片验证码 清除方法
     */
    public void clearInputPicCode() {
        // The empty setText fires the SMS captcha watcher, which in SMS mode also restores the
        // input's flexible width.
        etGetSmsCodePicCode.setText("");
        findViewById(AppResources.id.pb_login_reg).setVisibility(View.GONE);//进度条
        findViewById(AppResources.id.iv_login_right_pic_code).setVisibility(View.GONE); //"√ｘ"
        findViewById(AppResources.id.et_login_get_sms_code_pic_code).setEnabled(true);
        findViewById(AppResources.id.iv_login_get_sms_code_show_pic_code).setEnabled(true);
    }

    /**
     * 短信验证码图片验证码提示
     */
    public void showGetSmsCodePicCodeTip(boolean isShow, String msg) {
        // Like the other tip helpers below, hiding also empties the text, so a reshown tip never
        // flashes an old message.
        if (isShow) {
            findViewById(AppResources.id.tv_login_get_sms_code_pic_code_tip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(AppResources.id.tv_login_get_sms_code_pic_code_tip)).setText(msg);
        } else {
            findViewById(AppResources.id.tv_login_get_sms_code_pic_code_tip).setVisibility(View.GONE);
            ((TextView) findViewById(AppResources.id.tv_login_get_sms_code_pic_code_tip)).setText("");
        }
    }

    /**
     * 手机号有误的提示
     */
    public void showPhoneTip(boolean isShow, String msg) {
        // Called from focus loss, typing, gotoLogin and server replies, so the latest caller
        // decides what the phone tip shows.
        if (isShow) {
            findViewById(AppResources.id.tv_login_account_tip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(AppResources.id.tv_login_account_tip)).setText(msg);
        } else {
            findViewById(AppResources.id.tv_login_account_tip).setVisibility(View.GONE);
            ((TextView) findViewById(AppResources.id.tv_login_account_tip)).setText("");
        }
    }

    /**
     * 输入短信验证码或密码的提示
     */
    public void showSmsCodeOrPwdTip(boolean isShow, String msg) {
        // Cleared by the shared watcher when the focused code or password field is emptied, and on
        // a mode change.
        if (isShow) {
            findViewById(AppResources.id.tv_login_input_sms_code_or_pwd_tip).setVisibility(View.VISIBLE); //输入短信验证码或密码的提示
            ((TextView) findViewById(AppResources.id.tv_login_input_sms_code_or_pwd_tip)).setText(msg);
        } else {
            findViewById(AppResources.id.tv_login_input_sms_code_or_pwd_tip).setVisibility(View.GONE); //输入短信验证码或密码的提示
            ((TextView) findViewById(AppResources.id.tv_login_input_sms_code_or_pwd_tip)).setText("");
        }
    }

    /**
     * 短信或密码错误次数限制
     */
    public void showPicCodeTip(boolean isShow, String msg) {
        // Set together with the inline captcha row on login failures "6006" and "6007".
        if (isShow) {
            findViewById(AppResources.id.tv_login_sms_or_pwd_limit_tip).setVisibility(View.VISIBLE); //短信/密码错误次数限制
            ((TextView) findViewById(AppResources.id.tv_login_sms_or_pwd_limit_tip)).setText(msg);
        } else {
            findViewById(AppResources.id.tv_login_sms_or_pwd_limit_tip).setVisibility(View.GONE); //短信/密码错误次数限制
            ((TextView) findViewById(AppResources.id.tv_login_sms_or_pwd_limit_tip)).setText("");
        }
    }

    /**
     * 判断手机号改变时候手机号图片输入错误切换
     * @param phone
     */
    public void judgePhoneToChangeStatus(String phone) {

        // Acts only when the raw phone text is shorter than 13 characters, for example going from
        // 13 to 12. Once any countdown has run, it resets the countdown and hides the SMS captcha
        // row. Otherwise it only hides a visible row and disables the send button.
        if (phone.length() < 13) {

            // reSet re-enables the send button, but when the field has focus the phone watcher
            // rechecks it right after this call.
            if (dynamicCodeRunnable != null) {

                reSet(); //修改为获取验证码
                showPicCodeInput(false); //短信验证码相关的APP部分隐藏
                clearInputPicCode(); //清除短信验证码相关APP部分
                showGetSmsCodePicCodeTip(false, ""); //短信验证码图片验证码提示

            } else if (findViewById(AppResources.id.ll_login_get_sms_code_pic_code).getVisibility() == View.VISIBLE) {

                // Without a countdown, a visible SMS captcha row belongs to the old number, so it
                // is cleared and the send button disabled.
                showPicCodeInput(false); //短信验证码相关的APP部分隐藏
                clearInputPicCode(); //清除短信验证码相关APP部分
                showGetSmsCodePicCodeTip(false, ""); //短信验证码图片验证码提示
                btnLoginGetDynamicCode.setEnabled(false); //获取验证码
                btnLoginGetDynamicCode.setText("获取验证码");
            }
        }
    }

    /**
     * 手机号框、密码框、验证码框、图形验证码框的监听
     */
    public void setTextWatchEvent() {
        // Attaches the phone watcher and one shared watcher for password and captcha. All of them
        // update the cached strings and recheck the login button.
        etLoginPhone.addTextChangedListener(new BlankSpaceTextWatcher(etLoginPhone) {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The base watcher runs first. loginPhone is then read back from the field, not
                // from charSequence.
                super.onTextChanged(charSequence, i, i1, i2);

                // This cache is what gotoLogin and checkLoginButtonEnable read, so the phone field
                // must keep this watcher.
                loginPhone = etLoginPhone.getText().toString().trim();

                checkLoginButtonEnable();

                // Runs before the focus block below. While the field has focus, the isMobile check
                // there has the final say on the send button.
                judgePhoneToChangeStatus(loginPhone);

                if (etLoginPhone.hasFocus()) {
                    // A first character other than 1 shows the tip at once. A 13-character text
                    // not starting with 1 also shows it. Any length from 1 to 13 starting with 1
                    // clears it. Lengths 2 to 12 not starting with 1 leave it unchanged.
                    if (loginPhone.length() > 0 && loginPhone.length() <= 1 && !loginPhone.startsWith("1")) {
                        showPhoneTip(true, "请输入11位正确的手机号码");
                    } else if (loginPhone.length() == 13 && !loginPhone.startsWith("1")) {
                        showPhoneTip(true, "请输入11位正确的手机号码");
                    } else if (loginPhone.length() >= 1 && loginPhone.length() <= 13 && loginPhone.startsWith("1")) {
                        showPhoneTip(false, "");
                    } else if (loginPhone.length() <= 0) {
                        showPhoneTip(false, "");
                    }

                    // The send button follows the isMobile check only while the phone field has
                    // focus.
                    if (StringUtils.isEmpty(loginPhone) || !StringUtils.isMobile(loginPhone.replaceAll(" ", ""))) {
                        btnLoginGetDynamicCode.setEnabled(false);
                    } else {
                        btnLoginGetDynamicCode.setEnabled(true);
                    }
                }
                // The clear icon shows for any non-empty text.
                if (loginPhone.length() > 0) {
                    ivClearPhone.setVisibility(View.VISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.GONE);
                }
            }
        });

        // Each change to either field re-reads both fields, so loginPwdOrCode and loginPicCode
        // always reflect both inputs together.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both values are trimmed, so spaces around a password do not count toward the
                // 6-character minimum.
                loginPwdOrCode = etLoginPassword.getText().toString().trim();
                loginPicCode = etPicCode.getText().toString().trim();
                checkLoginButtonEnable();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Tips are cleared only when the focused field is emptied. Otherwise a server
                // error stays until the next reply or mode change.
                if (etLoginPassword.hasFocus()) {
                    if (loginPwdOrCode.length() == 0) {
                        showSmsCodeOrPwdTip(false, "");
                    }
                }

                if (etPicCode.hasFocus()) {
                    if (loginPicCode.length() == 0) {
                        showPicCodeTip(false, "");
                    }
                }
            }
        };

        // The same watcher instance is attached to both fields.
        etLoginPassword.addTextChangedListener(textWatcher);

        etPicCode.addTextChangedListener(textWatcher);
    }
}
