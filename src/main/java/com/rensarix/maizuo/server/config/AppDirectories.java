/*
 * Static settings: an external-storage directory path plus the two location key names, which are
 * read from BaseLocationUtils when this class is first loaded.
 */
package com.rensarix.maizuo.server.config;

import android.os.Environment;

import com.rensarix.baselibrary.utils.location.BaseLocationUtils;

/**
 * 应用目录与定位缓存的配置键。
 */
public class AppDirectories {

    /** 应用在外部存储上的目录，以 "/" 结尾 */
    public static final String MAIZUO_DIR = Environment.getExternalStorageDirectory() + "/exampleapp/";

    /** 定位结果（经纬度）在配置中的键 */
    public static String longitudeKey = BaseLocationUtils.gpsLngKey;
    public static String latitudeKey = BaseLocationUtils.gpsLatKey;
}
