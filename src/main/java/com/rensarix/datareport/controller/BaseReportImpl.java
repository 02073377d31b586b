/*
 * Shared base for the reporters: it keeps the Context, lazily builds a single ReportRequest bound
 * to that context, gathers device hardware and screen figures, and sends them in a start-up post
 * on a background thread. Subclasses supply the endpoint through getUrl and use isWifiEnabled to
 * choose between Wi-Fi and cellular settings. The two host constants are passed as the method
 * argument of the start-up and event posts.
 */
package com.rensarix.datareport.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.rensarix.datareport.model.EquipmentParam;

import java.io.Serializable;

public class BaseReportImpl implements Serializable {
    /**
     * Created on the first getRequest call and reused for every post this object makes.
     */
    private ReportRequest request;
    protected Context context;
    public static final String TAG = "BaseReportImpl";
    protected final String Host_Report = "mall.report.start-up";
    protected final String Host_Report_Event = "mall.report.event";

    /**
     * The base returns null, and this value is passed unchanged as the url of every start-up and
     * event post.
     */
    public String getUrl() {
        return null;
    }

    /**
     * 请求类
     */
    protected ReportRequest getRequest() {
        // The request copies the context only here, so context must be set before the first call;
        // ReportImpl assigns it in its constructor before calling this.
        if (this.request == null) {
            this.request = new ReportRequest();
            this.request.setContext(this.context);
        }
        return this.request;
    }

    /**
     * @return 机器信息
     */
    private EquipmentParam getEquipmentParam() {
        EquipmentParam param = null;
        // param is created before anything is read, so a failure in a later getter is logged and a
        // partly filled object is returned instead of null.
        try {
            param = new EquipmentParam();
            param.setOsVer(ClientInfoUtils.getInstance().getSystemVersion());
            param.setMemTotal((int) ClientInfoUtils.getInstance().getTotalMemory(context));
            param.setMemFree((int) ClientInfoUtils.getInstance().getAvailMemory(context));
            param.setDiskTotal((int) ClientInfoUtils.getInstance().getTotalDisk());
            param.setDiskFree((int) ClientInfoUtils.getInstance().getAvailableDisk());
            param.setPhoneModel(ClientInfoUtils.getInstance().getModel());
            DisplayMetrics display = new DisplayMetrics();
            display = context.getResources().getDisplayMetrics();
            param.setxPixel(display.widthPixels);
            param.setyPixel(display.heightPixels);
        } catch (Exception e) {
            Logger.error(TAG, "getEquipmentParam  : " + e.getMessage());
        }
        return param;
    }

    /**
     * 请求 启动初始化数据
     */
    public void requestInitData() {
        try {
            // The post blocks on the network, so it runs on its own thread; this catch only sees a
            // failure to start the thread, and errors inside run are handled by requestStartUp.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    getRequest().requestStartUp(getUrl(),
                                                Host_Report,
                                                getEquipmentParam());
                }
            });
            thread.start();
        } catch (Exception e) {
            Logger.error(TAG, "requestInitData  : " + e.getMessage());
        }

    }

    public boolean isWifiEnabled() {
        boolean result = false;
        try {
            ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectManager.getActiveNetworkInfo();

            // True only when the active network is connected and of Wi-Fi type; no active network,
            // mobile data or any exception gives false.
            if (activeNetInfo != null
                    && activeNetInfo.isConnected()) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            Logger.error(TAG, "isWifiEnabled  : " + e.getMessage());
        }
        return result;
    }
}
