/*
 * Lets a user bind a mobile number to their account with an SMS code, plus a picture code when the
 * server's reply calls for one. initData reads the launch extras and shows either the entry form
 * or, when a bound number was passed in, the success panel. initAction wires the buttons and text
 * watchers. Getting a code runs SendDynamicCodeTask, which on success starts a one-second
 * countdown on the shared handler. Submitting runs BindMobileTask, where status "6006" leads to
 * FetchAuthCodeTask; the picture URL and key it stores are kept in fields and reused by every
 * later bind attempt.
 */
package com.rensarix.maizuo.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.ToastUtils;
import com.rensarix.maizuo.animation.common.SlideAnimation;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.ob.requestOb.PostSendSms;
import com.rensarix.maizuo.ob.requestOb.ReqAuthCode;
import com.rensarix.maizuo.ob.requestOb.ReqBindMobile;
import com.rensarix.maizuo.ob.responseOb.AuthCodeInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.SendsmsData;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class BindMobileActivity extends BaseActivity {
	private String from;// 从哪个界面过来
	public static final String TAG = "maizuo_BindMobileActivity";
	private String fromPaycode;
	/**
	 * Sent as the SMS type on every code request from this screen.
	 */
	private final String smsType = "10"; // 动态验证码类型
	private Button btnGetDynamicCode;
	/**
	 * The countdown tick currently posted on handler, kept so that a new countdown and onDestroy
	 * can remove it before it runs again.
	 */
	private Runnable dynamicCodeRunnable;
	private EditText txt_dynamic_code, txt_mobile, et_auth_code;
	private View rl_auth_code;
	private ImageView iv_auth_code_pic;
	/**
	 * A non-empty bindMobile means a number is already bound, so the screen opens on the success
	 * panel. uniqueKey, sign and type are the fallback credentials for the bind request when
	 * userId or sessionKey is missing.
	 */
	private String bindMobile, uniqueKey, sign, type;
	/**
	 * Stays null until FetchAuthCodeTask succeeds; while it is empty, a "6006" reply fetches a new
	 * picture code instead of redisplaying this one.
	 */
	private String authCodeUrl;
	/**
	 * Once non-empty, every later bind request also carries the typed picture code and this key.
	 */
	private String authCodeKey;
	/**
	 * Taken from the intent and preferred over uniqueKey and sign when binding; the SMS request
	 * instead reads userId and sessionKey from shared preferences.
	 */
	private String userId, sessionKey;
	private Button btn_submit;
	private LinearLayout ll_bindmobile, ll_bindmobile_success;
	/**
	 * Seconds left before the get-code button is enabled again; startCountdown sets it to 60 and
	 * each tick lowers it by one.
	 */
	private int timecount = 0;
	/**
	 * Created on the UI thread, so the countdown ticks run there and can update views.
	 */
	private Handler handler = new Handler();
	/**
	 * Loaded on first use by startAnimationDynamic and then reused for every later call.
	 */
	private Animation animationIn, animationOut;
	private View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bindmobild);
		getWindow().setBackgroundDrawable(null);
		// initData must run first, because initAction uses the views and the bindMobile value that
		// it sets.
		initData();
		initAction();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Caches the views that the listeners, tasks and countdown use later.
		ll_bindmobile = (LinearLayout) findViewById(R.id.ll_bindmobile);
		ll_bindmobile_success = (LinearLayout) findViewById(R.id.ll_bindmobile_success);
		rl_auth_code = findViewById(R.id.rl_auth_code);
		iv_auth_code_pic = (ImageView) findViewById(R.id.iv_auth_code_pic);
		txt_dynamic_code = (EditText) findViewById(R.id.txt_dynamic_code);
		txt_mobile = (EditText) findViewById(R.id.txt_mobile);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btnGetDynamicCode = (Button) findViewById(R.id.btn_getDynamic_code);
		back = findViewById(R.id.back_btn);
		
		// Both panels get the width field from the base activity; the cast assumes each panel's
		// parent is a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_bindmobile.getLayoutParams();
		layoutParams.width = width;
		ll_bindmobile.setLayoutParams(layoutParams);
		
		layoutParams = (LinearLayout.LayoutParams) ll_bindmobile_success.getLayoutParams();
		layoutParams.width = width;
		ll_bindmobile_success.setLayoutParams(layoutParams);
		
		// Any extra may be absent and leave its field null; later checks go through
		// StringUtil.isEmpty or compare against a literal.
		from = getIntent().getStringExtra("from");
		fromPaycode = getIntent().getStringExtra("fromPaycode");
		bindMobile = getIntent().getStringExtra("bindmobile");
		uniqueKey = getIntent().getStringExtra("uniqueKey");
		sign = getIntent().getStringExtra("sign");
		type = getIntent().getStringExtra("type");

		userId = getIntent().getStringExtra("userId");
		sessionKey = getIntent().getStringExtra("sessionKey");

		// With a number already bound, the form is hidden and the success panel shows that number.
		if (StringUtil.isEmpty(bindMobile)) {
			((TextView) findViewById(R.id.tv_title)).setText("绑定手机");
		} else {
			((TextView) findViewById(R.id.tv_title)).setText("绑定成功");
			((TextView) findViewById(R.id.txt_mobile_success)).setText("绑定的手机号："
					+ bindMobile);
			findViewById(R.id.ll_bindmobile).setVisibility(View.GONE);
			findViewById(R.id.ll_bindmobile_success).setVisibility(
					View.VISIBLE);
		}
		// Only the exact value "1" shows this tip. After a successful bind, that same value sends
		// the user on to SetPayCodeActivity instead of saving the returned user.
		if (!StringUtil.isEmpty(fromPaycode) && "1".equals(fromPaycode)) {
			findViewById(R.id.txt_tips).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_tips)).setText("设置安全密码请先绑手机");
		}
	}

	/**
	 * Slides the form panel with SlideAnimation. When show is true, the success panel is hidden at
	 * the end. When show is false, the success panel is made visible at the start, so it is
	 * uncovered as the form moves away. The title is set both at the start and at the end.
	 */
	private void startAnimation(final boolean show) {
		SlideAnimation slideAnimation = new SlideAnimation(ll_bindmobile, show);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if(show){
					((TextView) findViewById(R.id.tv_title)).setText("绑定手机");
				} else {
					((TextView) findViewById(R.id.tv_title)).setText("绑定成功");
					ll_bindmobile_success.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(show){
					((TextView) findViewById(R.id.tv_title)).setText("绑定手机");
					ll_bindmobile_success.setVisibility(View.GONE);
				} else {
					((TextView) findViewById(R.id.tv_title)).setText("绑定成功");
				}
			}
		});
		ll_bindmobile.startAnimation(slideAnimation);
		ll_bindmobile.invalidate();
		ll_bindmobile.invalidate();
	}

	/**
	 * 各种事件
	 */
	private void initAction() {
		// Goes to LoginActivity only while no number is bound, then always closes this screen;
		// onBackPressed routes through this same listener.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (StringUtil.isEmpty(bindMobile)) {
					Intent intent = new Intent(BindMobileActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		btnGetDynamicCode.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				MobclickAgent.onEvent(BindMobileActivity.this,
						"btn_bindMobile_getDynamicCode");
				String number = txt_mobile.getText().toString().trim();
				// A bad number stops the request and shows the error; a good one clears any
				// earlier error.
				if (!DateUtils.isElevenDigits(number)) {
					showLoginError("请输入正确手机号码");
					return;
				} else {
					hideLoginError();
				}

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						txt_mobile.getWindowToken(), 0);
				// Builds the request from the user id and session key in shared preferences (the
				// key read through the encrypted getter), the typed number, and the device's
				// client, channel and version values.
				PostSendSms postSendSms = new PostSendSms();
				postSendSms.setUserId(PrefsHelper.getString(getSharedPreferences(), "userId", ""));
				postSendSms.setSessionKey(PrefsHelper.getEncryptedString(getSharedPreferences(),
						"sessionKey", ""));
				postSendSms.setSmsType(smsType);
				postSendSms.setData(new SendsmsData("", number));
				postSendSms
						.setClientID(DeviceInfo.getInstance().getClientId(BindMobileActivity.this));
				postSendSms
						.setChannelID(DeviceInfo.getInstance().getChannelId(BindMobileActivity.this));
				postSendSms
						.setVersion(DeviceInfo.getInstance().getVersionName(BindMobileActivity.this));

				// onSendSmsResult closes this dialog whatever the outcome, including a null
				// result.
				showLoadingDialog(BindMobileActivity.this, "获取动态验证码");
				// The thread-pool executor lets this task run in parallel instead of waiting
				// behind other AsyncTasks on the default serial executor.
				new SendDynamicCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postSendSms);
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String number = txt_mobile.getText().toString().trim();
				// Checks run in this order: mobile, SMS code, then the picture code only while its
				// row is shown. The first failure is shown and stops the submit.
				if (!DateUtils.isElevenDigits(number)) {
					showLoginError("请输入正确手机号码");
					return;
				}
				
				String code = txt_dynamic_code.getText().toString().trim();
				if (StringUtil.isEmpty(code)) {
					showLoginError("请输入短信验证码");
					return;
				}
				if (rl_auth_code.isShown()) {
					if (TextUtils.isEmpty(et_auth_code.getText().toString().trim())) {
						showLoginError("请输入图形验证码");
						return;
					}
				}
				InputMethodManager mImm = (InputMethodManager) BindMobileActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				mImm.hideSoftInputFromWindow(
						BindMobileActivity.this.findViewById(R.id.btn_submit)
								.getWindowToken(), 0);
				/** 去绑定 */
				showLoadingDialog(BindMobileActivity.this, "绑定手机号");
				// The number and code go in as params[0] and params[1]; the picture code is read
				// separately in BindMobileTask.onPreExecute.
				new BindMobileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, number, code);
			}
		});

		findViewById(R.id.txt_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				MobclickAgent.onEvent(BindMobileActivity.this, "v4_cinemadetail_call");
				MaizuoUtils.dialPhone(BindMobileActivity.this, "4000000000");
			}
		});
		
		txt_mobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The get-code button slides in on every change where the text passes
				// isElevenDigits. It slides out only if it is currently visible, so it does not
				// replay the out animation while already hidden.
				if (DateUtils.isElevenDigits(s.toString())){
					startAnimationDynamic(btnGetDynamicCode, true);
				} else if (btnGetDynamicCode.getVisibility() == View.VISIBLE) {
					startAnimationDynamic(btnGetDynamicCode, false);
				}
				// Submit is enabled only when there is a mobile, an SMS code and, if the picture
				// row is shown, a picture code. For example, a typed mobile and SMS code with the
				// picture row visible but empty gives false.
				boolean flag = s.length() > 0 && txt_dynamic_code.length() > 0 && !(rl_auth_code.isShown() && et_auth_code.length() <= 0);
				btn_submit.setEnabled(flag);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		txt_dynamic_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean flag = s.length() > 0 && txt_mobile.length() > 0 && !(rl_auth_code.isShown() && et_auth_code.length()<=0);
				btn_submit.setEnabled(flag );
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		et_auth_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This watcher only runs for the picture field, which is typed only once its row
				// is shown, so it skips the visibility test and requires the other two fields to
				// be non-empty.
				boolean flag  = s.length() > 0 && txt_mobile.length() > 0 && txt_dynamic_code.length() > 0;
				btn_submit.setEnabled(flag);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * The two animations and their listeners are created once and hold the view from the first
	 * call; the only caller always passes btnGetDynamicCode. The in animation makes the view
	 * visible at its start; the out animation hides it at its end, so it stays visible while
	 * sliding out.
	 */
	private void startAnimationDynamic(final View view, boolean flag) {
		if (animationIn == null) {
			animationIn = AnimationUtils.loadAnimation(context, R.anim.right_in);
			animationIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					view.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		if (animationOut == null) {
			animationOut = AnimationUtils.loadAnimation(context, R.anim.right_out);
			animationOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
		}
		if(flag){
			view.startAnimation(animationIn);
		} else {
			view.startAnimation(animationOut);
		}
	}

	/**
	 * 去登录
	 */
	private void toLogin(){
		// Stores this screen's TAG under "fromtologin" and commits it, then starts LoginActivity
		// for a result with request code 3.
		hideLoginError();
		getSPUtil().putString("fromtologin",TAG);
		getSPUtil().commit();
		Intent intent = new Intent(BindMobileActivity.this, LoginActivity.class);
		startActivityForResult(intent, 3);
	}

	/**
	 * 显示错误
	 * 
	 * @param errmsg
	 */
	private void showLoginError(String errmsg) {
		((TextView) findViewById(R.id.txt_error)).setText(errmsg);
		// One error line serves both input checks and server failures; hideLoginError empties it
		// and hides it.
		findViewById(R.id.txt_error).setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏错误
	 */
	private void hideLoginError() {
		((TextView) findViewById(R.id.txt_error)).setText("");
		findViewById(R.id.txt_error).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// The back key reuses the back button's logic, so both close the screen the same way.
		back.performClick();
	}

	@Override
	protected void onDestroy() {
		// Removing the pending tick stops the countdown from updating the button after the
		// activity is gone.
		if (dynamicCodeRunnable != null) {
			handler.removeCallbacks(dynamicCodeRunnable);
		}
		super.onDestroy();
	}

	/**
	 * doInBackground makes the network call off the UI thread, and onPostExecute handles the reply
	 * on it; params[0] must be a PostSendSms.
	 */
	private class SendDynamicCodeTask extends AsyncTask<Object, Void, ResponseEntity<Object>> {
		@Override
		protected ResponseEntity<Object> doInBackground(
				Object... params) {
			return requestSendSms(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<Object> result) {
			onSendSmsResult(result);
		}

		protected ResponseEntity<Object> requestSendSms(Object... params) {
			return new ServerDbImpl().sendSms((PostSendSms) params[0]);
		}

		protected void onSendSmsResult(ResponseEntity<Object> result) {
			hideLoadingDialog();
			String errorMsg = "获取动态码失败,请重试!";
			// A null result counts as a failed request. Any status other than "0" either goes to
			// login when isLoginByResult says so, or shows the server's errmsg, falling back to
			// the default text when errmsg is empty.
			if (result == null) {
				showLoginError(errorMsg);
			} else {
				errorMsg = !StringUtil.isEmpty(result.getErrmsg()) ? result.getErrmsg() : errorMsg;
				if (!"0".equals(result.getStatus())) {
					if (isLoginByResult(result)) {
						toLogin();
					} else {
						showLoginError(errorMsg);
					}
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.sms_dynamiccode_send), Toast.LENGTH_SHORT);
					if(toast instanceof Toast){
						VdsAgent.showToast(toast);
					} else {
						toast.show();
					}
					hideLoginError();
					startCountdown();
				}
			}
		}

		/**
		 * Cancels any countdown already running, sets 60 and posts the first tick one second
		 * later. Each tick lowers timecount, shows the remaining count with the button disabled
		 * and selected, and reposts itself. At zero it enables the button again with its original
		 * label. For example, the first tick shows 59 and the sixtieth reaches 0 and stops, so the
		 * wait is about 60 seconds.
		 */
		public void startCountdown() {
			if (dynamicCodeRunnable != null) {
				handler.removeCallbacks(dynamicCodeRunnable);
			}
			dynamicCodeRunnable = new Runnable() {
				@Override
				public void run() {
					LogUtil.info(TAG, "GetDynamicCode==timecount:" + timecount);
					// Clamps at zero, so a tick that runs with timecount already 0 never makes it
					// negative.
					if (timecount > 0) {
						timecount--;
					} else {
						timecount = 0;
					}
					Button submit_btn = (Button) findViewById(R.id.btn_getDynamic_code);
					submit_btn.setText("重发(" + timecount + ")");
					if (timecount == 0) {
						submit_btn.setEnabled(true);
						submit_btn.setSelected(false);
						submit_btn.setText("获取验证码");
					} else {
						submit_btn.setEnabled(false);
						submit_btn.setSelected(true);
					}
					if (timecount != 0) {
						handler.postDelayed(this, 1000);
					}
				}
			};
			timecount = 60;
			handler.removeCallbacks(dynamicCodeRunnable);
			handler.postDelayed(dynamicCodeRunnable, 1000);
		}
	}

	/**
	 * Does nothing for a null URL. Otherwise it recomputes whether submit is enabled from all
	 * three fields, shows the picture row and loads the image with the current time appended. Each
	 * load therefore uses a distinct URL, and tapping the image reloads it the same way. Because
	 * "&time=" is appended, the URL is used as one that already has a query string.
	 */
	private void showAuthCode(final String authCodeUrl) {
		if (authCodeUrl != null) {
			if (((EditText) findViewById(R.id.txt_mobile)).length() > 0
					&& ((EditText) findViewById(R.id.txt_dynamic_code)).length() > 0
					&& ((EditText) findViewById(R.id.et_auth_code)).length() > 0) {
				findViewById(R.id.btn_submit).setEnabled(true);
			} else {
				findViewById(R.id.btn_submit).setEnabled(false);
			}

			rl_auth_code.setVisibility(View.VISIBLE);
			ImageLoaderManager.getInstance().displayImage(iv_auth_code_pic, authCodeUrl + "&time=" + System.currentTimeMillis(), getDimension(R.dimen.px140));
			iv_auth_code_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					ImageLoaderManager.getInstance().displayImage(iv_auth_code_pic, authCodeUrl+"&time=" + System.currentTimeMillis(), getDimension(R.dimen.px140));
				}
			});
		}
	}

	/**
	 * Sends the bind request. onPreExecute reads the picture code on the UI thread before
	 * doInBackground starts. mobile is set in the background and read again in onBindResult.
	 */
	private class BindMobileTask extends AsyncTask<Object, Void, ResponseEntity<User>> {

		private String mobile;
		private String picCode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			picCode = et_auth_code.getText().toString().trim();
		}

		@Override
		protected ResponseEntity<User> doInBackground(Object... params) {
			return requestBind(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<User> result) {
			onBindResult(result);
		}

		protected ResponseEntity<User> requestBind(Object... params) {
			mobile = (String)params[0];
			String code = (String)params[1];
			// If either value is empty, no request is sent and null is returned, which
			// onBindResult treats as a failure.
			if (!StringUtil.isEmpty(mobile) && !StringUtil.isEmpty(code)) {
				ReqBindMobile reqBindMobile = new ReqBindMobile(mobile,code);
				// userId and sessionKey are used when both are set; otherwise uniqueKey and sign
				// are used together with type. If neither pair is complete, the request carries
				// only the mobile and the code.
				if (!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(sessionKey)) {
					reqBindMobile.setUserId(userId);
					reqBindMobile.setSessionKey(sessionKey);
				} else if (!StringUtil.isEmpty(uniqueKey) && !StringUtil.isEmpty(sign)) {
					reqBindMobile.setUniqueKey(uniqueKey);
					reqBindMobile.setSign(sign);
					reqBindMobile.setType(type);
				}

				if (!StringUtil.isEmpty(authCodeKey)) {
					reqBindMobile.setPicCode(picCode);
					reqBindMobile.setPicCodeKey(authCodeKey);
				}
				return new ServerDbImpl().bindMobile(reqBindMobile);
			}
			return null;
		}

		protected void onBindResult(ResponseEntity<User> responseEntity) {
			hideLoadingDialog();
			String msg = getString(R.string.com_error);
			if (responseEntity == null) {
				showLoginError(msg);
				Toast toast = Toast.makeText(context, getString(R.string.card_cannot_bind), Toast.LENGTH_SHORT);
				if(toast instanceof Toast){
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
			} else {
				msg = !StringUtil.isEmpty(responseEntity.getErrmsg()) ? responseEntity
						.getErrmsg() : getString(R.string.com_error);
				// Status "6006" takes the picture-code path. With no cached URL, it starts
				// FetchAuthCodeTask. Otherwise it shows the cached image again and toasts errmsg
				// when there is one. Every other non-"0" status is both toasted and shown as the
				// error line.
				if (!"0".equals(responseEntity.getStatus())) {
					if("6006".equals(responseEntity.getStatus())){
						if (StringUtil.isEmpty(authCodeUrl)) {
							new FetchAuthCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							showAuthCode(authCodeUrl);
							String toastMessage = responseEntity.getErrmsg();
							if (!StringUtil.isEmpty(toastMessage)) {
								Toast toast = Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT);
								if(toast instanceof Toast){
									VdsAgent.showToast(toast);
								} else {
									toast.show();
								}
							}
						}
					}else{
						Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
						if(toast instanceof Toast){
							VdsAgent.showToast(toast);
						} else {
							toast.show();
						}
						showLoginError(msg);
					}
				} else {
					hideLoginError();
					// Masks the fourth to seventh digits, so "13812345678" becomes "138****5678".
					// This needs at least seven characters; the submit handler only sends numbers
					// that pass isElevenDigits.
					mobile = mobile.substring(0,3) + "****" + mobile.substring(7,mobile.length());
					getSPUtil().putString("bindMobile", mobile);
					getSPUtil().commit();
					
					// In the pay-code flow, the masked number and the from value go to
					// SetPayCodeActivity, and the returned user is not saved.
					if(!StringUtil.isEmpty(fromPaycode) && "1".equals(fromPaycode)){
						Intent intent = new Intent(BindMobileActivity.this, SetPayCodeActivity.class);
						intent.putExtra("from", from);
						intent.putExtra("bindmobile", mobile);
						startActivity(intent);
						finish();
					}else{
						// getObject must be non-null here, because its fields are read right away
						// to save the session and profile into preferences.
						User user = responseEntity.getObject();
						
						AppDataStore.getInstance().setShowCardTip(true);
						AppDataStore.getInstance().setUserDataChanged(true);
						
						getSPUtil().saveUser(user.getUserId(), user.getSessionKey());
						getSPUtil().putString("0", user.getIsVip());

						getSPUtil().putString("alipayAccessToken", user.getAlipayAccessToken());
						getSPUtil().putString("headPic", user.getHeadImgPath());
						getSPUtil().putInt("yinhua", user.getYinHuaCount());
						LogUtil.info(TAG, "headPic:" + user.getHeadImgPath());
						getSPUtil().putString("nickname", user.getNickName());

						// The mobile field is written after the username, so when both qualify,
						// the stored phone is the mobile.
						if (user.getUserName() != null && DateUtils.isElevenDigits(user.getUserName())) {
							getSPUtil().putString("phone", user.getUserName());
						}
						if (!StringUtil.isEmpty(user.getMobile())) {
							getSPUtil().putString("phone", user.getMobile());
						}
						// The key is per user, for example "isFirstPay" followed by the user id.
						getSPUtil().putBoolean("isFirstPay"+user.getUserId(), true);
						getSPUtil().commit();
						finish();
					}
					// Shown in both branches, after finish or startActivity has already been
					// called.
					ToastUtils.showToast(context, "绑定手机成功");
				}
			}
		}
	}
	
	/**
	 * Fetches the picture-code details. On status "0" with a non-empty image URL, it stores the
	 * URL and key in the activity and shows the row. Every other outcome only toasts, using the
	 * server's errmsg when there is one and the default message otherwise.
	 */
	private class FetchAuthCodeTask extends AsyncTask<Object, Void, ResponseEntity<AuthCodeInfo>> {
		@Override
		protected ResponseEntity<AuthCodeInfo> doInBackground(Object... params) {
			return requestAuthCode(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<AuthCodeInfo> result) {
			showAuthCodeResult(result);
		}

		protected ResponseEntity<AuthCodeInfo> requestAuthCode(Object... params) {
			return new UserApi(BindMobileActivity.this).fetchAuthCode(new ReqAuthCode("1"));
		}

		protected void showAuthCodeResult(ResponseEntity<AuthCodeInfo> responseEntity) {
			String msg = "无法获取图形验证码，请重新登录";
			if (responseEntity == null) {
				Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
				if(toast instanceof Toast){
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
			} else {
				if (!"0".equals(responseEntity.getStatus())) {
					if (StringUtil.isEmpty(responseEntity.getErrmsg())) {
						msg = "无法获取图形验证码，请重新登录";
					} else {
						msg = responseEntity.getErrmsg();
					}
					Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
					if(toast instanceof Toast){
						VdsAgent.showToast(toast);
					} else {
						toast.show();
					}
				} else {
					if (responseEntity.getObject() != null && !StringUtil.isEmpty(responseEntity.getObject().getImgUrl())) {
						authCodeUrl = responseEntity.getObject().getImgUrl();
						authCodeKey = responseEntity.getObject().getImgKey();
						showAuthCode(authCodeUrl);
					} else {
						if (!StringUtil.isEmpty(responseEntity.getErrmsg())) {
							msg = responseEntity.getErrmsg();
						} else {
							msg = "无法获取图形验证码，请重新登录";
						}
						Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
						if(toast instanceof Toast){
							VdsAgent.showToast(toast);
						} else {
							toast.show();
						}
					}


				}
			}
		}
	}
}
