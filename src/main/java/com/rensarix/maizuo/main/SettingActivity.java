/*
 * Settings screen: it wires rows and switches to one click handler, shows stored preferences
 * (push, card-voucher flag, pay-password state, login) in onResume, and writes changes back
 * through getSPUtil() followed by commit. Cache clearing deletes app directories on the UI thread,
 * then ClearCacheTask hides the progress bar two seconds later. Binding a phone or setting a pay
 * password needs a stored userId and session key. If no bound mobile is stored, FetchUserTask
 * first refreshes the user, and its action argument picks the screen that opens afterwards.
 * CheckVersionTask fetches the latest version from the server and offers a download when it is
 * newer than the installed version code.
 */
package com.rensarix.maizuo.main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.server.object.AppVersion;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.ob.responseOb.ShareObject;
import com.rensarix.maizuo.ob.responseOb.User;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.api2.UserApi;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.PushUtils;
import com.rensarix.maizuo.utils.ShareDialogHelper;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.utils.DialogUtils;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.UpdateAppUtil;
import com.rensarix.maizuo.utils.social.QQUtil;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * docs 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Besides logging, this value is written under the fromtologin key in Tologin before the login
	 * screen opens.
	 */
	public static final String TAG = "maizuo_MoreActivity";
	private AppVersion appVersion;
	/**
	 * Assigned only in onClick when a version check starts, and read by CheckVersionTask when its
	 * result arrives, so the task must be started from that click.
	 */
	private TextView tv_checkversion;
	private Context context;
	/**
	 * Links delete() and ClearCacheTask: onClick sets it to false, delete() then leaves the
	 * progress bar visible and sets it to true, and the task hides the bar once its wait ends.
	 */
	private boolean isclear;
	/**
	 * Share content keyed by target string (wx:chat, wx:moment, qzone, weibo), filled by initShare
	 * and passed to ShareDialogHelper.
	 */
	private Map<String, ShareObject> channelShareInfoMap;
	private ShareDialogHelper shareUtil;
	public static final int ShareWX_Session = 1;
	public static final int ShareWX_Timeline = 2;
	public static final int ShareQZ = 4;
	public static final int ShareSina = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more);
		getWindow().setBackgroundDrawable(null);		
		context = this;
		MobclickAgent.onEvent(context, "setting");
		// initView assigns tv_passRemark, which adapterPassRemark dereferences from onResume, so
		// it must run here before the first resume.
		initView();
		initShare();
	}

	/**
	 * Remark under the pay-password row; visibility and text are set by adapterPassRemark.
	 */
	private TextView tv_passRemark;

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_title)).setText("设置");
		findViewById(R.id.rl_bindTel).setOnClickListener(this);
		findViewById(R.id.rl_setPsw).setOnClickListener(this);
		findViewById(R.id.rl_call).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.rl_checkversion).setOnClickListener(this);
		findViewById(R.id.rl_score).setOnClickListener(this);
		findViewById(R.id.push_switch).setOnClickListener(this);		
		findViewById(R.id.cardvoucher_switch).setOnClickListener(this);		
		findViewById(R.id.rl_deletecash).setOnClickListener(this);

		// Long-pressing this label shows the server base URL, the channel and the version code
		// joined by underscores, for example base_channel_120. Returning false leaves the long
		// press unconsumed.
		findViewById(R.id.tv_base).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Toast toast = Toast.makeText(SettingActivity.this, ServerConfig.getBaseUrl() + "_" + DeviceInfo.getInstance().getChannel(SettingActivity.this) + "_" + DeviceInfo.getInstance().getVersionCode(SettingActivity.this),
						Toast.LENGTH_SHORT);
				if(!(toast instanceof Toast)){
					toast.show();
				}else{
					VdsAgent.showToast(toast);
				}
				return false;
			}
		});

		// Below, the version row label is built from the version name, and showVersionResult
		// rebuilds the same text. For the pay-password row, only an isSetPayPassword value of
		// exactly "1" picks the change label. Any other value, including the empty default, picks
		// the set label.
		findViewById(R.id.rl_recommend).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_checkversion)).setText("检查更新" + " (" + DeviceInfo.getInstance().getVersionName(this) + " )");

		//根据设置与否， 显示文字不一样
		if ("1".equals(PrefsHelper.getString(getSharedPreferences(), "isSetPayPassword", ""))) {
			((TextView) findViewById(R.id.tv_setpaycode)).setText("修改安全密码");
		} else {
			((TextView) findViewById(R.id.tv_setpaycode)).setText("设置安全密码");
		}

		tv_passRemark = (TextView) findViewById(R.id.tv_passRemark);

		// Whether this logout row is shown is decided in onResume from the login state.
		findViewById(R.id.ll_loginout).setOnClickListener(this);
		findViewById(R.id.ll_shareapp).setOnClickListener(this);		
	}

	@Override
	public void onResume() {
		super.onResume();
		// push_enabled defaults to true, so a device that never toggled push shows the switch as
		// on.
		if (PrefsHelper.getBoolean(getSharedPreferences(), "push_enabled", true)) {
			findViewById(R.id.push_switch).setBackgroundResource(R.drawable.bg_swtich_f);
		} else {
			findViewById(R.id.push_switch).setBackgroundResource(R.drawable.bg_swtich);
		}
		// The card-voucher flag is stored as a string with default "1". Only an exact "0" shows
		// the switch as off, matching the toggle in onClick.
		if("0".equals(PrefsHelper.getString(getSharedPreferences(), "addAlipayFlag_CardVoucher", "1")))
			findViewById(R.id.cardvoucher_switch).setBackgroundResource(R.drawable.bg_swtich);
		else
			findViewById(R.id.cardvoucher_switch).setBackgroundResource(R.drawable.bg_swtich_f);

		//更新缓存
		String filesize = getAllCashSize();
		// getAllCashSize returns null when the total is 0, and then the label text is left
		// unchanged here.
		if (filesize != null && !"".equals(filesize)) {
			((TextView) findViewById(R.id.tv_deletecash)).setText("清除缓存(" + filesize + ")");
		}
		//隐藏progress bar
		findViewById(R.id.deletecash_pb).setVisibility(View.GONE);

		// Re-read on every resume, because FetchUserTask writes isSetPayPassword and other screens
		// return here.
		adapterPassRemark();

		String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
		String sessionKey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
		// Logged in means both userId and the decrypted sessionKey are non-empty. bindMobile and
		// setPayCode apply the same test.
		if(StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionKey)) {
			findViewById(R.id.ll_loginout).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_account)).setText("账号");
		} else {
			findViewById(R.id.ll_loginout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_account)).setText("账号  ID: " + userId);
		}
		// Paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	/**
	 * Every ShareObject gets the same title, text, description, link and thumbnail, and differs
	 * only in its target. Each is stored under the same string as its target.
	 */
	private void initShare(){
		if (channelShareInfoMap == null) {
			channelShareInfoMap = new HashMap<String, ShareObject>();
		}
		// Four passes, one for each case 0 to 3 of the switch below.
		for(int i = 0; i < 4; i++){
			ShareObject shareInfo = new ShareObject();
			shareInfo.setTitle(getResources().getString(R.string.app_name) + "下载");
			shareInfo.setType("url");
			shareInfo.setText(getResources().getString(R.string.default_description));
			shareInfo.setDescription(getResources().getString(R.string.default_description));
			shareInfo.setUrl("http://m.app.example/act/app");
			shareInfo.setThumbUrl(getResources().getString(R.string.share_default_logo));
			switch(i){
			case 0:
				shareInfo.setTarget("wx:chat");
				channelShareInfoMap.put("wx:chat", shareInfo);
				break;
			case 1:
				shareInfo.setTarget("wx:moment");
				channelShareInfoMap.put("wx:moment", shareInfo);
				break;
			case 2:
				shareInfo.setTarget("qzone");
				channelShareInfoMap.put("qzone", shareInfo);
				break;
			case 3:
				shareInfo.setTarget("weibo");
				channelShareInfoMap.put("weibo", shareInfo);
				break;
			}
			// The helper is rebuilt on each pass over the same map, so the instance kept after the
			// loop sees all four entries.
			shareUtil = new ShareDialogHelper(this, channelShareInfoMap, "分享App");
		}
	}


	private void adapterPassRemark() {
		// The remark shows only when isSetPayPassword is exactly "0" and payPwdDes is non-empty.
		// An empty or "1" flag hides it even if payPwdDes holds text.
		if(PrefsHelper.getString(getSharedPreferences(), "isSetPayPassword", "").equals("0") && !StringUtil.isEmpty(PrefsHelper.getString(getSharedPreferences(), "payPwdDes", "")) ) {
			tv_passRemark.setVisibility(View.VISIBLE);
			tv_passRemark.setText(PrefsHelper.getString(getSharedPreferences(), "payPwdDes", ""));
		} else {
			tv_passRemark.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before it is handled.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.rl_bindTel://绑定手机号
			bindMobile();
			break;
		case R.id.rl_setPsw://设置安全密码
			setPayCode();
			break;
		case R.id.cardvoucher_switch:
			String isAddAlipayFlag;
			// A stored "0" becomes "1" (switch on, with a toast), and any other value becomes "0".
			// The new value is committed, so onResume shows the same state next time.
			if("0".equals(PrefsHelper.getString(getSharedPreferences(), "addAlipayFlag_CardVoucher", "1"))){
				findViewById(R.id.cardvoucher_switch).setBackgroundResource(R.drawable.bg_swtich_f);
				isAddAlipayFlag = "1" ;
				Toast toast = Toast.makeText(SettingActivity.this, "支付宝支付后订单将默认添加到支付宝电子券", Toast.LENGTH_SHORT);
				if(!(toast instanceof Toast)){
					toast.show();
				}else{
					VdsAgent.showToast(toast);
				}
			}else{
				findViewById(R.id.cardvoucher_switch).setBackgroundResource(R.drawable.bg_swtich);
				isAddAlipayFlag = "0" ;
			}
			getSPUtil().putString("addAlipayFlag_CardVoucher", isAddAlipayFlag);
			getSPUtil().commit();
			break;
		case R.id.push_switch:
			togglePush();
			break;
		case R.id.rl_deletecash:
			String filesize = getAllCashSize();
			// A null size means nothing measured, so only the completion toast is shown and
			// nothing is deleted.
			if(filesize == null){
				Toast toast= Toast.makeText(this,getString(R.string.clean_complete),Toast.LENGTH_SHORT);
				if(!(toast instanceof Toast)){
					toast.show();
				}else{
					VdsAgent.showToast(toast);
				}
				return;
			}			
			// isclear must be false before delete(), so delete leaves the bar visible and
			// ClearCacheTask hides it two seconds later.
			isclear = false;
			delete();	
			new ClearCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[] {});
			break;		
		case R.id.ll_shareapp://分享app信息
			// Uses the four share entries built in initShare.
			shareUtil.showSharePopup(R.id.myc_main);
			break;
		case R.id.rl_feedback://意见反馈
			MobclickAgent.onEvent(this, "btn_switch_feeback_more");
			// WebActivity receives the page to load in the url extra.
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("url", "http://m.app.example/feedback");
			startActivity(intent);
			break;
		case R.id.rl_score://评分
			// Opens this package's store page through a market: URI.
			intent = new Intent("android.intent.action.VIEW");  
	        intent.setData(Uri.parse("market://details?id="+getPackageName()));  
	        startActivity(intent);
			break;
		case R.id.rl_checkversion://检查版本更新
			// Kept in the field so CheckVersionTask can restore the label when the check ends.
			tv_checkversion = (TextView) findViewById(R.id.tv_checkversion);
			tv_checkversion.setText("版本检测中...");
			new CheckVersionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[] {});
			break;
		case R.id.rl_call:
			MaizuoUtils.dialPhone(this, "4000000000");
			break;
		case R.id.rl_recommend:
			startActivity(new Intent(this, RecommendAppsActivity.class));
			break;
		case R.id.ll_loginout:
			// On confirm, the login state is cleared through UserApi, the user-data, login and
			// red-dot reload flags are raised in AppDataStore, and the screen closes. Cancel only
			// reports the click.
			DialogUtils.showCustomDialog(this, "退出登录", "退出", new DialogInterface.OnClickListener() {				
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					UserApi userApi =  new UserApi(context);
					userApi.clearLoginState(getSPUtil(), getMaizuoApplication());					
					AppDataStore.getInstance().setUserDataChanged(true);
					AppDataStore.getInstance().setLoginChanged(true);
					AppDataStore.getInstance().setNeedsRedDotReload(true);
					finish();
				}
			}, "取消", new DialogInterface.OnClickListener() {				
				@Override
				@Instrumented
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
				}
			}, true);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Routes Back through the back button's click, so both paths pass through onClick and its
		// VdsAgent reporting.
		findViewById(R.id.back_btn).performClick();
	}

	//推送开关服务
	private void togglePush() {
		// Uses the same push_enabled default of true as onResume, so the first toggle turns push
		// off.
		if(PrefsHelper.getBoolean(getSharedPreferences(), "push_enabled", true)){						
			XGPushManager.unregisterPush(this);
			findViewById(R.id.push_switch).setBackgroundResource(R.drawable.bg_swtich);
			Toast toast = Toast.makeText(SettingActivity.this, "关闭接收推送消息", Toast.LENGTH_SHORT);
			if(!(toast instanceof Toast)){
				toast.show();
			}else{
				VdsAgent.showToast(toast);
			}

			//JPush 停止并禁止 接收推送消息
			JPushInterface.stopPush(this);
			// msgChannelUserId is emptied when push stops and refilled with the JPush registration
			// ID when it starts again.
			getSPUtil().putString("msgChannelUserId", "");
			getSPUtil().putBoolean("push_enabled", false);
			getSPUtil().commit();

		} else {

			// The flag is committed before the registration thread starts, so the stored state
			// reads on even if that thread fails.
			getSPUtil().putBoolean("push_enabled", true);
			getSPUtil().commit();

			//开启 注册TPush
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Registration runs off the UI thread. An exception stops the remaining steps,
					// and then msgChannelUserId is not updated.
					try {
						String cityId = PrefsHelper.getString(getSharedPreferences(), "cityId", "");
						XGPushManager.registerPush(SettingActivity.this, DeviceInfo.getInstance().getDeviceId(SettingActivity.this));
						// Tags are rebuilt from the stored cityId, the version name and the
						// channel.
						PushUtils.getInstance().resetTags(SettingActivity.this, getSharedPreferences(), cityId, DeviceInfo.getInstance().getVersionName(SettingActivity.this), DeviceInfo.getInstance().getChannel(SettingActivity.this));

						//JPush 重启
						boolean isPush = JPushInterface.isPushStopped(SettingActivity.this);
						// JPush is resumed if it was stopped, and otherwise initialized.
						if(isPush){
							JPushInterface.resumePush(SettingActivity.this);
						}else{
							JPushInterface.init(SettingActivity.this);
						}

						String gid = JPushInterface.getRegistrationID(SettingActivity.this);
						getSPUtil().putString("msgChannelUserId", gid);
						getSPUtil().commit();

					} catch (Exception e) {

					}
				}
			}).start();
			// The switch shows on at once, without waiting for the thread.
			findViewById(R.id.push_switch).setBackgroundResource(R.drawable.bg_swtich_f);
		}
	}

	/**
	 * 删除方法 删除cache、files和外部cache目录下的文件，并清理相关本地数据
	 */
	private void delete() {
		// The bar is shown first. Whether it is hidden again depends on isclear at the end.
		findViewById(R.id.deletecash_pb).setVisibility(View.VISIBLE);
		// deleteFilesByDirectory also removes the directory itself, not only its contents.
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getFilesDir());
		// External cache is touched only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			File cacheDir = context.getExternalCacheDir();
			deleteFilesByDirectory(context.getExternalCacheDir());
		}

		//webview的缓存文件存放路径 
		clearwebCache();

		//清理alipayID
		getSPUtil().putString("alipayAccessToken", "");
		getSPUtil().putBoolean("isAlipayUser", false);
		getSPUtil().putString("alipay_user_id", "");
		getSPUtil().putInt("yinhua", 0);
		getSPUtil().putInt("stamp_num", 0);
		getSPUtil().putString("cinemaId", "");
		getSPUtil().putString("cinemaName", "");
		getSPUtil().putString("filmName", "");
		getSPUtil().putString("filmId", "");
		getSPUtil().putString("goodIDs", "");
		getSPUtil().putString("foretellId", "");
		// All the keys cleared above are written in this one commit, before resetOrderState gets
		// the same editor.
		getSPUtil().commit();
		MaizuoUtils.resetOrderState(getSPUtil(), getMaizuoApplication());

		//更新缓存
		String filesize = getAllCashSize();
		// After deletion, an empty or null size resets the label to the plain text without a size.
		if (filesize != null && !"".equals(filesize)) {
			((TextView) findViewById(R.id.tv_deletecash)).setText("清除缓存(" + filesize + ")");
		} else {
			((TextView) findViewById(R.id.tv_deletecash)).setText("清除缓存");
		}
		//隐藏progress bar
		if (isclear) {
			findViewById(R.id.deletecash_pb).setVisibility(View.GONE);
		}
		isclear = true;
	}

	/**
	 * <pre>
	 * 获取缓存文件大小
	 * 参数：@return String 返回类型，无缓存时为null
	 * </pre>
	 */
	private String getAllCashSize() {
		// Sums the files dir, the cache dir and, on API 8 and up, the external cache. It returns
		// null for a total of 0, otherwise a formatted size such as 1.50KB for 1536 bytes.
		String fileSize = null;
		File files = getFilesDir();
		File cache = getCacheDir();
		long fileDirSize = getDirSize(files);

		long size = 0 + fileDirSize;
		fileDirSize = getDirSize(cache);
		size = size + fileDirSize;
		if (isMethodsCompat(8)) {
			fileDirSize = getDirSize(getExternalCacheDir(this));
			size = size + fileDirSize;
		}
		if (size > 0) {
			fileSize = formatFileSize(size);
		}
		LogUtil.debug(TAG, "fileSize:" + size);
		return fileSize;
	}

	/**
	 * <pre>
	 * 类型: static long
	 * 目的：计算目录下所有文件的大小，非目录返回0
	 * 参数：@param file
	 * 参数：@return 返回类型：long
	 * </pre>
	 */
	private static long getDirSize(File file) {
		long size = 0;
		// A null or non-directory argument yields 0. For a directory, each child directory adds
		// its own length() plus its contents. For example, a 100-byte file plus a subdirectory of
		// length 4096 holding 200 bytes gives 100 + 4096 + 200 = 4396.
		if (file != null && file.isDirectory()) {
			for (File a : file.listFiles()) {
				if (a.isFile())
					size += a.length();
				else if (a.isDirectory())
					size = size + a.length() + getDirSize(a);
			}
		}
		return size;
	}

	/**
	 * <pre>
	 * 类型: static boolean
	 * 目的：判断当前SDK版本是否不低于给定版本
	 * 参数：@param versionCode
	 * 参数：@return 返回类型：boolean
	 * </pre>
	 */
	private static boolean isMethodsCompat(int versionCode) {
		// Used with 8 to guard the external-cache lookup.
		return Build.VERSION.SDK_INT >= versionCode;
	}

	/**
	 * TargetApi(8) lets this compile under a lower minimum SDK, and getAllCashSize calls it only
	 * behind isMethodsCompat(8).
	 */
	@TargetApi(8)
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}

	/**
	 * <pre>
	 * 类型: static String
	 * 目的：将字节数转换为B、KB、MB或G表示的字符串
	 * 参数：@param fileS
	 * 参数：@return 返回类型：String
	 * </pre>
	 */
	private static String formatFileSize(long fileS) {
		// The pattern always prints two decimals and drops a leading zero. Thresholds are 1024,
		// 1024² and 1024³, so 500 gives 500.00B, 1536 gives 1.50KB and 3145728 gives 3.00MB.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 清除webview的缓存文件和数据库
	 */
	private void clearwebCache() {
		deleteFilesByDirectory(getCacheDir());
		// Each database name is passed to Context.deleteDatabase separately.
		deleteDatabase("webview.db");
		deleteDatabase("webview.db-shm");
		deleteDatabase("webview.db-wal");
		deleteDatabase("webviewCache.db");
		deleteDatabase("webviewCache.db-shm");
		deleteDatabase("webviewCache.db-wal");
	}

	/**
	 * 递归删除文件或目录
	 */
	private static void deleteFilesByDirectory(File file) {
		// Files are deleted directly. A directory is emptied depth first and then deleted itself,
		// and a null or empty listing deletes it straight away.
		if (file != null) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files == null || files.length == 0) {
					file.delete();
					return;
				}
				for (File childFile : files) {
					deleteFilesByDirectory(childFile);
				}
				file.delete();
			}
		}
	}

	/**
	 * <pre>
	 * 目的:等待2秒后隐藏progress bar
	 * </pre>
	 */
	private class ClearCacheTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String[] params) {
			try {
				// The two-second wait only delays hiding the bar. The returned value is not used
				// by onPostExecute.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// True on the click path, because delete() has set it by the time this runs.
			if (isclear) {
				findViewById(R.id.deletecash_pb).setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * <pre>
	 * 类型: void
	 * 目的：绑定手机号
	 * 细节：未登录时跳转登录；本地有绑定手机号时直接进入绑定界面，
	 * 否则先获取用户信息再进入绑定界面
	 * 返回类型：void
	 * </pre>
	 */
	private void bindMobile() {
		String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
		String sessionkey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
		// Without a login, the login screen opens. With a stored bound mobile, the bind screen
		// opens directly. Otherwise FetchUserTask with action "0" fetches the user first.
		if(StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionkey)) {
			Tologin();
		} else {
			String bindmobile = PrefsHelper.getString(getSharedPreferences(), "bindMobile", "");
			if(!StringUtil.isEmpty(bindmobile)) {
				ToBindMobile(bindmobile);		
			}else {
				// The loading dialog is closed by handleUserResult when the task finishes.
				showLoadingDialog(this, null);
				new FetchUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0");		
			}
		}
	}

	//设置支付密码
	private void setPayCode() {
		String userId = PrefsHelper.getString(getSharedPreferences(), "userId", "");
		String sessionkey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", "");
		if(StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionkey)) {
			Tologin();
		} else {
			String bindmobile = PrefsHelper.getString(getSharedPreferences(), "bindMobile", "");
			if(!StringUtil.isEmpty(bindmobile)) {
				Intent intent=new Intent(SettingActivity.this,SetPayCodeActivity.class);
				intent.putExtra("bindmobile", bindmobile);
				startActivity(intent);
			}else {
				showLoadingDialog(this, null);
				// Action "1" makes FetchUserTask open SetPayCodeActivity after the refresh.
				new FetchUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "1");
			}
		}
	}

	private void Tologin() {
		// Written before the login activity starts, so the value is committed when that screen
		// opens.
		getSPUtil().putString("fromtologin", TAG);
		getSPUtil().commit();
		Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	private void ToBindMobile(String bindMobile) {
		Intent intent=new Intent(SettingActivity.this,BindMobileActivity.class);
		intent.putExtra("bindmobile", bindMobile);
		startActivity(intent);
	}


	/*
	 *
	 * 步骤1：初始化用户信息
	 *
	 * 步骤2：登录接口
	 *
	 * 步骤3：拿到登录接口返回过来的用户信息，并写入xml
	 *
	 * 请求网络数据线程
	 */
	private class FetchUserTask extends AsyncTask<Object, Void, ResponseEntity<User>> {
		/**
		 * Set in fetchUser on the worker thread and read in handleUserResult on the UI thread.
		 * AsyncTask orders doInBackground before onPostExecute.
		 */
		String action = null;
		@Override
		protected ResponseEntity<User> doInBackground(Object... params) {
			return fetchUser(params);
		}

		@Override
		protected void onPostExecute(ResponseEntity<User> result) {
			handleUserResult(result);
		}

		protected ResponseEntity<User> fetchUser(Object... params) {
			// The first argument must be the String "0" or "1". Other values refresh the user
			// without opening a screen.
			action = (String) params[0];
			UserApi userApi =  new UserApi(SettingActivity.this);
			String userid = PrefsHelper.getString(getSharedPreferences(), "userId", null);
			String sessionkey = PrefsHelper.getEncryptedString(getSharedPreferences(), "sessionKey", null);
			String deviceId = DeviceInfo.getInstance().getDeviceId(SettingActivity.this);
			// Unlike the callers, these reads default to null rather than an empty string.
			return userApi.loginByOpenId(userid, sessionkey, deviceId, false);
		}

		protected void handleUserResult(ResponseEntity<User> result) {
			hideLoadingDialog();
			String msg = getString(R.string.com_error);
			if(result != null && result.getObject() != null) {
				// A non-"0" status clears the login state. isLoginByResult then chooses between
				// the login screen and a toast showing errmsg, or the generic error when errmsg is
				// empty.
				if(!"0".equals(result.getStatus())) {
					UserApi userApi = new UserApi(SettingActivity.this);
					userApi.clearLoginState(getSPUtil(), getMaizuoApplication());
					msg = StringUtil.isEmpty(result.getErrmsg()) ? msg : result.getErrmsg();

					//重新登录
					boolean isloginby = isLoginByResult(result);
					if(isloginby){

						Tologin();

					} else {

						Toast toast= Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT);
						if(!(toast instanceof Toast)){
							toast.show();
						}else{
							VdsAgent.showToast(toast);
						}
					}

				} else {
					//更新本地用户信息
					if(!StringUtil.isEmpty(result.getObject().getRelevanceMobile())) {
						getSPUtil().putString("bindMobile", result.getObject().getRelevanceMobile());
					}
					getSPUtil().putString("isSetPayPassword", result.getObject().getIsSetPayPassword());
					getSPUtil().commit();
					// Action "0" opens the bind screen even when relevanceMobile is empty.
					if("0".equals(action)) {
						ToBindMobile(result.getObject().getRelevanceMobile());
					}else if("1".equals(action)) {					
						//设置支付密码
						Intent intent=new Intent(SettingActivity.this,SetPayCodeActivity.class);
						intent.putExtra("bindmobile", result.getObject().getRelevanceMobile());
						SettingActivity.this.startActivity(intent);
					}
				}
			} else {
				// Reached for a null result or a null user object, whatever the status, with the
				// generic error text.
				Toast toast = Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT);
				if(!(toast instanceof Toast)){
					toast.show();
				}else{
					VdsAgent.showToast(toast);
				}
			}
		}
	}

	/***
	 * 检测版本更新
	 * 
	 */
	private class CheckVersionTask extends AsyncTask<String, Void, ResponseEntity<AppVersion>> {
		@Override
		protected ResponseEntity<AppVersion> doInBackground(String... params) {
			return fetchAppVersion(params);
		}
		@Override
		protected void onPostExecute(ResponseEntity<AppVersion> result) {
			showVersionResult(result);
		}  
		protected ResponseEntity<AppVersion> fetchAppVersion(String... params) {
			ServerDbImpl serverDb = new ServerDbImpl();
			String deviceId = DeviceInfo.getInstance().getDeviceId(SettingActivity.this);
			// Sends the channel, the device id and the version name.
			return serverDb.getAppVersion(DeviceInfo.getInstance().getChannel(SettingActivity.this), deviceId, DeviceInfo.getInstance().getVersionName(SettingActivity.this));
		}

		/**
		 * 显示版本检测结果，有新版本时弹出更新对话框
		 */
		protected void showVersionResult(ResponseEntity<AppVersion> result) {
			// The label is restored first, so it never keeps the checking text, even on failure.
			tv_checkversion.setText("检查更新" + " (" + DeviceInfo.getInstance().getVersionName(SettingActivity.this) + " )");
			String msg = "无法获取版本信息";
			if (null == result) {
				Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
				if(!(toast instanceof Toast)){
					toast.show();
				}else{
					VdsAgent.showToast(toast);
				}
				return;
			}
			if ("0".equals(result.getStatus()) && result.getObject() != null) {
				final AppVersion version = result.getObject();
				int oldVersion = DeviceInfo.getInstance().getVersionCode(SettingActivity.this);
				// The server's lastVersion is parsed as an int and compared with the installed
				// version code. For example, 121 against 120 shows the update dialog, while 120
				// against 120 shows the up-to-date toast.
				int newVersion = Integer.parseInt(version.getLastVersion());
				if (newVersion > oldVersion) {
					final UpdateAppUtil updateUtil = new UpdateAppUtil(SettingActivity.this);
					CustomDialogBuilder builder = new CustomDialogBuilder(SettingActivity.this);
					builder.setIcon(R.drawable.maizuo_logo);
					builder.setTitleText("更新提示:" + version.getAppName());
					builder.setMessageText(version.getAppDesc());
					builder.setPositiveButtonText("立即更新", new DialogInterface.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this, dialog, which);
							// The download is started with the same AppVersion object that filled
							// the dialog.
							updateUtil.startDownload(version);
						}
					});
					builder.setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(DialogInterface dialog, int which) {
							VdsAgent.onClick(this, dialog, which);
							dialog.dismiss();
						}
					});
					AlertDialog dialog = builder.create();
					if(!(dialog instanceof AlertDialog)){
						dialog.show();
					}else{
						VdsAgent.showDialog(dialog);
					}
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT);
					if(!(toast instanceof Toast)){
						toast.show();
					}else{
						VdsAgent.showToast(toast);
					}
				}
			} else {
				// A non-"0" status or a null object shows errmsg when present, else the default
				// message.
				msg = StringUtil.isEmpty(result.getErrmsg()) ? msg : result.getErrmsg();
				Toast toast = Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT);
				if(!(toast instanceof Toast)){
					toast.show();
				}else{
					VdsAgent.showToast(toast);
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with request code 10104 are forwarded to Tencent.onActivityResultData together
		// with the QQUtil listener.
		if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, QQUtil.getUiListener());
		}
	}
}
