/*
 * Registration success screen that counts down three seconds and then opens MyCenter, or opens it
 * at once on a tap. The countdown restarts on every resume and is cancelled on every pause, so it
 * runs only while the screen is in front.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.umeng.analytics.MobclickAgent;

import android.content.Intent;
import android.view.View;
public class RegistSuccess extends Activity {

	SharedPreferences prefs;
	private MaizuoApplication application;

	Handler handler;
	int secondsLeft = 3;

	private Runnable redirectTask = new RedirectTask(RegistSuccess.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_success);

		application = (MaizuoApplication) getApplication();
		prefs = getSharedPreferences("Common", MODE_PRIVATE);
		
		//立即跳转
		((TextView)findViewById(R.id.regist_skipText)).setOnClickListener(new SkipClickListener(RegistSuccess.this));
	}

	@Override
	public void onPause() {
	    super.onPause();
	    // handler is created in onResume, which always runs before onPause, so it is set here.
	    handler.removeCallbacks(redirectTask);
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler = new Handler();
		// Each resume starts over: ticks take 3 to 2 and then 1, updating the label, and the tick
		// that reaches 0 redirects.
		secondsLeft = 3;
		handler.postDelayed(redirectTask, 1000);
	    MobclickAgent.onResume(this);
	}

	/**
	 * 每秒倒数一次，数到 0 时进入个人中心
	 */
	static class RedirectTask implements Runnable {
		private final RegistSuccess activity;

		RedirectTask(RegistSuccess activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// A tick that fires after finishing has begun is dropped, so the redirect happens only
			// once.
			if (activity.isFinishing()) {
				return;
			}
			activity.secondsLeft--;
			if (activity.secondsLeft > 0) {
				((TextView) activity.findViewById(R.id.regist_countdownText)).setText(activity.secondsLeft + "秒后自动跳转");
				activity.handler.postDelayed(this, 1000);
			} else {
				redirect(activity);
			}
		}

		static void redirect(RegistSuccess activity) {
			activity.startActivity(new Intent(activity, MyCenter.class));
			activity.finish();
		}
	}

	/**
	 * 立即跳转，不再等倒计时
	 */
	static class SkipClickListener implements View.OnClickListener {
		private final RegistSuccess activity;

		SkipClickListener(RegistSuccess activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// handler is null only before the first onResume; removing the pending tick keeps it
			// from redirecting a second time.
			if (activity.handler != null) {
				activity.handler.removeCallbacks(activity.redirectTask);
			}
			RedirectTask.redirect(activity);
		}
	}
}
