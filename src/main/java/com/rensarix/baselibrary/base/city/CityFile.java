/*
 * Holds the contents of city.json as a version number plus a flat list of regions, exposed only
 * through getters.
 */
package com.rensarix.baselibrary.base.city;

import java.io.Serializable;
import java.util.List;

/**
 * city.json：数据版本与地区列表
 */
public class CityFile implements Serializable {
    private int version;
    private List<CityOb> list;

    public int getVersion() {
        return version;
    }

    public List<CityOb> getList() {
        return list;
    }
}
