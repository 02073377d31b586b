/*
 * Loads the city list JSON and answers region lookups against the database. loadCityFile reads the
 * file whose path is stored in preferences. When that path is missing or the file is absent,
 * unreadable or empty, it falls back to the bundled city.json asset. checkCityUpdate compares the
 * versions of that file, the asset and the database, and schedules a reload from the newest
 * source. Name lookups walk the province, city and district levels through CityDao, and a found id
 * or a chosen city id is saved into preferences.
 */
package com.rensarix.baselibrary.base.city;

import android.content.Context;

import com.rensarix.baselibrary.Constants;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceStore;
import com.rensarix.baselibrary.utils.GsonUtils;
import com.rensarix.baselibrary.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CityUtils extends CityHelper {
    private final String tag = "CityUtils";
    private static CityUtils instance;

    public CityUtils() {
    }

    /**
     * Lazily created shared instance. The public constructor still allows separate instances, as
     * CityDao creates one.
     */
    public static CityUtils getInstance() {
        if (instance == null) {
            instance = new CityUtils();
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored or reading the preference throws.
     */
    private String getDownloadFilePath(Context context) {
        String cityDownFile = null;
        try {
            cityDownFile = PreferenceStore.readString(getPreferences(context), Constants.CITY_PATY_KEY, null);
        } catch (Exception e) {
            Logger.error(tag, "getDownFilePath  : " + e.getMessage());
        }
        return cityDownFile;
    }

    /**
     * An empty downloaded file falls back to the asset, but downloaded text that fails to parse
     * returns null.
     */
    public CityFile loadCityFile(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String path = getDownloadFilePath(context);
            if (StringUtils.isEmpty(path)) {
                return loadCityFromAssets(context, "city.json");
            }
            File file = new File(path);
            if (file == null || !file.exists() || !file.isFile()) {
                return loadCityFromAssets(context, "city.json");
            }

            if (file != null && file.isFile() && file.exists()) {
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), "utf-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                // Lines are joined without separators. Line breaks in JSON are only whitespace, so
                // parsing is unaffected.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
            } else {
                Logger.info(tag, "loadcityFileToObject  : 文件不存在!");
                return loadCityFromAssets(context, "city.json");
            }
        } catch (Exception e) {
            Logger.info(tag, "loadcityFileToObject  : 文件读取错误!");
            return loadCityFromAssets(context, "city.json");
        }
        String str = stringBuilder.toString();
        CityFile cityFile = null;
        if (!StringUtils.isEmpty(str)) {
            try {
                cityFile = GsonUtils.fromJson(str, CityFile.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cityFile = loadCityFromAssets(context, "city.json");
        }
        return cityFile;
    }

    /**
     * Returns 1 when no file could be loaded. Because loadCityFile already falls back to the
     * asset, this is the download's version when one exists and the asset's version otherwise.
     */
    public int getLocalVersion(Context context) {
        int cityversion = 1;
        try {
            CityFile cityFile = loadCityFile(context);
            if (cityFile != null) {
                cityversion = cityFile.getVersion();
            }
        } catch (Exception e) {
            Logger.error(tag, "getVersion  : " + e.getMessage());
        }
        return cityversion;
    }

    /**
     * Picks which source to load. With download 5, asset 3 and database 4, the table is reloaded
     * from the download. With asset 3, download 3 and database 2, it is reloaded from the asset.
     * With all three at 4, nothing happens. Without a download, loadCityFile returns the asset, so
     * both versions are equal and the third branch decides.
     */
    public void checkCityUpdate(Context context) {
        if (context == null) return;
        Logger.info(tag, "updateCity  : ");
        try {
            CityFile cityFile_download = loadCityFile(context);
            CityFile cityFile_asset = loadCityFromAssets(context, "city.json");
            int dbVersion = getCityDao(context).getRegionVersion();
            int cityversion_download = 0;
            int cityversion_asset = 0;
            if (cityFile_download != null) {
                cityversion_download = cityFile_download.getVersion();
            }
            if (cityFile_asset != null) {
                cityversion_asset = cityFile_asset.getVersion();
            }
            Logger.info(tag, "updateCity  : " + cityversion_download + "  " + cityversion_asset + "  " + dbVersion);
            if (cityversion_download > cityversion_asset && cityversion_download > dbVersion) {
                getCityDao(context).updateFromFileAsync(cityFile_download);
            } else if (cityversion_asset > cityversion_download && cityversion_asset > dbVersion) {
                getCityDao(context).updateFromFileAsync(cityFile_asset);
            } else if (cityversion_asset == cityversion_download && cityversion_asset > dbVersion) {
                getCityDao(context).updateFromFileAsync(cityFile_asset);
            }
        } catch (Exception e) {
            Logger.error(tag, "updateCity  : " + e.getMessage());
        }
    }

    /**
     * Returns null when the asset can't be opened or read, when its text is empty, or when parsing
     * fails.
     */
    public CityFile loadCityFromAssets(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
        } catch (Exception e) {
            Logger.info(tag, "loadcityFileToObject  : 文件读取错误!");
            return null;
        }
        String str = stringBuilder.toString();
        CityFile cityFile = null;
        if (!StringUtils.isEmpty(str)) {
            try {
                cityFile = GsonUtils.fromJson(str, CityFile.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cityFile;
    }

    /**
     * The preference is cleared before the file is deleted, so later loads fall back to the asset
     * even if the delete fails.
     */
    public void deleteDownloadFile(Context context) {
        try {
            String path = getDownloadFilePath(context);
            getPreferenceStore(context).putString(Constants.CITY_PATY_KEY, "");
            getPreferenceStore(context).commit();
            if (!StringUtils.isEmpty(path)) {
                File file = new File(path);
                if (file != null && file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Logger.error(tag, "deleteDownLoadFile  : " + e.getMessage());
        }
    }

    public void saveBusinessCityId(Context context, int cityId) {
        Logger.info(tag, "updateBussinessCityId  : " + cityId);
        getPreferenceStore(context).putInt(Constants.CITY_ID_KEY, cityId);
        getPreferenceStore(context).commit();
    }

    /**
     * Returns an empty string when the id is empty, is not found, or the lookup throws.
     */
    public String getCityName(Context context, String sCityId) {
        String cityName = "";
        try {

            Logger.info(tag, "getCityName: " + sCityId);

            CityOb cityOb = getCityDao(context).findAnyCity(sCityId);
            if (cityOb != null) {
                cityName = cityOb.getName();
            }
        } catch (Exception e) {
            Logger.info(tag, "getAreaCode  : Error  " + e.getMessage());
        }
        return cityName;
    }

    public int getAreaId(Context context, String province, String city, String area) {
        return lookupAreaCode(context, province, city, area);
    }

    /**
     * Stores the result of a province-plus-city lookup as a string and a province-only lookup as
     * an int, in one commit. If the city is not found, the province id is stored in its place, and
     * 0 is stored when the province is not found.
     */
    public void saveAreaCodes(Context context, String province, String city, String area) {
        int cityId = lookupAreaCode(context, province, city, null);
        int provinceId = lookupAreaCode(context, province, null, null);
        Logger.info(tag, "" + cityId + ":" + provinceId);
        getPreferenceStore(context).putString(Constants.LOCATION_KEY_2, "" + cityId);
        getPreferenceStore(context).putInt(Constants.LOCATION_KEY_1, provinceId);
        getPreferenceStore(context).commit();
    }

    /**
     * Descends level by level and returns the id of the deepest level matched, using the first row
     * when names repeat. If province and city are found, the city id is returned. If the province
     * is found but not the city, the province id is returned. If the province is empty or missing,
     * 0 is returned. When no district row matches, reading its first element throws, and the catch
     * leaves the city id as the result.
     */
    public int lookupAreaCode(Context context, String province, String city, String area) {
        int cityCode = 0;
        try {
            Logger.info(tag, "getAreaCode: " + province + " " + city + " " + area);
            //获取省id
            if (!StringUtils.isEmpty(province)) {
                List<CityOb> provinceRows = getCityDao(context).findTopLevelByName(province);
                if (provinceRows != null && provinceRows.size() > 0) {//防止为0引发的异常
                    cityCode = provinceRows.get(0).getId();
                    //获取市id
                    if (!StringUtils.isEmpty(city)) {
                        // The city is searched only among the found province's children, so a city
                        // with the same name in another province does not match.
                        List<CityOb> cityRows = getCityDao(context).findByParentAndName(provinceRows.get(0).getId() + "", city);
                        if (cityRows != null && cityRows.size() > 0) {
                            cityCode = cityRows.get(0).getId();
                            //获取区id
                            if (!StringUtils.isEmpty(area)) {
                                List<CityOb> areaRows = getCityDao(context).findChildrenByName(cityRows.get(0).getId() + "", area);
                                cityCode = areaRows.get(0).getId();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.info(tag, "getAreaCode  : Error  " + e.getMessage());
        }
        return cityCode;
    }
}
