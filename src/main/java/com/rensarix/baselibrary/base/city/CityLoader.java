/*
 * Turns province, city and district names into a region id and stores it in preferences, and loads
 * the region list from JSON. saveGpsCity asks getAreaCode for the id. getAreaCode walks the region
 * table through a lazily created CityDao, from province to city to district. The id is written as
 * a string under ConfigKeys.configKeyOne. readCityFile prefers a city.json copy in the app's files
 * directory, falls back to the one in assets, and parses the text into a CityFile.
 */
package com.rensarix.baselibrary.base.city;

import android.content.Context;

import com.rensarix.baselibrary.ConfigKeys;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferencesManager;
import com.rensarix.baselibrary.utils.CodecUtils;
import com.rensarix.baselibrary.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CityLoader  extends PreferencesManager {
	private final String tag = "CityUtils";

	/**
	 * Shared instance created on the first getInstance call; the public constructor still allows
	 * other instances, each with its own CityDao.
	 */
	private static CityLoader instance;
	private CityDao cityDao;
	public CityLoader() {}

	public static CityLoader getInstance() {
		if (instance == null) instance = new CityLoader();
		return instance;
	}




	/**
	 * The id is stored even when the lookup fails, so a province that is not found is saved as the
	 * string -1.
	 */
	public void saveGpsCity(Context context,String province, String city, String area){
		int areaCode =getInstance().getAreaCode(context, province, city, area);
		String cityId = areaCode + "";
		Logger.info(tag,"DEMOAPP_gps_cur_cityId:"+cityId);
		getPrefsStore(context).putString(ConfigKeys.configKeyOne,cityId);
		getPrefsStore(context).commit();
	}
	/**
	 * 根据地区名，找到地区的id
	 *
	 * @param province
	 * @param city
	 * @param district
	 * @return
	 */
	public int getAreaCode(Context context,String province, String city, String district) {
		// Each matched level overwrites the code, so the result is the deepest level found. For a
		// known province and city with an unknown district it is the city id. It is -1 only when
		// the province is missing.
		int areaCode = -1;
		try {
			Logger.info(tag, "getAreaCode: " + province + " " + city + " " + district);
			List<CityOb> provinceList = getCityDao(context).findTopLevelByName(province);
			if (provinceList == null || provinceList.size() <= 0)
				return areaCode;
			areaCode = provinceList.get(0).getId();
			List<CityOb> cityList = getCityDao(context).findByParentAndName(provinceList.get(0).getId() + "", city);
			if (cityList == null || cityList.size() <= 0)
				return areaCode;
			areaCode = cityList.get(0).getId();
			// An empty district result makes get(0) throw inside the try, so the catch leaves the
			// city id from the previous step as the result.
			areaCode = getCityDao(context).findChildrenByName(cityList.get(0).getId() + "", district).get(0).getId();
		} catch(Exception e) {
			Logger.info(tag, "getAreaCode  : Error  " + e.getMessage());
		}
		return areaCode;
	}


	public CityDao getCityDao(Context context) {
		if (cityDao == null) {
			cityDao = new CityDao(context);
		}
		return cityDao;
	}

	public CityFile readCityFile(Context context) {
		String fileName = "city.json";
		StringBuilder sb = new StringBuilder();
		File file = null;
		String filePath = "";
		try {
			filePath = this.getCityFilePath(context);
			file = new File(filePath);
			if (file == null || !file.exists() || !file.isFile()) {//读assert文件夹下的
				InputStream is = context.getAssets().open(fileName);
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(isr);
				String line = "";
				// readLine drops line breaks, so the lines are joined without separators before
				// parsing.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
			} else {//读本地文件目录下的

				if (file == null || !file.isFile() || !file.exists()) {
					Logger.info(tag, "loadcityFileToObject  : 文件不存在!");
					return null;
				}
				InputStreamReader read = new InputStreamReader(new FileInputStream(file), "utf-8");//根据文件流创建一个 读取流（注意编码）
				BufferedReader readerBf = new BufferedReader(read);
				String lineTxt = null;
				while ((lineTxt = readerBf.readLine()) != null) {

					sb.append(lineTxt);
				}
				readerBf.close();
			}
		} catch (Exception e) {

			Logger.info(tag, "loadcityFileToObject  : 文件读取错误!");
			return null;
		}
		String Json = sb.toString();
		if (CodecUtils.isEmpty(Json))
			return null;
		try {
			return JsonUtils.fromJson2(Json, CityFile.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	private String getCityFilePath(android.content.Context con) {
		String ret = null;
		try {
			ret = con.getFilesDir().getAbsolutePath() + "/" + "city.json";
		} catch (Exception e) {

		}
		return ret;
	}

}
