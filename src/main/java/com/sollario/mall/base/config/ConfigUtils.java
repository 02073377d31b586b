/*
 * Singleton over ConfigCacheLoader that keeps the parsed Config in memory. getConfig loads it once
 * through loadConfig. updateConfig downloads a fresh config.json into the config directory, points
 * the loader at it with updatePath and then reloads. getVersion reads through the same cache and
 * answers "1" when nothing can be loaded.
 */
package com.sollario.mall.base.config;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.FileDownloader;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.config.cache.ConfigCacheLoader;
import com.sollario.mall.base.config.entity.Config;

public class ConfigUtils extends ConfigCacheLoader {
    private final static ConfigUtils instance = new ConfigUtils();
    public static ConfigUtils getInstance()
    {
        return instance;
    }
    private ConfigUtils()
    {

    }

    /**
     * Returns "1" both when no config loads and when loading throws. A loaded config whose version
     * is null returns null.
     */
    public String getVersion(Context context)
    {
        try {
            Config config = getConfig(context);
            if(config != null)
            {
                return config.getVersion();
            }
        }catch (Exception e)
        {
            Logger.error("ConfigUtils","getVersion  : " + e.getMessage());
        }
        return "1";
    }

    private Config config;
    public Config getConfig(Context context)
    {
        // A null result from loadConfig isn't cached, so each call retries the load until one
        // succeeds.
        if(config == null)
        {
            config = loadConfig(context);
        }
        return config;
    }

    public void reload(Context context)
    {
        // Clearing the field first forces getConfig to call loadConfig again instead of returning
        // the old object.
        config = null;
        config = getConfig(context);
    }

    public void updateConfig(final Context context,String url)
    {
        // Needs both a context and a non-empty url, or nothing is downloaded. A failed download
        // only logs, and the cached config stays in use.
        if(context == null || StringUtils.isEmpty(url)) {
            return;
        }
        Logger.info("ConfigUtils","updateCity  : " + url);
        try {
            FileDownloader downloader = new FileDownloader();
            downloader.downloadToConfigDir(context, url, "config.json", new FileDownloader.DownloadCallback() {
                @Override
                public void onFailure() {
                    Logger.info("ConfigUtils","downLoad failed");
                }

                @Override
                public void onSuccess(String filePath) {
                    Logger.info("ConfigUtils","downLoad  success  : " + filePath);
                    if(!StringUtils.isEmpty(filePath))
                    {
                        // updatePath runs before reload, so the reload happens after the loader
                        // has the downloaded file's path. An empty path leaves the cached config
                        // untouched.
                        updatePath(context, filePath);
                        reload(context);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("ConfigUtils","updateCity  : " + e.getMessage());
        }
    }
}
