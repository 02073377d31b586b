/*
 * Lazily created singleton that forwards movie database setup to ProviderRouter; clearAllCaches
 * first sets the shared DbHelper instance to null, then sends the movie database destroy action
 * through ProviderRouter.
 */
package com.sollario.mall.base.utils;

import android.content.Context;

import com.rensarix.baselibrary.base.database.DbHelper;

/**
 * desc    : app缓存管理
 */

public class AppCacheManager {
    private static AppCacheManager instance;

    public static AppCacheManager getInstance() {
        if (null == instance) {
            instance = new AppCacheManager();
        }
        return instance;
    }

    public void initMovieDb(Context mContext) {
        ProviderRouter.getInstance().initMovieDb(mContext);
    }

    /**
     * 清空数据库实例并销毁电影数据库
     */
    public void clearAllCaches(Context mContext) {
        DbHelper.setInstance((DbHelper) null);
        ProviderRouter.getInstance().destroyMovieDb(mContext);
    }
}
