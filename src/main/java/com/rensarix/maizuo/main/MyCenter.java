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

/**
 * User center. It shows the city, nickname and stamp count, and switches between the logged-in
 * view and the guest view.
 */
public class MyCenter extends Activity {
	
	SharedPreferences prefs;
	MaizuoApplication application;
	
	LinearLayout loggedInView;
	LinearLayout guestView;
	
	int loginState = 0;//0-未登录,1-已登录
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_center);
        
        application = (MaizuoApplication) getApplication();
        prefs = getSharedPreferences("Common", MODE_PRIVATE);
        
        //同步城市数据
        new CityDataSync(this).syncCity();
        
        // If no city is stored, string concatenation shows the text "null".
        String cityName = prefs.getString("cityName", null);
        ((TextView)findViewById(R.id.myCenter_cityText)).setText("我的城市：" + cityName);
        
        //切换城市
    	((LinearLayout)findViewById(R.id.myCenter_cityRow)).setOnClickListener(new CityClickListener(MyCenter.this));
    	
        String userId = prefs.getString("userId", null);
        String sessionKey = prefs.getString("sessionKey", null);
        String nickname = prefs.getString("nickname", "");
        // The stamp count defaults to 0 when it has not been stored.
        int yinhua = prefs.getInt("yinhua", 0);
        
    	((TextView)findViewById(R.id.myCenter_nicknameText)).setText(nickname);
    	((Button)findViewById(R.id.myCenter_yinhua)).setText("我的印花：" + yinhua + "个");
    	System.out.println("yinhua:" + yinhua);
        
        loggedInView = (LinearLayout)findViewById(R.id.myCenter_loggedInView);
        guestView = (LinearLayout)findViewById(R.id.myCenter_guestView);
        
        //访客登陆
        guestView.setOnClickListener(new GuestLoginClickListener(MyCenter.this));
        
        // The user counts as logged in only when both userId and sessionKey are non-empty.
        // Otherwise only the guest view is shown.
        if(userId == null || userId.equals("")
        		|| sessionKey == null || sessionKey.equals("")) {
        	
        	loginState = 0;//未登录
        	loggedInView.setVisibility(LinearLayout.GONE);
        	guestView.setVisibility(1);
        	
        } else {
        	
        	// LoginStatusTask checks the stored session with the server, and the logout button is
        	// wired only in this branch.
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
	 * Back always opens MaizuoActivity and finishes this screen. super is never called and false
	 * is returned, so other keys get no default handling here.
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
}
