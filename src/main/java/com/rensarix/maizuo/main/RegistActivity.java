/*
 * First registration step: checks the phone number and password, stores the phone in the "Common"
 * preferences and hands the password to Regist2Activity as an intent extra. The other two buttons
 * open the terms page or close this screen.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.umeng.analytics.MobclickAgent;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.rensarix.maizuo.utils.DateUtils;
public class RegistActivity extends Activity {
	
    SharedPreferences prefs;
    private MaizuoApplication application;
    ProgressDialog progressDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		
		application = (MaizuoApplication)getApplication();
		prefs = getSharedPreferences("Common", MODE_PRIVATE);
		
		//注册提交
		((Button)findViewById(R.id.regist_submitButton)).setOnClickListener(new RegisterSubmitListener(RegistActivity.this));
		//服务条款
		((TextView)findViewById(R.id.regist_termsText))
		.setOnClickListener(new TermsClickListener(RegistActivity.this));
		//取消注册
		((Button)findViewById(R.id.regist_cancelRegButton))
		.setOnClickListener(new CancelRegisterListener(RegistActivity.this));
		
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	/**
	 * 提交注册：手机号与密码校验通过后保存手机号，进入验证码页
	 */
	static class RegisterSubmitListener implements View.OnClickListener {
		private final RegistActivity activity;

		RegisterSubmitListener(RegistActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String phone = ((EditText) activity.findViewById(R.id.regist_phoneText)).getText().toString().trim();
			String password = ((EditText) activity.findViewById(R.id.regist_passwordText)).getText().toString();
			// The phone is trimmed before the check but the password is not, so spaces count
			// toward its length.
			if (!DateUtils.isElevenDigits(phone)) {
				Toast.makeText(activity, R.string.com_error_mobile, Toast.LENGTH_SHORT).show();
				return;
			}
			// Fewer than 6 characters is rejected, e.g. "12345" fails and "123456" passes.
			if (password.length() < 6) {
				Toast.makeText(activity, R.string.password_more_six, Toast.LENGTH_SHORT).show();
				return;
			}
			// commit writes synchronously, so the value is stored before Regist2Activity reads
			// "phone" in its onCreate.
			activity.prefs.edit().putString("phone", phone).commit();
			Intent intent = new Intent(activity, Regist2Activity.class);
			intent.putExtra("password", password);
			// This screen is not finished, so back from the code step returns here.
			activity.startActivity(intent);
		}
	}

	/**
	 * 查看服务条款
	 */
	static class TermsClickListener implements View.OnClickListener {
		private final RegistActivity activity;

		TermsClickListener(RegistActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, Regist4Activity.class));
		}
	}

	/**
	 * 取消注册
	 */
	static class CancelRegisterListener implements View.OnClickListener {
		private final RegistActivity activity;

		CancelRegisterListener(RegistActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
