/*
 * Offers developer switches. enableDevelopMode marks the device as a development device for Bugly
 * crash reporting, turns Logger on and shows a long toast with version name and code, channel,
 * equipment id and the configured request URL. The two switch methods set a different base URL on
 * RxHttpUtils and toast which one is active. Each method catches any exception and logs its
 * message at info level instead of throwing.
 */
package com.sollario.mall.base.utils;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.http.RxHttpUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 开发者工具
 */
public class DeveloperUtils {


    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private final static DeveloperUtils INSTANCE = new DeveloperUtils();

    public static DeveloperUtils getInstance() {
        return INSTANCE;
    }


    public void enableDevelopMode(Context context) {
        try {

            // Runs before logging is switched on, so the toast and any failure message after it
            // are logged with Logger enabled.
            CrashReport.setIsDevelopmentDevice(context, true);

            Logger.setEnabled(true);

            ToastUtils.showLongToast(context,
                    "versionName: " + ClientInfoUtils.getInstance().getVersionName(context)
                            + "\nversionCode: " + ClientInfoUtils.getInstance().getVersionCode(context)
                            + "\nChannelId: " + ClientInfoUtils.getInstance().getChannelId(context)
                            + "\nEquipmentId: " + ClientInfoUtils.getInstance().getEquipmentId(context)
                            + "\nrequestUrl: " + ConfigUtils.getInstance().getConfig(context).getReqUrl());

        } catch (Exception e) {
            Logger.info("DeveloperUtils", "developModule  : " + e.getMessage());
        }
    }

    public void switchToLocalServer(Context context) {
        try {
            RxHttpUtils.getInstance().setReqUrl("http://210.gateway.mall.example");
            ToastUtils.showShortToast(context, "local");
        } catch (Exception e) {
            Logger.info("DeveloperUtils", "localServerModule  : " + e.getMessage());
        }
    }

    public void switchToOnlineServer(Context context) {
        try {
            RxHttpUtils.getInstance().setReqUrl("https://gw.mall.example");
            ToastUtils.showShortToast(context, "online");
        } catch (Exception e) {
            Logger.info("DeveloperUtils", "onLineServerModule  : " + e.getMessage());
        }
    }


}
