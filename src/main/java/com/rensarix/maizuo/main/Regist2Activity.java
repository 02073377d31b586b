/*
 * Second registration step: sends an SMS code to the phone saved by RegistActivity, then registers
 * with the phone, the typed code and the password. The phone comes from the "Common" preferences
 * and the password from the "password" intent extra. Sending a code starts a 50-second countdown
 * that CountdownTask drives one tick per second through the shared handler, and while countdown is
 * above 0 new sends are ignored. A successful registration saves the returned user id and session
 * key and moves on to RegistSuccess.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.umeng.analytics.MobclickAgent;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.requestOb.PostSendSms;
import com.rensarix.maizuo.ob.requestOb.ReqRegister;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.SendsmsData;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.utils.PrefsHelper;
public class Regist2Activity extends Activity {
	
    SharedPreferences prefs;
    private MaizuoApplication application;

    String phone;
    ProgressDialog progressDialog;
    
    Handler handler;
    /**
     * Seconds left before another code may be sent; 0 means sending is allowed.
     */
    int countdown = 0;
    
    //开始倒计时
    public final void startCountdown() {
		countdown = 50;
		// Removing any pending tick first keeps a single chain, so a restart never makes the
		// countdown tick twice per second.
		handler.removeCallbacks(countdownTask);
		handler.postDelayed(countdownTask, 1000);
    }
    
    /**
     * Built during field initialisation; it reads handler only when run, after onCreate has
     * created it.
     */
    private Runnable countdownTask = new CountdownTask(Regist2Activity.this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist2);
		
		application = (MaizuoApplication)getApplication();
		prefs = getSharedPreferences("Common", MODE_PRIVATE);
		
		phone = prefs.getString("phone", null);
		
		handler = new Handler();
		

		//发送验证码
		((Button)findViewById(R.id.regist_getStringButton)).setOnClickListener(new SendCodeClickListener(Regist2Activity.this));
		
		//服务条款
		((TextView)findViewById(R.id.regist_termsText2)).setOnClickListener(new AgreementClickListener(Regist2Activity.this));
		//下一步
		((Button)findViewById(R.id.regist_nextStep2Button)).setOnClickListener(new NextClickListener3(Regist2Activity.this));
		//返回登陆
		((Button)findViewById(R.id.regist_cancelReg2Button)).setOnClickListener(new BackToLoginClickListener(Regist2Activity.this));

	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Returning to the foreground while a countdown is running restarts it from 50.
        if (countdown > 0) {
            startCountdown();
        }
	    MobclickAgent.onResume(this);
	}

	/**
	 * 重发倒计时：每秒减一，按钮显示剩余秒数，到 0 时恢复可点
	 */
	static class CountdownTask implements Runnable {
		private final Regist2Activity activity;

		CountdownTask(Regist2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Button sendButton = (Button) activity.findViewById(R.id.regist_getStringButton);
			// Decrements before checking, so from 50 the first tick shows 49, and the tick that
			// reaches 0 re-enables the button about 50 seconds after the send.
			activity.countdown--;
			if (activity.countdown > 0) {
				// The button stays enabled until the first tick, a second after the send; the
				// countdown check in SendCodeClickListener ignores taps in that gap.
				sendButton.setEnabled(false);
				sendButton.setText(activity.countdown + "秒后重发");
				activity.handler.postDelayed(this, 1000);
			} else {
				sendButton.setEnabled(true);
				sendButton.setText("获取验证码");
			}
		}
	}

	/**
	 * 向注册手机号发送验证码，并开始重发倒计时
	 */
	static class SendCodeClickListener implements View.OnClickListener {
		private final Regist2Activity activity;

		SendCodeClickListener(Regist2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.countdown > 0) {
				return;
			}
			final PostSendSms postSendSms = new PostSendSms();
			postSendSms.setUserId("");
			postSendSms.setSessionKey("");
			postSendSms.setSmsType("3");
			postSendSms.setData(new SendsmsData("", activity.phone));
			postSendSms.setClientID(DeviceInfo.getInstance().getClientId(activity));
			postSendSms.setChannelID(DeviceInfo.getInstance().getChannelId(activity));
			new AsyncTask<Void, Void, ResponseEntity<Object>>() {
				@Override
				protected ResponseEntity<Object> doInBackground(Void... params) {
					return new ServerDbImpl().sendSms(postSendSms);
				}

				@Override
				protected void onPostExecute(ResponseEntity<Object> result) {
					if (result != null && "0".equals(result.getStatus())) {
						Toast.makeText(activity, R.string.sms_dynamiccode_send, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, result == null ? activity.getString(R.string.com_error) : result.getErrmsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
			// The countdown starts as soon as the request is queued, whatever the server later
			// answers.
			activity.startCountdown();
		}
	}

	/**
	 * 查看服务条款
	 */
	static class AgreementClickListener implements View.OnClickListener {
		private final Regist2Activity activity;

		AgreementClickListener(Regist2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, Regist4Activity.class));
		}
	}

	/**
	 * 下一步：用手机号、验证码和上一步的密码注册，成功后保存会话进入注册成功页
	 */
	static class NextClickListener3 implements View.OnClickListener {
		private final Regist2Activity activity;

		NextClickListener3(Regist2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only the code is checked here; phone and password were checked in RegistActivity.
			String code = ((EditText) activity.findViewById(R.id.regist_codeText)).getText().toString().trim();
			if (code.length() == 0) {
				Toast.makeText(activity, R.string.sms_dynamiccode_input, Toast.LENGTH_SHORT).show();
				return;
			}
			String password = activity.getIntent().getStringExtra("password");
			// The previous step's password is encrypted with PasswordEncryptor before it goes into
			// the request, and the city id is empty when none is stored.
			final ReqRegister reg = new ReqRegister(activity.phone, code, PasswordEncryptor.encrypt(password),
					activity.prefs.getString("cityId", ""), "", "", "", "", DeviceInfo.getInstance().getClientId(activity),
					DeviceInfo.getInstance().getChannelId(activity), "", "", DeviceInfo.getInstance().getDeviceId(activity));
			// Indeterminate and cancelable; onPostExecute dismisses it on both success and
			// failure.
			activity.progressDialog = ProgressDialog.show(activity, "", "正在注册...", true, true);
			new AsyncTask<Void, Void, ResponseEntity<User>>() {
				@Override
				protected ResponseEntity<User> doInBackground(Void... params) {
					return new UserApi(activity).register(reg);
				}

				@Override
				protected void onPostExecute(ResponseEntity<User> result) {
					activity.progressDialog.dismiss();
					if (result != null && "0".equals(result.getStatus()) && result.getObject() != null) {
						// The new id and session key are saved through PrefsHelper before
						// RegistSuccess opens and this step finishes.
						new PrefsHelper(activity.prefs).saveUser(result.getObject().getUserId(), result.getObject().getSessionKey());
						activity.startActivity(new Intent(activity, RegistSuccess.class));
						activity.finish();
					} else {
						Toast.makeText(activity, result == null ? activity.getString(R.string.com_error) : result.getErrmsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

	/**
	 * 返回登录页
	 */
	static class BackToLoginClickListener implements View.OnClickListener {
		private final Regist2Activity activity;

		BackToLoginClickListener(Regist2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the login page and finishes this step; RegistActivity, which opened it, is not
			// finished here.
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.finish();
		}
	}
}
