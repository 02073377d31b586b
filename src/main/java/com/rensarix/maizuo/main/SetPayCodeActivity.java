/*
 * Lets a signed-in user set or change a six-digit security password, confirmed by an SMS code sent
 * to the bound mobile number. onCreate takes the bound number from the launching intent or from
 * preferences. If neither has one, it hands off to BindMobileActivity and finishes; otherwise
 * initData fills the labels and field references and initAction wires the buttons and text
 * watchers. Requesting a code runs SendSmsTask, and a successful send starts a 60-second resend
 * countdown through the shared handler, timecount and dynamicCodeRunnable. Submitting runs
 * SetPayPasswordTask with the encrypted password; success records isSetPayPassword and finishes
 * with result 112.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.R;
import com.rensarix.maizuo.ob.requestOb.PostSendSms;
import com.rensarix.maizuo.ob.requestOb.ReqSetPayCode;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.EditTextWithSee;
import com.umeng.analytics.MobclickAgent;

public class SetPayCodeActivity extends BaseActivity
{
    /**
     * Also serves as the default from value passed to BindMobileActivity when no caller tag was
     * supplied.
     */
    public static final String TAG = "maizuo_SetPayCodeActivity";
    /**
     * Request code checked in onActivityResult; a return is accepted only when its result code is
     * this same value and it carries a non-empty bindMobile extra.
     */
    public static final int PayCode_BindMobile = 103;

    private EditText dynamicCodeEt;
    private EditTextWithSee payCodeEt;
    private EditTextWithSee payCodeEt2;
    private String bindMobile;
    /**
     * SMS type sent with every code request made from this screen.
     */
    private final String smsType = "8";

    /**
     * Caller tag read from the intent's from extra, forwarded to BindMobileActivity when binding
     * is needed.
     */
    private String from;
    /**
     * Seconds left before another code can be requested; startCountdown sets it to 60 and each
     * tick on the main thread lowers it by one.
     */
    private int timecount = 0;

    /**
     * The countdown tick currently scheduled on handler, kept so a new countdown or onDestroy can
     * remove it.
     */
    private Runnable dynamicCodeRunnable;
    /**
     * Created when the activity is constructed, on the main thread, so posted ticks run where the
     * views can be touched.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setpaycode);
        // Removes the window's default background drawable.
        getWindow().setBackgroundDrawable(null);

        // The intent extra takes priority; the stored bindMobile preference is only the fallback.
        bindMobile = getIntent().getStringExtra("bindmobile");

        if (StringUtil.isEmpty(bindMobile))
        {
            bindMobile = PrefsHelper.getString(getSharedPreferences(), "bindMobile", "");
            if (StringUtil.isEmpty(bindMobile))
            {
                // With no bound number anywhere, switch to binding and return, so initData and
                // initAction never run and the field references stay null.
                ToBindMobile();
                return;
            }
        }

        // initData must run before initAction because the text watchers dereference the edit-text
        // fields that initData looks up.
        initData();
        initAction();
    }

    private void initData()
    {
        from = getIntent().getStringExtra("from");
        TextView tv = (TextView) findViewById(R.id.txt_tips);
        // Prompt naming the number the code goes to; onActivityResult reruns initData so a newly
        // bound number appears here.
        tv.setText("请输入" + this.bindMobile + "收到的短信验证码");
        // The title switches to the change-password wording when the stored flag is "1", which a
        // successful set writes, and uses the set-password wording otherwise.
        if ("1".equals(PrefsHelper.getString(getSharedPreferences(), "isSetPayPassword", "")))
        {
            ((TextView) findViewById(R.id.tv_title)).setText("修改安全密码");
        }
        else
        {
            ((TextView) findViewById(R.id.tv_title)).setText("设置安全密码");
        }
        dynamicCodeEt = (EditText) findViewById(R.id.txt_dynamic_code);
        payCodeEt = (EditTextWithSee) findViewById(R.id.txt_pay_pwd);
        payCodeEt2 = (EditTextWithSee) findViewById(R.id.txt_pay_pwd1);
    }

    private void initAction()
    {
        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                // Reports the click to the instrumentation agent before the listener does its own
                // work; the other listeners do the same.
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        findViewById(R.id.btn_getDynamic_code).setOnClickListener(new OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                // Logs an analytics event, then clears any earlier error and closes the keyboard
                // before sending the request.
                MobclickAgent.onEvent(SetPayCodeActivity.this, "btn_bindMobile_getDynamicCode");
                hideLoginError();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.txt_dynamic_code).getWindowToken(), 0);
                // The request carries the stored user id, the session key read through
                // getEncryptedString, and device client, channel and version identifiers.
                PostSendSms smsOb = new PostSendSms();
                smsOb.setUserId(PrefsHelper.getString(getSharedPreferences(),"userId", ""));
                smsOb.setSessionKey(PrefsHelper.getEncryptedString(getSharedPreferences(),"sessionKey", ""));
                smsOb.setSmsType(smsType);
                smsOb.setClientID(DeviceInfo.getInstance().getClientId(SetPayCodeActivity.this));
                smsOb.setChannelID(DeviceInfo.getInstance().getChannelId(SetPayCodeActivity.this));
                smsOb.setVersion(DeviceInfo.getInstance().getVersionName(SetPayCodeActivity.this));
                // The loading dialog stays up until handleSmsResult hides it on the main thread.
                showLoadingDialog(SetPayCodeActivity.this,"获取动态验证码");
                // THREAD_POOL_EXECUTOR lets this request run in parallel with a password task
                // instead of queuing behind it on the default serial executor.
                new SendSmsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, smsOb);

            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                // Values are read by id and trimmed, so surrounding spaces never count toward the
                // length checks below.
                String dynamicCode = ((TextView) findViewById(R.id.txt_dynamic_code)).getText().toString().trim();
                String payCode = ((TextView) findViewById(R.id.txt_pay_pwd)).getText().toString().trim();
                String payCode2 = ((TextView) findViewById(R.id.txt_pay_pwd1)).getText().toString().trim();
                // Checks run in order and stop at the first failure, each writing its message to
                // the error view: missing code, missing password, wrong format, then mismatch.
                if (StringUtil.isEmpty(dynamicCode))
                {
                    showLoginError("请输入短信验证码");
                    return;
                }
                if (StringUtil.isEmpty(payCode))
                {
                    showLoginError("请设置安全密码");
                    return;
                }
                // Needs exactly six characters that DateUtils.isAllDigits accepts: "123456"
                // passes, while "12345a" and "1234567" fail.
                if (payCode.length() != 6 || !DateUtils.isAllDigits(payCode))
                {
                    showLoginError("请输入6位数字的安全密码");
                    return;
                }
                // The confirmation must match exactly; "123456" against "123457" stops here.
                if (!payCode.equals(payCode2))
                {
                    showLoginError("确认密码与安全密码不一样");
                    return;
                }
                hideLoginError();
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(findViewById(R.id.btn_submit).getWindowToken(), 0);
                showLoadingDialog(SetPayCodeActivity.this,"设置安全密码...");
                // Only the encrypted password reaches the task, as params[0], with the SMS code as
                // params[1]; requestSetPayCode reads them in that order.
                new SetPayPasswordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, PasswordEncryptor.encrypt(payCode), dynamicCode);
                MobclickAgent.onEvent(context, "V4_PW_setting");
            }
        });

        // The three watchers keep submit enabled only while all three fields are non-empty. Each
        // one tests its own new text s against the other two fields' lengths, so a typed code with
        // an empty confirmation leaves the button disabled.
        dynamicCodeEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                if (s.length() > 0 && payCodeEt.length() > 0 && payCodeEt2.length() > 0)
                {
                    findViewById(R.id.btn_submit).setEnabled(true);
                }
                else
                {
                    findViewById(R.id.btn_submit).setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        payCodeEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                if (s.length() > 0 && dynamicCodeEt.length() > 0 && payCodeEt2.length() > 0)
                {
                    findViewById(R.id.btn_submit).setEnabled(true);
                }
                else
                {
                    findViewById(R.id.btn_submit).setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        payCodeEt2.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                if (s.length() > 0 && dynamicCodeEt.length() > 0 && payCodeEt.length() > 0)
                {
                    findViewById(R.id.btn_submit).setEnabled(true);
                }
                else
                {
                    findViewById(R.id.btn_submit).setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a return from the binding request code is handled here; a return from the login
        // started with request code 3 goes only to the superclass.
        if (requestCode == PayCode_BindMobile)
        {
            if (resultCode == PayCode_BindMobile && data != null
                    && !StringUtil.isEmpty(data.getStringExtra("bindMobile")))
            {
                bindMobile = data.getStringExtra("bindMobile");
                // Reruns initData so the prompt shows the newly bound number; the listeners
                // attached earlier stay on the same views.
                initData();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Drops a pending countdown tick so it cannot update the views after the activity is
        // destroyed.
        handler.removeCallbacks(dynamicCodeRunnable);
        super.onDestroy();
    }

    /**
     * Opens BindMobileActivity with from set to the caller tag, or to TAG when that tag is empty,
     * plus fromPaycode "1", then closes this screen.
     */
    private void ToBindMobile()
    {
        Intent intent = new Intent(SetPayCodeActivity.this, BindMobileActivity.class);
        if (!StringUtil.isEmpty(from))
        {
            intent.putExtra("from", from);
        }
        else
        {
            intent.putExtra("from", TAG);
        }

        intent.putExtra("fromPaycode", "1");
        startActivity(intent);
        finish();
    }

    /**
     * Uses the single txt_error view: showing sets the message and makes it visible, and hiding
     * clears the text and removes it from the layout.
     */
    private void showLoginError(String msg)
    {
        ((TextView) findViewById(R.id.txt_error)).setText(msg);
        findViewById(R.id.txt_error).setVisibility(View.VISIBLE);
    }

    private void hideLoginError()
    {
        ((TextView) findViewById(R.id.txt_error)).setText("");
        findViewById(R.id.txt_error).setVisibility(View.GONE);
    }


    /**
     * Sends the encrypted password and SMS code on a worker thread and applies the server's answer
     * back on the main thread.
     */
    private class SetPayPasswordTask extends AsyncTask<Object, Void, ResponseEntity<Object>>
    {
        @Override
        protected ResponseEntity<Object> doInBackground(Object... params)
        {
            return requestSetPayCode(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<Object> ret)
        {
            handleSetPayResult(ret);
        }

        /**
         * Runs on the worker thread. It returns null without any network call when either
         * argument, the stored user id or the session key is empty, and handleSetPayResult reports
         * that as the generic failure.
         */
        protected ResponseEntity<Object> requestSetPayCode(Object... params)
        {
            ResponseEntity<Object> ret = null;
            String sina = (String) params[0];
            String dynamicCode = (String) params[1];
            String userID = PrefsHelper.getString(getSharedPreferences(), "userId", "");
            String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
            if (StringUtil.isEmpty(sina) || StringUtil.isEmpty(dynamicCode) || StringUtil.isEmpty(userID) || StringUtil.isEmpty(sessionKey))
            {
                return ret;
            }

            ReqSetPayCode resDate = new ReqSetPayCode(userID, sessionKey, sina,dynamicCode);
            ServerDbImpl ServerDbImpl = new ServerDbImpl();
            ret = ServerDbImpl.setPayCode(resDate);
            return ret;
        }

        /**
         * Runs on the main thread. A non-empty server errmsg replaces the default failure text.
         * Status "0" is success. Otherwise, an expired login according to isLoginByResult stores
         * maizuo_BindMobileActivity under fromtologin and opens LoginActivity with request code 3.
         * Status 600203 returns to binding, and any other status shows the message inline.
         */
        protected void handleSetPayResult(ResponseEntity<Object> Result)
        {
            hideLoadingDialog();
            String errMsg = getString(R.string.paycode_cannot_set);
            // A null result means the request was skipped or returned nothing; the failure is
            // shown both inline and as a toast.
            if (Result == null)
            {
                showLoginError(errMsg);
                Toast toast = Toast.makeText(context,
                        getString(R.string.paycode_cannot_set), Toast.LENGTH_SHORT);
                if (toast instanceof Toast)
                {
                    VdsAgent.showToast(toast);
                }
                else
                {
                    toast.show();
                }

            }
            else
            {
                if (!StringUtil.isEmpty(Result.getErrmsg()))
                {
                    errMsg = Result.getErrmsg();
                }

                if (!"0".equals(Result.getStatus()))
                {
                    if (isLoginByResult(Result))
                    {
                        hideLoginError();
                        getSPUtil().putString("fromtologin", "maizuo_BindMobileActivity");
                        getSPUtil().commit();
                        Intent Intent6 = new Intent(SetPayCodeActivity.this, LoginActivity.class);
                        SetPayCodeActivity.this.startActivityForResult(Intent6, 3);
                    }
                    else if ("600203".equals(Result.getStatus()))
                    {
                        ToBindMobile();
                    }
                    else
                    {
                        showLoginError(errMsg);
                    }
                }
                else
                {
                    hideLoginError();

                    Toast toast = Toast.makeText(SetPayCodeActivity.this, "设置安全密码成功", Toast.LENGTH_SHORT);
                    if (toast instanceof Toast)
                    {
                        VdsAgent.showToast(toast);
                    }
                    else
                    {
                        toast.show();
                    }
                    if (!StringUtil.isEmpty(from) && "OrderConfirmActivity".equals(from) || "maizuo_PayActivity".equals(from))
                    {
                    }
                    // Stores the flag that initData reads for the title, so a later visit shows
                    // the change-password heading.
                    getSPUtil().putString("isSetPayPassword", "1");
                    getSPUtil().commit();
                    Intent resultIntent = new Intent();
                    // Result code 112 with an empty intent tells the caller the password is now
                    // set.
                    setResult(112, resultIntent);
                    finish();
                }
            }
        }
    }

    /**
     * Requests an SMS code on a worker thread; a successful send starts the resend countdown.
     */
    private class SendSmsTask extends AsyncTask<Object, Void, ResponseEntity<Object>>
    {
        @Override
        protected ResponseEntity<Object> doInBackground(Object... params)
        {
            return requestSmsCode(params);
        }

        @Override
        protected void onPostExecute(ResponseEntity<Object> ret)
        {
            handleSmsResult(ret);
        }

        /**
         * Called on the main thread from handleSmsResult. It removes any earlier tick, sets
         * timecount to 60 and schedules the first tick one second later. Each tick lowers the
         * count, shows the resend label with the number and keeps the button disabled and
         * selected. For example, 60 becomes 59 on the first tick; on the sixtieth tick the count
         * reaches 0, the button is re-enabled with its get-code label, and no further tick is
         * posted.
         */
        public void startCountdown()
        {
            handler.removeCallbacks(dynamicCodeRunnable);
            dynamicCodeRunnable = new Runnable()
            {
                public void run()
                {
                    LogUtil.info(TAG, "GetDynamicCode==timecount:" + timecount);
                    // Clamps at zero so an extra tick cannot push the count negative.
                    if (timecount > 0)
                    {
                        timecount--;
                    }
                    else
                    {
                        timecount = 0;
                    }
                    Button btn = (Button) findViewById(R.id.btn_getDynamic_code);
                    String text = "重发(" + timecount + ")";
                    btn.setText(text);
                    if (timecount == 0)
                    {
                        btn.setEnabled(true);
                        btn.setSelected(false);
                        btn.setText("获取验证码");
                    }
                    else
                    {
                        btn.setEnabled(false);
                        btn.setSelected(true);
                    }
                    // Reposting only while the count is non-zero is what ends the loop.
                    if (timecount != 0)
                    {
                        handler.postDelayed(this, 1000);
                    }
                }
            };
            timecount = 60;
            handler.removeCallbacks(dynamicCodeRunnable);
            handler.postDelayed(dynamicCodeRunnable, 1000);
        }

        /**
         * Runs on the worker thread; data[0] must be the PostSendSms that the click handler built.
         */
        protected ResponseEntity<Object> requestSmsCode(Object... data)
        {
            ResponseEntity<Object> ret = null;
            PostSendSms resDate = (PostSendSms) data[0];
            ServerDbImpl ServerDbImpl = new ServerDbImpl();
            ret = ServerDbImpl.sendSms(resDate);
            return ret;
        }

        /**
         * Routes status the same way as handleSetPayResult: "0" is success, an expired login goes
         * to LoginActivity with request code 3, and 600203 goes back to binding. Any other status
         * shows the server errmsg, or the default text when errmsg is empty, in the error view.
         */
        protected void handleSmsResult(ResponseEntity<Object> Result)
        {
            hideLoadingDialog();
            String errMsg = "获取动态码失败,请重试!";
            if (Result == null)
            {
                showLoginError("获取动态码失败,请重试!");
            }
            else
            {
                if (!StringUtil.isEmpty(Result.getErrmsg()))
                {
                    errMsg = Result.getErrmsg();
                }
                if (!"0".equals(Result.getStatus()))
                {
                    if (isLoginByResult(Result))
                    {
                        hideLoginError();
                        getSPUtil().putString("fromtologin", "maizuo_BindMobileActivity");
                        getSPUtil().commit();
                        Intent Intent6 = new Intent(SetPayCodeActivity.this, LoginActivity.class);
                        SetPayCodeActivity.this.startActivityForResult(Intent6, 3);
                    }
                    else if ("600203".equals(Result.getStatus()))
                    {
                        ToBindMobile();
                    }
                    else
                    {
                        showLoginError(errMsg);
                    }
                }
                else
                {
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.sms_dynamiccode_send),
                            Toast.LENGTH_SHORT);

                    if (toast instanceof Toast)
                    {
                        VdsAgent.showToast(toast);
                    }
                    else
                    {
                        toast.show();
                    }

                    hideLoginError();
                    // The countdown starts only after a confirmed send, so a failed request leaves
                    // the get-code button usable at once.
                    startCountdown();
                }
            }
        }
    }
}
