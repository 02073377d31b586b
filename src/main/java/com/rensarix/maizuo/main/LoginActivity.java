/*
 * Handles sign-in in one of three ways: by password, by an SMS code, or through QQ, Weibo and a
 * WeChat code. It can also switch to a bind-mobile panel for accounts that have no phone. Text
 * watchers enable the submit buttons only when the required fields are filled. Click handlers
 * validate input and start AsyncTasks whose post-execute methods update the UI on the main thread.
 * The login tasks build their requests from the activity fields username, pass, usetype,
 * loginType, AuthCode and AuthCodeKey, so these must be set before a task starts. A successful
 * login goes through loginAfter into saveData, which writes the session to preferences and picks
 * an activity result from the stored "fromtologin" origin before finishing.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.animation.common.SlideAnimation;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.PostPutInfo;
import com.rensarix.maizuo.ob.requestOb.PostSendSms;
import com.rensarix.maizuo.ob.requestOb.ReqAuthCode;
import com.rensarix.maizuo.ob.requestOb.ReqLogin;
import com.rensarix.maizuo.ob.responseOb.AuthCodeInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.SendsmsData;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.social.QQUtil;
import com.rensarix.maizuo.utils.social.SinaUtil;
import com.rensarix.maizuo.utils.social.WXUtil;
import com.rensarix.maizuo.view.common.EditTextWithSee;
import com.rensarix.maizuo.view.common.SlideMarginAnimation;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Log tag passed to every LogUtil.info call in this activity.
     */
    public static final String TAG = "ticketing_LoginActivity";

    /**
     * Type code sent to loginByAccount with a QQ access token; it is also stored in type so
     * toBindMobile can forward it.
     */
    private static final String AUTOLOGIN_TYPE_QQ = "1";

    private static final String AUTOLOGIN_TYPE_BAEDU = "1";

    private static final String AUTOLOGIN_TYPE_SINA = "3";

    /**
     * Type code for a WeChat authorization code; getWX_Code is the only path that sends it, and
     * the only one that passes isTmp true, so only this token is encrypted before the request.
     */
    private static final String AUTOLOGIN_TYPE_WEIXIN = "6";

    /**
     * Selector values passed to validateAndLogin, which then writes the same value into the
     * loginType field: "1" for an SMS code, "0" for a password.
     */
    private static final String DYNAMIC_CODE_LOGIN = "1";
    private static final String NORMAI_LOGIN = "0";

    private static final String ALIPAY_LOGIN = "4";

    /**
     * Account text copied from the username box on submit. LoginTask reads this field, not its
     * execute arguments, and saveData stores it as "phone" when it passes isElevenDigits.
     */
    private String username;
    /**
     * In SMS mode this holds the dynamic code typed into the same box. Either way it goes through
     * PasswordEncryptor.encrypt.
     */
    private String pass;// 密码
    private String loginType;// 登录方式 (0：普通登录;1：短信登录)
    private String usetype;// 登录类型：1：邮箱登录，2：手机登录
    /**
     * Code of the third-party login last started. toBindMobile forwards it; password login never
     * sets it, so after a password login it keeps its earlier value, or null.
     */
    private String type;

    /**
     * Main-thread Handler created in onCreate that posts the one-second countdown ticks.
     */
    private Handler handler;
    /**
     * Current countdown tick, kept so that startCountdown, saveData and onDestroy can remove
     * pending callbacks and stop the countdown.
     */
    private Runnable dynamicCodeRunnable;

    private LinearLayout ll_login;
    private LinearLayout ll_bindmobile;
    private Button btn_getDynamic_code;
    private Button btn_getDynamic_bindmobilecode;
    /**
     * Intent flag that swaps the third-party buttons for the Wi-Fi panel. When saveData finds no
     * known origin, it also opens the free Wi-Fi page in WebActivity after login.
     */
    private boolean isMaizuo_free;
    /**
     * True once an SMS code has been requested, which makes submit use DYNAMIC_CODE_LOGIN. It is
     * set before the SMS reply arrives and cleared only when the username text stops passing the
     * phone check.
     */
    private boolean isDynamic_code;

    /**
     * Account that BindMobileTask binds. initData rebuilds it from the stored userId and
     * sessionKey, or loginAfter assigns it. When it is null the bind request is skipped and
     * handled as a failure.
     */
    private User user;

    private ImageView iv_clearet;
    private TextView tv_register;
    private TextView tv_forgetpas;

    /**
     * Static reference to the live activity, set in onCreate and cleared at the end of onDestroy,
     * so outside code sees null once this screen is gone.
     */
    public static LoginActivity instance;

    /**
     * Application context used for toasts and for launching WebActivity, so those calls do not
     * hold the activity.
     */
    private Context context;
    /**
     * Weibo SSO handler created on the first Weibo tap and reused afterwards. onActivityResult
     * must forward results to it for WeiboLoginListener to fire.
     */
    private SsoHandler mSsoHandler;

    /**
     * Kept in a field because onActivityResult has to pass this same instance to
     * Tencent.onActivityResultData.
     */
    private QqLoginListener qqListener;
    // 60秒倒计时
    private int  timecount =  0;

    /**
     * Stops a double tap from launching a second third-party login. It is set on the first tap and
     * reset by onResume and by the QQ, Weibo and WeChat completion paths.
     */
    private boolean isClicked = false;

    /**
     * Captcha image URL cached after the first AuthCodeTask succeeds; later 6006 replies show it
     * again instead of fetching a new one.
     */
    private String authCodeUrl;
    /**
     * Captcha text, read from et_auth_code in validateAndLogin just before LoginTask starts and
     * sent together with AuthCodeKey.
     */
    private String AuthCode;
    /**
     * Key returned with the captcha image and sent in each later login request; it stays null
     * until AuthCodeTask succeeds.
     */
    private String AuthCodeKey;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.info(TAG, "===handleMessage==msg.what:" + msg.what);
            int what = msg.what;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        getWindow().setBackgroundDrawable(null);

        instance = this;
        // The handler must exist before SendSmsTask can post any countdown tick.
        handler = new Handler();

        context = getApplicationContext();

        // initData must run first because it fixes which panel is visible, and initAction's
        // watchers and isRightPhoneNum read that visibility.
        initData();
        initAction();
    }

    /**
     * Sets up both panels and picks the entry mode from the stored "fromtologin" origin and the
     * intent extras. The bind panel opens only for a WebFragment or maizuo_PayActivity origin with
     * APPtype "19" and a stored userId and sessionKey. Every other case clears the stored user,
     * bindMobile and isSetPayPassword, so opening this screen drops the previous session.
     */
    private void initData() {
        ((TextView)findViewById(R.id.tv_title)).setText("登录");
        isDynamic_code=false;
        iv_clearet = (ImageView) findViewById(R.id.iv_clearet);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_clearet.getLayoutParams();
        // Fixed 40 px size for the clear button, applied over whatever the layout declares.
        lp.width = 40;
        lp.height=40;
        iv_clearet.setLayoutParams(lp);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forgetpas = (TextView) findViewById(R.id.tv_forgetpas);

        btn_getDynamic_code = (Button)findViewById( R.id.btn_getDynamic_code);
        // measure(0,0) gives the button's natural width before layout. A negative right margin of
        // that width, e.g. -180 for a 180 px button, parks it just past the right edge while it is
        // hidden.
        btn_getDynamic_code.measure(0,0);
        RelativeLayout.LayoutParams btn_getDynamic_code_lp = (RelativeLayout.LayoutParams) btn_getDynamic_code.getLayoutParams();
        btn_getDynamic_code_lp.rightMargin=-btn_getDynamic_code.getMeasuredWidth();
        btn_getDynamic_code.setLayoutParams(btn_getDynamic_code_lp);
        btn_getDynamic_code.setVisibility(View.GONE);

        btn_getDynamic_bindmobilecode = (Button)findViewById( R.id.btn_getDynamic_bindmobilecode);
        // Same off-edge placement for the bind panel's code button.
        btn_getDynamic_bindmobilecode.measure(0, 0);
        RelativeLayout.LayoutParams btn_getDynamic_bindmobilecode_lp = (RelativeLayout.LayoutParams) btn_getDynamic_bindmobilecode.getLayoutParams();
        btn_getDynamic_bindmobilecode_lp.rightMargin = -btn_getDynamic_bindmobilecode.getMeasuredWidth();
        btn_getDynamic_bindmobilecode.setLayoutParams(btn_getDynamic_bindmobilecode_lp);
        btn_getDynamic_bindmobilecode.setVisibility(View.GONE);

        ll_login = (LinearLayout)findViewById(R.id.ll_login);
        ll_bindmobile =  (LinearLayout)findViewById(R.id.ll_bindmobile);
        LinearLayout.LayoutParams ll_lp = (LinearLayout.LayoutParams)ll_login.getLayoutParams();
        // Both panels take the inherited width value, so ll_login and ll_bindmobile each have that
        // full width while SlideAnimation moves ll_login.
        ll_lp.width = width;
        ll_login.setLayoutParams(ll_lp);

        ll_lp = (LinearLayout.LayoutParams)ll_bindmobile.getLayoutParams();
        ll_lp.width = width;
        ll_bindmobile.setLayoutParams(ll_lp);

        String fromTologin =  PrefsHelper.getString(getSharedPreferences(),"fromtologin" , null);
        if(fromTologin != null && ("WebFragment".equals(fromTologin)
                ||"maizuo_PayActivity".equals(fromTologin))){
            // APPtype "19" is the only value that enables the bind panel here; loginAfter and the
            // close handler check the same value.
            if("19".equals(getIntent().getStringExtra("APPtype"))){

                String saveUserId = PrefsHelper.getString(getSharedPreferences() ,"userId", "");
                String saveSessionKey = PrefsHelper.getEncryptedString(getSharedPreferences() ,"sessionKey","");
                String saveMobile = getIntent().getStringExtra("mobile");
                // With no stored session there is no user to bind, so this falls back to clearing
                // the session, as in the normal login entry.
                if(StringUtil.isEmpty(saveUserId) || StringUtil.isEmpty(saveSessionKey)){
                    getSPUtil().saveUser("","");
                    getSPUtil().putString("bindMobile", "");
                    getSPUtil().putString("isSetPayPassword", "");
                    getSPUtil().commit();
                }else{
                    if(!StringUtil.isEmpty(saveMobile)){
                        ((EditText)findViewById(R.id.txt_bindmobile)).setText(saveMobile);
                    }
                    // User holding only userId and sessionKey, which is all BindMobileTask reads;
                    // its mobile is filled in after a successful bind.
                    user = new User();
                    user.setUserId(saveUserId);
                    user.setSessionKey(saveSessionKey);

                    ((TextView)findViewById(R.id.tv_title)).setText("绑定手机号");
                    ll_login.setVisibility(View.GONE);
                    ll_bindmobile.setVisibility(View.VISIBLE);
                }
            }else{
                getSPUtil().saveUser("","");
                getSPUtil().putString("bindMobile", "");
                getSPUtil().putString("isSetPayPassword", "");
                getSPUtil().commit();
            }
        }else{
            getSPUtil().saveUser("","");
            getSPUtil().putString("bindMobile", "");
            getSPUtil().putString("isSetPayPassword", "");
            getSPUtil().commit();
        }

        // Read here and again in saveData. The Wi-Fi button only hides its own panel; the
        // third-party row stays hidden.
        isMaizuo_free = getIntent().getBooleanExtra("isMaizuo_free", false);
        if (isMaizuo_free) {
            findViewById(R.id.ll_third_login).setVisibility(View.GONE);
            findViewById(R.id.ll_wifi_login).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_wifi_login).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    findViewById(R.id.ll_wifi_login).setVisibility(View.GONE);
                }
            });
        } else {
            findViewById(R.id.ll_third_login).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_wifi_login).setVisibility(View.GONE);
        }
    }

    /**
     * Slides ll_login with SlideAnimation and swaps the title. With false, the bind panel becomes
     * visible as the slide starts; with true, it is hidden when the slide ends, so the outgoing
     * panel stays visible during the motion. The shown code calls this only with false, from
     * loginAfter.
     */
    private void startAnimation(final boolean showDynamicCode) {
        SlideAnimation animation = new SlideAnimation(ll_login, showDynamicCode);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (showDynamicCode){
                    ((TextView)findViewById(R.id.tv_title)).setText("快捷验证");
                }else{
                    ((TextView)findViewById(R.id.tv_title)).setText("绑定手机号");
                    ll_bindmobile.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (showDynamicCode){
                    ((TextView)findViewById(R.id.tv_title)).setText("快捷验证");
                    ll_bindmobile.setVisibility(View.GONE);
                }else{
                    ((TextView)findViewById(R.id.tv_title)).setText("绑定手机号");
                }

            }
        });
        ll_login.startAnimation(animation);
        ll_login.invalidate();
        ll_bindmobile.invalidate();
    }

    /**
     * Slides a code button with SlideMarginAnimation. It makes the button visible before a show
     * starts and sets it GONE after a hide ends, so the button is on screen for the whole slide
     * either way.
     */
    private void startAnimationDynamic(final View view, final boolean showDynamicCode) {
        SlideMarginAnimation animation = new SlideMarginAnimation(view, showDynamicCode);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (showDynamicCode){
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!showDynamicCode){
                    view.setVisibility(View.GONE);
                }
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Registers all listeners once, from onCreate, after initData: text watchers that gate the
     * submit buttons, the email-domain suggester, the SMS-code buttons, the third-party login
     * buttons and navigation.
     */
    private void initAction() {
        final AutoCompleteTextView usernameInput = (AutoCompleteTextView) findViewById(R.id.mlogin_username);
        usernameInput.setDropDownBackgroundResource(R.drawable.bg_autocomplete_dialog);
        final EditTextWithSee passwordInput = (EditTextWithSee) findViewById(R.id.mlogin_pass);

        // Working copy of the domain suffixes, rebuilt on each username change that is not a phone
        // number.
        final List<String> list = new ArrayList<String>(Arrays.asList(stringArray));
        // 监听文本框内容变化
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 更新清空按钮状态
                if (s.length() == 0){
                    iv_clearet.setVisibility(View.GONE);
                    findViewById(R.id.mlogin_submit).setEnabled(false);
                }else{
                    iv_clearet.setVisibility(View.VISIBLE);
                    if(passwordInput.length() > 0){
                        if(findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE){
                            if(((EditText)findViewById(R.id.et_auth_code)).length()>0){
                                findViewById(R.id.mlogin_submit).setEnabled(true);
                            }else{
                                findViewById(R.id.mlogin_submit).setEnabled(false);
                            }
                        }else{
                            findViewById(R.id.mlogin_submit).setEnabled(true);
                        }

                    }else{
                        findViewById(R.id.mlogin_submit).setEnabled(false);
                    }
                }
                // A valid phone number slides the SMS button in. This runs again on each later
                // change that still passes, and isRightPhoneNum also saves the number as "phone".
                if(isRightPhoneNum()){
                    startAnimationDynamic(findViewById(R.id.btn_getDynamic_code), true);
                }else{
                    // isShown keeps the hide animation from replaying on a button that is already
                    // gone.
                    if(findViewById(R.id.btn_getDynamic_code).isShown()){
                        startAnimationDynamic(findViewById(R.id.btn_getDynamic_code), false);
                    }
                    // Leaving phone format drops back to password login, even if an SMS code was
                    // requested earlier.
                    isDynamic_code=false;
                    String value = s.toString();
                    list.clear();
                    if ( value.length() > 0) {
                        for (int i = 0; i < stringArray.length; i++) {
                            list.add(value + stringArray[i]);
                        }
                    }
                    // Without "@" there is nothing to complete, so the popup is closed.
                    if(!value.contains("@")){
                        list.clear();
                        usernameInput.dismissDropDown();
                    }else if(!value.endsWith("@")){
                        list.clear();
                    }else if (list.size() > 0) {
                        ArrayAdapter<String> aa = new ArrayAdapter<String>(LoginActivity.this, R.layout.item_autoemail, list.toArray(new String[list.size()]));
                        usernameInput.setAdapter(aa);
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 监听密码输入情况
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the username rule: both boxes non-empty, plus the captcha while its
                // row is visible.
                if (s.length() > 0 && usernameInput.length() > 0) {
                    if(findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE){
                        if(((EditText)findViewById(R.id.et_auth_code)).length()>0){
                            findViewById(R.id.mlogin_submit).setEnabled(true);
                        }else{
                            findViewById(R.id.mlogin_submit).setEnabled(false);
                        }
                    }else{
                        findViewById(R.id.mlogin_submit).setEnabled(true);
                    }
                } else {
                    findViewById(R.id.mlogin_submit).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        ((EditText) findViewById(R.id.et_auth_code)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The captcha box affects submit only while its row is visible. hideAuthCode hides
                // the row before clearing the text, so that clear leaves submit as it is.
                if(findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE){
                    if (s.length() > 0 && passwordInput.length() > 0 && usernameInput.length() > 0) {
                        findViewById(R.id.mlogin_submit).setEnabled(true);
                    } else {
                        findViewById(R.id.mlogin_submit).setEnabled(false);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 关闭按钮
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close handler, also used by onBackPressed. A MineFragment origin drops the
                // pending message JSON. WebFragment returns result 2 with handlerName and APPtype,
                // and maizuo_PayActivity returns 4; with APPtype "19" and a known user, both also
                // carry the user's mobile. Any other origin finishes with no result set.
                String fromTologin =  PrefsHelper.getString(getSharedPreferences(),"fromtologin" , null);
                if (fromTologin != null && "MineFragment".equals(fromTologin)) {
                    AppDataStore.getInstance().setMsgJson(null);
                }

                if(fromTologin != null && ("WebFragment".equals(fromTologin)
                        ||"maizuo_PayActivity".equals(fromTologin))){
                    String appType =  getIntent().getStringExtra("APPtype");
                    Intent intent =new Intent();
                    if("19".equals(appType) && user !=null){
                        intent.putExtra("mobile", user.getMobile());
                    }

                    if("WebFragment".equals(fromTologin)){
                        intent.putExtra("handlerName", getIntent().getStringExtra("handlerName"));
                        intent.putExtra("APPtype", getIntent().getStringExtra("APPtype"));
                        setResult(2, intent);
                    }else if("maizuo_PayActivity".equals(fromTologin)){
                        setResult(4, intent);
                    }
                }
                finish();

            }
        });

        // qq登陆
        findViewById(R.id.iv_qq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A fresh listener is stored for onActivityResult before the QQ login is launched.
                if (!isClicked) {
                    isClicked = true;
                    qqListener = new QqLoginListener();
                    QQUtil.toLogin(LoginActivity.this,qqListener);
                }

            }
        });

        // 微信登陆
        findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Only the launch happens here; the WeChat code comes back through getWX_Code,
                // which clears isClicked.
                if (!isClicked) {
                    isClicked = true;
                    WXUtil.login(LoginActivity.this);
                }
            }
        });

        // 微博登陆
        findViewById(R.id.iv_sina).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!isClicked) {
                    isClicked = true;
                    // The handler is built once with the redirect address and permission scope,
                    // then reused on later taps.
                    if (mSsoHandler == null) {
                        mSsoHandler = SinaUtil.getSsoHandler(LoginActivity.this, "http://www.ticketing.example",
                                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                    }
                    SinaUtil.ssoLogin(LoginActivity.this, mSsoHandler, new WeiboLoginListener());
                }
            }
        });

        // 登录
        ((Button) findViewById(R.id.mlogin_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the old error and the keyboard, then copies both boxes into the fields
                // LoginTask reads. isDynamic_code decides between SMS and password validation.
                hideLoginError();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                username = usernameInput.getText().toString();
                pass = passwordInput.getText().toString();

                if(isDynamic_code){
                    validateAndLogin(DYNAMIC_CODE_LOGIN,username,pass);
                }else{
                    validateAndLogin(NORMAI_LOGIN,username,pass);
                }

            }
        });


        // 手机号码变化事件
        ((EditText) findViewById(R.id.txt_bindmobile)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same slide-in rule for the bind panel's code button; isRightPhoneNum reads this
                // box because the bind panel is visible.
                if(isRightPhoneNum()){
                    startAnimationDynamic(findViewById(R.id.btn_getDynamic_bindmobilecode), true);
                }else if(findViewById(R.id.btn_getDynamic_bindmobilecode).isShown()){
                    startAnimationDynamic(findViewById(R.id.btn_getDynamic_bindmobilecode), false);
                }

                // Bind submit needs both the mobile box and the code box non-empty; the code
                // watcher below checks the same pair.
                if (s.length() > 0 && ((EditText)findViewById(R.id.txt_bindmobile_code)).length() > 0) {
                    findViewById(R.id.bindmobile_submit).setEnabled(true);
                } else {
                    findViewById(R.id.bindmobile_submit).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ((EditText) findViewById(R.id.txt_bindmobile_code)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && ((EditText)findViewById(R.id.txt_bindmobile)).length() > 0) {
                    findViewById(R.id.bindmobile_submit).setEnabled(true);
                } else {
                    findViewById(R.id.bindmobile_submit).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.bindmobile_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoginError();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                // These values are trimmed, unlike the login fields, and reach BindMobileTask as
                // mobile, then code.
                String mobile = ((TextView)findViewById(R.id.txt_bindmobile)).getText().toString().trim();
                String code = ((TextView)findViewById(R.id.txt_bindmobile_code)).getText().toString().trim();
                if(StringUtil.isEmpty(mobile)){
                    showLoginError("手机号不能为空");
                }else if(StringUtil.isEmpty(code)){
                    showLoginError("验证码不能为空");
                }else{
                    // The loading dialog is shown here because BindMobileTask has no onPreExecute;
                    // handleBindResult hides it.
                    showLoadingDialog(LoginActivity.this, "正在绑定手机号...");
                    new BindMobileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mobile,code);
                }
            }
        });

        findViewById(R.id.btn_getDynamic_bindmobilecode).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Delegates to the login panel's code button, whose handler takes the number from
               // whichever panel is visible, so one request path serves both panels.
               findViewById( R.id.btn_getDynamic_code).performClick();
            }
        });


        findViewById( R.id.btn_getDynamic_code).setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoginActivity.this, "btn_getDynamicCode");

                String mobile = "";
                // The visibility of ll_bindmobile decides the source box; the login username is
                // read untrimmed, unlike the bind box.
                if(findViewById(R.id.ll_bindmobile).getVisibility() == View.VISIBLE){
                    mobile = ((TextView)findViewById(R.id.txt_bindmobile)).getText().toString().trim();
                }else{
                    mobile = usernameInput.getText().toString();
                }
                if (!DateUtils.isElevenDigits(mobile)){
                    showLoginError("请输入正确手机号码");
                }else{
                    hideLoginError();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                    PostSendSms postSendSms = new PostSendSms();
                    // The stored userId and sessionKey are sent as read from preferences, empty
                    // when absent.
                    postSendSms.setUserId(PrefsHelper.getString(getSharedPreferences() ,"userId", ""));
                    postSendSms.setSessionKey(PrefsHelper.getEncryptedString(getSharedPreferences() ,"sessionKey",""));
                    postSendSms.setSmsType("2");
                    postSendSms.setData(new SendsmsData("", mobile));

                    postSendSms.setClientID(DeviceInfo.getInstance().getClientId(LoginActivity.this));
                    postSendSms.setChannelID(DeviceInfo.getInstance().getChannelId(LoginActivity.this));
                    postSendSms.setVersion(DeviceInfo.getInstance().getVersionName(LoginActivity.this));

                    // Set before the reply arrives, so the next submit validates the password box
                    // as an SMS code even if sending fails.
                    isDynamic_code=true;
                    showLoadingDialog(LoginActivity.this, "获取动态验证码");
                    new SendSmsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postSendSms);
                }
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen finishes after opening registration, so it leaves the back stack.
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();

            }
        });
        tv_forgetpas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen finishes here too, as with registration.
                Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Clearing the text fires the username watcher, which hides this button and disables
        // submit.
        iv_clearet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AutoCompleteTextView) findViewById(R.id.mlogin_username)).setText("");
            }
        });

        findViewById(R.id.rl_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background hides the keyboard; the manager is null-checked here,
                // unlike in the other handlers.
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
    }
    /**
     * Domain suffixes appended after "@" to build the email suggestions, shown in this order.
     */
    String[] stringArray = {"ticketing.example", "qq.com", "163.com","126.com", "gmail.com","sina.com","hotmail.com","yahoo.cn","sohu.com","foxmail.com","139.com","yeah.net","vip.qq.com","vip.sina.com"};

    /**
     * Validates input for the chosen mode, sets the usetype and loginType fields and starts
     * LoginTask, which builds its request from those fields. SMS mode needs a valid phone and a
     * code. Password mode sets usetype "1" for text containing "@" that passes isEmailAddress, or
     * keeps "2" for a phone; it rejects anything else, then needs a password. In both modes the
     * captcha is required only while its row is visible, and each check stops at the first error.
     */
    private void validateAndLogin(String loginType,String username,String pass){
        if(DYNAMIC_CODE_LOGIN.equals(loginType)){
            MobclickAgent.onEvent(this, "btn_checkDynamicCode");

            this.usetype = "2";
            this.loginType = "1";
            // username here is the parameter. Callers pass the field, so this.username below holds
            // the same text.
            if (StringUtil.isEmpty(username)) {
                showLoginError("请输入手机号");
            } else if(!DateUtils.isElevenDigits(username)){
                showLoginError("请输入正确的手机号");
            } else if (StringUtil.isEmpty(pass)) {
                showLoginError("请输入验证码");
            }else {

                AuthCode = ((EditText)findViewById(R.id.et_auth_code)).getText().toString();
                if(findViewById(R.id.rl_auth_code).getVisibility()==View.VISIBLE && StringUtil.isEmpty(AuthCode)){ // 显示不为空
                    showLoginError("请输入图片验证码");
                }else{
                    // SMS mode records the phone before the request; password mode leaves that to
                    // saveData.
                    getSPUtil().putString("phone", username);
                    getSPUtil().commit();
                    new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,username,this.loginType);
                }
            }
        }else {
            this.usetype = "2";
            this.loginType = "0";
            if (StringUtil.isEmpty(username)) {
                showLoginError("请输入账号");
            } else {
                if (this.username.indexOf("@") >= 0) {
                    this.usetype = "1";
                    if (!DateUtils.isEmailAddress(this.username)) {
                        showLoginError("请输入正确的邮箱或手机号");
                        return;
                    }
                } else {
                    if (!DateUtils.isElevenDigits(this.username)) {
                        showLoginError("请输入正确的手机号或邮箱");
                        return;
                    }
                }

                if (StringUtil.isEmpty(pass)) {
                    showLoginError("请输入密码");
                } else {
                    AuthCode = ((EditText)findViewById(R.id.et_auth_code)).getText().toString();
                    if(findViewById(R.id.rl_auth_code).getVisibility()==View.VISIBLE && StringUtil.isEmpty(AuthCode)){ // 显示不为空
                        showLoginError("请输入图片验证码");
                    }else {
                        // Zeroing timecount ends any running countdown on its next tick: the
                        // runnable sees 0, re-enables the button and stops reposting.
                        timecount=0;
                        new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,this.username,this.loginType);
                    }
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the close button so the same result codes are
        // returned.
        findViewById(R.id.back_btn).performClick();
    }



    /**
     * 短信获取前，判断手机号码是否正确
     * */
    private boolean isRightPhoneNum(){
        // Reads the box of the visible panel. On success it also saves the number as "phone" and
        // commits, which happens on every qualifying keystroke from the watchers.
        String mobile="";
        if(findViewById(R.id.ll_bindmobile).getVisibility() == View.VISIBLE){
            mobile = ((TextView)findViewById(R.id.txt_bindmobile)).getText().toString().trim();

        }else{
            mobile = ((AutoCompleteTextView) findViewById(R.id.mlogin_username)).getText().toString().trim();
        }

        if(TextUtils.isEmpty(mobile) || !DateUtils.isElevenDigits(mobile)){
            return false;
        }else{
            getSPUtil().putString("phone", mobile);
            getSPUtil().commit();
            return true;
        }
    }
    /**
     * 登录成功之后操作
     */
    private void loginAfter(User user,String loginType) {

        // Replies that arrive while the inherited currentPageOK flag is false are dropped.
        if (!currentPageOK) {
            return;
        }

        // A login counts only when both userId and sessionKey are present. On failure, loginType
        // "1" (from LoginTask) shows the message inline and "2" (from ThirdPartyLoginTask) shows a
        // toast.
        if (user != null && !StringUtil.isEmpty(user.getUserId()) && !StringUtil.isEmpty(user.getSessionKey())) {
            hideLoginError();
            if(!StringUtil.isEmpty(user.getDisplayMsg())){
                Toast.makeText(getApplicationContext(), user.getDisplayMsg(), Toast.LENGTH_LONG).show();
            }

            this.user = user;
            // An account with no bound mobile, opened from WebFragment or maizuo_PayActivity with
            // APPtype "19", is saved but kept on screen and slid to the bind panel. Every other
            // success goes straight to saveData.
            if(StringUtil.isEmpty(user.getBindMobile())){
                String fromTologin =  PrefsHelper.getString(getSharedPreferences(),"fromtologin" , null);
                if(fromTologin != null && ("WebFragment".equals(fromTologin)
                        ||"maizuo_PayActivity".equals(fromTologin))){
                    if("19".equals(getIntent().getStringExtra("APPtype"))  ){
                        if(this.user !=null){
                            // Writes the same keys as saveData, without the AppDataStore flags or
                            // result routing, so the session exists while the user binds a phone.
                            getSPUtil().saveUser(this.user.getUserId(), this.user.getSessionKey());
                            getSPUtil().putString("0", this.user.getIsVip());
                            getSPUtil().putString("alipayAccessToken", this.user.getAlipayAccessToken());
                            getSPUtil().putString("headPic", this.user.getHeadImgPath());
                            getSPUtil().putInt("yinhua", this.user.getYinHuaCount());
                            LogUtil.info(TAG, "headPic:" + this.user.getHeadImgPath());
                            getSPUtil().putString("nickname", this.user.getNickName());
                            // The typed number is stored first, then overwritten by the account's
                            // own mobile when that is set.
                            if (username != null && DateUtils.isElevenDigits(username)) {
                                getSPUtil().putString("phone", username);
                            }
                            if (!StringUtil.isEmpty(this.user.getMobile())) {
                                getSPUtil().putString("phone", this.user.getMobile());
                            }
                            getSPUtil().commit();
                        }
                        startAnimation(false);
                    }else{
                        saveData(user);
                    }
                }else{
                    saveData(user);
                }
            }else{
                saveData(user);
            }
        } else {
            String loginfailure = getString(R.string.com_error);
            if("1".equals(loginType)){
                showLoginError(loginfailure);
            }else{
                Toast.makeText(this.context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void saveData(User user){
        // A null user closes the screen without saving anything or setting a result.
        if(user == null){
            finish();
            return;
        }

        // These flags mark user data as changed for other screens; the session and profile fields
        // are then written in a single commit.
        AppDataStore.getInstance().setShowCardTip(true);
        AppDataStore.getInstance().setUserDataChanged(true);
        getSPUtil().saveUser(user.getUserId(), user.getSessionKey());
        getSPUtil().putString("0", user.getIsVip());
        getSPUtil().putString("alipayAccessToken", user.getAlipayAccessToken());
        getSPUtil().putString("headPic", user.getHeadImgPath());
        getSPUtil().putInt("yinhua", user.getYinHuaCount());
        LogUtil.info(TAG, "headPic:" + user.getHeadImgPath());
        getSPUtil().putString("nickname", user.getNickName());
        if (username != null && DateUtils.isElevenDigits(username)) {
            getSPUtil().putString("phone", username);
        }
        if (!StringUtil.isEmpty(user.getMobile())) {
            getSPUtil().putString("phone", user.getMobile());
        }
        getSPUtil().commit();

        // Each origin maps to a fixed result code: OrderConfirmActivity 3, WebFragment 2 with
        // extras, OrderListActivity 5, OrderDetailActivity 13, MovieDetailActivity 6,
        // PublishCommentActivity 10, CommentReplyActivity 11, CouponcardActivity 14,
        // MemberCenterActivity 16, and RESULT_OK for SelectSeatActivity and MenuFragment.
        String fromTologin =  PrefsHelper.getString(getSharedPreferences(),"fromtologin" , null);
        if (fromTologin != null && "OrderConfirmActivity".equals(fromTologin) ) {
            setResult(3);
            finish();
        } else if(fromTologin != null && ("WebFragment".equals(fromTologin))){
            Intent intent =new Intent();
            intent.putExtra("handlerName", getIntent().getStringExtra("handlerName"));
            intent.putExtra("APPtype", getIntent().getStringExtra("APPtype"));
            intent.putExtra("mobile", user.getMobile());
            setResult(2, intent);
            finish();
        } else if(fromTologin != null && ("maizuo_PayActivity".equals(fromTologin))){
           String isNeedCallBack = getIntent().getStringExtra("isNeedCallBack");
           String appType =  getIntent().getStringExtra("APPtype");
           Intent intent = null;
           // The pay origin gets result 4 with success "1" only when isNeedCallBack is "1" or
           // APPtype is "19"; otherwise it finishes with no result set.
           if("1".equals(isNeedCallBack) || "19".equals(appType) ){
               intent =new Intent();
               intent.putExtra("success", "1");
           }
           if(intent != null){
               setResult(4, intent);
           }
            finish();
        } else if (fromTologin != null && "OrderListActivity".equals(fromTologin)) {
            setResult(5);
            finish();
        } else if (fromTologin != null && "OrderDetailActivity".equals(fromTologin)) {
            setResult(13);
            finish();
        } else if (fromTologin != null && "MovieDetailActivity".equals(fromTologin)) {
            setResult(6);
            finish();
        }else if (fromTologin != null && "SelectSeatActivity".equals(fromTologin)) {
            setResult(RESULT_OK);
            finish();
        }else if (fromTologin != null && "MenuFragment".equals(fromTologin)) {
            setResult(RESULT_OK);
            finish();
        }else if (fromTologin != null && "PublishCommentActivity".equals(fromTologin)) {
            setResult(10);
            finish();
        }else if (fromTologin != null && "CommentReplyActivity".equals(fromTologin)) {
            setResult(11);
            finish();
        }else if (fromTologin != null && "CouponcardActivity".equals(fromTologin)) {
            setResult(14);
            finish();
        }else if (fromTologin != null && "MemberCenterActivity".equals(fromTologin)) {
            setResult(16);
            finish();
        }else {
            // With no known origin, the free Wi-Fi flag opens the Wi-Fi page with autoLogin "0"
            // before finishing.
            isMaizuo_free = getIntent().getBooleanExtra("isMaizuo_free", false);
            if (isMaizuo_free) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "http://open.ticketing.example/wifi/free");
                intent.putExtra("autoLogin", "0");
                startActivity(intent);
            }
            finish();
        }
        // finish() does not return early, so these steps still run: the countdown stops, and the
        // device info upload reads the preferences just committed.
        if (dynamicCodeRunnable != null) {
            handler.removeCallbacks(dynamicCodeRunnable);
        }
        // 上传用户设备信息
        new UserInfoUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 登录之前操作
     *
     */
    private void loginBefore() {
        // Called from onPreExecute of both login tasks; each task's result handler hides the
        // dialog first.
        showLoadingDialog(this, "登录中");
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so the runnable does not touch views after destruction.
        if (dynamicCodeRunnable != null) {
            handler.removeCallbacks(dynamicCodeRunnable);
        }
        // getCurrentFocus can return null here; the try block keeps the resulting exception from
        // breaking teardown.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a third-party SDK screen resumes the activity, so the one-tap guard is
        // released even when that login was cancelled or failed.
        isClicked = false;
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Entry point for a WeChat authorization code. It always clears isClicked first. A non-empty
     * code goes to ThirdPartyLoginTask with isTmp true, which encrypts and URL-encodes the code as
     * the third request argument.
     */
    public void getWX_Code(String code) {
        isClicked = false;
        if (code != null && !"".equals(code)) {
            LogUtil.info(TAG, "=========weixin code received");
            type = AUTOLOGIN_TYPE_WEIXIN;
            new ThirdPartyLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, code,AUTOLOGIN_TYPE_WEIXIN,true);// 调取登录接口
        } else {
            Toast.makeText(this.context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the server's uniqueKey and sign, plus the current type, to BindMobileActivity and
     * closes this screen. Both login tasks call it on status 6050.
     */
    private void toBindMobile(String uniqueKey ,String sign){
        Intent intent = new Intent(this, BindMobileActivity.class);
        intent.putExtra("uniqueKey", uniqueKey);
        intent.putExtra("sign", sign);
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }

    /**
     * Writes to loginErrInfo only while the bind panel is hidden, so in bind mode the message is
     * dropped; BindMobileTask pairs it with a toast.
     */
    private void showLoginError(String value) {
        if(findViewById(R.id.ll_bindmobile).getVisibility() != View.VISIBLE){
            ((TextView)findViewById(R.id.loginErrInfo)).setText(value);
            findViewById(R.id.loginErrInfo).setVisibility(View.VISIBLE);
        }
    }
    /**
     * In bind mode only the text of bindErrInfo is cleared; in login mode loginErrInfo is cleared
     * and hidden.
     */
    private void hideLoginError(){
        if(findViewById(R.id.ll_bindmobile).getVisibility() == View.VISIBLE){
            ((TextView)findViewById(R.id.bindErrInfo)).setText("");
        }else{
            ((TextView)findViewById(R.id.loginErrInfo)).setText("");
            findViewById(R.id.loginErrInfo).setVisibility(View.GONE);
        }
    }

    /**
     * The row is hidden before the text is cleared, so the captcha watcher, which checks
     * visibility first, leaves submit unchanged.
     */
    private void hideAuthCode(){
        findViewById(R.id.rl_auth_code).setVisibility(View.GONE);
        ((EditText)findViewById(R.id.et_auth_code)).setText("");
    }
    /**
     * Does nothing for a null URL. Otherwise it recomputes submit now that the captcha is
     * required, shows the row and loads the image with "&time=" plus the current milliseconds, so
     * each load uses a new URL. Tapping the image reloads it the same way.
     */
    private void showAuthCode(final String imageUrl){
        if (imageUrl != null) {
            if (((AutoCompleteTextView) findViewById(R.id.mlogin_username)).length() > 0&&((EditText) findViewById(R.id.mlogin_pass)).length() > 0&&((EditText) findViewById(R.id.et_auth_code)).length() > 0) {
                findViewById(R.id.mlogin_submit).setEnabled(true);
            } else {
                findViewById(R.id.mlogin_submit).setEnabled(false);
            }
            findViewById(R.id.rl_auth_code).setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImage( (ImageView) findViewById(R.id.iv_auth_code_pic),imageUrl + "&time=" + System.currentTimeMillis(), getDimension(R.dimen.px140));
            findViewById(R.id.iv_auth_code_pic).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageLoaderManager.getInstance().displayImage( (ImageView) findViewById( R.id.iv_auth_code_pic),imageUrl + "&time=" + System.currentTimeMillis(), getDimension(R.dimen.px140));
                }
            });
        }
    }

    /** 上传用户设备信息task **/
    private class UserInfoUploadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Runs after saveData's commit and reads the session back from preferences. clientID
            // is the constant "1", so only userId and sessionKey can block the upload. The device
            // id fills the channelID argument, and with no onPostExecute the returned string is
            // discarded.
            String putInfo = null;
            String saveUserId = PrefsHelper.getString(getSharedPreferences() ,"userId", "");
            String saveSessionKey = PrefsHelper.getEncryptedString(getSharedPreferences() ,"sessionKey","");
            String saveThirdUserID = PrefsHelper.getString(getSharedPreferences() ,"thirdUserID", "");
            String saveThirdChanneID = PrefsHelper.getString(getSharedPreferences() ,"thirdChanneID", "");
            String clientID = "1";
            if (!StringUtil.isEmpty(saveUserId) && !StringUtil.isEmpty(saveSessionKey) && !StringUtil.isEmpty(clientID)) {
                String channelID = DeviceInfo.getInstance().getDeviceId(LoginActivity.this);
                PostPutInfo info = new PostPutInfo(saveUserId, saveSessionKey, clientID, saveThirdUserID, saveThirdChanneID, channelID);
                ServerDbImpl serverDbImpl = new ServerDbImpl();
                putInfo = serverDbImpl.putInfo(info);
            }

            return putInfo;
        }
    }

    /**
     * Password or SMS login: onPreExecute shows the loading dialog, the request runs off the main
     * thread, and handleLoginResult runs back on the main thread.
     */
    private class LoginTask extends AsyncTask<Object, Void, ResponseEntity<User>> {

        @Override
        protected void onPreExecute() {
            loginBefore();
        }

        @Override
        protected ResponseEntity<User> doInBackground(Object... params) {
            return requestLogin(params);
        }
        @Override
        protected void onPostExecute(ResponseEntity<User> responseEntity) {
            handleLoginResult(responseEntity);
        }

        /**
         * The execute arguments are ignored; every value comes from activity fields, preferences
         * and DeviceInfo. The password or SMS code is passed through PasswordEncryptor.encrypt,
         * the device id goes both in its own slot and as the last argument, and AuthCodeKey stays
         * null until a captcha has been fetched.
         */
        protected ResponseEntity<User> requestLogin(Object... params) {
            UserApi userApi = new UserApi(LoginActivity.this);
            String channelID = DeviceInfo.getInstance().getDeviceId(LoginActivity.this);
            return userApi.login(new ReqLogin(username, PasswordEncryptor.encrypt(pass), usetype,loginType, DeviceInfo.getInstance().getDeviceId(LoginActivity.this),DeviceInfo.getInstance().getClientId(LoginActivity.this),DeviceInfo.getInstance().getChannelId(LoginActivity.this),PrefsHelper.getString(getSharedPreferences() ,"cityId", ""), AuthCode, AuthCodeKey, channelID));
        }

        /**
         * Checks run in this order: a null reply gives a generic error; status 6050 opens the
         * bind-mobile screen, or does nothing more when the object is null; any other non-zero
         * status shows the server message or the default; status 0 with no user shows an error;
         * otherwise the flags are set and loginAfter runs.
         */
        protected void handleLoginResult(ResponseEntity<User> result) {
            hideLoadingDialog();

            String loginfailure = "登录失败,请重试";
            if (result == null) {
                showLoginError(loginfailure);
            }else if("6050".equals(result.getStatus())){
                //请绑定手机号
                if(result.getObject() != null){
                    toBindMobile(result.getObject().getUniqueKey() ,result.getObject().getSign());
                }
            } else if (!"0".equals(result.getStatus())) {
                if (!StringUtil.isEmpty(result.getErrmsg())) {
                    loginfailure = result.getErrmsg();
                }
                // Status 6006 leaves the form as it is and asks for the captcha. The first time,
                // AuthCodeTask fetches one; later, the cached URL is shown again. Any other error
                // hides the captcha row and clears its text.
                if ("6006".equals(result.getStatus())){
                    String codemsg = getString(R.string.sms_dynamiccode_input);
                    Toast.makeText(getApplicationContext(), codemsg, Toast.LENGTH_SHORT).show();
                    if(StringUtil.isEmpty(authCodeUrl)){
                        new AuthCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        showAuthCode(authCodeUrl);
                    }

                }else{
                    hideAuthCode();
                    showLoginError(loginfailure);
                }

            } else {
                if(result.getObject() == null){
                    if(!StringUtil.isEmpty(result.getErrmsg())){
                        loginfailure = result.getErrmsg();
                    }
                    showLoginError(loginfailure);
                    return;
                }

                // Set before loginAfter, so these flags are raised even if loginAfter returns
                // early.
                AppDataStore.getInstance().setLoginChanged(true);
                // A non-empty pay_ProcessPath in the inherited preferences_com also marks data for
                // refresh.
                if (!StringUtil.isEmpty(PrefsHelper.getString(preferences_com, "pay_ProcessPath", ""))) {
                    AppDataStore.getInstance().setNeedsRefresh(true);
                }
                // "1" tells loginAfter to report a failure inline rather than as a toast.
                loginAfter(result.getObject(),"1");
            }
        }
    }

    /** 快速登录task **/
    private class ThirdPartyLoginTask extends AsyncTask<Object, Void, ResponseEntity<User>> {

        @Override
        protected void onPreExecute() {
            loginBefore();
        }

        @Override
        protected ResponseEntity<User> doInBackground(Object... params) {
            return requestThirdPartyLogin(params);
        }
        @Override
        protected void onPostExecute(ResponseEntity<User> responseEntity) {
            handleThirdPartyResult(responseEntity);
        }

        /**
         * Arguments are the token, the type code and isTmp. The raw token is always the first
         * argument to loginByAccount. The third is the encrypted, URL-encoded token when isTmp is
         * true and empty otherwise. The local type shadows the field, which the callers set before
         * starting the task.
         */
        protected ResponseEntity<User> requestThirdPartyLogin(Object... params) {
            UserApi userApi = new UserApi(LoginActivity.this);
            String accessToken = (String) params[0];
            String type = (String) params[1];
            boolean isTmp = (Boolean) params[2];
            if(isTmp){
                accessToken = MaizuoUtils.urlEncode(MaizuoUtils.encryptText((String)params[0]));
            }else{
                accessToken = "";
            }

            return userApi.loginByAccount( (String) params[0], type, accessToken);
        }

        /**
         * Same order as handleLoginResult but without the captcha branch: any non-zero status
         * other than 6050 shows the message, and success calls loginAfter with "2".
         */
        protected void handleThirdPartyResult(ResponseEntity<User> result) {
            hideLoadingDialog();

            String loginfailure = "登录失败,请重试";
            if (result == null) {
                showLoginError(loginfailure);
            }else if("6050".equals(result.getStatus())){
                //请绑定手机号
                if(result.getObject() != null){
                    toBindMobile(result.getObject().getUniqueKey() ,result.getObject().getSign());
                }
            } else if (!"0".equals(result.getStatus())) {
                if (!StringUtil.isEmpty(result.getErrmsg())) {
                    loginfailure = result.getErrmsg();
                }
                showLoginError(loginfailure);
            } else {
                loginAfter(result.getObject(),"2");
            }
        }
    }


    /** 第三方账号绑定手机 **/
    private class BindMobileTask extends AsyncTask<Object, Void, ResponseEntity<Object>> {
        /**
         * Number written in doInBackground and read on success to set the user's mobile before
         * saveData.
         */
        String mobile;

        @Override
        protected ResponseEntity<Object> doInBackground(Object... params) {
            return requestBindMobile(params);
        }
        @Override
        protected void onPostExecute(ResponseEntity<Object> responseEntity) {
            handleBindResult(responseEntity);
        }

        /**
         * Returns null without any request when user is missing, or when mobile, code, userId or
         * sessionKey is empty; handleBindResult then treats the null as a failure.
         */
        protected ResponseEntity<Object> requestBindMobile(Object... params) {
            ResponseEntity<Object> responseEntity = null;
            if(user != null){
                mobile = (String) params[0];
                String code = (String) params[1];
                String userId = user.getUserId();
                String sessionKey = user.getSessionKey();
                if(!StringUtil.isEmpty(mobile) && !StringUtil.isEmpty(code) && !StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey) ){
                    ServerDbImpl impl = new ServerDbImpl();
                    responseEntity = impl.sendSmsCode( mobile, code, userId,sessionKey);
                }
            }
            return responseEntity;
        }

        /**
         * On failure it shows the message, which showLoginError drops while the bind panel is
         * visible, plus a generic toast. On success it sets the in-memory user's mobile and
         * finishes through saveData.
         */
        protected void handleBindResult(ResponseEntity<Object> result) {
            hideLoadingDialog();

            String loginfailure = getString(R.string.com_error);
            if (result == null) {
                showLoginError(loginfailure);
                Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
            } else {
                if (!StringUtil.isEmpty(result.getErrmsg())) {
                    loginfailure = result.getErrmsg();
                }
                if (!"0".equals(result.getStatus())) {
                    showLoginError(loginfailure);
                    Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
                }else{
                    hideLoginError();
                    if (LoginActivity.this.user != null) {
                        LoginActivity.this.user.setMobile(mobile);
                    }
                    saveData(LoginActivity.this.user);
                }
            }
        }
    }

    /** 获取短信验证码 **/
    private class SendSmsTask extends AsyncTask<Object, Void, ResponseEntity<Object>> {

        @Override
        protected ResponseEntity<Object> doInBackground(Object... params) {
            return requestSmsCode(params);
        }
        @Override
        protected void onPostExecute(ResponseEntity<Object> responseEntity) {
            handleSmsResult(responseEntity);
        }

        /**
         * Restarts the sixty-second resend countdown. Each tick lowers timecount, labels the
         * button "重发(n)" and keeps it disabled and selected; at 0 it re-enables the button,
         * restores its label and stops reposting. Starting from 60, the first tick after one
         * second shows 59, and the button comes back after 60 ticks, about one minute.
         */
        public void startCountdown(){
            // The old runnable is removed before the field is replaced; otherwise two chains would
            // tick at once.
            handler.removeCallbacks(dynamicCodeRunnable);
            dynamicCodeRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.info(TAG, "GetDynamicCode==timecount:" + timecount);
                    if(timecount>0){
                        timecount--;
                    }else{
                        timecount = 0;
                    }
                    Button btn_getDynamicCode = null;
                    // The button is picked on every tick, so switching panels mid-countdown moves
                    // the label to the button that is now visible.
                    if(findViewById(R.id.ll_bindmobile).getVisibility() == View.VISIBLE){
                        btn_getDynamicCode = (Button) findViewById(R.id.btn_getDynamic_bindmobilecode);

                    }else{
                        btn_getDynamicCode = (Button) findViewById(R.id.btn_getDynamic_code);
                    }
                    btn_getDynamicCode.setText("重发(" + timecount + ")");
                    if (timecount == 0) {
                        btn_getDynamicCode.setEnabled(true);
                        btn_getDynamicCode.setSelected(false);
                        btn_getDynamicCode.setText("发送验证码到手机");
                    } else {
                        btn_getDynamicCode.setEnabled(false);
                        btn_getDynamicCode.setSelected(true);
                    }
                    if (timecount != 0) {
                        handler.postDelayed(this, 1000);
                    }
                }
            };
            timecount=60;
            handler.removeCallbacks(dynamicCodeRunnable);
            handler.postDelayed(dynamicCodeRunnable, 1000);
        }

        /**
         * The request object was fully built on the main thread by the code button handler.
         */
        protected ResponseEntity<Object> requestSmsCode(Object... params) {
            ServerDbImpl serverDbImpl = new ServerDbImpl();
            return serverDbImpl.sendSms((PostSendSms) params[0]);
        }

        /**
         * The countdown starts only after the server accepts the request; on failure the button
         * stays enabled.
         */
        protected void handleSmsResult(ResponseEntity<Object> result) {
            hideLoadingDialog();

            String loginfailure = "获取动态码失败";
            if (result == null) {
                showLoginError(loginfailure);
            } else {
                if (!StringUtil.isEmpty(result.getErrmsg())) {
                    loginfailure = result.getErrmsg();
                }
                if (!"0".equals(result.getStatus())) {
                    showLoginError(loginfailure);
                } else {
                    //等待60秒倒计时
                    Toast.makeText(getApplicationContext(), getString(R.string.sms_dynamiccode_send), Toast.LENGTH_SHORT).show();
                    hideLoginError();
                    startCountdown();
                }
            }
        }
    }

    private class AuthCodeTask extends AsyncTask<Object, Void, ResponseEntity<AuthCodeInfo>> {

        @Override
        protected ResponseEntity<AuthCodeInfo> doInBackground(Object... params) {
           return  fetchAuthCode(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<AuthCodeInfo> entity) {
            handleAuthCodeResult(entity);
        }

        /**
         * Requests a captcha image with the fixed argument "1"; no loading dialog is shown for
         * this task.
         */
        protected ResponseEntity<AuthCodeInfo> fetchAuthCode(Object... params) {
            final UserApi userApi = new UserApi(LoginActivity.this);
            ReqAuthCode reqAuthCode = new ReqAuthCode("1");
            return userApi.fetchAuthCode(reqAuthCode);
        }

        /**
         * Every failure path ends in a toast. Success caches the image URL and key, and the key is
         * sent with each later login request.
         */
        protected void handleAuthCodeResult(ResponseEntity<AuthCodeInfo> authCodeInfo) {
            String error = "无法获取图形验证码，请重新登录";
            if (authCodeInfo == null) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }else if (!"0".equals(authCodeInfo.getStatus())) {
                error = StringUtil.isEmpty(authCodeInfo.getErrmsg())?error:authCodeInfo.getErrmsg();
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }else{
                if (authCodeInfo.getObject() != null && !StringUtil.isEmpty(authCodeInfo.getObject().getImgUrl())) {
                    authCodeUrl = authCodeInfo.getObject().getImgUrl();
                    AuthCodeKey = authCodeInfo.getObject().getImgKey();
                    showAuthCode(authCodeUrl);
                }else{
                    error = StringUtil.isEmpty(authCodeInfo.getErrmsg())?error:authCodeInfo.getErrmsg();
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
    private class QqLoginListener implements IUiListener{
        @Override
        public void onCancel() {
            LogUtil.info(TAG, "onCancel");
        }

        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject. A missing access_token makes getString throw,
            // which lands in the catch and shows the same toast as an empty token. The token goes
            // out with isTmp false, so no encrypted third argument is sent.
            LogUtil.info(TAG, "onComplete");
            isClicked = false;
            try {
                JSONObject jo = (JSONObject) response;
                String accesstoken = jo.getString("access_token");
                if (!StringUtil.isEmpty(accesstoken)) {
                    type = AUTOLOGIN_TYPE_QQ;
                    new ThirdPartyLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, accesstoken, AUTOLOGIN_TYPE_QQ, false);
                } else {
                    Toast.makeText(LoginActivity.this.context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(LoginActivity.this.context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Only logs and shows a toast; isClicked stays set until onResume.
            String error = getString(R.string.com_error);
            LogUtil.info(TAG, "onError: " + (uiError != null ? uiError.errorMessage : error));
            Toast.makeText(LoginActivity.this.context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
        }
    }

    class WeiboLoginListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // Builds a token from access_token and expires_in in the bundle. Only a valid session
            // is saved as sina_token and sina_expire and sent to ThirdPartyLoginTask; an invalid
            // one ends with no message.
            isClicked = false;
            // 从 Bundle 中解析 Token
            String tokenValue = values.getString("access_token");
            String expiresIn = values.getString("expires_in");
            Oauth2AccessToken accessToken = new Oauth2AccessToken(tokenValue, expiresIn);
            if (accessToken.isSessionValid()) {
                String token = accessToken.getToken();
                LogUtil.info(TAG, "sina_access_token received");

                getSPUtil().putString("sina_token", accessToken.getToken());
                getSPUtil().putLong("sina_expire", accessToken.getExpiresTime());
                getSPUtil().commit();
                type = AUTOLOGIN_TYPE_SINA;
                new ThirdPartyLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token, AUTOLOGIN_TYPE_SINA,false);

            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Shows the SDK's exception text as it is.
            Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both SDKs need this forwarding: the Weibo handler gets its SSO reply, and Tencent gets
        // the QQ request codes so that the stored qqListener receives onComplete or onError.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // QQ 登录结果
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }

    }
}
