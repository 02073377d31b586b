/*
 * Personal-center screen. It shows the city, nickname and stamp count from the "Common"
 * preferences and picks the logged-in or guest panel by whether both a user id and a session key
 * are stored. With a stored session it starts LoginStatusTask, which asks the server for the
 * user's info. The task either refreshes the nickname or clears the session and switches to the
 * guest panel. Most buttons open another screen through OpenPageListener subclasses, and logout
 * and the session check share LogoutClickListener.showGuest to change panels.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.main.server.CityDataSync;
import com.umeng.analytics.MobclickAgent;

import android.os.AsyncTask;
import android.view.View;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.PrefsHelper;
public class MyCenter extends Activity {
	
	SharedPreferences prefs;
	MaizuoApplication application;
	
	LinearLayout loggedInView;
	LinearLayout guestView;
	
	/**
	 * Kept in step with the visible panel by onCreate and showGuest.
	 */
	int loginState = 0;//0-未登录,1-已登录
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_center);
        
        application = (MaizuoApplication) getApplication();
        prefs = getSharedPreferences("Common", MODE_PRIVATE);
        
        //同步城市数据
        new CityDataSync(this).sync();
        
        // If no city is stored, the label shows no city name.
        String cityName = prefs.getString("cityName", "");
        ((TextView)findViewById(R.id.myCenter_cityText)).setText("我的城市：" + cityName);
        
        //切换城市
    	((LinearLayout)findViewById(R.id.myCenter_cityRow)).setOnClickListener(new CityClickListener(MyCenter.this));
    	
        String userId = prefs.getString("userId", null);
        String sessionKey = prefs.getString("sessionKey", null);
        String nickname = prefs.getString("nickname", "");
        // The stamp count shows 0 when none was ever stored.
        int yinhua = prefs.getInt("yinhua", 0);
        
    	((TextView)findViewById(R.id.myCenter_nicknameText)).setText(nickname);
    	((Button)findViewById(R.id.myCenter_yinhua)).setText("我的印花：" + yinhua + "个");
    	System.out.println("yinhua:" + yinhua);
        
        loggedInView = (LinearLayout)findViewById(R.id.myCenter_loggedInView);
        guestView = (LinearLayout)findViewById(R.id.myCenter_guestView);
        
        //访客登陆
        guestView.setOnClickListener(new GuestLoginClickListener(MyCenter.this));
        
        // An empty string counts as logged out, the same as a missing key.
        if(userId == null || userId.equals("")
        		|| sessionKey == null || sessionKey.equals("")) {
        	
        	loginState = 0;//未登录
        	loggedInView.setVisibility(LinearLayout.GONE);
        	guestView.setVisibility(1);
        	
        } else {
        	
        	loginState = 1;//已登录
        	loggedInView.setVisibility(1);
        	guestView.setVisibility(LinearLayout.GONE);
        	//判断和更新登录状态
        	new LoginStatusTask(MyCenter.this).execute(userId, sessionKey);
        	
        	//退出登录
    		((Button)findViewById(R.id.myCenterLogoutButton)).setOnClickListener(new LogoutClickListener(MyCenter.this));
        }
        
        //意见反馈
        ((Button)findViewById(R.id.myCenter_feedbackButton)).setOnClickListener(new FeedbackClickListener(MyCenter.this));
        //我的订单
        ((LinearLayout)findViewById(R.id.myCenter_orderList)).setOnClickListener(new OrderListClickListener(MyCenter.this));
        //设置
        ((TextView)findViewById(R.id.myCenter_settingsText)).setOnClickListener(new SettingsClickListener(MyCenter.this));
        //关于
        ((TextView)findViewById(R.id.myCenter_aboutText)).setOnClickListener(new AboutClickListener(MyCenter.this));

        //注册
    	((Button)findViewById(R.id.myCenter_guestRegButton)).setOnClickListener(new RegisterClickListener(MyCenter.this));
        //登陆
    	((Button)findViewById(R.id.myCenter_guestLoginButton)).setOnClickListener(new LoginClickListener(MyCenter.this));
        
    	((TextView)findViewById(R.id.myCenter_movies)).setOnClickListener(new MenuItemClickListener(MyCenter.this));
       	((TextView)findViewById(R.id.myCenter_more)).setOnClickListener(new MenuItemClickListener2(MyCenter.this));
    	
    }

	/**
	 * Back always opens MaizuoActivity and finishes this screen. The method returns false for
	 * every key and never calls super, so no default key handling runs here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				this.startActivity(new Intent(MyCenter.this, MaizuoActivity.class));
				MyCenter.this.finish();
			} 
			return false; 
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
	 * 打开一个页面的点击监听
	 */
	static class OpenPageListener implements View.OnClickListener {
		/**
		 * Each subclass only fixes the target page; a click starts that page without finishing
		 * this screen.
		 */
		final MyCenter activity;
		private final Class<?> page;

		OpenPageListener(MyCenter activity, Class<?> page) {
			this.activity = activity;
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, page));
		}
	}

	/** 切换城市 */
	static class CityClickListener extends OpenPageListener {
		CityClickListener(MyCenter activity) {
			super(activity, IndexActivity.class);
		}
	}

	/** 访客登录 */
	static class GuestLoginClickListener extends OpenPageListener {
		GuestLoginClickListener(MyCenter activity) {
			super(activity, LoginActivity.class);
		}
	}

	/** 登录 */
	static class LoginClickListener extends OpenPageListener {
		LoginClickListener(MyCenter activity) {
			super(activity, LoginActivity.class);
		}
	}

	/** 注册 */
	static class RegisterClickListener extends OpenPageListener {
		RegisterClickListener(MyCenter activity) {
			super(activity, RegistActivity.class);
		}
	}

	/** 我的订单 */
	static class OrderListClickListener extends OpenPageListener {
		OrderListClickListener(MyCenter activity) {
			super(activity, MyBookSeat.class);
		}
	}

	/** 设置 */
	static class SettingsClickListener extends OpenPageListener {
		SettingsClickListener(MyCenter activity) {
			super(activity, SettingActivity.class);
		}
	}

	/** 更多 */
	static class MenuItemClickListener2 extends OpenPageListener {
		MenuItemClickListener2(MyCenter activity) {
			// Opens the same settings page as SettingsClickListener.
			super(activity, SettingActivity.class);
		}
	}

	/** 关于：服务条款页 */
	static class AboutClickListener extends OpenPageListener {
		AboutClickListener(MyCenter activity) {
			// About opens the service-terms page, Regist4Activity.
			super(activity, Regist4Activity.class);
		}
	}

	/** 意见反馈 */
	static class FeedbackClickListener implements View.OnClickListener {
		private final MyCenter activity;

		FeedbackClickListener(MyCenter activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, WebActivity.class);
			// WebActivity receives the page address and its title through the "url" and "title"
			// extras.
			intent.putExtra("url", "http://m.app.example/feedback");
			intent.putExtra("title", "意见反馈");
			activity.startActivity(intent);
		}
	}

	/** 影片：回到首页 */
	static class MenuItemClickListener implements View.OnClickListener {
		private final MyCenter activity;

		MenuItemClickListener(MyCenter activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Unlike the OpenPageListener pages, this one finishes the center screen after it
			// opens the main screen.
			activity.startActivity(new Intent(activity, MaizuoActivity.class));
			activity.finish();
		}
	}

	/**
	 * 退出登录：清空会话，切到访客视图
	 */
	static class LogoutClickListener implements View.OnClickListener {
		private final MyCenter activity;

		LogoutClickListener(MyCenter activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Saving an empty id and key through PrefsHelper ends the session; the panels are then
			// switched in place rather than by restarting the activity.
			new PrefsHelper(activity.prefs).saveUser("", "");
			showGuest(activity);
		}

		/**
		 * Shared by logout and LoginStatusTask. It only changes views and loginState and leaves
		 * preferences alone, so both callers clear the session first.
		 */
		static void showGuest(MyCenter activity) {
			activity.loginState = 0;
			activity.loggedInView.setVisibility(View.GONE);
			activity.guestView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 用保存的会话向服务器取用户信息；会话已失效时清空会话并切到访客视图，有效时刷新昵称
	 */
	static class LoginStatusTask extends AsyncTask<String, Void, ResponseEntity<User>> {
		private final MyCenter activity;

		LoginStatusTask(MyCenter activity) {
			this.activity = activity;
		}

		@Override
		protected ResponseEntity<User> doInBackground(String... params) {
			// params[0] is the user id and params[1] the session key; the device id is read on the
			// background thread.
			return new ServerDbImpl().getUserInfo(params[0], params[1], DeviceInfo.getInstance().getDeviceId(activity));
		}

		@Override
		protected void onPostExecute(ResponseEntity<User> result) {
			// A null result, such as a failed request, leaves the panel and the session as they
			// are; only an answer with a non-"0" status logs the user out.
			if (activity.isFinishing() || result == null) {
				return;
			}
			if ("0".equals(result.getStatus())) {
				// The nickname label changes only when the server returns a non-null nickname, and
				// that value is not written back to preferences.
				if (result.getObject() != null && result.getObject().getNickName() != null) {
					((TextView) activity.findViewById(R.id.myCenter_nicknameText)).setText(result.getObject().getNickName());
				}
			} else {
				new PrefsHelper(activity.prefs).saveUser("", "");
				LogoutClickListener.showGuest(activity);
			}
		}
	}
}
