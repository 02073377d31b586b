package com.rensarix.maizuo.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Registration form: submit, open the terms, or cancel. prefs opens the same "Common" file the
 * other screens use.
 */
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
}
