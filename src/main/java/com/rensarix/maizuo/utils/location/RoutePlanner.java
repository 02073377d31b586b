/*
 * Offers a shared location helper that starts navigation from the user's stored position to a
 * destination and draws a driving route on a map. navigateTo reads the stored coordinates,
 * converts them with transformCoordinate, and either opens the Baidu Map app through an intent URI
 * or, when that package is absent, starts RoutePlanActivity with both points. planRoute registers
 * a result listener on the given RoutePlanSearch, issues a driving search after a short delay and
 * draws the first returned route with RouteLineOverlay.
 */
package com.rensarix.maizuo.utils.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.rensarix.baselibrary.ConfigKeys;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PrefsStore;
import com.rensarix.baselibrary.utils.location.StorageKeys;
import com.rensarix.maizuo.main.RoutePlanActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class RoutePlanner extends StorageKeys {

    public static RoutePlanner instance;

    /**
     * Created on the first call and returned from then on.
     */
    public static RoutePlanner getInstance() {
        if (instance == null) {
            instance = new RoutePlanner();
        }

        return instance;
    }

    /**
     * Wraps the listener so that, when a location arrives, a null listener only logs the tag
     * instead of being called.
     */
    @Override
    public void requestLocation(Context context, final StorageKeys.LocationCallback listener, final String tag) {
        super.requestLocation(context, new LocationCallback() {
            @Override
            public void onLocation(BDLocation bdLocation) {
                if (listener != null) {
                    listener.onLocation(bdLocation);
                } else {
                    Logger.info("LocationUtils", "(" + tag + ")   onLocationListener is null");
                }
            }
        }, tag);
    }

    /** 跳转到地图 */
    public void navigateTo(final Context context, double ed_lat, double ed_lng, String hallName, String cityName) throws Exception {
        // A null context returns without navigating.
        if (context == null) {
            return;
        }

        try {

            // The stored strings give the origin; a missing or non-numeric value makes
            // Double.valueOf throw, and the outer catch passes the exception on to the caller.
            double lat = Double.valueOf(PrefsStore.getString(getSharedPreferences(context), ConfigKeys.configKeyThree, null));
            double lon = Double.valueOf(PrefsStore.getString(getSharedPreferences(context), ConfigKeys.configKeyTwo, null));

            // Only the origin is converted; the destination goes into the request as given.
            LocationPoint sourceLatLng = transformCoordinate(lat, lon);

            // 如果安装了百度地图，则跳转到百度地图
            if (isAppInstalled(context, "com.baidu.BaiduMap")) {
                // The destination name and city are URI-encoded because they go into the query
                // string; a malformed URI is only logged and nothing is opened.
                try {
                    // 构建 route搜索参数
                    String action = "intent://map/direction?" +
                            // origin
                            "origin=latlng:" + sourceLatLng.getLatitude() + "," + sourceLatLng.getLongitude() + "|name:起点&" + 
                            // destination
                            "destination=latlng:" + ed_lat + "," + ed_lng + "|name:" + Uri.encode(hallName) + "&mode=driving&"
                            + "region=" + Uri.encode(cityName) + "&" + "src=examplecorp|exampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

                    // 打开地图
                    Intent intent = Intent.getIntent(action);
                    context.startActivity(intent); // 启动调用
                    Logger.info("LocationUtils", "有baidumap，intent action:" + action);
                } catch (URISyntaxException e) {
                    Logger.info("LocationUtils", e.getMessage());
                }
            } else {
                Logger.info("LocationUtils", "没安装baiduMap");
                
                // Without the map app the route is planned in-app, with both points passed as
                // strings under st_lat, st_lng, ed_lat and ed_lng.
                Intent intent = new Intent(context, RoutePlanActivity.class);
                intent.putExtra("st_lat", sourceLatLng.getLatitude() + "");
                intent.putExtra("st_lng", sourceLatLng.getLongitude() + "");
                intent.putExtra("ed_lat", ed_lat + "");
                intent.putExtra("ed_lng", ed_lng + "");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The result listener is registered first and the search is posted afterwards, so the listener
     * is in place when a result arrives.
     */
    public void planRoute(final Activity activity, final Context context, MapView mapView, final RoutePlanSearch mSearch, final double startLat,
                          final double startLng, final double endLat, final double endLng) {
        Logger.info("LocationUtils", startLat + " , " + startLng);
        Logger.info("LocationUtils", endLat + " , " + endLng);

        final BaiduMap mBaiduMap = mapView.getMap();

        // 注册 routeSearch 监听事件
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            // Only driving searches are issued here, so the biking, transit and walking callbacks
            // do nothing.
            public void onGetBikingRouteResult(BikingRouteResult result) {
            }

            // A null result or any error shows a not-found toast and stops; otherwise the first
            // route line is drawn, made the marker click listener and zoomed to fit, and later
            // routes are not shown.
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // 显示路径规划
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

                    if (result == null) {
                        Logger.info("LocationUtils", "result is null");
                    } else {
                        Logger.info("LocationUtils", "error:" + result.error);
                    }
                    Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    // 建议使用 routeSearch.suggestAddrInfo() 接口建议地址消息
                    result.getSuggestAddrInfo();
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (result.getRouteLines().size() > 0) {
                        RouteLineOverlay overlay = new RouteLineOverlay(mBaiduMap);
                        mBaiduMap.setOnMarkerClickListener(overlay);
                        overlay.setRouteLine(result.getRouteLines().get(0));
                        overlay.drawOverlays();
                        overlay.zoomToFit();
                    }
                }
            }

            public void onGetTransitRouteResult(TransitRouteResult result) {
            }

            public void onGetWalkingRouteResult(WalkingRouteResult result) {
            }
        });

        // 延迟一下再执行路径规划
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlanNode startNode = PlanNode.withLocation(new LatLng(startLat, startLng));
                PlanNode endNode = PlanNode.withLocation(new LatLng(endLat, endLng));

                // The search runs 500 ms later on a Handler bound to the calling thread, which
                // needs a Looper; it is skipped if the activity is finishing by then, and it asks
                // for the time-first driving policy.
                if (!activity.isFinishing()) {
                    mSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode)
                            .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST));
                }
            }
        }, 500);
    }

    /** lat, lng 坐标转换 */
    private LocationPoint transformCoordinate(double lat, double lng) {
        // Converts the point to polar form, nudges the radius by at most 0.00002 and the angle by
        // at most 0.000003 radians using xPi, then converts back and adds 0.006 to latitude and
        // 0.0065 to longitude.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        lng = z * Math.cos(theta) + 0.0065;
        lat = z * Math.sin(theta) + 0.006;

        return new LocationPoint(lat, lng);
    }

    /**
     * Collects the package name of every installed package and checks for an exact match; a null
     * package list yields false.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

        final List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }

        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
