/*
 * Shared base for the app's screens: onCreate hides the title bar, stores screen size and
 * status-bar height in static fields, and prepares the "Common" preferences, a fade animation, the
 * city id and an order popup helper. The onResume/onPause pair sets currentPageOK, reports page
 * enter and leave to the analytics and push SDKs, and on resume pushes the stored user id and
 * session key into the shared HTTP header. Login checks read the same preferences and open
 * LoginActivity after saving the caller's key under "fromtologin". One ll_error view is reused by
 * the data-error, empty-data and network-error pages, and clicks on it are forwarded to an
 * ErrorPageListener.
 */
package com.rensarix.maizuo.main;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.http.httpHead.HttpHeadUtils;
import com.rensarix.baselibrary.utils.location.StorageKeys;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.AppPageRouter;
import com.rensarix.maizuo.utils.AppContextHolder;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.NetworkUtils;
import com.rensarix.maizuo.utils.OrderPopupHelper;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.location.RoutePlanner;
import com.rensarix.maizuo.view.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity
{
	public String Tag;
	private final String TAG_BASE = "BaseActivity";
	private final int showNetWorkPage = 1;
	/**
	 * Static, so every subclass's onCreate overwrites it (and width and height); the values are
	 * those of the most recently created screen.
	 */
	public static int statusBarHeight;
	/** 网络请求错误提示界面 */
	private View ll_error;
	/**
	 * Found lazily in showLoadingPage; setEnable and hideLoadingPage do nothing until it has been
	 * found.
	 */
	private View loadingView;
	public static int width;
	public static int height;
	protected Activity activity;
	public Context context;
	protected SharedPreferences preferences_com;
	private MaizuoApplicationLike application;
	private PrefsHelper sputil;
	private NetworkUtils networkUtils;
	private LoadingDialog customProgressDialog;
	private AlphaAnimation animation;
	private AnimationDrawable animationDrawable;
	private ActivityResultListener onActivityResultListener;
	/**
	 * True from onResume until onPause.
	 */
	public boolean currentPageOK;// 当前界面是否显示
	/**
	 * Result of the last checkNet call.
	 */
	public boolean netWorkflag;
	private ErrorPageListener onClickErrorPage;
	private ImageView img_loading;
	public String cityId;
	public OrderPopupHelper alertHelper;
	private AppPageRouter toAppPage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 隐藏标题
	    if(!MaizuoUtils.hasSmartBar()) {
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    }else {
	        MaizuoUtils.hideNavigationBar(getWindow().getDecorView());
	    }
		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;
		statusBarHeight = getStatusBarHeight();
		context = this;
		activity = this;
		preferences_com = this.getSharedPreferences("Common", Context.MODE_PRIVATE);
		application = MaizuoApplicationLike.getMaizuoApplication();
		// A fade from fully transparent to opaque over 150 ms.
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(150);
		// Read once at creation, so a city change made later is not seen here until the screen is
		// recreated.
		cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", null);
		alertHelper = new OrderPopupHelper(this);
	}

	@Override
	protected void onResume()
	{
		currentPageOK = true;
		// Both are refetched if null, because onDestroy clears them.
		if (application == null)
			application = MaizuoApplicationLike.getMaizuoApplication();
		if (preferences_com == null)
			preferences_com = this.getSharedPreferences("Common", Context.MODE_PRIVATE);
		// 自动界面统计
		MobclickAgent.onResume(this);
		PageTracker.onPageEnter(getClass().getSimpleName());
		JPushInterface.onResume(this);
		// isFromBack is set in onStop only when the whole app left the foreground, so the order
		// popup check runs once on the first resume after returning, then the flag is cleared.
		if(isFromBack){
			isFromBack = false;
			alertHelper.checkAndShowOrder();
		}
		// Refreshed on every resume so that a login or logout done on another screen applies to
		// this screen's later requests.
		referHttpHeader();
		super.onResume();
	}
	
	/**
	 * Either value may be null when logged out; any exception is swallowed so onResume still
	 * completes.
	 */
	private void referHttpHeader() {
		try {
			String userId = PrefsHelper.getString(getSharedPreferences(), "userId", null);
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(),"sessionKey",null);
			HttpHeadUtils.getInstance().resumeHeader(getApplicationContext(),userId,sessionKey);
    	} catch (Exception e) {
    	} 
	};
	/**
	 * 初始化请求数据显示转圈信息 
	 */
	public  AppPageRouter getAppPage() {
		// Built once per activity and cached; its progress callbacks show the loading dialog with
		// a fixed prompt and hide it again.
		if(toAppPage == null) {
			toAppPage = new AppPageRouter(this, context, getMaizuoApplication(), getSharedPreferences(), new AppPageRouter.ActiveMessageCallback() {
				@Override
				public void showProgress() {
					showLoadingDialog(context, "数据加载中");
				}
				@Override
				public void hideProgress() {
					hideLoadingDialog();
				}
			});
		}
		return toAppPage;
		
	}
	
	public void setEnable() {
		if(loadingView != null)
			loadingView.setClickable(true);
	}
	
	
	/**
	 * 检测网络状态，若失败，显示网络连接失败
	 */
	protected void checkNet()
	{
		// The flag is kept for subclasses; when offline the network error page is shown (or a
		// fallback notice if the layout has no error view).
		netWorkflag = getNetworkUtils().isConnected();
		if (!netWorkflag)
			showNetErrorPage();
	}

	/**
	 * 点击错误时提示界面事件接口
	 * 
	 * @param onClickErrorPage
	 */
	protected void setOnClickErrorPage(final ErrorPageListener onClickErrorPage)
	{
		this.onClickErrorPage = onClickErrorPage;
	}

	/**
	 * 是否已经登录
	 * 
	 * @return
	 */
	protected boolean isLogin()
	{
		String userId = PrefsHelper.getString(getSharedPreferences(),"userId", null);
		String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(),"sessionKey",null);
		// Both values must be non-empty; for example a stored user id with an empty session key
		// gives false.
		if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey))
			return true;
		else
			return false;
	}
	
	/**
	 * 验证是否已登录
	 * 
	 * @return
	 */
	public boolean checkLogout(String key)
	{
		// Returns true when it has started the login screen, after storing the caller's key under
		// "fromtologin"; returns false when already logged in.
		if (!isLogin())
		{
			getSPUtil().putString("fromtologin", key);
			getSPUtil().commit();
			Intent i = new Intent(activity, LoginActivity.class);
			startActivity(i);
			return true;
		}
		else
			return false;

	}
	
	/***验证是否已登录(响应状态码)
	 * 
	 * @return
	 */
	public <T> boolean isLoginByResult(final ResponseEntity<T> result)
	{
		// True only for a non-null result whose status is exactly the string "6001"; a null result
		// gives false.
		if (result != null &&  "6001".equals(result.getStatus())){
			return true;
		}
		else
			return false;

	}
	
	/***验证是否已登录(响应状态码)
	 * 
	 * @return
	 */
	public <T> boolean checkLogoutByResult(BaseActivity activity,final ResponseEntity<T> result, String key)
	{
		// Same "6001" test as isLoginByResult; on a match it stores the key, starts LoginActivity
		// from the given activity and returns true.
		if (result != null &&  "6001".equals(result.getStatus()))
		{
			getSPUtil().putString("fromtologin", key);
			getSPUtil().commit();
			Intent i = new Intent(activity, LoginActivity.class);
			startActivity(i);
			return true;
		}
		else
			return false;

	}

	/**
	 * 判断用户是否登录
	 * 
	 * @return true 为登录，false 未登录
	 */
	public boolean isCommonLogin()
	{
		// Same rule as isLogin, but an exception while reading preferences is logged and treated
		// as logged out.
		boolean flag=false;
		try{
			String userId = PrefsHelper.getString(getSharedPreferences(),"userId", null);
			String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(),"sessionKey",null);
			if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey))
				flag = true;
		}catch(Exception e){
			LogUtil.error(TAG_BASE, e.getMessage());
		}
		return flag;
	}

	/**
	 * Starts login unconditionally, storing the key the same way as checkLogout.
	 */
	public void gotoLogin(String key)
	{
		Intent i = new Intent(context, LoginActivity.class);
		getSPUtil().putString("fromtologin", key);
		getSPUtil().commit();
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to one listener only; setOnActivityResultListener replaces any earlier one.
		if (onActivityResultListener != null)
			onActivityResultListener.handleResult(requestCode, resultCode, data);
	}

	public void setOnActivityResultListener(ActivityResultListener onActivityResultListener)
	{
		this.onActivityResultListener = onActivityResultListener;
	}
	
	
	@Override
	protected void onPause()
	{
		PageTracker.onPageLeave();
		currentPageOK = false;
		// 自动界面统计
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Only set when the app as a whole is no longer in the foreground, not when moving between
		// the app's own screens.
		if (!MaizuoUtils.isAppInForeground(this)){
			isFromBack = true;
		}
	}
	
	private boolean isFromBack = false;

	@Override
	protected void onDestroy()
	{
		// Dismissing the dialog before the window is destroyed stops it from outliving the
		// activity.
		hideLoadingDialog();
		application = null;
		preferences_com = null;
		super.onDestroy();
	}
	
	//计算状态栏高度  
    public int getStatusBarHeight() {  
        int result = 0;  
        // When the platform has no status_bar_height dimen, the id is 0 and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");  // 根据资源ID获取响应的尺寸值
        if (resourceId > 0) {  
           result = getResources().getDimensionPixelSize(resourceId);  
        }  
        return result;  
    }  

	
	public SharedPreferences getSharedPreferences()
	{
		// Reopened lazily because onDestroy nulls the field; this no-argument method always
		// returns the "Common" file.
		if(preferences_com==null) preferences_com = this.getSharedPreferences("Common", Context.MODE_PRIVATE);
		return preferences_com;
	}
	

	public PrefsHelper getSPUtil()
	{
		// One helper per activity; callers call commit() after each put for the write to be saved.
		if (sputil == null)
			sputil = new PrefsHelper(this);
		return sputil;
	}

	public MaizuoApplicationLike getMaizuoApplication()
	{
		if (application == null)
			application = MaizuoApplicationLike.getMaizuoApplication();
		return application;
	}
	
	StorageKeys.LocationCallback locationListener = new StorageKeys.LocationCallback() {
		
		@Override
		public void onLocation(BDLocation location) {
			// Only the time of the latest fix is stored under "time"; the location itself is not
			// saved.
			getSPUtil().putLong("time", System.currentTimeMillis());
			getSPUtil().commit();
		}
	};
	
	public void initMyLocation()
	{
		RoutePlanner.getInstance().requestLocation( AppContextHolder.context, locationListener, "BaseActivity");	
	}

	private NetworkUtils getNetworkUtils()
	{
		if (networkUtils == null)
			networkUtils = new NetworkUtils(this);
		return networkUtils;
	}

	protected int getDimension(int id)
	{
		// The pixel size is truncated toward zero, for example 12.7 becomes 12.
		return (int) getResources().getDimension(id);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// On smart-bar devices it enables the up arrow and title on the action bar and returns
		// true; other devices get the default menu.
		if (MaizuoUtils.hasSmartBar())
		{
			ActionBar actionBar = this.getActionBar();
			if (actionBar != null)
			{
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
			}
			return true;
		}
		else
		{
			return super.onCreateOptionsMenu(menu);
		}
	}

	/** 界面正在加载等待效果 */
	public void showLoadingPage(Context context, String promt)
	{
		// Does nothing if context is null or the layout lacks ll_loading; text and animation are
		// only set when the view is not already visible, so a second call while shown keeps the
		// first prompt.
		if (context != null)
		{
			if (loadingView == null)
				loadingView = findViewById(R.id.ll_loading);
			if (loadingView != null)
			{
				if (StringUtil.isEmpty(promt))
					promt = "";
				if (loadingView.getVisibility() != View.VISIBLE)
				{
					TextView tipTextView = (TextView) loadingView.findViewById(R.id.tipTextView);
					if (tipTextView != null)
						tipTextView.setText(promt);
					if (img_loading == null)
						img_loading = (ImageView) loadingView.findViewById(R.id.img_loading);
					if (loadingView != null)
					{
						loadingView.setVisibility(View.VISIBLE);
						// The loading image's drawable is cast to AnimationDrawable and started
						// only if not already running.
						animationDrawable = (AnimationDrawable) img_loading.getDrawable();
						if (!animationDrawable.isRunning())
							animationDrawable.start();
					}
				}
			}
		}
	}

	/**
	 * 隐藏界面加载进度界面
	 */
	public void hideLoadingPage()
	{
		// Hides the loading area and stops its animation if it is running.
		if (loadingView != null)
			loadingView.findViewById(R.id.ll_loading).setVisibility(View.GONE);
		if (img_loading != null)
		{
			animationDrawable = (AnimationDrawable) img_loading.getDrawable();
			if (animationDrawable.isRunning())
				animationDrawable.stop();
		}
	}

	/**
	 * 请求的时候显示对话框
	 * 
	 * @param context
	 */
	public void showLoadingDialog(Context context, String msg)
	{
		// The dialog is created once with the first context passed; later calls only change its
		// tip. An empty message falls back to loading_txt, and nothing is shown while the activity
		// is finishing.
		if (customProgressDialog == null)
		{
			customProgressDialog = new LoadingDialog(context);
			customProgressDialog.setCanceledOnTouchOutside(false);
		}
		if (StringUtil.isEmpty(msg))
			msg = getResources().getString(R.string.loading_txt);
		customProgressDialog.setTip(msg);
		if (!this.isFinishing())
			customProgressDialog.show();
	}

	/**
	 * 数据返回时隐藏对话框
	 */
	public void hideLoadingDialog()
	{
		if (customProgressDialog != null)
			customProgressDialog.dismiss();
	}

	/**
	 * 显示数据错误
	 * 
	 * @param msg
	 */
	protected void showDataErrorPage(String msg)
	{
		showDataErrorPage(msg, null);
	}

	/**
	 * 显示数据错误
	 * 
	 * @param msg
	 */
	protected void showDataErrorPage(String msg, String title)
	{
		// When offline the network error page is shown instead. A missing title falls back to
		// error_requet1 and a missing message to error_requet2.
		boolean flag = getNetworkUtils().isConnected();
		if (!flag)
			showNetErrorPage();
		else
		{
			if (ll_error == null)
				ll_error = findViewById(R.id.ll_error);
			if (ll_error != null)
			{
				if (!StringUtil.isEmpty(title))
					((TextView) ll_error.findViewById(R.id.error_promt_title)).setText(title);
				else
					((TextView) ll_error.findViewById(R.id.error_promt_title)).setText(R.string.error_requet1);
				if (StringUtil.isEmpty(msg))
					((TextView) ll_error.findViewById(R.id.error_promt)).setText(R.string.error_requet2);
				else
					((TextView) ll_error.findViewById(R.id.error_promt)).setText(msg);
				ll_error.findViewById(R.id.error_img).setBackgroundResource(R.drawable.error_dataerror);
				// The click handler is replaced each time the page is shown; a click does nothing
				// unless an ErrorPageListener is set, and the page is hidden before the callback
				// runs.
				ll_error.setOnClickListener(new View.OnClickListener()
				{
					@Override
					@Instrumented
					public void onClick(View v)
					{
						VdsAgent.onClick(this, v);
						if (onClickErrorPage != null)
						{
							hideErrorPage();
							onClickErrorPage.onDataErrorClick(v);
						}
					}
				});
				// Loading page and dialog are hidden first so they do not cover the error view.
				hideLoadingPage();
				hideLoadingDialog();
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示空数据取显示
	 * 
	 * @param msg
	 */
	protected void showNullDataErrorPage(String msg)
	{
		// Unlike showDataErrorPage, it does not check the network first.
		if (ll_error == null)
			ll_error = findViewById(R.id.ll_error);
		if (ll_error != null)
		{
			((TextView) ll_error.findViewById(R.id.error_promt_title)).setText(R.string.error_nulldata1);
			if (StringUtil.isEmpty(msg))
				((TextView) ll_error.findViewById(R.id.error_promt)).setText(R.string.error_requet2);
			else
				((TextView) ll_error.findViewById(R.id.error_promt)).setText(msg);
			ll_error.findViewById(R.id.error_img).setBackgroundResource(R.drawable.error_nulldata);
			ll_error.setOnClickListener(new View.OnClickListener()
			{
				@Override
				@Instrumented
				public void onClick(View v)
				{
					VdsAgent.onClick(this, v);
					if (onClickErrorPage != null)
					{
						hideErrorPage();
						onClickErrorPage.onNullDataClick(v);
					}
				}
			});
			hideLoadingPage();
			hideLoadingDialog();
			ll_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示界面网络错误
	 */
	private void showNetErrorPage()
	{
		if (ll_error == null)
			ll_error = findViewById(R.id.ll_error);
		// Without an error view in the layout, NetworkUtils shows its own network error notice.
		if (ll_error == null)
			getNetworkUtils().showNetworkError();
		else
		{
			((TextView) ll_error.findViewById(R.id.error_promt_title)).setText(R.string.error_network1);
			((TextView) ll_error.findViewById(R.id.error_promt)).setText(R.string.error_network2);
			ll_error.findViewById(R.id.error_img).setBackgroundResource(R.drawable.error_network);
			ll_error.setOnClickListener(new View.OnClickListener()
			{
				@Override
				@Instrumented
				public void onClick(View v)
				{
					VdsAgent.onClick(this, v);
					hideErrorPage();
					// Still offline: show the loading page, wait 200 ms on a worker thread, then
					// show the error again, which gives visible feedback for a retry. Online: the
					// listener's onNetErrorClick runs.
					if (!getNetworkUtils().isConnected())
					{
						showLoadingPage(context, null);
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									Thread.sleep(200);

								}
								catch (Exception e)
								{

								}
								// Views cannot be changed from the worker thread, so the result
								// goes through handler_error.
								handler_error.sendEmptyMessage(1);
							}
						}).start();
					}
					else
					{
						if (onClickErrorPage != null)
						{
							onClickErrorPage.onNetErrorClick(v);
						}
					}
				}
			});
			hideLoadingPage();
			hideLoadingDialog();
			ll_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏错误提示信息
	 */
	protected void hideErrorPage()
	{
		if (ll_error == null)
			ll_error = findViewById(R.id.ll_error);
		if (ll_error != null)
			ll_error.setVisibility(View.GONE);

	}

	/**
	 * Created with the activity, so it handles messages on the main thread; what 1 hides the
	 * loading page and shows the network error page, and other values are ignored.
	 */
	Handler handler_error = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				hideLoadingPage();
				showNetErrorPage();
				break;
			default:
				break;
			}

		}
	};

	public interface ActivityResultListener
	{
		public void handleResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Callbacks for clicks on the empty-data, network-error and data-error pages.
	 */
	public interface ErrorPageListener
	{
		void onNullDataClick(View v);

		void onNetErrorClick(View v);

		void onDataErrorClick(View v);
	}
}
