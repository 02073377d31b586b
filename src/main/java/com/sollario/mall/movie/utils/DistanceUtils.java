/*
 * Computes and formats distances from the user's stored position to cinemas. countCinemaDistance
 * reads the position with getMyLatLng and parses each cinema's "longitude:latitude" string with
 * parseCinemaLocation, passing both points through the shared CoordinateConverter. It then
 * measures the straight line with AMapUtils and writes whole meters onto each CinemaInfo. The
 * other methods format seconds and meters as Chinese text, or convert between LatLonPoint,
 * LocationModel and LatLng. Where a method catches an error it returns null, 0, an empty string or
 * its input unchanged instead of throwing.
 */
package com.sollario.mall.movie.utils;

import android.content.Context;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.StringUtils;
import com.rensarix.baselibrary.utils.location.AMapLocationManager;
import com.rensarix.baselibrary.utils.location.LocationConstants;
import com.rensarix.baselibrary.utils.location.LocationModel;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.helpers.LocationHelper;
import com.sollario.mall.movie.model.entity.response.CinemaInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 距离
 */
public class DistanceUtils {
    /**
     * One converter serves both convertToBaidu and convertGpsToBaidu; each sets the source type
     * and coordinate on it and then converts, so those three steps must not interleave between
     * callers.
     */
    private CoordinateConverter converter = new CoordinateConverter();

    public List<CinemaInfo> countCinemaDistance(Context context, List<CinemaInfo> locList) {

        try {
            if (ListUtils.isNotEmpty(locList)) {
                //我的定位
                LatLng myLatlng = getMyLatLng(context);
                // The list comes back untouched when the position is missing, has a zero
                // coordinate, or location permission is absent; the position is read before the
                // permission is checked.
                if (myLatlng == null
                        || myLatlng.longitude == 0
                        || myLatlng.latitude == 0
                        || !PermissionUtils.getInstance().hasLocationPermission(context)
                        ) {
                    Logger.info("DistanceUtils", "countCinemaDistance  : my location is null");
                } else {
                    for (CinemaInfo cinema : locList) {
                        // A cinema whose location fails to parse keeps whatever distance it
                        // already had.
                        LatLng cinemLatlng = parseCinemaLocation(cinema.getGpsAddress());
                        if (cinemLatlng != null) {
                            // The cast truncates, so 1234.9 m is stored as 1234.
                            int meter = (int) calcDistance(myLatlng, cinemLatlng.latitude, cinemLatlng.longitude);
                            cinema.setDistanceMeter(meter);
                        }
                    }

                }
            }

        } catch (Exception e) {
            // The list is still returned, with cinemas before the failing one already updated.
            Logger.error("DistanceUtils", "countCinemaDistance  : " + e.getMessage());
        }

        return locList;
    }

    /**
     * 解析影院定位
     */
    public LatLng parseCinemaLocation(String loc) {

        if (StringUtils.isEmpty(loc)) {
            return null;
        }

        LatLng result = null;
        try {
            String[] strSp = loc.split(":");
            // The string holds longitude first: "121.47:31.23" gives latitude 31.23 and longitude
            // 121.47; fewer than two parts or a non-number throws and the method returns null.
            LatLng inLatlng = new LatLng(Double.parseDouble(strSp[1]), Double.parseDouble(strSp[0]));
            result = convertToBaidu(inLatlng);

        } catch (Exception e) {
            Logger.error("DistanceUtils", "splitCinemaLoc  : " + e.getMessage());
        }

        return result;
    }

    public LatLng convertToBaidu(LatLng srcToLatlng) {
        LatLng result = null;
        try {
            // The source type is set again on every call because the converter is shared.
            converter.from(CoordinateConverter.CoordType.BAIDU);
            converter.coord(srcToLatlng);
            result = converter.convert();
        } catch (Exception e) {
            Logger.error("DistanceUtils", "converterPosition  : " + e.getMessage());
        }

        return result;
    }

    /**
     * 计算距离
     *
     * @param mylatlng
     * @param cinemlon
     * @param cinemlat
     * @return
     */
    public double calcDistance(LatLng mylatlng, double cinemlon, double cinemlat) {
        double meter = 0;
        try {
            LatLng basePoint = mylatlng;
            // The first value is used as latitude and the second as longitude, which is the order
            // countCinemaDistance passes them in, whatever the parameter names say.
            LatLng targetPoint = new LatLng(cinemlon, cinemlat);
            // Any exception leaves 0, which the caller cannot tell apart from two identical
            // points.
            meter = com.amap.api.maps2d.AMapUtils.calculateLineDistance(basePoint, targetPoint);
        } catch (Exception e) {
        }

        return meter;
    }


    /**
     * 我的经纬度点
     */
    public LatLng getMyLatLng(Context context) {
        LatLng mylatlng = null;
        try {
            // Latitude comes from LOCATION_KEY_4 and longitude from LOCATION_KEY_3; unset keys
            // default to "0", and countCinemaDistance checks the converted point for a zero
            // coordinate.
            String lat = LocationHelper.createClientOption().getPreference(context, LocationConstants.LOCATION_KEY_4, "0");
            String lon = LocationHelper.createClientOption().getPreference(context, LocationConstants.LOCATION_KEY_3, "0");
            LatLng myLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            mylatlng = convertToBaidu(myLatLng);
        } catch (Exception e) {
            Logger.error("DistanceUtils", "getLatLng  : " + e.getMessage());
        }

        return mylatlng;
    }

    private static DistanceUtils instance;

    public static DistanceUtils getInstance() {
        if (instance == null) {
            // Created lazily on first use; convertLocationModel goes through this instance.
            instance = new DistanceUtils();
        }

        return instance;
    }

    /**
     * Used only by formatKm.
     */
    private DecimalFormat distanceFormat = new DecimalFormat("0.0");

    /**
     * 转换成分钟的时长
     *
     * @param duration 秒
     */
    public String formatDuration(int duration) {
        String result = "";
        // The test is strictly greater, so exactly 3600 seconds gives "60分钟"; 3725 gives 3725 /
        // 3600 = 1 hour and 125 / 60 = 2 minutes, "1小时2分钟", with leftover seconds dropped.
        if (duration > 3600) {
            int hour = duration / 3600;
            int min = duration % 3600 / 60;
            result = hour + "小时" + min + "分钟";
        } else if (duration >= 60) {
            int min = duration / 60;
            result = min + "分钟";
        } else {
            result = duration + "秒";
        }

        return result;
    }

    /**
     * 转换为公里
     */
    public String formatDistance(int distance) {
        String result = "";

        //10公里以上
        if (distance > 10000) {
            // Integer division truncates, so 12345 m shows as "12公里"; exactly 10000 falls through
            // to the next branch as "10.0公里".
            int km = distance / 1000;
            result = km + "公里";

            //1公里~10公里
        } else if (distance > 1000) {
            float km = (float)distance/1000;
            // 2560 m becomes 2.56 and is shown as "2.6公里" under DecimalFormat's default half-even
            // rounding.
            result = new DecimalFormat("##0.0").format(km) + "公里";

            //100m~1公里
        } else if (distance > 100) {
            // Exactly 1000 m lands here and shows as "1000米".
            result = distance + "米";

            //10m~100m
        } else {
            // Rounds down to a multiple of 10, so 57 becomes 50; anything below 10, including 0,
            // is shown as 10 m.
            distance = distance/10*10;
            if (distance == 0) {
                //0m~10m
                distance = 10;
            }

            result = distance + "米";
        }

        return result;
    }

    public ArrayList<LatLng> convertPoints(List<LatLonPoint> haPoints) {
        ArrayList<LatLng> result = null;
        // A null list gives null, a null element gives a null entry, and any exception discards
        // the whole list and returns null.
        if (haPoints == null) {
            return null;
        }

        try {
            result = new ArrayList<>();
            for (LatLonPoint item : haPoints) {
                result.add(toLatLng(item));
            }
        } catch (Exception e) {
            Logger.error("DistanceUtils", "convertArrList  : " + e.getMessage());
            result = null;
        }

        return result;
    }

    public LatLng toLatLng(LatLonPoint latLonPonit) {
        if (latLonPonit == null) {
            return null;
        }
        return new LatLng(latLonPonit.getLatitude(), latLonPonit.getLongitude());
    }

    public String formatKm(double km) {
        String value = "";
        try {
            // Divides by 1000 before formatting, so the argument is treated as meters: 1234 gives
            // "1.2".
            value = distanceFormat.format(km/1000);
        } catch (Exception e) {
            Logger.error("DistanceUtils", "getM_KM  : " + e.getMessage());
        }

        return value;
    }

    /**
     * 解析影院GPS定位
     */
    public LatLng parseCinemaLocationRaw(String loc) {

        if (StringUtils.isEmpty(loc)) {
            return null;
        }

        LatLng result = null;
        try {
            // Same split as parseCinemaLocation, longitude first, but the point is returned
            // without coordinate conversion.
            String[] strSp = loc.split(":");
            result = new LatLng(Double.parseDouble(strSp[1]), Double.parseDouble(strSp[0]));
        } catch (Exception e) {
            Logger.error("DistanceUtils", "splitCinemaLoc  : " + e.getMessage());
        }

        return result;
    }

    /**
     * 将GPS转成百度
     * @param lat
     * @param lon
     * @return
     */
    public LatLng convertGpsToBaidu(double lat, double lon) {
        LatLng result = null;
        try {
            converter.from(CoordinateConverter.CoordType.BAIDU);
            // Arguments arrive latitude first, the reverse of the stored cinema strings.
            converter.coord(new LatLng(lat, lon));
            result = converter.convert();
        } catch (Exception e) {
            Logger.error("DistanceUtils", "converterPosition  : " + e.getMessage());
        }

        return result;
    }

    public LocationModel convertLocationModel(Context context, final LocationModel locationModel) {
        if (locationModel == null || context == null) {
            return  locationModel;
        }

        try {
            // If conversion yields null, reading latitude throws, the catch logs it and the model
            // comes back unchanged; otherwise the same object is changed in place and returned.
            LatLng latLng = DistanceUtils.getInstance().convertGpsToBaidu(locationModel.getLatitude(), locationModel.getLongitude());
            locationModel.setLatitude(latLng.latitude);
            locationModel.setLongitude(latLng.longitude);
        } catch (Exception e) {
            Logger.error("DistanceUtils", "converLocationModel  : " + e.getMessage());
        }

        return locationModel;
    }

    public LatLng gaoDeToBaidu (double lat, double lon) {
        LatLng result = null;
        try {
            // A new AMapLocationManager is made on every call; a null result from it throws inside
            // the try, and the method returns null.
            AMapLocationManager aMapLocationManager = new AMapLocationManager();
            LocationModel newLocModel = aMapLocationManager.convertToBaidu(lat, lon);
            result = new LatLng(newLocModel.getLatitude(), newLocModel.getLongitude());
        } catch (Exception e) {
            Logger.error("DistanceUtils", "gaoDeToBaidu  : " + e.getMessage());
        }

        return result;
    }

}
