/*
 * Runs the app's SDK startup and push notification setup, split so that both can wait for privacy
 * consent. allowPrivacy runs initSdks and then initPushChannel. MaizuoApplicationLike.onCreate
 * calls initSdks, and MaizuoApplication.onCreate calls initPushChannel, each only when no consent
 * is needed. initSdks starts the base database on a background thread and then sets up reporting,
 * HTTP headers, config and the movie cache in order. After that it runs a guarded group of helpers
 * ending with the delayed video player setup. initPushChannel registers the device, reports it
 * when the stored account no longer matches, and then sets the notification icons and channel.
 */
package com.rensarix.maizuo.main.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.rensarix.baselibrary.BaseConfig;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.maizuo.main.R;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.config.configUpdate.ConfigUpdateUtils;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.utils.AppCacheManager;
import com.sollario.mall.base.utils.UserAgentUtils;
import com.sollario.mall.base.utils.helpers.BuglyHelper;
import com.sollario.mall.base.utils.helpers.GrowingIOHelper;
import com.sollario.mall.base.utils.helpers.NetworkUtils;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.base.utils.helpers.UserSession;
import com.sollario.mall.user.data.UserManager;
import com.youku.cloud.player.YoukuPlayerConfig;

public class InitUtils {

    /**
     * Both steps share one try, so an exception escaping initSdks skips initPushChannel entirely
     * and is only logged. An example is one thrown by initSdks's steps before its inner try.
     */
    public static void allowPrivacy(Context context) {
        try {
            initSdks(context);

            initPushChannel(context);

        } catch (Exception e) {
            Logger.error("InitUtils", "allowPrivacy  : " + e.getMessage());
        }
    }

    /**
     * The steps before the inner try are unguarded, so their exceptions propagate to the caller
     * instead of being logged here.
     */
    public static void initSdks(final Context context) {

        final BaseConfig config = new BaseConfig();
        config.initWithToken(context, UserSession.getInstance().getToken(context), false);
        // initBaseDb runs concurrently with the rest of this method and nothing joins the thread,
        // so the following steps can't assume the base database is ready. config is final so the
        // anonymous Runnable can capture it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                config.initBaseDb(context);
            }
        });
        thread.start();

        DataReporter.getInstance().init(context);

        HttpHeadManager.getInstance().setExtraHeader(UserAgentUtils.getUserAgent(context));

        ConfigUtils.getInstance().getConfig(context);

        AppCacheManager.getInstance().initMovieDb(context);

        // A failure at any step in this block skips every later step in it. For example, a
        // BuglyHelper exception means GrowingIO, the config update and the video player are never
        // set up; the exception is only logged.
        try {
            String channel = ClientInfoUtils.getInstance().getUmengChannel(context);
            BuglyHelper helper = new BuglyHelper();
            helper.init(context, channel, context.getString(R.string.Key_Buggly_ID));
            BuglyHelper.setUserId(UserSession.getInstance().getUserId(context));
            // This relies on AppContext.application being set already;
            // MaizuoApplicationLike.onCreate assigns it before calling initSdks.
            GrowingIOHelper.initGrowingIO(AppContext.application, channel, context.getString(R.string.Key_growingio_project_id), context.getString(R.string.Key_growingio_url_scheme));
            initConfigUpdate(context);
            if (!NetworkUtils.isX86()) {
                initYouku(context);
            }
        } catch (Exception e) {
            Logger.error("InitUtils", e.getMessage());
        }
    }

    /**
     * 配置更新
     *
     * @param context
     */
    private static void initConfigUpdate(Context context) {
        // The separate try keeps a config update failure from skipping the video player step that
        // follows it in initSdks.
        try {
            Logger.info("InitUtils", "configUpdate  : ");
            new ConfigUpdateUtils().updateConfig(context);
        } catch (Exception e) {
            Logger.error("InitUtils", "configUpdate  : " + e.getMessage());
        }
    }

    /**
     * 初始化优酷
     *
     * @param context
     */
    private static void initYouku(final Context context) {
        try {
            // new Handler() binds to the calling thread's Looper and throws if that thread has
            // none; that exception is caught below. The body runs 400 ms later on that same
            // thread, and exceptions thrown inside run are outside this try.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.info("InitUtils", "initYouku");
                    YoukuPlayerConfig.setLog(false);
                    YoukuPlayerConfig.setClientIdAndSecret(context.getString(R.string.Key_youku_clientId), context.getString(R.string.Key_youku_clientSecret));
                    // This reads AppContext.application when the delayed task runs, not when it is
                    // scheduled.
                    YoukuPlayerConfig.onInitial(AppContext.application);
                }
            }, 400);
        } catch (Exception e) {
            Logger.error("InitUtils", e.getMessage());
        }
    }

    /**
     * 初始化云推送服务
     */
    public static void initPushChannel(final Context context) {
        try {
            // An init failure is only logged; execution still goes on to fetch the service and
            // register.
            PushServiceFactory.init(context);
        } catch (Exception e) {
            Logger.error("InitUtils", "initPushCloudChannel  : " + e.getMessage());
        }
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration is asynchronous. The icon and channel setup below does not wait for either
        // callback.
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.info("InitUtils", "init cloudchannel success, deviceId = " + pushService.getDeviceId());
                /**
                 * 上报账号key
                 */
                SharedPrefHelper prefHelper = new SharedPrefHelper(context);
                boolean needsReport = false;
                String reportAccount = prefHelper.getString("report_account_", null);
                // A report is needed when nothing is stored. When logged in, a report is needed if
                // the stored value differs from the user id: a stored "123" with user "456"
                // reports. When logged out, it is needed if the stored value differs from
                // "report_value". This callback only reads the key and never writes it.
                needsReport = StringUtils.isEmpty(reportAccount);
                if (!needsReport) {
                    if (UserSession.getInstance().isLoggedIn(context)) {//登陆
                        needsReport = !reportAccount.equals(UserSession.getInstance().getUserId(context));
                    } else {//未登录
                        needsReport = !reportAccount.equals("report_value");
                    }
                }
                if (needsReport) {
                    UserManager manager = new UserManager();
                    manager.reportPushAccount(context, 1, pushService.getDeviceId());
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.info("InitUtils", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        // Both icons are set from the same drawable right after the asynchronous register call,
        // whatever its outcome.
        pushService.setNotificationLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo));//推送右拉的时候icon
        pushService.setNotificationSmallIcon(R.drawable.icon_logo);//推送顶部的icon

        // Notification channels exist only on API 26 and up, so older devices skip this.
        // Re-creating a channel with an existing id leaves that channel's importance and vibration
        // settings as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("101", "推送", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            // Android reads the array as a wait and then alternating on and off durations in
            // milliseconds. Here it waits 100, vibrates 200, pauses 300, and so on.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
