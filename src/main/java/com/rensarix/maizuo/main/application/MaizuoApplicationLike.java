/*
 * Serves as the application delegate under the Tinker loader. When the base context is attached,
 * it stores that context in AppContext and installs MultiDex and patch support. onCreate does its
 * work in the main process only. There it tracks the resumed activity, publishes this instance and
 * the Application, and sets up image loading, app config and the module registry. It then runs
 * initSdks when no consent is needed. onTrimMemory uses the tracked activity to show a toast when
 * the app is backgrounded from a login or order confirmation screen.
 */
package com.rensarix.maizuo.main.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.jsbridge.ModuleRegistry;
import com.sollario.mall.base.AppConfig;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.privacy.PrivacyUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

public class MaizuoApplicationLike extends DefaultApplicationLike {
    private static final String TAG = "maizuo_MaizuoApplication";
    /**
     * Set only in the main process's onCreate, so getApplicationLike returns null before that and
     * in other processes.
     */
    private static MaizuoApplicationLike applicationLike;
    /**
     * Updated on every resume but never cleared on pause or destroy, so it can point to an
     * activity that has already left the screen.
     */
    private Activity currentActivity = null;

    /**
     * Only onActivityResumed does any work; the rest are empty.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    public MaizuoApplicationLike(Application application, int tinkerFlags,
                                 boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                 long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        Logger.info(TAG, "onBaseContextAttached  : ");
        Logger.setEnabled(false);

        // This must be assigned before onCreate and isMainProcess run, since both read it. It
        // holds the base context, not the Application.
        AppContext.context = base;
        // MultiDex is installed before the patch setup, so classes in the secondary dex files are
        // loadable from here on.
        MultiDex.install(base);
        Beta.installTinker(this);//必须调用，初始化Tinker
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");

        // Secondary processes skip everything below, so AppContext.application stays null in them.
        if (isMainProcess()) {
            registerActivityLifecycleCallback(activityLifecycleCallbacks);
            Logger.info(TAG, "onCreate =======  " + ClientInfoUtils.getCurrentProcessName(AppContext.context));
            applicationLike = this;
            // Assigned before ModuleRegistry and initSdks run, because both read
            // AppContext.application.
            AppContext.application = getApplication();

            NinePatchLoader.init(AppContext.context, R.drawable.img_default_2, R.drawable.img_default_2);
            AppConfig.configure(AppContext.context, R.drawable.icon_logo, false);

            ModuleRegistry.getInstance().init(AppContext.application);

            // When consent is still pending, nothing here runs initSdks; InitUtils.allowPrivacy
            // runs it together with the push setup.
            if (!PrivacyUtils.needsPrivacyConsent(getApplication().getApplicationContext())) {
                InitUtils.initSdks(AppContext.context);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // TRIM_MEMORY_UI_HIDDEN arrives when the app's whole UI goes out of view. For example,
        // pressing Home on LoginActivity shows the app name followed by "已切换至后台运行".
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // getLocalClassName is relative to the package, and endsWith matches any class whose
            // name ends with either suffix.
            if (currentActivity != null && (currentActivity.getLocalClassName()
                    .endsWith("LoginActivity") || currentActivity.getLocalClassName()
                    .endsWith("OrderConfirmActivity"))) {

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getApplication().getResources().getString(R.string.app_name));
                stringBuilder.append("已切换至后台运行");

                ToastUtils.showShortToast(getApplication(), stringBuilder.toString());
            }
        }
    }

    /**
     * The main process's name equals the package name, so a match means this is the main process.
     * Any exception leaves the result false, which skips the main-process setup.
     */
    private boolean isMainProcess() {
        boolean isMainprocess = false;
        Logger.info(TAG, "isMainProcess  : " + AppContext.context.getPackageName());
        try {
            isMainprocess = AppContext.context.getPackageName().equals(ClientInfoUtils.getInstance().getCurrentProcessName(AppContext.context));
        } catch (Exception e) {
            Logger.error(TAG, "isMainProcess  : " + e.getMessage());
        }
        return isMainprocess;
    }

    public static MaizuoApplicationLike getApplicationLike() {
        return applicationLike;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    public static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";
}
