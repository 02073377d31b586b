/*
 * Cache-first loader: getCityList returns cached cities whenever any exist and otherwise fetches
 * them from ServerDbImpl and stores them.
 */
package com.rensarix.maizuo.server.api2;

import android.content.Context;

import com.rensarix.maizuo.ob.responseOb.City;

import java.util.List;

/**
 * 城市列表：先取本地缓存（DbHelper 的 t_city，7 天过期），没有时向服务器请求并写入缓存。
 */
public class CityService extends BaseService {

    public CityService(Context context) {
        super(context);
    }

    public List<City> getCityList() {
        List<City> cities = getCityCache().getCities();
        if (cities != null && cities.size() > 0) {
            return cities;
        }
        cities = getServerDao().getCityList();
        // A null or empty server reply is returned without caching, so the next call asks the
        // server again.
        if (cities != null && cities.size() > 0) {
            getCityCache().saveCities(cities);
        }
        return cities;
    }
}
