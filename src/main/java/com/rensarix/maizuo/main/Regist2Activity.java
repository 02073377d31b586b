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

/**
 * Second registration step: sends the verification code, with a resend countdown.
 */
public class Regist2Activity extends Activity {
	
    SharedPreferences prefs;
    private MaizuoApplication application;

    String phone;
    ProgressDialog progressDialog;
    
    Handler handler;
    int countdown = 0;
    
    //开始倒计时
    public final void startCountdown() {
		// The countdown starts at 50 and the first tick comes one second later. removeCallbacks
		// stops ticks from stacking when this is called again.
		countdown = 50;
		handler.removeCallbacks(countdownTask);
		handler.postDelayed(countdownTask, 1000);
    }
    
    /**
     * This is built before onCreate, while handler is still null, so startCountdown must not run
     * before onCreate.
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
        // Every return to the foreground restarts the countdown from 50.
        startCountdown();
	    MobclickAgent.onResume(this);
	}
}
