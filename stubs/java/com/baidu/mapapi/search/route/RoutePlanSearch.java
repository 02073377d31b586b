// Stand-in for the Baidu search SDK's route planner (com.baidu.mapapi.search.route.RoutePlanSearch).
// No route service is reached: a driving search answers a straight-line route from the start to the
// end point on the main thread, or RESULT_NOT_FOUND when a point is missing. Nothing is reported
// after destroy().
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
                    DrivingRouteLine.DrivingStep step =
                            new DrivingRouteLine.DrivingStep(new ArrayList<LatLng>(Arrays.asList(from, to)));
                    result.getRouteLines().add(new DrivingRouteLine(new RouteNode(from), new RouteNode(to),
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
}
