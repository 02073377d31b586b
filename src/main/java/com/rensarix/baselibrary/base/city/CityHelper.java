/*
 * Downloads a newer city list and loads it into the region database. updateCity saves the file as
 * city.json under the config directory and stores the returned path in preferences. It then
 * commits and has the shared CityDao reload the table from that path on a background thread. A
 * failed download is only logged.
 */
package com.rensarix.baselibrary.base.city;

import android.content.Context;

import com.rensarix.baselibrary.Constants;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.FileDownloader;
import com.rensarix.baselibrary.base.PrefsManager;
import com.rensarix.baselibrary.utils.StringUtils;

public class CityHelper extends PrefsManager {
    protected final String fileName = "city.json";

    private CityDao cityDao;

    /**
     * Created on the first call with that call's context and reused afterwards, so the contexts
     * passed on later calls are ignored.
     */
    public CityDao getCityDao(Context context) {
        if (cityDao == null) {
            cityDao = new CityDao(context);
        }
        return cityDao;
    }

    public void updateCity(final Context context, String downUrl) {
        if (context == null || StringUtils.isEmpty(downUrl)) return;
        String TAG = "CityHelper";
        Logger.info(TAG, "updateCity  : " + downUrl);
        try {
            new FileDownloader().downloadToConfigDir(context, downUrl, "city.json", new FileDownloader.DownloadCallback() {
                @Override
                public void onSuccess(String path) {
                    String TAG = "CityHelper";
                    Logger.info(TAG, "downLoad  success  : " + path);
                    if (!StringUtils.isEmpty(path)) {
                        // The path must be committed before the reload starts, because
                        // updateFromDownloadAsync reads it back through loadCityFile.
                        getPreferenceStore(context).putString(Constants.CITY_PATY_KEY, path);
                        getPreferenceStore(context).commit();
                        getCityDao(context).updateFromDownloadAsync();
                    }
                }

                @Override
                public void onFailure() {
                    String TAG = "CityHelper";
                    Logger.info(TAG, "downLoad failed");
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "updateCity  : " + e.getMessage());
        }
    }
}
