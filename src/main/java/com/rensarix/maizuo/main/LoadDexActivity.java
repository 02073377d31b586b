/*
 * Installs MultiDex for the application on a background thread, records a dexoptdone flag in a
 * multi-process preference file named after the app, then finishes and ends the process.
 */
package com.rensarix.maizuo.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import cn.com.mma.mobile.tracking.util.DeviceInfoUtil;

/**
 * 加载multidex 的页面
 */
public class LoadDexActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero transitions, so this screen appears without animation.
        overridePendingTransition(0, 0);
        new Thread() {
           @Override
            public void run() {
                super.run();
                try {
                     MultiDex.install(LoadDexActivity.this.getApplication());
                     // 保存配置
                    LoadDexActivity.this.getSharedPreferences(DeviceInfoUtil.getAppName(LoadDexActivity.this),
                            Context.MODE_MULTI_PROCESS).edit().putBoolean("dexoptdone", true).commit();
                    killCurrentProcess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The process is ended even when installation fails, without writing the flag.
                    killCurrentProcess();
                }
            }
        }.start();
    }

    private void killCurrentProcess() {
        finish();
        // System.exit ends the whole process, not only this activity.
        System.exit(0);
    }
}
