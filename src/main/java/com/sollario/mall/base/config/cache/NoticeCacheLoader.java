/*
 * Records where the downloaded promt_notice.json is stored and loads that file as a Notice through
 * the inherited loadConfig. It works the same way as ConfigCacheLoader but uses its own file name
 * and the NOTICE_CFG_PATH key, so the config and notice paths stay apart.
 */
package com.sollario.mall.base.config.cache;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.config.BaseConfigLoader;
import com.sollario.mall.base.config.entity.Notice;

public class NoticeCacheLoader extends BaseConfigLoader {

    private final String TAG = "LoadNoticeUtils";
    protected final String fileName = "promt_notice.json";

    protected static String NOTICE_CFG_PATH = "config_notice_paty";

    @Override
    protected String getFilePath(Context context) {
        // Null comes back both when nothing was saved and when the lookup throws; the error is
        // only logged.
        String path = null;
        try {
            path = getHelper(context).getString2(NOTICE_CFG_PATH, null);
        } catch (Exception e) {
            Logger.error(TAG, "getDownFilePath  : " + e.getMessage());
        }
        return path;
    }

    @Override
    protected void updatePath(Context context, String filePath) {
        super.updatePath(context, filePath);
        try {
            // The path is written and then committed, after super.updatePath has had its turn.
            getHelper(context).putString(NOTICE_CFG_PATH, filePath);
            getHelper(context).commit();
        } catch (Exception e) {
            Logger.error(TAG, "getDownFilePath  : " + e.getMessage());
        }
    }

    public Notice loadNotice(Context ctx) {
        return loadConfig(ctx,fileName,Notice.class);
    }

}
