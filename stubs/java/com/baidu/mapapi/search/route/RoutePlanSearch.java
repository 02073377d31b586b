// Stand-in for the Baidu search SDK's route planner (com.baidu.mapapi.search.route.RoutePlanSearch).
// No route service is reached: a driving search computes a straight-line route from the start to
// the end point (great-circle length, duration at 30 km/h) and reports it on the main thread, or
// RESULT_NOT_FOUND when a point is missing. Nothing is reported after destroy().
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {

    private static final double DRIVE_SPEED = 30000.0 / 3600;
    private static final double EARTH_RADIUS = 6371008.8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final LatLng from = option.from != null ? option.from.getLocation() : null;
        final LatLng to = option.to != null ? option.to.getLocation() : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                DrivingRouteResult result = new DrivingRouteResult();
                if (from == null || to == null) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    int distance = (int) Math.round(distance(from, to));
                    DrivingRouteLine.DrivingStep step =
                            new DrivingRouteLine.DrivingStep(new ArrayList<LatLng>(Arrays.asList(from, to)));
                    result.getRouteLines().add(new DrivingRouteLine(new RouteNode(from, "起点"),
                            new RouteNode(to, "终点"), distance, (int) Math.round(distance / DRIVE_SPEED),
                            new ArrayList<DrivingRouteLine.DrivingStep>(Collections.singletonList(step))));
                }
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
