/*
 * Drives phone-number sign-up: it collects a phone number, SMS code, password and optional image
 * and invite codes, then runs the network calls as AsyncTasks. An SMS request starts a 60-second
 * resend countdown that runs on the shared handler. A register reply can ask for an image code,
 * which is fetched once and cached in authCodeUrl/authCodeKey. An invite code only reaches the
 * register request after the server accepts it. A successful registration stores the user in
 * preferences, sets an activity result chosen by the "fromtologin" preference, finishes the screen
 * and starts a background user-info sync.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.requestOb.PostPutInfo;
import com.rensarix.maizuo.ob.requestOb.PostSendSms;
import com.rensarix.maizuo.ob.requestOb.ReqAuthCode;
import com.rensarix.maizuo.ob.requestOb.ReqInviteCode;
import com.rensarix.maizuo.ob.requestOb.ReqRegister;
import com.rensarix.maizuo.ob.responseOb.AuthCodeInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.SendsmsData;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.UserDialogHelper;
import com.rensarix.maizuo.view.common.CleanableEditText;
import com.rensarix.maizuo.view.common.EditTextWithSee;
import com.rensarix.maizuo.view.dialog.CodeInputDialog;

/**
 * Handles every click on this screen through the single onClick switch; the text watchers set up
 * in initAction decide whether the submit button is enabled.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Countdown tick for the SMS resend button; it is kept in a field so saveData and onDestroy
     * can remove it from the handler.
     */
    private Runnable dynamicCodeRunnable;
    /**
     * Created in initView on the main thread, so the countdown runnable it posts can touch views
     * directly.
     */
    private Handler handler;

    private UserDialogHelper payCodeUtils;

    /**
     * Seconds left before another SMS may be requested; startCountdown sets it to 60 and each tick
     * lowers it by one, never below 0.
     */
    private int timecount = 0;
    /**
     * City id read from preferences in initData and sent with the register request; it is "" when
     * no city was saved.
     */
    private String localCityId;
    private Button bt_register;
    private ImageView iv_bac;
    private TextView tv_useragreement;
    private CleanableEditText et_num;
    private EditTextWithSee et_pass;
    private CleanableEditText et_security;
    private Button btn_getDynamic_code;
    private ImageView iv_clearet;
    private RelativeLayout rl_register;
    private LinearLayout ll_invite;
    private ImageView iv_checkbox;
    private TextView tv_login;
    /**
     * Service-agreement checkbox state; it starts checked, and register refuses to submit while it
     * is false.
     */
    private boolean ischeck = true;
    /**
     * URL of the last fetched image code; when it is set, a later status 6006 reuses it instead of
     * starting another AuthCodeTask.
     */
    private String authCodeUrl;
    /**
     * Key paired with the fetched image; it stays null until AuthCodeTask succeeds and is sent
     * as-is in ReqRegister.
     */
    private String authCodeKey;
    private String authCode;
    private Activity activity;
    /**
     * Holds only a code the server has accepted in InviteCodeTask; otherwise "" is sent with the
     * register request.
     */
    private String inviteCode = "";
    /**
     * Kept as a field so the retry dialog shown after a rejected invite code can reopen this same
     * dialog.
     */
    private CodeInputDialog inviteDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be looked up in initView before initAction registers listeners on them,
        // otherwise the listener calls would hit null fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        initView();
        initData();
        initAction();
    }

    private void initView() {
        // A Handler built with no Looper argument binds to the current (main) thread's looper.
        handler = new Handler();
        iv_bac = (ImageView) findViewById(R.id.back_btn);
        tv_useragreement = (TextView) findViewById(R.id.tv_useragreement);
        et_num = (CleanableEditText) findViewById(R.id.et_num);
        ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
        et_pass = (EditTextWithSee) findViewById(R.id.et_pass);
        et_security = (CleanableEditText) findViewById(R.id.et_security);
        btn_getDynamic_code = (Button) findViewById(R.id.btn_getDynamic_code);
        tv_login = (TextView) findViewById(R.id.tv_login);
        bt_register = (Button) findViewById(R.id.mlogin_submit);
        iv_checkbox = (ImageView) findViewById(R.id.iv_check);
        iv_clearet = (ImageView) findViewById(R.id.iv_clearet);
        rl_register = (RelativeLayout) findViewById(R.id.rl_register);
    }

    private void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("立即注册");
        // Read once here; a city saved later while this screen is open is not picked up.
        localCityId = PrefsHelper.getString(getSharedPreferences(), "cityId", "");

        activity = this;

    }

    private void initAction() {
        tv_useragreement.setOnClickListener(this);
        iv_bac.setOnClickListener(this);
        btn_getDynamic_code.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        bt_register.setOnClickListener(this);
        ll_invite.setOnClickListener(this);
        iv_checkbox.setOnClickListener(this);
        iv_clearet.setOnClickListener(this);
        // Besides the enable rule, this watcher shows the clear icon only while the phone field
        // has text.
        et_num.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0) {
                    iv_clearet.setVisibility(View.GONE);
                } else {
                    iv_clearet.setVisibility(View.VISIBLE);
                }
                // Submit is enabled only when phone, SMS code and password are all non-empty and,
                // if the image-code row is visible, the image code too; for example, with the row
                // hidden, typing one digit into an otherwise filled form enables it.
                if (s.length() > 0 && et_security.length() > 0 && et_pass.length() > 0) {
                    if (findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE) {
                        if (((EditText) findViewById(R.id.et_auth_code)).length() > 0) {
                            bt_register.setEnabled(true);
                        } else {
                            bt_register.setEnabled(false);
                        }
                    } else {
                        bt_register.setEnabled(true);
                    }
                } else {
                    bt_register.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        rl_register.setOnClickListener(this);
        // Same enable rule as the phone watcher, re-run whenever the SMS code changes.
        et_security.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0 && et_num.length() > 0 && et_pass.length() > 0) {
                    if (findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE) {
                        if (((EditText) findViewById(R.id.et_auth_code)).length() > 0) {
                            bt_register.setEnabled(true);
                        } else {
                            bt_register.setEnabled(false);
                        }
                    } else {
                        bt_register.setEnabled(true);
                    }
                } else {
                    bt_register.setEnabled(false);

                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Same enable rule again, triggered by edits to the password field.
        et_pass.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && et_security.length() > 0 && et_num.length() > 0) {
                    if (findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE) {
                        if (((EditText) findViewById(R.id.et_auth_code)).length() > 0) {
                            bt_register.setEnabled(true);
                        } else {
                            bt_register.setEnabled(false);
                        }
                    } else {
                        bt_register.setEnabled(true);
                    }
                } else {
                    bt_register.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        ((EditText) findViewById(R.id.et_auth_code)).addTextChangedListener(new TextWatcher() {
            // Edits to the image code only matter while its row is visible; when the row is hidden
            // this watcher leaves the button state alone.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE) {
                    if (s.length() > 0 && et_security.length() > 0 && et_num.length() > 0
                            && et_pass.length() > 0) {
                        bt_register.setEnabled(true);
                    } else {
                        bt_register.setEnabled(false);
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.back_btn: {
                // Back opens the login screen and closes this one; onBackPressed and the login
                // link both go through this case by simulating the click.
                startActivity(new Intent(this, LoginActivity.class));
                this.finish();
                break;
            }
            case R.id.tv_useragreement: {
                startActivity(new Intent(this, Regist4Activity.class));
                break;
            }
            case R.id.btn_getDynamic_code: {
                // The trimmed number is checked first; isRightNum shows its own toast and also
                // stores the number in preferences when it passes.
                String phone = et_num.getText().toString().trim();
                if (!isRightNum(phone)) {
                    break;

                }
                // Hides the keyboard before the loading dialog appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_num.getWindowToken(), 0);
                PostSendSms postSendSms = new PostSendSms();
                // Any saved user id and session key are attached to the request and default to ""
                // when absent.
                postSendSms.setUserId(PrefsHelper.getString(getSharedPreferences(),
                        "userId", ""));
                postSendSms.setSessionKey(PrefsHelper.getEncryptedString(getSharedPreferences(),
                        "sessionKey", ""));
                // SMS type "3" is sent together with the phone number as the payload.
                postSendSms.setSmsType("3");
                postSendSms.setData(new SendsmsData("", phone));
                postSendSms.setClientID(DeviceInfo.getInstance().getClientId(this));
                postSendSms.setChannelID(DeviceInfo.getInstance().getChannelId(this));
                postSendSms.setVersion(DeviceInfo.getInstance().getVersionName(this));
                showLoadingDialog(this, "获取动态验证码");
                // The loading dialog opened above is closed in handleSendSmsResult once the
                // request returns.
                new SendSmsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postSendSms);
                break;

            }
            case R.id.mlogin_submit: {

                /*************** 点击注册时候隐藏键盘 ********************/
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // Password and codes are trimmed, so leading or trailing spaces never count toward
                // the length check in register.
                register(et_num.getText().toString().trim(), et_security.getText().toString()
                                .trim(),
                        et_pass.getText().toString().trim());
                break;

            }

            case R.id.iv_clearet: {
                et_num.setText("");
                break;
            }
            case R.id.tv_login: {
                // Reuses the back button's click handling rather than repeating it.
                iv_bac.performClick();
                break;
            }
            case R.id.rl_register: {
            /*************** 点击注册背景时候隐藏键盘 ********************/
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }

                break;
            }
            case R.id.iv_check: {
                // Flips the agreement flag and swaps the checkbox image to match.
                if (ischeck) {
                    iv_checkbox.setBackgroundResource(R.drawable.iv_nocheck);
                    ischeck = false;
                } else {
                    iv_checkbox.setBackgroundResource(R.drawable.iv_ischeck);
                    ischeck = true;
                }
                break;
            }
            case R.id.ll_invite: {
                // A fresh invite dialog is built on every tap, replacing the previous inviteDia.
                this.showInviteCodeDialog();
                break;
            }

        }
    }

    /**
     * 注册
     */
    private void register(String mobile, String securityCode, String password) {
        // The checks run in a fixed order (phone, SMS code, password, length, image code,
        // agreement), and only the first failure is reported.
        if (!isRightNum(mobile)) {
            return;
        }
        if (StringUtil.isEmpty(securityCode)) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtil.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Minimum password length is 6 characters after trimming; for example, "abc12" (5) is
        // rejected.
        if (password.length() < 6) {
            Toast.makeText(getApplicationContext(),getString(R.string.password_more_six),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Read even when the image-code row is hidden; in that case hideAuthCode has cleared the
        // field, so "" is sent.
        authCode = ((EditText) findViewById(R.id.et_auth_code)).getText().toString();

        // The image code is required only while its row is visible.
        if (findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE
                && StringUtil.isEmpty(authCode)) {
            Toast.makeText(getApplicationContext(), "请输入图片验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ischeck) {
            Toast.makeText(getApplicationContext(), "注册需同意卖座服务协议", Toast.LENGTH_SHORT).show();
            return;
        }
        String clientID = DeviceInfo.getInstance().getDeviceId(this);
        // The password is sent only after PasswordEncryptor.encrypt; authCodeKey is null unless an
        // image code was fetched, and inviteCode is "" unless one was validated.
        ReqRegister reg = new ReqRegister(mobile, securityCode,
                PasswordEncryptor.encrypt(password), localCityId, "", authCode,
                authCodeKey, DeviceInfo.getInstance().getDeviceId(this), DeviceInfo.getInstance().getClientId(this),
                DeviceInfo.getInstance().getChannelId(this), "", inviteCode, clientID);
        // Runs on the thread pool; RegisterTask shows its own loading dialog in onPreExecute.
        new RegisterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reg);
    }

    /**
     * 注册或登录成功后，数据处理
     *
     * @param entity
     */
    private void registerAfter(User entity, String LoginType) {
        // Registration counts as complete only when the returned user has both a non-empty user id
        // and session key; otherwise a generic error toast is shown and the screen stays open.
        if (entity != null && !StringUtil.isEmpty(entity.getUserId())
                && !StringUtil.isEmpty(entity.getSessionKey())) {
            saveData(entity);

        } else {
            String msg = getString(R.string.com_error);
            if ("2".equals(LoginType)) {
                Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 保存数据
     */
    private void saveData(User user) {
        if (user != null) {
            // Writes the user fields through the SP utility and flushes them with the single
            // commit below.
            getSPUtil().saveUser(user.getUserId(), user.getSessionKey());// save userId and SessionKey
            getSPUtil().putString("0", user.getIsVip());
            getSPUtil().putString("alipayAccessToken",
                    user.getAlipayAccessToken());
            getSPUtil().putString("headPic", user.getHeadImgPath());
            getSPUtil().putInt("yinhua", user.getYinHuaCount());
            getSPUtil().putString("nickname", user.getNickName());
            getSPUtil().commit();
            // The "fromtologin" preference names the screen that opened login/registration, and
            // each known screen gets its own result code before this activity finishes.
            String login_from = PrefsHelper.getString(this.getSharedPreferences(),
                    "fromtologin", null);
            if (login_from != null && "OrderConfirmActivity".equals(login_from)) {// 从确认订单登录
                // The caller coming from order confirmation receives result code 3 with no data.
                setResult(3);
                finish();
            } else if (login_from != null && "WebFragment".equals(login_from)) {
                Intent intent = new Intent();
                // The web caller gets code 2 with the handler name and app type copied from the
                // launching intent plus the new user's mobile.
                intent.putExtra("handlerName", getIntent().getStringExtra("handlerName"));
                intent.putExtra("APPtype", getIntent().getStringExtra("APPtype"));
                intent.putExtra("mobile", user.getMobile());
                setResult(2, intent);
                finish();
            } else if (login_from != null && "maizuo_PayActivity".equals(login_from)) {
                String isNeedCallBack = getIntent().getStringExtra("isNeedCallBack");
                String APPtype = getIntent().getStringExtra("APPtype");
                // The pay screen gets code 4 with success "1" only when the intent asks for a
                // callback or the app type is "19"; otherwise it finishes with no result set.
                if ("1".equals(isNeedCallBack) || "19".equals(APPtype)) {
                    Intent intent = new Intent();
                    intent.putExtra("success", "1");
                    setResult(4, intent);
                }
                finish();
            } else if (login_from != null && "OrderListActivity".equals(login_from)) {
                setResult(5);
                finish();
            } else if (login_from != null && "OrderDetailActivity".equals(login_from)) {
                setResult(13);
                finish();
            } else if (login_from != null && "MovieDetailActivity".equals(login_from)) {
                setResult(6);
                finish();
            } else if (login_from != null && "SelectSeatActivity".equals(login_from)) {
                // The seat-selection caller gets no result code, only the finish.
                finish();
            } else if (login_from != null && "PublishCommentActivity".equals(login_from)) {
                setResult(10);
                finish();
            } else if (login_from != null && "CommentReplyActivity".equals(login_from)) {
                setResult(11);
                finish();
            } else if (login_from != null && "CouponcardActivity".equals(login_from)) {
                setResult(14);
                finish();
            } else {
                finish();
            }
            // finish() only schedules the close, so this cleanup and the sync below still run;
            // removing the tick stops the countdown from updating a closing screen.
            if (dynamicCodeRunnable != null) {
                handler.removeCallbacks(dynamicCodeRunnable);
            }
            // The sync reads the user id and session key from preferences, so it has to start
            // after they are saved above.
            new SyncUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            finish();
        }
    }

    /**
     * 隐藏图片验证码
     */
    private void hideAuthCode() {
        // Clearing the field keeps a stale image code out of the next register request.
        findViewById(R.id.rl_auth_code).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.et_auth_code)).setText("");
    }

    /**
     * 显示图片验证码
     */
    private void showAuthCode(final String imageUrl) {
        // A null URL leaves the screen unchanged.
        if (imageUrl != null) {
            // Submit is re-evaluated before the row appears, because the image code becomes
            // required once it is visible; an empty image-code field disables submit.
            if (et_num.length() > 0 && et_pass.length() > 0 && et_security.length() > 0
                    && ((EditText) findViewById(R.id.et_auth_code)).length() > 0) {
                findViewById(R.id.mlogin_submit).setEnabled(true);
            } else {
                findViewById(R.id.mlogin_submit).setEnabled(false);
            }
            findViewById(R.id.rl_auth_code).setVisibility(View.VISIBLE);
            // The current time in milliseconds is appended as a "&time=" query parameter, so every
            // load has a new URL and the loader cannot reuse a cached picture.
            ImageLoaderManager.getInstance().displayImage(
                    (ImageView) findViewById(R.id.iv_auth_code_pic),
                    imageUrl + "&time=" + System.currentTimeMillis(),
                    getDimension(R.dimen.px140));
            // Tapping the picture reloads it with a new timestamp, giving a new image for the same
            // URL.
            findViewById(R.id.iv_auth_code_pic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageLoaderManager.getInstance().displayImage(
                            (ImageView) findViewById(R.id.iv_auth_code_pic),
                            imageUrl + "&time=" + System.currentTimeMillis(),
                            getDimension(R.dimen.px140));
                }
            });
        }
    }

    /**
     * 手机数字判断 true：数字正确，反之false
     */
    public boolean isRightNum(String numStr) {
        // An empty or null number gets its own prompt before the format check runs.
        if (TextUtils.isEmpty(numStr)) {
            Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if (!DateUtils.isElevenDigits(numStr)) {

            Toast.makeText(context, getString(R.string.com_error_mobile), Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else {
            // A valid number is saved under "phone" as a side effect, so every caller that passes
            // the check also persists it.
            getSPUtil().putString("phone", numStr);
            getSPUtil().commit();
            return true;
        }
    }

    /**
     * 发送短信任务
     */
    private class SendSmsTask extends AsyncTask<Object, Void, ResponseEntity<Object>> {
        @Override
        protected ResponseEntity<Object> doInBackground(Object... params) {
            // Runs off the main thread; params[0] must be the PostSendSms built in onClick.
            return requestSendSms(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<Object> resp) {
            // Runs back on the main thread, so the result handler can update views and start the
            // countdown.
            handleSendSmsResult(resp);
        }

        /**
         * 启动倒计时
         */
        public void startCountdown() {
            // Removes any countdown left from an earlier send before it is replaced, so two ticks
            // never run at once.
            handler.removeCallbacks(dynamicCodeRunnable);
            dynamicCodeRunnable = new Runnable() {

                @Override
                public void run() {
                    // Each tick lowers the count by one and clamps at 0.
                    if (timecount > 0) {
                        timecount--;
                    } else {
                        timecount = 0;
                    }
                    // The label shows the seconds left; for example, the first tick after
                    // timecount is set to 60 shows 59.
                    btn_getDynamic_code.setText("重发(" + timecount + ")");

                    // At 0 the button is enabled again and gets its send label back; for any other
                    // value it stays disabled and selected.
                    if (timecount == 0) {
                        btn_getDynamic_code.setEnabled(true);
                        btn_getDynamic_code.setSelected(false);
                        btn_getDynamic_code.setText("发送验证码到手机");
                    } else {
                        btn_getDynamic_code.setEnabled(false);
                        btn_getDynamic_code.setSelected(true);
                    }

                    // The runnable reposts itself each second until the count reaches 0, so 60
                    // ticks take about one minute.
                    if (timecount != 0) {
                        handler.postDelayed(this, 1000);
                    }
                }
            };
            // Set to 60 after the runnable is built; the first decrement happens one second later,
            // not immediately.
            timecount = 60;
            handler.removeCallbacks(dynamicCodeRunnable);
            handler.postDelayed(dynamicCodeRunnable, 1000);
        }

        /**
         * 网络请求
         */
        protected ResponseEntity<Object> requestSendSms(Object... params) {
            // Blocking network call that runs inside doInBackground.
            return new ServerDbImpl().sendSms((PostSendSms) params[0]);
        }

        /**
         * 处理短信发送的结果
         */
        protected void handleSendSmsResult(ResponseEntity<Object> responseEntity) {
            // Always closes the loading dialog, even when the response is null and no toast
            // follows.
            hideLoadingDialog();

            // Fallback message, replaced by the server's errmsg when one is present; it is shown
            // only in the final else branch.
            String text = "获取动态码失败";
            if (responseEntity != null) {
                if (!StringUtil.isEmpty(responseEntity.getErrmsg())) {
                    text = responseEntity.getErrmsg();
                }
                // Status "0" confirms the send and starts the resend countdown; the countdown runs
                // only on this status.
                if ("0".equals(responseEntity.getStatus())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.sms_dynamiccode_send),
                            Toast.LENGTH_SHORT).show();
                    startCountdown();
                } else if ("6011".equals(responseEntity.getStatus())) {
                } else if ("6012".equals(responseEntity.getStatus())) {// 你请求的过于频繁，请稍等片刻再试
                    Toast.makeText(context, getString(R.string.sms_dynamiccode_tooofen),
                            Toast.LENGTH_SHORT).show();
                } else if ("6013".equals(responseEntity.getStatus())) {
                } else if ("6014".equals(responseEntity.getStatus())) {
                    // Status 6014 offers to go to login for the entered number; confirming opens
                    // login and closes this screen.
                    DialogUtils.showConfirmDialog(RegisterActivity.this,
                            et_num.getText().toString().trim() + "已经注册，是否前往登录",
                            "确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(RegisterActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                } else { // 短信发送失败
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 注册任务
     */
    private class RegisterTask extends AsyncTask<Object, Void, ResponseEntity<User>> {

        @Override
        protected void onPreExecute() {
            // Opened before the background call and closed at the top of handleRegisterResult.
            showLoadingDialog(RegisterActivity.this, "注册中");
        }

        @Override
        protected ResponseEntity<User> doInBackground(Object... params) {
            return requestRegister(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<User> resp) {
            handleRegisterResult(resp);
        }

        /**
         * 发起网络请求
         */
        protected ResponseEntity<User> requestRegister(Object... params) {
            // params[0] must be the ReqRegister built in register.
            return new UserApi(RegisterActivity.this).register((ReqRegister) params[0]);
        }

        /**
         * 处理注册结果
         *
         * @param resp
         */
        protected void handleRegisterResult(ResponseEntity<User> resp) {
            hideLoadingDialog();
            String text = getString(R.string.com_error);
            // A null response shows the generic error and leaves the form as is.
            if (resp == null) { // 网络异常或者服务器异常
                Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
            } else if (!"0".equals(resp.getStatus())) { // 业务异常
                // Status 6006 means the server wants an image code: it is fetched once via
                // AuthCodeTask, and the cached URL is reused on later 6006 replies.
                if ("6006".equals(resp.getStatus())) {// 图片验证码
                    String error = getString(R.string.sms_dynamiccode_input);
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    if (StringUtil.isEmpty(authCodeUrl)) {
                        new AuthCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        showAuthCode(authCodeUrl);
                    }
                } else if ("6014".equals(resp.getStatus())) {/* 你已注册过，请重新登录 */
                    // The image-code row is hidden before offering to go to login, so its text is
                    // cleared as well.
                    hideAuthCode();
                    DialogUtils.showConfirmDialog(RegisterActivity.this,
                            et_num.getText().toString().trim() + "已经注册，是否前往登录",
                            "确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(RegisterActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                } else {
                    // Any other failing status hides the image-code row and shows the server
                    // message, or the generic error if the message is empty.
                    hideAuthCode();
                    if (StringUtil.isEmpty(resp.getErrmsg())) {
                        Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context, resp.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (resp.getObject() == null) { // ResponseEntity.object值异常
                if (StringUtil.isEmpty(resp.getErrmsg())) {
                    Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(context, resp.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            } else { // 注册成功
                // Only this branch reaches registerAfter, which checks the user id and session key
                // again.
                registerAfter(resp.getObject(), "2");
            }
        }
    }

    /**
     * 请求图片验证码任务
     */
    private class AuthCodeTask extends AsyncTask<Object, Void, ResponseEntity<AuthCodeInfo>> {

        @Override
        protected ResponseEntity<AuthCodeInfo> doInBackground(Object... params) {
            return requestAuthCode(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<AuthCodeInfo> resp) {
            handleAuthCodeResult(resp);
        }

        /**
         * 请求图片验证码
         */
        protected ResponseEntity<AuthCodeInfo> requestAuthCode(Object... params) {
            // Requests an image code with the fixed argument "2"; the params are not used.
            return new UserApi(RegisterActivity.this).fetchAuthCode(new ReqAuthCode("2"));
        }

        /**
         * 处理获取的图片验证码的结果
         */
        protected void handleAuthCodeResult(ResponseEntity<AuthCodeInfo> resp) {
            // Every failure case (null response, non-zero status, or missing image URL) shows this
            // same message.
            String text = getString(R.string.authcode_login);
            if (resp == null) {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            } else if (!"0".equals(resp.getStatus())) {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            } else {
                if (resp.getObject() == null || StringUtil.isEmpty(resp.getObject().getImgUrl())) {
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                } else {
                    // The URL and key are cached together so the next register request carries the
                    // key that matches the picture shown.
                    authCodeUrl = resp.getObject().getImgUrl();
                    authCodeKey = resp.getObject().getImgKey();
                    showAuthCode(authCodeUrl);
                }
            }
        }
    }

    /**
     * 发送更新用户信息
     */
    private class SyncUserInfoTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // The result is not handled, since the task defines no onPostExecute.
            return buildUserInfoAndSync(params);
        }

        /**
         * 组装数据，发起同步网络请求任务
         */
        protected String buildUserInfoAndSync(Void... params) {
            // Reads back the session data that saveData stored, plus any third-party ids, each
            // defaulting to "".
            String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
            String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
            String isVip = "1";
            String thirdUserId = PrefsHelper.getString(getSharedPreferences(), "thirdUserID", "");
            String thirdChannelId = PrefsHelper.getString(getSharedPreferences(), "thirdChanneID", "");
            // With no user id or session key, no request is made and null is returned.
            if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey) || StringUtil.isEmpty(isVip)) {
                return null;
            } else {
                String clientID = DeviceInfo.getInstance().getDeviceId(RegisterActivity.this);
                PostPutInfo info = new PostPutInfo(userId, sessionKey, isVip, thirdUserId,
                        thirdChannelId, clientID);
                // The request carries the device id as its client id.
                return new ServerDbImpl().putInfo(info);
            }

        }

    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the back button and opens the login screen.
        iv_bac.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so the handler holds no tick for this screen after it is
        // destroyed.
        if (dynamicCodeRunnable != null) {
            handler.removeCallbacks(dynamicCodeRunnable);
        }
    }

    private void showInviteCodeDialog() {
        // Built on the activity stored in initData, so the dialog is tied to this screen.
        inviteDia = new CodeInputDialog(activity);
        inviteDia.setTitle("邀请码");
        View diaView = inviteDia.getView();
        // The message line is hidden here; the rejection dialog in InviteCodeTask is the one that
        // uses a message.
        diaView.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        EditText et = (EditText) diaView.findViewById(R.id.mlogin_code);
        et.setHint("输入邀请码");
        // Restricts the soft keyboard to numeric input.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Send-button space is kept (INVISIBLE, not GONE) so the layout does not shift.
        inviteDia.getSendButton().setVisibility(View.INVISIBLE);
        inviteDia.setYesButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An empty code after trimming is refused locally, with no request sent.
                String code = inviteDia.getLoginCode().toString().trim();
                if (code.equals("")) {
                    Toast.makeText(activity, "邀请码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    showLoadingDialog(activity, "数据加载中");
                    // The code is passed as params[0]; inviteCode is set only after the server
                    // accepts it.
                    new InviteCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, code);
                }
            }
        });
        inviteDia.setNoButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel just dismisses the dialog and leaves any previously accepted inviteCode
                // in place.
                dialog.dismiss();
            }
        });
        inviteDia.show();
    }

    /**
     * 邀请码任务
     */
    private class InviteCodeTask extends AsyncTask<String, String, ResponseEntity<Object>> {

        String code;

        @Override
        protected ResponseEntity<Object> doInBackground(String... params) {
            return requestInviteCode(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<Object> resp) {
            handleInviteCodeResult(resp);
        }

        /**
         * 校验邀请码
         */
        protected ResponseEntity<Object> requestInviteCode(String... params) {
            // Kept in a field so the main-thread result handler can save exactly the code that was
            // checked.
            code = params[0];
            ReqInviteCode request = new ReqInviteCode();
            request.setInviteCode(code);
            return new ServerDbImpl().submitInviteCode(request);
        }

        /**
         * 处理邀请码校验的结果
         */
        protected void handleInviteCodeResult(ResponseEntity<Object> resp) {
            hideLoadingDialog();
            // A null response shows the generic error, and any earlier inviteCode stays unchanged.
            if (resp == null) {
                Toast.makeText(context, getString(R.string.com_error), Toast.LENGTH_SHORT).show();
                return;
            } else if ("0".equals(resp.getStatus())) {// 验证成功
                // Status "0" stores the code, and register sends it from then on.
                inviteCode = code;
                Toast.makeText(context, getString(R.string.sms_dynamiccode_success), Toast.LENGTH_SHORT).show();
            } else {// 验证失败
                // A rejected code opens a message-only dialog with the input row hidden; its
                // confirm button reopens the original invite dialog.
                CodeInputDialog dialog = new CodeInputDialog(activity);
                dialog.setTitle("邀请码");
                dialog.setMessage("输入的邀请码不符合，请重新输入");
                dialog.getView().findViewById(R.id.rl_et).setVisibility(View.GONE);
                ((TextView) dialog.getView().findViewById(R.id.dialog_message)).setLines(1);
                dialog.setNoButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setYesButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reshows the same invite dialog instance so the user can correct the
                        // code.
                        inviteDia.show();
                    }
                });
                dialog.show();


            }

        }
    }
}
