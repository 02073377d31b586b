/*
 * Runs a two-step password reset screen. In step one the user enters a phone number and asks for
 * an SMS code through SendSmsTask, then submits the number and code through CheckCodeTask. On
 * success the first layout is swapped for the password layout, whose finish button sends the
 * encrypted passwords through SetPasswordTask and then returns to LoginActivity. initData reads
 * the login state from preferences, which picks the request type and, when logged in, the userId
 * and sessionKey. A status of 6006 from the check call brings in an image captcha whose key goes
 * with the next check, and a Handler-driven 60-second countdown locks the SMS button after each
 * accepted send.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.baselibrary.base.encryption.PasswordEncryptor;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.ob.requestOb.PostSendSms;
import com.rensarix.maizuo.ob.requestOb.ReqAuthCode;
import com.rensarix.maizuo.ob.requestOb.ReqCheckCode;
import com.rensarix.maizuo.ob.requestOb.ReqSetPas;
import com.rensarix.maizuo.ob.responseOb.AuthCodeInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.SendsmsData;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PageTracker;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.common.CleanableEditText;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Used as the log tag when the set-password response is logged.
	 */
	public final static String TAG = "maizuo_FindPasswordActivity";
	private CleanableEditText et_num, et_security,et_firstpas,et_secondpas;
	private ImageView iv_bac;
	private Button btn_getDynamic_code, bt_next,bt_finish;
	private RelativeLayout rl_findpas;
	/**
	 * Seconds left before the SMS button can be used again. startCountdown sets it to 60, and each
	 * run of dynamicCodeRunnable lowers it by one.
	 */
	private int timecount = 0;
	/**
	 * "1" when no session key is stored and "2" when one is; it is passed into ReqSetPas.
	 */
	private String type;
	private String userId;
	private String sessionKey;
	/**
	 * Read from the captcha field on each submit; after hideAuthCode clears that field it is the
	 * empty string.
	 */
	private String authCode;
	/**
	 * Cached image URL, so a repeated 6006 response shows the captcha again without another
	 * AuthCodeTask.
	 */
	private String authCodeUrl;
	/**
	 * Key returned with the captcha image and sent in ReqCheckCode so the typed captcha can be
	 * matched to it; it stays null until an AuthCodeTask succeeds.
	 */
	private String authCodeKey;
	/**
	 * Created in initView on the main thread, so the countdown runnable posted to it can update
	 * the button directly.
	 */
	private Handler handler;
	/**
	 * Null until the first accepted SMS send, which is why onDestroy checks it before removing
	 * callbacks.
	 */
	private Runnable dynamicCodeRunnable;
	//记录界面位置
	public static int findPasswordPage =0;
	//true表示登录，false表示未登录
	private boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_findpassword);

		//初始化记录界面位置
		findPasswordPage = 0;

		// Order matters: initAction attaches listeners to the views that initView looks up, so
		// calling it first would hit null fields.
		initView();

		initData();

		initAction();
	}

	private void initView() {
		handler = new Handler();
		iv_bac = (ImageView) findViewById(R.id.back_btn);
		et_num = (CleanableEditText) findViewById(R.id.et_num);
		et_security = (CleanableEditText) findViewById(R.id.et_security);
		btn_getDynamic_code = (Button) findViewById(R.id.btn_getDynamic_code);
		bt_next = (Button) findViewById(R.id.mlogin_submit);
		bt_finish = (Button) findViewById(R.id.bt_finish);
		et_firstpas = (CleanableEditText) findViewById(R.id.et_num_firstpas);
		et_secondpas = (CleanableEditText) findViewById(R.id.et_num_secondpas);
		rl_findpas = (RelativeLayout)findViewById(R.id.rL_findpas);
	}
	private void initData() {
		((TextView) findViewById(R.id.tv_title)).setText("找回密码");
		//判断登录状态
		getSPUtil();
		// A missing key reads as the "" default, so logged in here means the stored encrypted
		// session key is non-empty.
		isLogin = !"".equals(PrefsHelper.getEncryptedString(getSharedPreferences(),"sessionKey",""));
		if (!isLogin){
			//未登录的情况下
			type = "1";
		}else{
			//已登录的情况下
			type = "2";
			// Only this branch fills userId and sessionKey; when logged out both stay null and are
			// passed to ReqSetPas that way.
			getSPUtil();
			userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
			getSPUtil();
			sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
		}
	}

	/** 初始化事件 */
	private void initAction() {
		rl_findpas.setOnClickListener(this);
		iv_bac.setOnClickListener(this);
		btn_getDynamic_code.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		bt_finish.setOnClickListener(this);
		// Together, the watchers on phone, SMS code and captcha keep bt_next enabled only when the
		// phone and code are non-empty and, while the captcha row is visible, the captcha is
		// non-empty too.
		et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() > 0
						&& et_security.length() > 0) {
					// The captcha field only counts while its row is visible; with the row hidden,
					// the phone and code alone enable the button.
					if (findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE) {
						if (((EditText) findViewById(R.id.et_auth_code))
								.length() > 0) {
							bt_next.setEnabled(true);
						} else {
							bt_next.setEnabled(false);
						}
					} else {
						bt_next.setEnabled(true);
					}
				} else {
					bt_next.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_security.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0
						&& et_num.length() > 0) {
					if (findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE) {
						if (((EditText) findViewById(R.id.et_auth_code))
								.length() > 0) {
							bt_next.setEnabled(true);
						} else {
							bt_next.setEnabled(false);
						}
					} else {
						bt_next.setEnabled(true);
					}
				} else {
					bt_next.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		((EditText) findViewById(R.id.et_auth_code)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// With the captcha row hidden this watcher leaves the button alone, so the phone
				// and code watchers decide its state.
				if (findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE) {
					if (s.length() > 0 && et_num.length() > 0
							&& et_security.length() > 0) {
						bt_next.setEnabled(true);
					} else {
						bt_next.setEnabled(false);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Both password fields must be non-empty to enable finish; the six-character minimum is
		// checked later in finish(String, String, String, String).
		et_firstpas.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() > 0
						&& et_secondpas.length() > 0) {
					bt_finish.setEnabled(true);
				} else {
					bt_finish.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_secondpas.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() > 0
						&& et_firstpas.length() > 0) {
					bt_finish.setEnabled(true);
				} else {
					bt_finish.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		switch (v.getId()) {
			// Tapping the background layout hides the soft keyboard.
			case R.id.rL_findpas:
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				break;
			case R.id.back_btn:// 返回
				// On step one, back leaves for LoginActivity. On step two it shows step one again
				// with the phone and code still filled in, resets findPasswordPage to 0 and
				// reports a page leave and enter. onBackPressed also ends up here.
				if (findViewById(R.id.ll_findpasswordfirst).getVisibility()==View.VISIBLE) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else{
					((TextView) findViewById(R.id.tv_title)).setText("找回密码");
					findViewById(R.id.ll_findpasswordfirst).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_findpasswordfinish).setVisibility(View.GONE);
					PageTracker.onPageLeave();
					findPasswordPage = 0;
					PageTracker.onPageEnter("FindPasswordActivity");
				}
				break;
			case R.id.btn_getDynamic_code:
				String phone_dyian = et_num.getText().toString().trim();
				// isRightNum shows its own error toast, and on success it also saves the number to
				// preferences.
				if (isRightNum(phone_dyian)) {
					// 隐藏软键盘
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(et_num.getWindowToken(), 0);
					//请求发送短信接口
					PostSendSms postsms = new PostSendSms();
					// userId and sessionKey are read fresh from preferences here and are empty
					// strings when logged out; the SMS type "4" is the same value next later
					// passes to ReqCheckCode.
					postsms.setUserId(PrefsHelper.getString(getSharedPreferences(), "userId", ""));
					postsms.setSessionKey(PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", ""));
					postsms.setSmsType("4");
					postsms.setData(new SendsmsData("", phone_dyian));
					postsms.setClientID(DeviceInfo.getInstance().getClientId(this));
					postsms.setChannelID(DeviceInfo.getInstance().getChannelId(this));
					postsms.setVersion(DeviceInfo.getInstance().getVersionName(this));
					// The dialog opened here is closed in handleSendSmsResult, including on
					// failure.
					showLoadingDialog(this, "获取动态验证码");
					new SendSmsTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, postsms);
				}
				break;
			case R.id.mlogin_submit:
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				// Only validates and starts the check request; moving to step two happens in
				// handleCheckCodeResult.
				next(et_num.getText().toString().trim(),et_security.getText().toString().trim());
				break;
			case R.id.iv_clearet:
				et_num.setText("");
				break;
			case R.id.iv_clearet1:
				et_firstpas.setText("");
				break;
			case R.id.iv_clearet2:
				et_secondpas.setText("");
				break;
			case R.id.bt_finish:
				// The phone and code are read again from step-one fields, which keep their text
				// because that layout is only hidden.
				finish(et_num.getText().toString().trim(),et_security.getText().toString().trim(),et_firstpas.getText().toString().trim(),et_secondpas.getText().toString().trim());
				break;
		}
	}

	/**
	 * Checks in order: the phone number (isRightNum toasts on failure), then the SMS code, then
	 * the captcha, but the captcha only while its row is visible. Each failure shows a toast and
	 * sends nothing.
	 */
	private void next(String phoneNum,String yan){
		if(isRightNum(phoneNum)){
			if (StringUtil.isEmpty(yan)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.sms_dynamiccode_input), Toast.LENGTH_SHORT)
						.show();
			} else {
				authCode = ((EditText) findViewById(R.id.et_auth_code))
						.getText().toString();
				if (findViewById(R.id.rl_auth_code).getVisibility() == View.VISIBLE
						&& StringUtil.isEmpty(authCode)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.authcode_input),
							Toast.LENGTH_SHORT).show();
				} else {
					// authCodeKey is null here until a captcha has been fetched.
					ReqCheckCode reqCheckCode = new ReqCheckCode(phoneNum,yan,authCode,authCodeKey,"","4");
					new CheckCodeTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, reqCheckCode);
				}
			}
		}

	}

	/**
	 * An overload that shares a name with Activity.finish(); the no-argument finish() in
	 * handleSetPasswordResult is the one that closes the activity. If the phone or code is empty,
	 * it clicks back to return to step one. Each password must be present and at least 6
	 * characters, so "abc12" (5 characters) is rejected with password_more_six.
	 */
	private void finish(String phoneNum,String yanzheng,String firs,String seco){
		if (StringUtil.isEmpty(phoneNum) || StringUtil.isEmpty(yanzheng)) {
			Toast.makeText(getApplicationContext(),
					"请重新校验", Toast.LENGTH_SHORT)
					.show();
			iv_bac.performClick();
		}else{
			if (StringUtil.isEmpty(firs)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.password_more_six), Toast.LENGTH_SHORT)
						.show();
			} else if (firs.length() < 6) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.password_more_six), Toast.LENGTH_SHORT)
						.show();
			} else if (StringUtil.isEmpty(seco)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.password_input), Toast.LENGTH_SHORT)
						.show();
			} else if (seco.length() < 6) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.password_input), Toast.LENGTH_SHORT)
						.show();
			} else {
				//请求找回密码
				ReqSetPas reqSetPas = new ReqSetPas(phoneNum, yanzheng,
						PasswordEncryptor.encrypt(firs),PasswordEncryptor.encrypt(seco),type,userId,sessionKey);
				new SetPasswordTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, reqSetPas);
			}

		}
	}
	/**
	 * 判断手机号是否正确
	 */
	public boolean isRightNum(String num) {
		// An empty number fails before the format check in DateUtils.isMobileNumber runs.
		if (TextUtils.isEmpty(num)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.com_error_mobile), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		if (!DateUtils.isMobileNumber(num)) {
			Toast.makeText(context, getString(R.string.com_error_mobile), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		// Every valid send or submit overwrites the stored "phone" value and commits it at once.
		getSPUtil().putString("phone", num);
		getSPUtil().commit();
		return true;
	}

	/**
	 * Clears the field as well, so a stale captcha is not sent once the row is gone.
	 */
	private void hideAuthCode() {
		findViewById(R.id.rl_auth_code).setVisibility(View.GONE);
		((EditText)findViewById(R.id.et_auth_code)).setText("");
	}

	/**
	 * Does nothing for an empty URL. It recomputes the submit button first because the captcha is
	 * about to become required, so an empty captcha field disables it.
	 */
	private void showAuthCode(final String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		if (et_num.length() > 0
				&& et_security.length() > 0
				&& ((EditText) findViewById(R.id.et_auth_code)).length() > 0) {
			findViewById(R.id.mlogin_submit).setEnabled(true);
		} else {
			findViewById(R.id.mlogin_submit).setEnabled(false);
		}
		findViewById(R.id.rl_auth_code).setVisibility(View.VISIBLE);
		// The "&time=" suffix with the current milliseconds makes each load a new URL, so the
		// image is refetched; this assumes the URL already has a query string.
		ImageLoaderManager.getInstance().displayImage(
				(ImageView) findViewById(R.id.iv_auth_code_pic),
				url + "&time=" + System.currentTimeMillis(),
				getDimension(R.dimen.px140));
		// Tapping the image loads it again with a new timestamp, giving the user a fresh captcha.
		findViewById(R.id.iv_auth_code_pic).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ImageLoaderManager.getInstance().displayImage(
								(ImageView) findViewById(R.id.iv_auth_code_pic),
								url + "&time=" + System.currentTimeMillis(),
								getDimension(R.dimen.px140));

					}
				});
	}
	/**
	 * System back goes through the back_btn handler so it follows the same two-step logic.
	 */
	@Override
	public void onBackPressed() {
		iv_bac.performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending countdown tick so it does not run against a destroyed activity.
		if (dynamicCodeRunnable != null) {
			handler.removeCallbacks(dynamicCodeRunnable);
		}
	}

	/**
	 * Ignores its params and always asks for a captcha with ReqAuthCode("3"). A null result, a
	 * status other than "0", or a missing image URL each show authcode_error; otherwise the URL
	 * and key are stored and the captcha is shown.
	 */
	private class AuthCodeTask extends
			AsyncTask<Object, Integer, ResponseEntity<AuthCodeInfo>> {

		@Override
		protected ResponseEntity<AuthCodeInfo> doInBackground(Object... params) {
			return requestAuthCode(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<AuthCodeInfo> result) {
			handleAuthCodeResult(result);
		}

		protected ResponseEntity<AuthCodeInfo> requestAuthCode(Object... params) {
			UserApi api = new UserApi(FindPasswordActivity.this);
			final ReqAuthCode reqAuthCode = new ReqAuthCode("3");
			return api.fetchAuthCode(reqAuthCode);
		}

		protected void handleAuthCodeResult(ResponseEntity<AuthCodeInfo> result) {
			String authError = getString(R.string.com_error);
			if (result == null) {
				Toast.makeText(context,
						getString(R.string.authcode_error), Toast.LENGTH_SHORT).show();
			} else {
				if (!"0".equals(result.getStatus())) {
					Toast.makeText(
							context,
							getString(R.string.authcode_error),
							Toast.LENGTH_SHORT).show();
				} else {
					if (result.getObject() == null
							|| StringUtil.isEmpty(result.getObject()
							.getImgUrl())) {
						Toast.makeText(
								context,
								getString(R.string.authcode_error),
								Toast.LENGTH_SHORT).show();
					} else {
						authCodeUrl = result.getObject().getImgUrl();
						authCodeKey = result.getObject().getImgKey();
						showAuthCode(authCodeUrl);
					}
				}
			}
		}
	}

	/**
	 * The caller must pass a ReqSetPas as params[0].
	 */
	private class SetPasswordTask extends
			AsyncTask<Object, Integer, ResponseEntity<Object>> {

		@Override
		protected ResponseEntity<Object> doInBackground(Object... params) {
			return requestSetPassword(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<Object> result) {
			handleSetPasswordResult(result);
		}

		protected ResponseEntity<Object> requestSetPassword(Object... params) {
			final UserApi userApi = new UserApi(
					FindPasswordActivity.this);
			final ReqSetPas reqSetPas = (ReqSetPas) params[0];
			final ResponseEntity<Object> entity = userApi
					.setPassword(reqSetPas);
			return entity;
		}

		protected void handleSetPasswordResult(ResponseEntity<Object> entity) {
			hideLoadingDialog();
			String error = getString(R.string.com_error);
			if (entity == null) {
				Toast.makeText(context,
						getString(R.string.com_error), Toast.LENGTH_SHORT).show();
			} else {
				LogUtil.info(TAG, "setPasTask:" + (entity.getErrmsg() == null ? getString(R.string.com_error) : entity.getErrmsg()));
				// Status "0" shows success, opens LoginActivity and closes this screen; any other
				// status shows the generic error.
				if(entity.getStatus().equals("0")){
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.password_change_success),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(FindPasswordActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(context,
							getString(R.string.com_error), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Shows its loading dialog in onPreExecute on the UI thread, unlike SendSmsTask, whose dialog
	 * the click handler opens.
	 */
	private class CheckCodeTask extends
			AsyncTask<Object, Integer, ResponseEntity<String>> {

		@Override
		protected ResponseEntity<String> doInBackground(Object... params) {
			return requestCheckCode(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<String> result) {
			handleCheckCodeResult(result);
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog(FindPasswordActivity.this, "校验中");
		}

		protected ResponseEntity<String> requestCheckCode(Object... params) {
			final UserApi userApi = new UserApi(FindPasswordActivity.this);
			final ReqCheckCode reqCheckCode = (ReqCheckCode) params[0];
			return userApi.checkAuthCode(reqCheckCode);
		}

		protected void handleCheckCodeResult(ResponseEntity<String> entity) {
			hideLoadingDialog();
			String error = getString(R.string.com_error);
			if (entity == null) {
				Toast.makeText(context,
						getString(R.string.com_error), Toast.LENGTH_SHORT).show();
			} else {
				// On failure, 6006 means too many attempts and brings up the captcha. Any other
				// failure hides the captcha and asks for the SMS code again.
				if (!"0".equals(entity.getStatus())) {
					String errmsg = entity.getErrmsg();
					if (StringUtil.isEmpty(errmsg)) {
						errmsg = error;
					}
					if("6006".equals(entity.getStatus())){
						//请求次数过多,先显示图形验证码
						String result = getString(R.string.sms_dynamiccode_tooofen);
						Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
						// Only the first 6006 fetches a captcha; later ones reuse the cached URL,
						// and showAuthCode's timestamp still loads a fresh image.
						if (StringUtil.isEmpty(authCodeUrl)) {
							new AuthCodeTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							showAuthCode(authCodeUrl);
						}
					}else{
						hideAuthCode();
						Toast.makeText(context,
								getString(R.string.sms_dynamiccode_input), Toast.LENGTH_SHORT).show();
					}
				} else {
					// Status "0" moves to step two: it swaps the layouts, changes the title and
					// sets findPasswordPage to 1 around the page-tracking calls.
					findViewById(R.id.ll_findpasswordfirst).setVisibility(View.GONE);
					findViewById(R.id.ll_findpasswordfinish).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_title)).setText("设置密码");
					PageTracker.onPageLeave();
					findPasswordPage = 1;
					PageTracker.onPageEnter("FindPasswordActivity");
				}
			}
		}
	}

	private class SendSmsTask extends
			AsyncTask<Object, Integer, ResponseEntity<Object>> {

		@Override
		protected ResponseEntity<Object> doInBackground(Object... params) {
			return requestSendSms(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<Object> result) {
			handleSendSmsResult(result);

		}

		/**
		 * Removing the old runnable before replacing it means a second accepted send does not
		 * leave two timers ticking. Trace: count 60, first tick after 1 s shows 59, and after 60
		 * ticks it reaches 0, re-enables the button and stops reposting.
		 */
		public void startCountdown() {

			handler.removeCallbacks(dynamicCodeRunnable);
			dynamicCodeRunnable = new Runnable() {

				@Override
				public void run() {
					// The else branch keeps the count from going below zero.
					if (timecount > 0) {
						timecount--;
					} else {
						timecount = 0;
					}
					btn_getDynamic_code.setText("重发("+ timecount + ")");
					if (timecount == 0) {
						btn_getDynamic_code.setEnabled(true);
						btn_getDynamic_code.setSelected(false);
						btn_getDynamic_code.setText("发送验证码到手机");
					} else {
						btn_getDynamic_code.setEnabled(false);
						btn_getDynamic_code.setSelected(true);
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

		/**
		 * Uses ServerDbImpl rather than UserApi, and params[0] must be a PostSendSms.
		 */
		protected ResponseEntity<Object> requestSendSms(Object... params) {
			final ServerDbImpl api = new ServerDbImpl();
			final PostSendSms postSendSms = (PostSendSms) params[0];
			return api.sendSms(postSendSms);
		}

		protected void handleSendSmsResult(ResponseEntity<Object> entity) {
			hideLoadingDialog();
			if (null == entity) {
				Toast.makeText(context,
						"无法获取验证码", Toast.LENGTH_SHORT).show();
			} else if (!"0".equals(entity.getStatus())) {
				// Among failures, 6012 shows the too-frequent message, 6014 and unknown codes show
				// a generic message, and 6011 and 6013 end with no toast.
				if("6011".equals(entity.getStatus())){
				}else if("6012".equals(entity.getStatus())){
					//此手机号验证码请求过于频繁
					Toast.makeText(context, getString(R.string.sms_dynamiccode_tooofen), Toast.LENGTH_SHORT).show();
				}else if("6013".equals(entity.getStatus())){
				}else if("6014".equals(entity.getStatus())){
					Toast.makeText(getApplicationContext(), "无法获取验证码", Toast.LENGTH_SHORT).show();
				}else{
					//未知
					Toast.makeText(getApplicationContext(), "无法获取验证码", Toast.LENGTH_SHORT).show();
				}
			}  else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.sms_dynamiccode_send), Toast.LENGTH_SHORT).show();

				// The countdown starts only after the server accepts the send, so a failed request
				// leaves the button usable.
				startCountdown();
			}
		}
	}
}
