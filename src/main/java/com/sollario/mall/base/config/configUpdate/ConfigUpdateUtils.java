/*
 * Keeps three downloaded resources (city data, the config file and the notice file) in step with
 * the server. On a background thread it first checks for an app upgrade by comparing the installed
 * version code with one stored in SharedPrefHelper. After an upgrade it deletes all three
 * downloads and reloads config and notice. It then reads each local version, sends all of them in
 * one ConfigReq through ConfigUpdatePresenter, and for each server entry with a higher version it
 * starts the matching update from that entry's URL.
 */
package com.sollario.mall.base.config.configUpdate;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.city.CityUtils;
import com.rensarix.baselibrary.utils.ClientInfoUtils;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.config.ConfigUtils;
import com.sollario.mall.base.config.NoticeUtils;
import com.sollario.mall.base.config.configUpdate.model.ConfigList;
import com.sollario.mall.base.config.configUpdate.model.ConfigReq;
import com.sollario.mall.base.config.configUpdate.model.ConfigResp;
import com.sollario.mall.base.utils.helpers.SharedPrefHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfigUpdateUtils {

    /**
     * Preference key for the last version code seen; a missing value reads as 0, so any positive
     * installed code counts as an upgrade on first run.
     */
    public static String VERSION_CODE_KEY = "app_version_code";
    /**
     * Created on first use by getPrefHelper and reused after that.
     */
    private SharedPrefHelper prefHelper;

    public void updateConfig(final Context context) {

        if (context != null) {
            try {
                // A plain thread keeps the deletes, reloads and version reads off the caller's
                // thread; the catch below only covers creating and starting it, not exceptions
                // thrown inside run.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Deleting and reloading come before the version reads below, so after an
                        // upgrade the compared versions are whatever the reloads leave in place.
                        if (checkAppVersionUpgrade(context)) {
                            //刚升级了版本，删除旧配置
                            Logger.info("ConfigUpdateUtils", "\u521a\u5347\u7ea7\u4e86\u7248\u672c\uff0c\u5220\u9664\u65e7\u914d\u7f6e:");
                            CityUtils.getInstance().deleteDownloadFile(context);

                            ConfigUtils.getInstance().deleteDownloadFile(context);
                            ConfigUtils.getInstance().reload(context);

                            NoticeUtils.getInstance().deleteDownloadFile(context);
                            NoticeUtils.getInstance().reload(context);
                        }
                        // Captured once before the request and used in the callback for
                        // comparison; buildConfigReq reads the same values again for the request
                        // body.
                        final String cityVersion = "" + CityUtils.getInstance().getLocalVersion(context);
                        final String configVersion = ConfigUtils.getInstance().getVersion(context);
                        final String noticeVersion = NoticeUtils.getInstance().getVersion(context);

                        ConfigUpdatePresenter presenter = new ConfigUpdatePresenter();
                        Logger.info("ConfigUpdateUtils", "requestUpdateInfo:");
                        presenter.requestUpdate(buildConfigReq(context), new ConfigUpdatePresenter.ConfigUpdateCallback() {
                            @Override
                            public void onResult(List<ConfigResp> configRespList) {
                                // A null or empty list, which the presenter passes on failure,
                                // results in no update.
                                if (configRespList != null && configRespList.size() > 0) {
                                    for (ConfigResp confRespBean : configRespList) {
                                        if (confRespBean != null) {
                                            // 类型 1: 城市文件, 2: 配置文件, 3: 静态资源文件
                                            if (1 == confRespBean.getType()) {
                                                // Example: local "1.5" and server "2" give true, so
                                                // the city file is fetched from the entry's URL.
                                                if (isNewerVersion(cityVersion, confRespBean.getVersion())) {
                                                    Logger.info("ConfigUpdateUtils", "\u66f4\u65b0\u57ce\u5e02\u6587\u4ef6:");
                                                    CityUtils.getInstance().updateCity(context, confRespBean.getUrl());
                                                }
                                            } else if (2 == confRespBean.getType()) {
                                                if (isNewerVersion(configVersion, confRespBean.getVersion())) {
                                                    Logger.info("ConfigUpdateUtils", "\u66f4\u65b0\u914d\u7f6e\u6587\u4ef6:");
                                                    ConfigUtils.getInstance().updateConfig(context, confRespBean.getUrl());
                                                }
                                            } else if (3 == confRespBean.getType()) {
                                                if (isNewerVersion(noticeVersion, confRespBean.getVersion())) {
                                                    Logger.info("ConfigUpdateUtils", "\u66f4\u65b0\u9759\u6001\u8d44\u6e90\u6587\u4ef6:");
                                                    NoticeUtils.getInstance().updateNotice(context, confRespBean.getUrl());
                                                }

                                            }

                                        }
                                    }
                                }
                            }

                        });
                    }
                }).start();

            } catch (Exception e) {
                Logger.error("ConfigUpdateUtils", "UpdateConfig  : " + e.getMessage());
            }
        }

    }

    private ConfigReq buildConfigReq(Context context) {
        ConfigReq configReq = new ConfigReq();
        // appType must be non-zero or ConfigUpdatePresenter drops the request; this client always
        // sends 3.
        configReq.setAppType(3);

        // Each ConfigList pairs a type code with the local version of that resource, one entry per
        // type.
        List<ConfigList> cfgList = new ArrayList<>();

        // Concatenating with "" turns the numeric city version into text, like the other two
        // versions.
        String cityVersion = "" + CityUtils.getInstance().getLocalVersion(context);
        String configVersion = ConfigUtils.getInstance().getVersion(context);
        String noticeVersion = NoticeUtils.getInstance().getVersion(context);

        // 类型 1: 城市文件, 2: 配置文件, 3: 静态资源文件
        cfgList.add(new ConfigList(2, configVersion));
        cfgList.add(new ConfigList(3, noticeVersion));
        cfgList.add(new ConfigList(1, cityVersion));

        configReq.setCfgList(cfgList);
        return configReq;
    }

    /**
     * Not synchronised; the field is filled on the first call and reused afterwards.
     */
    private SharedPrefHelper getPrefHelper(Context context) {
        if (prefHelper == null) {
            prefHelper = new SharedPrefHelper(context);
        }
        return prefHelper;
    }

    /**
     * 检查本地保存的版本号和app的版本号
     *
     * @param ctx
     */
    public boolean checkAppVersionUpgrade(Context ctx) {
        // Any exception, such as failing to read the version code, is swallowed and reported as no
        // upgrade.
        boolean result = false;
        try {
            int versionCode = ClientInfoUtils.getInstance().getVersionCode(ctx);
            int oldVersionCode = getPrefHelper(ctx).getInt2(VERSION_CODE_KEY, 0);
            // Only a strictly higher code counts, and it is saved at once, so later calls return
            // false until the next upgrade. Example: stored 0, installed 12 gives true and saves
            // 12. A lower installed code leaves the stored value unchanged.
            if (versionCode > oldVersionCode) {
                getPrefHelper(ctx).putInt(VERSION_CODE_KEY, versionCode);
                getPrefHelper(ctx).commit();
                result = true;
            }

        } catch (Exception e) {

        }
        return result;

    }


    /**
     * newCode 比 oldCode 新时返回 true
     */
    private boolean isNewerVersion(String oldCode, String newCode) {
        boolean isNewer = false;

        // A null or empty value on either side means no update.
        if (StringUtils.isEmpty(oldCode) || StringUtils.isEmpty(newCode)) {
            return false;
        }
        try {
            // Both values are parsed as single floats. Example: old "1.5" and new "2" become 1.5
            // and 2.0, giving true. Text that is not a number throws, is logged, and yields false.
            if (Float.parseFloat(newCode) > Float.parseFloat(oldCode)) {
                isNewer = true;
            }
        } catch (Exception e) {
            Logger.error("ConfigUpdateUtils", "compare  : " + e.getMessage());
        }
        return isNewer;
    }

}
