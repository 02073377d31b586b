/*
 * Runs the phone-number sign-up screen. The user types a phone number, requests an SMS code and
 * sets a password, and enters a picture code when the server asks for one; RegisterPresenter sends
 * the requests and answers through okRegister, failRegister, okImgCode and okSmsCode. Text
 * watchers copy field values into fields and re-evaluate the submit and SMS buttons on every edit,
 * while a Handler-driven runnable counts down the resend delay. A picture code can appear in two
 * places, an inline row in the form or a row under the SMS button, and getPicCodeType records
 * which one the next okImgCode result fills. A global layout listener compares the visible window
 * height with the root height to slide the logo away while the soft keyboard is open.
 */
package com.sollario.mall.user.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.ImageLoader.EmptyLoadingListener;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.statusbar.StatusBarUtils;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.utils.BlankSpaceTextWatcher;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.ProviderRouter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.base.widget.dialog.CaptchaDialog;
import com.sollario.mall.user.R;
import com.sollario.mall.user.contract.RegisterContract;
import com.sollario.mall.user.data.UserManager;
import com.sollario.mall.user.presenter.RegisterPresenter;
import com.sollario.mall.user.model.entity.response.RespImgCode;
import com.sollario.mall.user.model.entity.response.RespUserID;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts both as the view the presenter calls back and as the single click listener for every
 * tappable view; onClick dispatches on the view id.
 */
public class RegisterActivity extends MvpMallBaseActivity<RegisterContract.RegisterView, RegisterPresenter> implements View.OnClickListener, RegisterContract.RegisterView {
    public static final int REG_TYPE_THIRD = 0;
    public static final int REG_TYPE_SMS_CODE = 1;
    public static final int REG_TYPE_PWD = 2;

    public final String TAG = "RegisterActivity";
    private ImageView ivRegBack, ivClearPhone, ivClearDynamicCode, ivClearPassword;
    private Button btnGetDynamicCode, btnSubmit;
    private EditText etRegPhone, etRegSmsCode, etRegPassword, etRegPicCode;
    private CheckBox cbShowOrHidePwd;
    private Handler handler;
    private Runnable dynamicCodeRunnable;
    private TextWatcher mTextWatch;
    /**
     * imgKey, imgUrl and imgCode start empty, so sendSmsCode and register can be called before any
     * picture code was fetched or typed; okImgCode sets the key and URL, and the shared watcher
     * sets imgCode from the inline picture-code field.
     */
    private String regPhone, regSmsCode, regPwd, imgKey = "", imgUrl = "", imgCode = "";
    private boolean isAgree = true;
    private CaptchaDialog captchadialog;
    private TextView tvRegProtocol;
    private TextView tvGotoLogin;
    /**
     * Seconds left in the SMS resend countdown; startCountDown sets it to 60 and reSet sets it to
     * 0.
     */
    private int timeCount = 60;

    private View mChildOfContent;

    /**
     * Visible height seen on the previous layout pass; because it starts at 0, the first pass
     * always runs the keyboard check.
     */
    private int usableHeightPrevious;

    /**
     * Character count of the current picture code, set by okImgCode; both picture-code fields are
     * length-limited to it, and the SMS-row field sends automatically once its text reaches it.
     */
    private int picCodeLength;

    /**
     * Bottom edge of the logo block, read once after the first layout; hideLogo slides the page up
     * by this amount.
     */
    private float logoBottomHeight;

    public static final int PIC_CODE_LL = 1;
    public static final int PIC_CODE_DIALOG = 2;
    /**
     * Starts at 0, which matches neither constant, so until showPicCodeByLL or showPicCodeByDialog
     * runs, okImgCode stores the key and length but draws no image.
     */
    private int getPicCodeType;

    private LinearLayout llPicCode;
    private EditText etGetSmsCodePicCode;
    private TextView tvGetSmsCodePicCodeTip;
    private ImageView ivGetSmsCodePicCodeShow;

    private ImageView ivPicCodeShow;


    /**
     * initView must run after setContentView because it looks up every view in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        subTAG = TAG;
        initView();
    }

    /**
     * 功能描述: 初始化页面. &br
     */
    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarStyle(this, true);
        // On API 19 and later the toolbar's top padding is set to the status bar height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View toolBar = findViewById(R.id.layout_toolbar);
            toolBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        handler = new Handler();

        etRegPhone = (EditText) findViewById(R.id.et_reg_input_phone);
        etRegSmsCode = (EditText) findViewById(R.id.et_reg_input_dynamic_code);
        etRegPassword = (EditText) findViewById(R.id.et_reg_set_password);
        // Passes 13, the same length the phone watchers treat as a complete number.
        UserManager.setInputFilter(etRegPhone, 13);
        tvRegProtocol = (TextView) findViewById(R.id.tv_reg_protocol);
        tvGotoLogin = (TextView) findViewById(R.id.tv_right);
        tvGotoLogin.setVisibility(View.GONE);
        tvGotoLogin.setText("登录");
        tvGotoLogin.setTextColor(getResources().getColor(R.color.black_191a1b));
        View line = findViewById(R.id.iv_bottom_line);
        line.setVisibility(View.GONE);

        ivClearPhone = (ImageView) findViewById(R.id.iv_clear_reg_phone);
        ivClearDynamicCode = (ImageView) findViewById(R.id.iv_clear_reg_dynamic_code);
        ivClearPassword = (ImageView) findViewById(R.id.iv_clear_reg_password);
        ivRegBack = (ImageView) findViewById(R.id.bt_back);
        btnGetDynamicCode = (Button) findViewById(R.id.btn_reg_get_sms_code);
        cbShowOrHidePwd = (CheckBox) findViewById(R.id.cb_reg_show_or_hide_pwd);
        btnSubmit = (Button) findViewById(R.id.btn_reg_submit);
        // The checkbox starts unchecked while the field starts with the visible-password input
        // type, matching the unchecked branch of the listener below.
        cbShowOrHidePwd.setChecked(false);
        //默认显示文字
        etRegPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("");

        llPicCode = (LinearLayout) findViewById(R.id.ll_pic_code);
        etRegPicCode = (EditText) findViewById(R.id.et_register_pic_code);
        ivPicCodeShow = (ImageView) findViewById(R.id.iv_reg_show_pic_code);
        tvGetSmsCodePicCodeTip = (TextView) findViewById(R.id.tv_reg_get_sms_code_pic_code_tip);
        etGetSmsCodePicCode = (EditText) findViewById(R.id.et_register_get_sms_code_pic_code);
        ivGetSmsCodePicCodeShow = (ImageView) findViewById(R.id.iv_reg_get_sms_code_show_pic_code);

        final View logoLayout = findViewById(R.id.rl_register_logo);
        logoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once, on the first layout, so
                // logoBottomHeight is read a single time.
                logoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                logoBottomHeight = findViewById(R.id.rl_register_logo).getBottom();
            }
        });

        ivGetSmsCodePicCodeShow.setOnClickListener(this);
        ivClearPassword.setOnClickListener(this);
        ivClearDynamicCode.setOnClickListener(this);
        ivClearPhone.setOnClickListener(this);
        ivRegBack.setOnClickListener(this);
        btnGetDynamicCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvRegProtocol.setOnClickListener(this);
        ivPicCodeShow.setOnClickListener(this);
        tvGotoLogin.setOnClickListener(this);
        cbShowOrHidePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选中时隐藏密码
                    etRegPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Keeps the cursor at the end of the text after switching between masked and
                    // plain display.
                    etRegPassword.setSelection(etRegPassword.getText().length());
                } else {
                    //否则显示密码
                    etRegPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etRegPassword.setSelection(etRegPassword.getText().length());
                }
            }
        });
        setTextWatch();
        // 当软键盘弹出时 ，logo部分收起的兼容
        mChildOfContent = ((LinearLayout) findViewById(R.id.activity_register)).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // Tapping the page background routes to onClick, which hides the keyboard.
        findViewById(R.id.activity_register).setOnClickListener(this);
        etGetSmsCodePicCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For the picture code under the SMS button: when the trimmed input reaches
                // picCodeLength, the SMS request goes out at once with the current imgKey and no
                // button press. For example, with a length of 4, typing the fourth character shows
                // the spinner and calls sendSmsCode.
                String picCode = etGetSmsCodePicCode.getText().toString().trim();
                if (etGetSmsCodePicCode.getText().toString().trim().length() == picCodeLength) {
                    // This check matters while picCodeLength is 0, before any picture has loaded:
                    // clearing the field then also matches the length, and this guard stops an
                    // empty code from being sent.
                    if (!StringUtils.isEmpty(picCode)) {
                        showGetSmsCodeProgress(true);
                        getPresenter().sendSmsCode("2", etRegPhone.getText().toString().trim().replaceAll(" ", ""), imgKey, picCode);
                    }
                } else {
                    // Any other length undoes showGetSmsCodeProgress: the field gets zero width
                    // and weight 1 again so it fills the row, and both the spinner and the result
                    // icon are hidden.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.width = 0;
                    layoutParams.weight = 1;
                    etGetSmsCodePicCode.setLayoutParams(layoutParams);
                    findViewById(R.id.pb_reg).setVisibility(View.GONE);
                    findViewById(R.id.iv_right_pic_code).setVisibility(View.GONE);
                }
            }
        });

        // Password input is capped at 20 characters and the SMS code at 6; checkRegister enforces
        // the lower bound of 6 for the password.
        etRegPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        etRegSmsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        etRegPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, a non-empty number that fails StringUtils.isMobile once spaces
                // are removed shows the phone tip; an empty or valid number clears it.
                if (!hasFocus) {
                    String inputPhone = etRegPhone.getText().toString().trim();
                    if (!StringUtils.isEmpty(inputPhone) && !StringUtils.isMobile(inputPhone.replaceAll(" ", ""))) {
                        showPhoneTip(true, "请输入11位正确的手机号码");
                    } else {
                        showPhoneTip(false, "");
                    }
                }
            }
        });
    }

    /**
     * Treats the keyboard as open when it covers more than a quarter of the root view. With a
     * 1920-pixel root and 1100 visible, the difference of 820 exceeds 480, so the title gets its
     * text and the logo slides away; once the visible height is back near 1920, the title is
     * blanked and the logo returns. Only a change in visible height does anything, so repeated
     * layouts at the same height do not restart the animations.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                TextView title = (TextView) findViewById(R.id.tv_title);
                title.setText("注册");
                hideLogo();
            } else {
                TextView title = (TextView) findViewById(R.id.tv_title);
                title.setText("");
                showLogo();
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Height of the window area left visible by system decorations and the keyboard, taken from
     * the visible display frame.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * Slides the whole page up by logoBottomHeight over 300 ms and makes the logo invisible as the
     * slide begins. If the first layout has not yet recorded the height, the offset is 0 and the
     * page does not move.
     */
    public void hideLogo() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.activity_register), "translationY", -logoBottomHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                findViewById(R.id.rl_register_logo).setVisibility(View.INVISIBLE);
            }

        });
        animator.setDuration(300).start();
    }

    /**
     * Slides the page back to no offset over 300 ms and shows the logo only when the slide ends,
     * so it does not appear while still moving.
     */
    public void showLogo() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.activity_register), "translationY", 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(R.id.rl_register_logo).setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(300).start();
    }


    /**
     * Dispatches taps by view id. The SMS button accepts only a number that is non-empty and
     * passes StringUtils.isMobile with spaces stripped, and sends it with the current imgKey and
     * the inline imgCode. Either picture-code image fetches a new picture when tapped, without
     * changing getPicCodeType.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_right) {
            Intent intentWithParam = new Intent(RegisterActivity.this, LoginActivity.class);
            // CLEAR_TOP reuses a login screen already in the task, closing the screens above it,
            // instead of stacking a new one.
            intentWithParam.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentWithParam);
        } else if (viewId == R.id.iv_clear_reg_password) {
            etRegPassword.setText("");
        } else if (viewId == R.id.iv_clear_reg_dynamic_code) {
            etRegSmsCode.setText("");
        } else if (viewId == R.id.iv_clear_reg_phone) {
            etRegPhone.setText("");
        } else if (viewId == R.id.btn_reg_get_sms_code) {
            KeyboardUtils.hideSoftInput(RegisterActivity.this, btnGetDynamicCode);

            // The loading indicator is shown before validation, so the invalid branch must dismiss
            // it again.
            showActionLoading();
            if (!StringUtils.isEmpty(etRegPhone.getText().toString().trim().replaceAll(" ", "")) && StringUtils.isMobile(etRegPhone.getText().toString().trim().replaceAll(" ", ""))) {
                getPresenter().sendSmsCode("2", etRegPhone.getText().toString().trim().replaceAll(" ", ""), imgKey, imgCode);
            } else {
                ToastUtils.showShortToast(RegisterActivity.this, "请输入11位正确的手机号码");
                dismissActionLoading();
            }
        } else if (viewId == R.id.btn_reg_submit) {
            KeyboardUtils.hideSoftInput(RegisterActivity.this, btnSubmit);
            // Spaces are removed from the phone number, but the SMS code and password are only
            // trimmed.
            checkRegister(etRegPhone.getText().toString().trim().replaceAll(" ", ""), etRegSmsCode.getText().toString().trim(), etRegPassword.getText().toString().trim(), isAgree);
        } else if (viewId == R.id.bt_back) {
            KeyboardUtils.hideSoftInput(RegisterActivity.this, ivRegBack);
            finish();
        } else if (viewId == R.id.tv_reg_protocol) {
            // Opens the service URL from the app config in the web screen.
            ProviderRouter.getInstance().openWeb(this, TAG, "注册协议", ConfigUtils.getInstance().getConfig(this).getServiceUrl());
        } else if (viewId == R.id.activity_register) {
            KeyboardUtils.hideSoftInput(RegisterActivity.this, findViewById(R.id.activity_register));
        } else if (viewId == R.id.iv_reg_show_pic_code) {
            showActionLoading();
            getPresenter().fetchImgCode();
        } else if (viewId == R.id.iv_reg_get_sms_code_show_pic_code) {
            showActionLoading();
            getPresenter().fetchImgCode();
        }
    }

    /**
     * 功能描述：对输入账号、密码进行监听. &br
     */
    public void setTextWatch() {

        // One watcher is shared by the password, SMS code and inline picture-code fields. On any
        // change it re-reads all three into regPwd, regSmsCode and imgCode, so those fields hold
        // the latest trimmed text whichever field changed.
        mTextWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                regPwd = etRegPassword.getText().toString().trim();
                regSmsCode = etRegSmsCode.getText().toString().trim();
                imgCode = etRegPicCode.getText().toString().trim();

                checkRegisterBtnEnable();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing a field down to empty clears its error tip, but only for the focused
                // field; emptying an unfocused field from code leaves its tip in place.
                if (etRegSmsCode.hasFocus() && regSmsCode.length() == 0) {
                    showSmsCodeTip(false, "");
                }
                if (etRegPassword.hasFocus() && regPwd.length() == 0) {
                    showPwdTip(false, "");
                }

            }
        };

        // regPhone keeps the trimmed text including any spaces; spaces are stripped only for the
        // StringUtils.isMobile checks.
        etRegPhone.addTextChangedListener(new BlankSpaceTextWatcher(etRegPhone) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                regPhone = etRegPhone.getText().toString().trim();

                checkRegisterBtnEnable();

                // Runs before the tip logic, so a number shortened below 13 characters first
                // cancels the countdown and hides the SMS-row picture code.
                judgePhoneToChangeStatus(regPhone);

                if (etRegPhone.hasFocus()) {
                    // Tip rules while focused: a single first character other than 1 shows the tip
                    // at once (for example "5"), and so does a 13-character entry not starting
                    // with 1. Any entry starting with 1, up to 13 characters, hides the tip, as
                    // does an empty entry. Other lengths not starting with 1 leave the tip as it
                    // was.
                    if (regPhone.length() > 0 && regPhone.length() <= 1 && !regPhone.startsWith("1")) {
                        showPhoneTip(true, "请输入11位正确的手机号码");
                    } else if (regPhone.length() == 13 && !regPhone.startsWith("1")) {
                        showPhoneTip(true, "请输入11位正确的手机号码");
                    } else if (regPhone.length() >= 1 && regPhone.length() <= 13 && regPhone.startsWith("1")) {
                        showPhoneTip(false, "");
                    } else if (regPhone.length() <= 0) {
                        showPhoneTip(false, "");
                    }
                    // The SMS button is enabled only while the focused text is a valid mobile
                    // number once spaces are removed.
                    if (!StringUtils.isEmpty(regPhone) && (StringUtils.isMobile(regPhone.replaceAll(" ", "")))) {
                        btnGetDynamicCode.setEnabled(true);
                    } else {
                        btnGetDynamicCode.setEnabled(false);
                    }
                }
                // The parent watcher runs after the checks above, which read the field's text
                // before it does.
                super.onTextChanged(s, start, before, count);
            }

        });

        etRegPassword.addTextChangedListener(mTextWatch);
        etRegSmsCode.addTextChangedListener(mTextWatch);
        etRegPicCode.addTextChangedListener(mTextWatch);
    }

    /**
     * Enables submit only when phone, SMS code and password are non-empty, the password has at
     * least 6 characters and isAgree holds; while the inline picture-code row is visible, the
     * picture code is required too. The length test runs only after the emptiness test has passed,
     * through short-circuit evaluation.
     */
    private void checkRegisterBtnEnable() {

        if (llPicCode.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(regPhone) || StringUtils.isEmpty(regSmsCode) || StringUtils.isEmpty(regPwd) || StringUtils.isEmpty(imgCode) || regPwd.length() < 6 || !isAgree) {
                btnSubmit.setEnabled(false);
            } else {
                btnSubmit.setEnabled(true);
            }
        } else {
            if (StringUtils.isEmpty(regPhone) || StringUtils.isEmpty(regSmsCode) || StringUtils.isEmpty(regPwd) || regPwd.length() < 6 || !isAgree) {
                btnSubmit.setEnabled(false);
            } else {
                btnSubmit.setEnabled(true);
            }
        }
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    /**
     * 功能描述: 注册成功通知. &br

     */
    @Override
    public void okRegister(RespUserID respUserID) {
        // Stores the returned user id with UserSession, opens the login screen with the space-free
        // phone number as the extra mobileFromReg, then closes this screen.
        dismissActionLoading();
        UserSession.getInstance().saveUserId(RegisterActivity.this, "" + respUserID.getUserId());
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        intent.putExtra("mobileFromReg", etRegPhone.getText().toString().trim().replaceAll(" ", ""));
        startActivity(intent);
        finish();
    }

    /**
     * 功能描述:注册失败通知. &br
     */
    @Override
    public void failRegister(String code, String msg) {
        // Routes each error code to the field it concerns. Codes 6101 and 6103 show the server
        // message under the SMS code; 6102 does the same and also resets the countdown. 6006 and
        // 6007 load the inline picture code and show its tip, and 6801002, 6801003, 6801008 and
        // 2002 show the message under the phone number. Anything else becomes a toast, where code
        // -1 with an empty message shows a generic retry text.
        dismissActionLoading();
        if ("6101".equals(code) || "6103".equals(code)) {

            showSmsCodeTip(true, msg);
        } else if ("6102".equals(code)) {

            showSmsCodeTip(true, msg);
            //重置计时器
            reSet();
        } else if ("6007".equals(code) || "6006".equals(code)) {
            // Also disables submit; after okImgCode makes the inline row visible, the next edit
            // re-evaluates submit with the picture code required.
            showPicCodeByLL();

            //显示图形验证码提示
            showPicCodeTip(true, msg);


        } else if ("6801002".equals(code) || "6801003".equals(code) || "6801008".equals(code) || "2002".equals(code)) {
            showPhoneTip(true, msg);
        } else {
            if ("-1".equals(code)) {
                if (StringUtils.isEmpty(msg)) {
                    ToastUtils.showShortToast(RegisterActivity.this, "系统异常，请重试");
                } else {
                    ToastUtils.showShortToast(RegisterActivity.this, msg);
                }
            } else {
                ToastUtils.showShortToast(this, msg);
            }

        }
    }


    /**
     * 功能描述: 获取图形验证码成功. &br
     *
     * @param error_no   错误码>
     * @param imgCodeObj 图形验证码实体类>
     */
    @Override
    public void okImgCode(String error_no, RespImgCode imgCodeObj, String msg) {
        // On error_no 0 with a body, the new key, URL and length replace the old ones and both
        // picture-code fields are length-limited. The image goes to the view getPicCodeType
        // selects, or a flat grey fill when there is no URL. A 0 result without a body clears the
        // key and URL but keeps the previous length. Code -1 shows a toast; other codes only end
        // the loading indicator.
        if ("0".equals(error_no)) {
            if (null != imgCodeObj) {
                imgUrl = imgCodeObj.getImgUrl();
                imgKey = imgCodeObj.getImgKey();
                picCodeLength = imgCodeObj.getLength();
                etGetSmsCodePicCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(picCodeLength)});
                etRegPicCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(picCodeLength)});
                if (PIC_CODE_LL == getPicCodeType) {
                    if (!StringUtils.isEmpty(imgUrl)) {
                        NinePatchLoader.getGlideLoader().displayWithListener(ivPicCodeShow, imgUrl, new EmptyLoadingListener());
                    } else {
                        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.gray_f9f9f9));
                        ivPicCodeShow.setImageDrawable(colorDrawable);
                    }
                    // Only the inline row is made visible here; okSmsCode shows the SMS-row
                    // variant through showPicCodeInput.
                    llPicCode.setVisibility(View.VISIBLE);
                } else if (PIC_CODE_DIALOG == getPicCodeType) {
                    // Clearing first empties the old answer, re-enables the inputs and hides the
                    // spinner and result icon before the new picture is drawn.
                    clearInputPicCode();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        NinePatchLoader.getGlideLoader().displayWithListener(ivGetSmsCodePicCodeShow, imgUrl, new EmptyLoadingListener());
                    } else {
                        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.gray_f9f9f9));
                        ivGetSmsCodePicCodeShow.setImageDrawable(colorDrawable);
                    }
                }
            } else {
                imgKey = "";
                imgUrl = "";
            }
        } else if ("-1".equals(error_no)) {
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(RegisterActivity.this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(RegisterActivity.this, msg);
            }
        }

        // Runs for every result, so the loading indicator shown before each fetchImgCode is
        // dismissed here.
        dismissActionLoading();

    }

    /**
     * 功能描述:短信验证码获取成功通知. &br
     */
    @Override
    public void okSmsCode(String error_no, String msg) {
        // Handles the SMS request result. On 0, a visible SMS-row picture code is locked with its
        // result icon shown, the button is disabled, the 60-second countdown starts, and the
        // picture-code and phone tips are hidden. On 6006 or 6007, the button waits while a fresh
        // picture is requested for the SMS row, and the row is shown with the message. 1014 and
        // 2002 show the message under the phone number, and 2002 also hides the SMS-row picture
        // code; -1 and any other code show a toast.
        if ("0".equals(error_no)) {
            View llGetSmsCodePicCode = findViewById(R.id.ll_get_sms_code_pic_code);
            if (llGetSmsCodePicCode.getVisibility() == View.VISIBLE) {
                showGetSmsCodeProgress(false);
                findViewById(R.id.et_register_get_sms_code_pic_code).setEnabled(false);
                findViewById(R.id.iv_reg_get_sms_code_show_pic_code).setEnabled(false);
            }
            btnGetDynamicCode.setEnabled(false);
            //开始倒计时
            startCountDown();
            //隐藏图形验证码提示
            showGetSmsCodePicCodeTip(false, "");
            //隐藏错误提示
            showPhoneTip(false, "");

        } else if ("-1".equals(error_no)) {
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(RegisterActivity.this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(RegisterActivity.this, msg);
            }
        } else if ("6006".equals(error_no) || "6007".equals(error_no)) {
            // Stays disabled until a picture-code answer succeeds, or until the number drops below
            // 13 characters and judgePhoneToChangeStatus resets the button.
            btnGetDynamicCode.setText("等待中");
            btnGetDynamicCode.setEnabled(false);
            clearInputPicCode();
            showPicCodeByDialog();
            showPicCodeInput(true);
            //显示图形验证码提示
            showGetSmsCodePicCodeTip(true, msg);
        } else if ("1014".equals(error_no)) {
            showPhoneTip(true, msg);
        } else if ("2002".equals(error_no)) {
            showPhoneTip(true, msg);

            //隐藏图像验证码
            clearInputPicCode();
            showPicCodeInput(false);
            showGetSmsCodePicCodeTip(false, "");

            // The button is re-enabled only when the raw field text has the full 13 characters;
            // otherwise it stays disabled until the phone watcher enables it again.
            if (etRegPhone.getText().toString().length() == 13) {
                btnGetDynamicCode.setText("获取验证码");
                btnGetDynamicCode.setEnabled(true);
            } else {
                btnGetDynamicCode.setText("获取验证码");
                btnGetDynamicCode.setEnabled(false);
            }

        } else {
            ToastUtils.showShortToast(RegisterActivity.this, msg);

        }

        dismissActionLoading();
    }

    /**
     * Empties the inline picture-code field, disables submit and requests a new picture.
     * getPicCodeType is set to PIC_CODE_LL after the request is issued, and okImgCode reads
     * whatever value is current when the result arrives.
     */
    public void showPicCodeByLL() {
        etRegPicCode.setText("");
        btnSubmit.setEnabled(false);
        getPresenter().fetchImgCode();
        getPicCodeType = PIC_CODE_LL;
    }

    /**
     * Requests a picture for the row under the SMS button and marks PIC_CODE_DIALOG, so okImgCode
     * clears the old answer and draws the picture there.
     */
    public void showPicCodeByDialog() {
        getPresenter().fetchImgCode();
        getPicCodeType = PIC_CODE_DIALOG;
    }

    //图形验证码弹出框
    public void showDialog() {
        // The CaptchaDialog is created once and reused; each call clears its input, shows the
        // current imgUrl if there is one, and rebinds the buttons. Confirm sends the typed code
        // with the current imgKey, or shows a toast when it is empty; cancel dismisses; tapping
        // the picture fetches a new one.
        if (captchadialog == null) {
            captchadialog = new CaptchaDialog(this);
        }
        captchadialog.clearInput();
        ImageView imageView = captchadialog.getCaptchaImage();
        if (!StringUtils.isEmpty(imgUrl)) {
            NinePatchLoader.getGlideLoader().display(imageView, imgUrl);
        }
        captchadialog.setRightButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CaptchaDialog inputDialog = (CaptchaDialog) dialog;
                // This local imgCode shadows the field, so the typed dialog answer is not stored
                // for register.
                String imgCode = inputDialog.getInputText();
                showActionLoading();
                if (!StringUtils.isEmpty(imgCode)) {
                    getPresenter().sendSmsCode("2", etRegPhone.getText().toString().trim().replaceAll(" ", ""), imgKey, imgCode);
                } else {
                    ToastUtils.showShortToast(context, "请输入图片验证码");
                    dismissActionLoading();
                }
            }
        });
        captchadialog.setLeftButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                captchadialog.dismiss();
            }
        });
        captchadialog.setCaptchaClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().fetchImgCode();
            }
        });
        captchadialog.show();
    }

    /**
     * Removes a pending countdown tick so it does not touch views after the screen is gone, then
     * detaches the view from the presenter before unsubscribing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dynamicCodeRunnable != null)
            handler.removeCallbacks(dynamicCodeRunnable);
        getPresenter().detachView();
        getPresenter().unSubScribe();
    }

    /**
     * True when the whole password is one or more ASCII letters, digits or underscores; an empty
     * string fails, and length is checked separately in checkRegister.
     */
    public boolean isPassword(String password) {
        String regex = "^[0-9a-zA-Z_]{1,}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * 开始计时
     */
    public void startCountDown() {
        //先移除旧的Runnable，防止累加
        handler.removeCallbacks(dynamicCodeRunnable);
        // Each tick lowers timeCount by one, shows the seconds left on the button, and posts
        // itself again one second later while time remains. At 0 it re-enables the button with
        // resend text, unlocks the SMS-row picture code and stops posting. Starting from 60, the
        // first tick, one second after start, shows 59, and the 60th tick shows the resend text.
        dynamicCodeRunnable = new Runnable() {
            public void run() {
                Logger.info(TAG, "GetDynamicCode==timeCount:" + timeCount);
                // The else branch keeps timeCount from going below 0 if a tick runs after reSet
                // has set it to 0.
                if (timeCount > 0) timeCount = timeCount - 1;
                else {
                    timeCount = 0;
                }
                btnGetDynamicCode.setText((timeCount + " " + "秒").toLowerCase());
                if (timeCount == 0) {

                    btnGetDynamicCode.setEnabled(true);
                    btnGetDynamicCode.setSelected(false);
                    btnGetDynamicCode.setText("重发验证码");
                    findViewById(R.id.et_register_get_sms_code_pic_code).setEnabled(true);
                    findViewById(R.id.iv_reg_get_sms_code_show_pic_code).setEnabled(true);

                } else {
                    btnGetDynamicCode.setEnabled(false);
                    btnGetDynamicCode.setSelected(true);
                }
                if (timeCount != 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // Set after the new runnable is built, so every successful request restarts the count from
        // 60 seconds.
        timeCount = 60;
        handler.postDelayed(dynamicCodeRunnable, 1000); // 打开定时器，执行操作

    }

    /**
     * 重置
     */
    public void reSet() {
        // Cancels the pending tick and returns the button to its enabled starting text. The
        // runnable field keeps its value, so judgePhoneToChangeStatus still takes its countdown
        // branch afterwards.
        if (dynamicCodeRunnable != null)
            handler.removeCallbacks(dynamicCodeRunnable);
        //重置时间
        timeCount = 0;
        btnGetDynamicCode.setEnabled(true);
        btnGetDynamicCode.setSelected(false);
        btnGetDynamicCode.setText("获取验证码");

    }

    /**
     * 检查注册
     */
    public void checkRegister(String phone, String dynamicCode, String pwd, boolean agree) {
        // Checks in a fixed order and stops at the first failure: phone, password characters,
        // agreement, then password length. An empty password therefore reports the character rule,
        // while "abc" reports the length rule. Only when every check passes is the loading
        // indicator shown and register called with the current imgKey and the inline imgCode.
        if (StringUtils.isMobile(phone.replaceAll(" ", ""))
                && (phone.replaceAll(" ", "")).length() >= 11) {
            showPhoneTip(false, "");
        } else {
            showPhoneTip(true, "请输入11位正确的手机号码");
            return;
        }
        if (!isPassword(pwd)) {

            showPwdTip(true, "密码只能由英文、数字以及下划线组成");
            return;
        } else {
            showPwdTip(false, "");
        }

        if (!agree) {
            ToastUtils.showShortToast(RegisterActivity.this, "注册需同意示例商城服务协议");
            return;
        }

        if (pwd.length() < 6) {
            showPwdTip(true, "请输入6至20位密码");
            return;
        }

        showActionLoading();

        getPresenter().register(1, phone, dynamicCode, pwd, imgKey, imgCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Hiding the SMS-row picture code also clears its answer and re-enables its input.
     */
    public void showPicCodeInput(boolean isShow) {
        if (isShow) {
            findViewById(R.id.ll_get_sms_code_pic_code).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_get_sms_code_pic_code).setVisibility(View.GONE);
            clearInputPicCode();
        }
    }

    public void showGetSmsCodeProgress(boolean isShow) {
        // Shrinks the picture-code input to a fixed width with no weight, making room for the
        // spinner or the result icon. The field's watcher restores weight 1 whenever the text
        // length differs from picCodeLength. isShow chooses between the spinner, for a pending
        // request, and the result icon.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) etGetSmsCodePicCode.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.width = (int) getResources().getDimension(R.dimen.px75);
            layoutParams.weight = 0;
            etGetSmsCodePicCode.setLayoutParams(layoutParams);
        }
        if (isShow) {
            findViewById(R.id.pb_reg).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_right_pic_code).setVisibility(View.GONE);
        } else {
            findViewById(R.id.pb_reg).setVisibility(View.GONE);
            findViewById(R.id.iv_right_pic_code).setVisibility(View.VISIBLE);
        }
    }

    public void clearInputPicCode() {
        // Setting empty text fires the field's watcher, which also resets its layout to weight 1
        // unless picCodeLength is 0.
        etGetSmsCodePicCode.setText("");
        findViewById(R.id.pb_reg).setVisibility(View.GONE);
        findViewById(R.id.iv_right_pic_code).setVisibility(View.GONE);
        findViewById(R.id.et_register_get_sms_code_pic_code).setEnabled(true);
        findViewById(R.id.iv_reg_get_sms_code_show_pic_code).setEnabled(true);
    }

    public void showGetSmsCodePicCodeTip(boolean isShow, String tips) {
        if (isShow) {
            tvGetSmsCodePicCodeTip.setVisibility(View.VISIBLE);
            tvGetSmsCodePicCodeTip.setText(tips);
        } else {
            tvGetSmsCodePicCodeTip.setVisibility(View.GONE);
            tvGetSmsCodePicCodeTip.setText("");
        }
    }

    /**
     * The tip methods here all follow one pattern: show the tip view with the given text, or hide
     * it and empty its text.
     */
    public void showPhoneTip(boolean isShow, String tips) {
        if (isShow) {
            findViewById(R.id.tv_reg_account_tip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_reg_account_tip)).setText(tips);
        } else {
            findViewById(R.id.tv_reg_account_tip).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_reg_account_tip)).setText("");
        }
    }

    public void showSmsCodeTip(boolean isShow, String tips) {
        if (isShow) {
            findViewById(R.id.tv_reg_input_dynamic_code_tip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_reg_input_dynamic_code_tip)).setText(tips);
        } else {
            findViewById(R.id.tv_reg_input_dynamic_code_tip).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_reg_input_dynamic_code_tip)).setText("");
        }
    }

    public void showPwdTip(boolean isShow, String tips) {
        if (isShow) {
            findViewById(R.id.tv_reg_input_pwd_tip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_reg_input_pwd_tip)).setText(tips);
        } else {
            findViewById(R.id.tv_reg_input_pwd_tip).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_reg_input_pwd_tip)).setText("");
        }
    }

    public void showPicCodeTip(boolean isShow, String tips) {
        if (isShow) {
            findViewById(R.id.tv_reg_input_pic_code_tip).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_reg_input_pic_code_tip)).setText(tips);
        } else {
            findViewById(R.id.tv_reg_input_pic_code_tip).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_reg_input_pic_code_tip)).setText("");
        }
    }

    /**
     * Runs on every phone edit; below 13 characters it cancels the SMS flow. Once any countdown
     * has started, reSet re-enables the button and the SMS-row picture code is hidden and cleared.
     * Otherwise it acts only when that row is visible, hiding it, disabling the button and
     * restoring its text. At 13 characters or more it changes nothing.
     */
    public void judgePhoneToChangeStatus(String phone) {
        //手机号未输完整时，取消倒计时并隐藏图形验证码输入
        int phoneLength = phone.length();
        if (phoneLength < 13) {
            if (dynamicCodeRunnable != null) {
                reSet();
                showPicCodeInput(false);
                clearInputPicCode();
                showGetSmsCodePicCodeTip(false, "");
            } else {
                View llGetSmsCodePicCode = findViewById(R.id.ll_get_sms_code_pic_code);
                if (llGetSmsCodePicCode.getVisibility() == View.VISIBLE) {
                    showPicCodeInput(false);
                    clearInputPicCode();
                    showGetSmsCodePicCodeTip(false, "");
                    btnGetDynamicCode.setEnabled(false);
                    btnGetDynamicCode.setText("获取验证码");
                }
            }
        }
    }

}
