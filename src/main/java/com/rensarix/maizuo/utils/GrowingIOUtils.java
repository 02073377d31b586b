/*
 * Starts the GrowingIO analytics SDK with a project ID, URL scheme and channel, then tags the
 * session with a user id. initGrowingIO must run before setUserId, because setUserId goes through
 * GrowingIO.getInstance(). Both methods log exceptions instead of throwing them.
 */
package com.rensarix.maizuo.utils;

import android.app.Application;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.CodecUtils;

public class GrowingIOUtils {
    public static void initGrowingIO(Application application, String channelId, String projectId, String urlScheme, String kea) {
        try {
            //初始化GrowingIO
            Logger.info("GrowingIOUtils", "InitGrowingIO");
            Configuration configuration = new Configuration()
// 设置 ProjectID
                    .setProjectId(projectId)
// 设置 URL Scheme
                    .setURLScheme(urlScheme)
                    .useID()
                    .trackAllFragments()
// 设置渠道
                    .setChannel(channelId);

            // The SDK is started before setUserId is called.
            GrowingIO.startWithConfiguration(application, configuration);
            setUserId(kea);
            Logger.info("GrowingIOUtils", "InitGrowingIOed");
        } catch (Exception e) {
            Logger.error("GrowingIOUtils", "InitGrowingIO:" + e.getMessage());
        }
    }

    public static void setUserId(String userId) {
        try {
            if (CodecUtils.isEmpty(userId)) {
                userId = "";
            }
            // An empty id is sent as "", so the field is still set.
            GrowingIO.getInstance().setCS1("user_id",userId);
        } catch (Exception e) {
            Logger.info("GrowingIOUtils", e.getMessage());
        }
    }
}
