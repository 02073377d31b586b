/*
 * Records where the downloaded config.json is stored and loads that file as a Config through the
 * inherited loadConfig. The path is kept in the helper from getHelper under the CONFIG_CFG_PATH
 * key. updatePath lets the base class act first and then saves the path, so a later getFilePath
 * returns it.
 */
package com.sollario.mall.base.config.cache;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.config.BaseConfigLoader;
import com.sollario.mall.base.config.entity.Config;

public class ConfigCacheLoader extends BaseConfigLoader {
    private final String TAG = "LoadConfigUtils";
    protected final String fileName = "config.json";

    /**
     * Key for the saved path; NoticeCacheLoader uses a different key, so the two files' paths
     * never overwrite each other.
     */
    protected static String CONFIG_CFG_PATH = "config_cfg_paty";

    @Override
    protected String getFilePath(Context context) {
        // Stays null both when no path was saved and when reading the helper throws, so callers
        // must treat null as having no downloaded file.
        String path = null;
        try {
            path = getHelper(context).getString2(CONFIG_CFG_PATH, null);
        } catch (Exception e) {
            Logger.error(TAG, "getDownFilePath  : " + e.getMessage());
        }
        return path;
    }

    @Override
    protected void updatePath(Context context, String filePath) {
        super.updatePath(context, filePath);
        try {
            getHelper(context).putString(CONFIG_CFG_PATH, filePath);
            getHelper(context).commit();
        } catch (Exception e) {
            Logger.error(TAG, "getDownFilePath  : " + e.getMessage());
        }
    }

    public Config loadConfig(Context ctx) {
        return loadConfig(ctx,fileName,Config.class);
    }
}
