/*
 * Hands route navigation off to an installed map app. navigateTo checks two package names in a
 * fixed order and picks the first one that is installed. buildNavigationUri then turns the
 * locations, cinema name and travel mode into a URI for that app's scheme (amapuri or baidumap).
 * That URI is launched with ACTION_VIEW. When neither app is present a toast is shown and nothing
 * is launched.
 */
package com.sollario.mall.movie.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;

import java.util.List;

/**
 * @description : 导航 类
 */
public class NavigationUtils {

    /**
     * 跳转到导航
     * @param context
     * @param fromLocation
     * @param toLocation
     * @param cinemaDetail
     * @param mode 交通模式
     */
    public static void navigateTo(Context context, LatLonPoint fromLocation, LatLonPoint toLocation, CinemaDetail cinemaDetail, int mode) {

        try {
            String uriString = null;
            // The first package takes priority; the second is tried only when the first is absent,
            // and each maps to a URI type: 1 for the amapuri form, 2 for the baidumap form.
            if(isPackageInstalled(context, "com.autonavi.minimap")) {

                uriString = buildNavigationUri(fromLocation, toLocation, cinemaDetail, mode, 1);
            } else if(isPackageInstalled(context, "com.baidu.BaiduMap")) {

                uriString = buildNavigationUri(fromLocation, toLocation, cinemaDetail, mode, 2);
            } else {

                // With neither app installed the method shows a toast and returns before building
                // any URI.
                ToastUtils.showShortToast(context,"");

                return;
            }

            Logger.info("NviUtils", "ToNavigation  : " + uriString);

            // A URI is launched only when the builder produced a non-empty string.
            if(!StringUtils.isEmpty(uriString)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                context.startActivity(intent);
            }
        } catch (Exception e) {

            // Exceptions, including one from startActivity when no app handles the URI, are only
            // logged.
            Logger.error("NviUtils", "ToNavigation  : " + e.getMessage());
        }
    }

    /**
     * 判断是否安装了指定包名的应用
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageStr) {

        // Stays false unless a match is found, so any exception inside the try also yields false.
        boolean isInstalled = false;
        try {

            // An empty package name returns false without querying the package manager.
            if(StringUtils.isEmpty(packageStr)) {
                return isInstalled;
            }

            PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            // Flags 0 requests only the basic package info, which is enough because only
            // packageName is compared; the loop stops at the first exact match.
            final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
            if(pinfo != null) {

                for (int i = 0; i < pinfo.size(); i++) {

                    String packageName = pinfo.get(i).packageName;
                    if(packageStr.equals(packageName)) {
                        isInstalled = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isInstalled;    //如果为true则说安装了对应的apk
    }

    /**
     * Builds the URI string for the chosen app type; fromLocation is used only by type 2 and
     * toLocation only by type 1.
     */
    private static String buildNavigationUri(LatLonPoint fromLocation, LatLonPoint toLocation, CinemaDetail cinemaDetail, int mode, int type) {

        String uriString = null;

        // 高德地图
        if(type == 1) {

            // Maps the caller's mode to the value sent as parameter t: mode 1 gives 1, mode 2
            // gives 0, mode 3 gives 2, and any other mode keeps 0.
            int amode = 0;
            if(1 == mode){
                amode = 1;
            }else if(2 == mode){
                amode = 0;
            }else if(3 == mode){
                amode = 2;
            }

            // The cinema name is URI-encoded so characters such as & or spaces cannot break the
            // query string.
            uriString = "amapuri://route/plan/" + "?sourceApplication=demoapp&dlat="
                    + toLocation.getLatitude() + "&dlon="
                    + toLocation.getLongitude() + "&dname="
                    + Uri.encode(cinemaDetail.getName()) + "&dev=0&t=" + amode;
        } else if(type == 2) {

            // Mode 1 gives transit, 2 driving and 3 walking; any other mode falls back to driving.
            String bmode = "driving";
            if(1 == mode){
                bmode = "transit";
            }else if(2 == mode){
                bmode = "driving";
            }else if(3 == mode){
                bmode = "walking";
            }

            // The destination comes from the cinema's gpsAddress parsed by DistanceUtils, not from
            // toLocation.
            LatLng toBaiduLatLng = DistanceUtils.getInstance().parseCinemaLocationRaw(cinemaDetail.getGpsAddress());//百度坐标
            // The origin is left out when fromLocation is null or either coordinate is exactly 0;
            // only the destination and mode are sent.
            if(fromLocation == null || fromLocation.getLatitude() == 0 || fromLocation.getLongitude() == 0){
                uriString = "baidumap://map/direction?destination=name:" + Uri.encode(cinemaDetail.getName()) +  "|latlng:" + toBaiduLatLng.latitude + "," + toBaiduLatLng.longitude + "&mode=" + bmode;
            }else{
                // The current location is converted with gaoDeToBaidu before being used as the
                // origin.
                LatLng fromBaiduLatLng = DistanceUtils.getInstance().gaoDeToBaidu(fromLocation.getLatitude(), fromLocation.getLongitude());
                uriString = "baidumap://map/direction?origin="+fromBaiduLatLng.latitude+","+fromBaiduLatLng.longitude+"&destination=name:" + Uri.encode(cinemaDetail.getName()) +  "|latlng:" + toBaiduLatLng.latitude + "," + toBaiduLatLng.longitude + "&mode=" + bmode;
            }
        }

        // Any type other than 1 or 2 leaves this null.
        return uriString;
    }
}
