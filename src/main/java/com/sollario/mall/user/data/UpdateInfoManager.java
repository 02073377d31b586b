/*
 * Tracks app update state. The latest UpdateInfo is held in memory. Two versions are persisted in
 * shared preferences: the newest version known, and the version the user has acknowledged for the
 * red-dot badge. saveNewestVersion records the newest version, and isShowUpdateCircleDot returns
 * true while the newest differs from the acknowledged one. updateCircleDot copies the newest into
 * the acknowledged key, which turns the badge off. All preference reads and writes go through one
 * SharedPrefHelper, created lazily from the first Context passed in.
 */
package com.sollario.mall.user.data;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;
import com.sollario.mall.user.update.UpdateInfo;

public class UpdateInfoManager {

    /**
     * Created lazily by getInstance. The constructor is public, so separately built instances keep
     * their own UpdateInfo and helper.
     */
    private static UpdateInfoManager INSTANCE;

    private UpdateInfo updateInfo;
    private SharedPrefHelper prefs;

    public static synchronized UpdateInfoManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UpdateInfoManager();
        }
        return INSTANCE;
    }

    public UpdateInfoManager() {
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Built once from the first Context given; contexts passed on later calls are ignored.
     */
    private SharedPrefHelper getPrefs(Context context) {
        if (prefs == null) {
            prefs = new SharedPrefHelper(context);
        }
        return prefs;
    }

    /**
     * 保存最新版本号
     */
    public void saveNewestVersion(Context context, String newestVersion) {
        try {
            String _newestVersion = getPrefs(context).getString("newestVersion_update", null);
            // Writes only when the value changes, so a null argument or a repeat of the stored
            // version causes no commit.
            if (newestVersion != null && !newestVersion.equals(_newestVersion)) {
                getPrefs(context).putString("newestVersion_update", newestVersion);
                getPrefs(context).commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 将最新版本号写入小红点版本号
     */
    public void updateCircleDot(Context context) {
        try {
            String _newestVersion = getPrefs(context).getString("newestVersion_update", null);
            String _circleDotVersion = getPrefs(context).getString("CircleDot_SP_Version", null);

            // Copies only a non-null newest version, so the badge cannot be cleared before any
            // version has been saved.
            if (_newestVersion != null && !_newestVersion.equals(_circleDotVersion)) {
                getPrefs(context).putString("CircleDot_SP_Version", _newestVersion);
                getPrefs(context).commit();
            }
        } catch (Exception e) {
            Logger.error("UpdateInfoUtil", "UpdateCircleDot  : " + e.getMessage());
        }
    }

    /**
     * 检查是否显示小红点
     */
    public boolean isShowUpdateCircleDot(Context context) {
        try {

            String _newestVersion = getPrefs(context).getString("newestVersion_update", null);
            String _circleDotVersion = getPrefs(context).getString("CircleDot_SP_Version", null);

            Logger.info("UpdateInfoUtil", "isShowUpdateCircleDot  : " + _newestVersion + "  :  " + _circleDotVersion);

            // Example: newest "2.1" with acknowledged null or "2.0" shows the dot. After
            // updateCircleDot both are "2.1" and this returns false. With no newest version saved,
            // it never shows.
            if (_newestVersion != null && !_newestVersion.equals(_circleDotVersion)) {
                return true;
            }

        } catch (Exception e) {
            Logger.error("UpdateInfoUtil", "isShowUpdateCircleDot  : " + e.getMessage());
        }

        return false;
    }

}
