/*
 * Singleton over NoticeCacheLoader that caches one Notice in memory, following the same pattern as
 * the config loader. The notice loads lazily on the first getNotice. A remote refresh downloads
 * promt_notice.json into the config directory, then calls updatePath and reload. getVersion
 * answers "1" when no notice is available.
 */
package com.sollario.mall.base.config;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.FileDownloader;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.config.cache.NoticeCacheLoader;
import com.sollario.mall.base.config.entity.Notice;

public class NoticeUtils extends NoticeCacheLoader {
    private final static NoticeUtils instance = new NoticeUtils();

    public static NoticeUtils getInstance()
    {
        return instance;
    }

    private NoticeUtils()
    {

    }

    /**
     * The fallback "1" covers both a missing notice and an exception during loading. Otherwise the
     * notice's own version string is returned unchanged, even if it is null.
     */
    public String getVersion(Context context)
    {
        try {
            Notice config = getNotice(context);
            if(config != null)
            {
                return config.getVersion();
            }
        }catch (Exception e)
        {
            Logger.error("NoticeUtils","getVersion  : " + e.getMessage());
        }
        return "1";
    }

    private Notice notice;
    public Notice getNotice(Context context)
    {
        // Only a non-null notice is kept, so a failed load is retried on the next call.
        if(notice == null)
        {
            notice = loadNotice(context);
        }
        return notice;
    }

    public void reload(Context context)
    {
        // Dropping the cached notice is what makes getNotice call loadNotice again here.
        notice = null;
        notice = getNotice(context);
    }

    public void updateNotice(final Context context, String url)
    {
        // Returns without downloading unless there is both a context and a non-empty url. A failed
        // download only logs and keeps the current notice.
        if(context == null || StringUtils.isEmpty(url)) {
            return;
        }
        Logger.info("NoticeUtils","updateCity  : " + url);
        try {
            FileDownloader downloader = new FileDownloader();
            downloader.downloadToConfigDir(context, url, "promt_notice.json", new FileDownloader.DownloadCallback() {
                @Override
                public void onFailure() {
                    Logger.info("NoticeUtils","downLoad failed");
                }

                @Override
                public void onSuccess(String filePath) {
                    Logger.info("NoticeUtils","downLoad  success  : " + filePath);
                    if(!StringUtils.isEmpty(filePath))
                    {
                        // The path update comes first, so reload, which drops the cached notice
                        // and calls loadNotice again, runs after the loader knows the new file.
                        updatePath(context, filePath);
                        reload(context);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("NoticeUtils","updateCity  : " + e.getMessage());
        }
    }
}
