/*
 * Runs the app's start-up as the Tinker delegate of MaizuoApplication. onBaseContextAttached
 * stores the base context, which isMainProcess needs, then on devices below Lollipop blocks until
 * a loader screen reports dexopt done, and installs MultiDex and Tinker. onCreate does work only
 * outside the ":mini" process: it reads the saved user id and session key, starts analytics and,
 * in debug builds, crash reporting, then opens the database, registers two push services, calls
 * the base onCreate and starts the video player and Baidu map SDKs. Push follows the saved
 * "push_enabled" preference, which defaults to on.
 */
package com.rensarix.maizuo.main.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;

import cn.com.mma.mobile.tracking.util.DeviceInfoUtil;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.blueware.agent.android.BlueWare;
import com.rensarix.baselibrary.BaseInitializer;
import com.rensarix.baselibrary.utils.DeviceInfo;
import com.rensarix.baselibrary.utils.ImageLoader.ImageLoaderFactory;
import com.rensarix.maizuo.main.LoadDexActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.server.cache.DbHelper;
import com.rensarix.maizuo.server.config.ServerConfig;
import com.rensarix.maizuo.utils.AppContextHolder;
import com.rensarix.maizuo.utils.BuglyUtil;
import com.rensarix.maizuo.utils.GrowingIOUtils;
import com.rensarix.maizuo.utils.KeyboardUtil;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PageNameMapper;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.utils.ProcessUtils;
import com.rensarix.maizuo.utils.StringUtil;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.testin.agent.TestinAgent;
import com.youku.cloud.player.YoukuPlayerConfig;

/**
 * Maizuo app 入口
 */
public class MaizuoApplicationLike extends DefaultApplicationLike {

	/**
	 * Set only in the main process during onCreate, so getMaizuoApplication returns null before
	 * that and in every other process.
	 */
	private static MaizuoApplicationLike maizuoApplication;

	private static final String TAG = "MaizuoApplicationLike";

	public MaizuoApplicationLike(Application application, int tinkerFlags,
			boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
			long applicationStartMillisTime, Intent tinkerResultIntent) {
		super(application, tinkerFlags, tinkerLoadVerifyFlag,
				applicationStartElapsedTime, applicationStartMillisTime,
				tinkerResultIntent);
	}

	@TargetApi(14)
	public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
		getApplication().registerActivityLifecycleCallbacks(callbacks);
	}

	@TargetApi(14)
	@Override
	public void onBaseContextAttached(Context base) {
		super.onBaseContextAttached(base);
		// Must be set before isMainProcess below, which reads the process name through this
		// context.
		AppContextHolder.context = base;
		LogUtil.setEnabled(!ServerConfig.DEBUG);
		// Below Lollipop the main process waits for the dexopt flag before MultiDex.install; a
		// failure while waiting is printed and installation goes ahead anyway. Both branches end
		// with the same MultiDex and Tinker install.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && isMainProcess()) {
			try {
				if (!dexOptDone(base)) {
					waitForDexopt(base);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			MultiDex.install(base);
			Beta.installTinker(this);
		} else {
			MultiDex.install(base);
			Beta.installTinker(this);
		}
	}

	/**
	 * Starts LoadDexActivity as a new task kept out of recents, then polls the shared flag every
	 * 100 ms, blocking this thread; the loop has no time limit and ends only when the flag reads
	 * true.
	 */
	private void waitForDexopt(Context base) {
		Intent intent = new Intent(base, LoadDexActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		base.startActivity(intent);
		// 等待 dexopt 完成
		while (!dexOptDone(base)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean dexOptDone(Context base) {
		// MODE_MULTI_PROCESS makes each call reread the file, so a value written by another
		// process is seen; a missing key counts as not done.
		SharedPreferences sp = base.getSharedPreferences(DeviceInfoUtil.getAppName(base),
				Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("dexoptdone", false);
	}

	@Override
	public void onCreate() {
		LogUtil.info(TAG, "onCreate");
		// Processes whose name contains ":mini" skip all of the setup below, including
		// super.onCreate.
		if (isMainProcess()) {
			maizuoApplication = this;

			ImageLoaderFactory.init(AppContextHolder.context);
			AppContextHolder.application = getApplication();
			DeviceInfo deviceInfo = DeviceInfo.getInstance();
			String deviceId = deviceInfo.getDeviceId(AppContextHolder.context);

			SharedPreferences commonPrefs = AppContextHolder.context.getSharedPreferences("Common",
					Context.MODE_PRIVATE);
			String userId = PrefsHelper.getString(commonPrefs, "userId", "");

			// Null when no session key was saved, while userId falls back to an empty string.
			String sessionKey = PrefsHelper.getEncryptedString(commonPrefs, "sessionKey", null);

			// Umeng 统计用户统计
			new BaseInitializer().init(AppContextHolder.context, userId, sessionKey, AppContextHolder.context.getString(R.string.Key_UMENG_APPKEY), ServerConfig.DEBUG);

			try {
				if (ServerConfig.DEBUG) {
					CrashHandler crashHandler = CrashHandler.getInstance();
					crashHandler.setContext(AppContextHolder.context);
					// Sets the handler only on the current thread, so uncaught exceptions on other
					// threads do not reach CrashHandler.
					Thread.currentThread().setUncaughtExceptionHandler(crashHandler);

					new BuglyUtil().initBugly(getApplication(), deviceId, ServerConfig.getBuglyId());

					CrashReport.setUserId(userId);

					BlueWare.withApplicationToken(ServerConfig.getOneApmKey()).start(AppContextHolder.context);

					//testin SDK崩溃收集
					TestinAgent.init(AppContextHolder.context, "YOUR_TESTIN_APP_KEY", deviceId);

					GrowingIOUtils.initGrowingIO(AppContextHolder.application, deviceId, AppContextHolder.context.getString(R.string.Key_growingio_project_id),
							AppContextHolder.context.getString(R.string.Key_growingio_url_scheme), userId);

				}
				// An exception anywhere in this try block, debug steps included, is logged and
				// skips every later step, including super.onCreate and the Baidu map setup.
				DbHelper.getInstance(AppContextHolder.context);
				PageNameMapper.initPageNames();
				initPush(commonPrefs);
				LogUtil.info(TAG, "Start");
				initJpush(commonPrefs);
				LogUtil.info(TAG, "end");
				super.onCreate();
				// Youku player setup is skipped on x86 CPUs.
				if (!KeyboardUtil.isX86Cpu()) {

					initYouku();
				}
				SDKInitializer.initialize(AppContextHolder.application.getApplicationContext());
			} catch (Exception e) {
				LogUtil.error(TAG, e.getMessage());
			}
		}

	}

	public static MaizuoApplicationLike getMaizuoApplication() {
		return maizuoApplication;
	}

	/**
	 * @return 是否在主进程
	 */
	private boolean isMainProcess() {
		// A null or unmatched process name counts as the main process if StringUtil.containsText
		// returns false for it.
		return !StringUtil.containsText(ProcessUtils.getCurrentProcessName(AppContextHolder.context), ":mini");
	}

	/**
	 * 信鸽
	 */
	private void initPush(SharedPreferences commonPrefs) {
		// With push on, registers with the device id; with push off, blanks the stored XGTocken.
		// The helper is committed in both cases, and any exception is logged rather than thrown.
		try {

			PrefsHelper ph = new PrefsHelper(AppContextHolder.context);
			//控制信鸽日志输出
			XGPushConfig.enableDebug(AppContextHolder.context, false);
			// 启动信鸽
			boolean push_enabled = PrefsHelper.getBoolean(commonPrefs, "push_enabled", true);
			if (push_enabled) {
				XGPushManager.registerPush(AppContextHolder.context, DeviceInfo.getInstance().getDeviceId(AppContextHolder.context));
			} else {
				ph.putString("XGTocken", "");
			}
			ph.commit();
		} catch (Exception e) {
			LogUtil.error(TAG, e.getMessage());
		}
	}

	/**
	 * 极光推送
	 */
	private void initJpush(final SharedPreferences commonPrefs) {

		// The Handler is bound to the calling thread's looper, and the task runs 1000 ms later.
		// Any exception inside it is logged.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				try {

					PrefsHelper ph = new PrefsHelper(AppContextHolder.context);
					boolean push_enabled = PrefsHelper.getBoolean(commonPrefs, "push_enabled", true);
					// Resumes a push service that was stopped earlier, otherwise initialises it,
					// then saves the registration ID under msgChannelUserId; with push off it
					// stops the service and blanks that key.
					if (push_enabled) {
						JPushInterface.setDebugMode(false);
						if (JPushInterface.isPushStopped(AppContextHolder.context)) {
							JPushInterface.resumePush(AppContextHolder.context);
						} else {
							JPushInterface.init(AppContextHolder.context);
						}
						String id = JPushInterface.getRegistrationID(AppContextHolder.context);
						ph.putString("msgChannelUserId", id);
					} else {
						JPushInterface.stopPush(AppContextHolder.context);
						ph.putString("msgChannelUserId", "");
					}
					LogUtil.info(TAG, push_enabled + "  RegistrationID: " + JPushInterface.getRegistrationID(AppContextHolder.context));

					// Commits the pending writes from either branch.
					ph.commit();
				} catch (Exception e) {
					LogUtil.error(TAG, e.getMessage());
				}
			}
		}, 1000);


	}

	/**
	 * 优酷初始化
	 */
	private void initYouku() {
		// Client id and secret come from string resources; any failure is logged so start-up
		// continues.
		try {
			LogUtil.info(TAG, "initYouku");
			YoukuPlayerConfig.setLog(false);
			YoukuPlayerConfig.setClientIdAndSecret(AppContextHolder.context.getString(R.string.Key_youku_clientId), AppContextHolder.context.getString(R.string.Key_youku_clientSecret));
			YoukuPlayerConfig.onInitial(AppContextHolder.application);
		} catch (Exception e) {
			LogUtil.error(TAG, e.getMessage());
		}
	}
}
