// Stand-in for the AMap search SDK's route planner (com.amap.api.services.route.RouteSearch). No
// route service is reached: each search computes a straight-line path from the start to the end
// point (great-circle length, duration at a fixed speed per mode: walking 5 km/h, bus 20 km/h,
// driving 30 km/h; one step along the line; a bus route is one direct ride from a stop at the start
// to a stop at the end) and reports it on the main thread with code 1000, or code 1901 when a point
// is missing.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_INVALID_PARAMETER = 1901;

    private static final double WALK_SPEED = 5000.0 / 3600;
    private static final double BUS_SPEED = 20000.0 / 3600;
    private static final double DRIVE_SPEED = 30000.0 / 3600;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /** A bus search between two points (the straight line takes no mode, city or night flag). */
    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    /** A drive search between two points (the straight line takes no mode, waypoints or areas to avoid). */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    /** A walk search between two points (the straight line takes no mode). */
    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final FromAndTo ft = query != null ? query.fromAndTo : null;
        final boolean valid = isValid(ft);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!valid) {
                    listener.onBusRouteSearched(null, CODE_INVALID_PARAMETER);
                    return;
                }
                float distance = distance(ft);
                long duration = Math.round(distance / BUS_SPEED);
                RouteBusLineItem line = new RouteBusLineItem("直达",
                        new BusStationItem("起点"), new BusStationItem("终点"), line(ft));
                BusStep step = new BusStep(new RouteBusWalkItem(0f, new ArrayList<WalkStep>()),
                        new ArrayList<RouteBusLineItem>(Collections.singletonList(line)), null, null);
                BusPath path = new BusPath(distance, duration, 0f,
                        new ArrayList<BusStep>(Collections.singletonList(step)));
                listener.onBusRouteSearched(new BusRouteResult(ft.getFrom(), ft.getTo(),
                        new ArrayList<BusPath>(Collections.singletonList(path))), CODE_SUCCESS);
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final FromAndTo ft = query != null ? query.fromAndTo : null;
        final boolean valid = isValid(ft);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!valid) {
                    listener.onDriveRouteSearched(null, CODE_INVALID_PARAMETER);
                    return;
                }
                float distance = distance(ft);
                DriveStep step = new DriveStep(line(ft));
                DrivePath path = new DrivePath(distance, Math.round(distance / DRIVE_SPEED),
                        new ArrayList<DriveStep>(Collections.singletonList(step)));
                listener.onDriveRouteSearched(new DriveRouteResult(ft.getFrom(), ft.getTo(),
                        new ArrayList<DrivePath>(Collections.singletonList(path))), CODE_SUCCESS);
            }
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final FromAndTo ft = query != null ? query.fromAndTo : null;
        final boolean valid = isValid(ft);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!valid) {
                    listener.onWalkRouteSearched(null, CODE_INVALID_PARAMETER);
                    return;
                }
                float distance = distance(ft);
                WalkStep step = new WalkStep(line(ft));
                WalkPath path = new WalkPath(distance, Math.round(distance / WALK_SPEED),
                        new ArrayList<WalkStep>(Collections.singletonList(step)));
                listener.onWalkRouteSearched(new WalkRouteResult(ft.getFrom(), ft.getTo(),
                        new ArrayList<WalkPath>(Collections.singletonList(path))), CODE_SUCCESS);
            }
        });
    }

    private static boolean isValid(FromAndTo ft) {
        return ft != null && ft.getFrom() != null && ft.getTo() != null;
    }

    private static List<LatLonPoint> line(FromAndTo ft) {
        return new ArrayList<LatLonPoint>(Arrays.asList(ft.getFrom(), ft.getTo()));
    }

    /** Great-circle distance in metres between the two points, as the map SDK's AMapUtils gives it. */
    private static float distance(FromAndTo ft) {
        return AMapUtils.calculateLineDistance(new LatLng(ft.getFrom().getLatitude(), ft.getFrom().getLongitude()),
                new LatLng(ft.getTo().getLatitude(), ft.getTo().getLongitude()));
    }
}
