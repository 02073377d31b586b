/*
 * Builds the overlays for one driving route. getOverlayOptions turns the route into a marker at
 * the start, a marker at the end, and a single polyline. The polyline joins the waypoints of every
 * step in step order. Marker and polyline clicks are not consumed.
 */
package com.rensarix.maizuo.utils.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线的覆盖物：起点和终点各一个标记，沿途各段的点连成一条折线。
 */
public class RouteLineOverlay extends OverlayManager {

    /**
     * Stays null until setRouteLine; while null, getOverlayOptions produces no options.
     */
    private DrivingRouteLine routeLine = null;

    public RouteLineOverlay(BaiduMap map) {
        super(map);
    }

    /** 设置要显示的路线 */
    public void setRouteLine(DrivingRouteLine line) {
        // Read only when getOverlayOptions runs next, so changing it does not rebuild overlays
        // here.
        this.routeLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (routeLine == null) {
            // Returns null, not an empty list, when no route has been set.
            return null;
        }
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // Each marker is added only when its node and its location exist, so the list can hold
        // zero, one or two markers.
        if (routeLine.getStarting() != null && routeLine.getStarting().getLocation() != null) {
            options.add(new MarkerOptions().position(routeLine.getStarting().getLocation()));
        }
        if (routeLine.getTerminal() != null && routeLine.getTerminal().getLocation() != null) {
            options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation()));
        }
        List<LatLng> points = new ArrayList<LatLng>();
        if (routeLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
                if (step != null && step.getWayPoints() != null) {
                    // Appending each step's waypoints in order makes one continuous line across
                    // steps. Null steps and steps without waypoints are skipped.
                    points.addAll(step.getWayPoints());
                }
            }
        }
        // A line needs at least two points.
        if (points.size() >= 2) {
            // A single waypoint, or none, gives markers only and no line.
            options.add(new PolylineOptions().points(points));
        }
        return options;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
