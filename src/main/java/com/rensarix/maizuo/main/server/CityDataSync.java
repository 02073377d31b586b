/*
 * Loads the cinema list for the saved city once and keeps it on the application object. sync reads
 * cityId from the "Common" preferences and returns early when the id is missing or empty or a list
 * is already cached. Otherwise it fetches on a new background thread, maps each item with toCinema
 * and stores the list.
 */
package com.rensarix.maizuo.main.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensarix.maizuo.main.app.MaizuoApplication;
import com.rensarix.maizuo.ob.responseOb.CinemaInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.server.object.Cinema;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步当前城市（"Common" 中的 cityId）的影院数据，缓存在 MaizuoApplication 中。
 * 已有缓存时不再请求；切换城市时由 IndexActivity 清空缓存。
 */
public class CityDataSync {

	private final Context context;

	public CityDataSync(Context context) {
		this.context = context;
	}

	public void sync() {
		final MaizuoApplication app = (MaizuoApplication) context.getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences("Common", Context.MODE_PRIVATE);
		final String cityId = prefs.getString("cityId", null);
		// Any cached list, even an empty one, stops the request, because only null counts as "no
		// cache".
		if (cityId == null || cityId.length() == 0 || app.getCachedCinemas() != null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseEntity<CinemaInfo> result = new ServerDbImpl().getCityCinemaList(null, cityId, null, null);
				// On any of these failures the cache stays null, so the next sync tries again.
				if (result == null || !"0".equals(result.getStatus()) || result.getObjectList() == null) {
					return;
				}
				List<Cinema> cinemas = new ArrayList<Cinema>();
				for (CinemaInfo info : result.getObjectList()) {
					cinemas.add(toCinema(info, cityId));
				}
				// Called from the background thread, not the main thread.
				app.setCachedCinemas(cinemas);
			}
		}).start();
	}

	/**
	 * 新接口的影院信息转为最早版本页面使用的 Cinema
	 */
	public static Cinema toCinema(CinemaInfo info, String cityId) {
		Cinema cinema = new Cinema();
		cinema.setCinemaId(info.getCinemaId());
		cinema.setCinemaName(info.getCinemaName());
		cinema.setAddress(info.getAddress());
		cinema.setRegion(info.getRegionName());
		cinema.setCityId(cityId);
		// Phone stays unset when the source has none.
		if (info.getPhone() != null) {
			cinema.setPhone(new String[] { info.getPhone() });
		}
		// 坐标为 "经度:纬度"
		String gps = info.getGpsAddress();
		// Only the first two parts are used; "10.5:20.25" gives x "10.5" and y "20.25".
		if (gps != null && gps.contains(":")) {
			String[] xy = gps.split(":");
			cinema.setGps_x(xy[0].trim());
			cinema.setGps_y(xy[1].trim());
		}
		return cinema;
	}
}
