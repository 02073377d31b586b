/*
 * Starts the GrowingIO analytics SDK and keeps its user id in step with the session. initGrowingIO
 * asks PrivacyUtils whether privacy consent is still needed, and if it is, it starts the SDK with
 * data collection disabled. The project id, URL scheme, channel and automatic fragment tracking
 * are set on the same Configuration. setUserId sets or clears the SDK's user id through
 * GrowingIO.getInstance(), and it catches and logs any exception.
 */
package com.sollario.mall.base.utils.helpers;

import android.app.Application;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.privacy.PrivacyUtils;

public class GrowingIOHelper {

    private static final GrowingIOHelper INSTANCE = new GrowingIOHelper();
    private final String categoryType;
    public GrowingIOHelper(){
        categoryType = "CategoryType";
    }


    public static void initGrowingIO(Application application,String channel,String growingIOmallAccountId,String urlScheme){
        try {
            Logger.info("GrowingIOUtils", "InitGrowingIO");
            // The consent check has to come before the start call, because the finished
            // configuration is handed over inside startWithConfiguration.
            boolean needsPrivacyConsent = PrivacyUtils.needsPrivacyConsent(application.getApplicationContext());
            Configuration configuration = new Configuration();
            // 关闭数据收集模式
            if(needsPrivacyConsent){
                configuration.disableDataCollect();
            }
            GrowingIO.startWithConfiguration(application,configuration
                    .setProjectId(growingIOmallAccountId)//设置项目
                    .setURLScheme(urlScheme)//设置 Scheme
                    .trackAllFragments()//启动 Fragment 自动埋点
                    .setChannel(channel));//设置渠道
            Logger.info("GrowingIOUtils", "InitGrowingIOed");
        }catch (Exception e){
            // Failures are logged rather than thrown, so app startup goes on without analytics.
            Logger.error("GrowingIOUtils", "InitGrowingIO:"+e.getMessage());
        }
    }

    /**
     * 设置userId
     * @param userId
     */
    public static void setUserId(String userId){
        try {
            // A null or empty id clears the stored id; UserSession.logout passes "" for this.
            if(!StringUtils.isEmpty(userId)){
                GrowingIO.getInstance().setUserId(userId);
            }else{
                GrowingIO.getInstance().clearUserId();
            }
        }catch (Exception e){
            Logger.info("GrowingIOUtils", e.getMessage());
        }
    }

}
