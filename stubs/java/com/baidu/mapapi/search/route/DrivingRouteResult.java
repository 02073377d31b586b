// Stand-in for the Baidu search SDK's driving result (com.baidu.mapapi.search.route.DrivingRouteResult).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }

    /**
     * Always null here, unlike the SDK on ambiguous addresses.
     */
    public SuggestAddrInfo getSuggestAddrInfo() {
        return null;
    }
}
