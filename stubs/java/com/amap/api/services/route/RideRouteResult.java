// Stand-in for the AMap search SDK's ride route result (com.amap.api.services.route.RideRouteResult).
// The code starts no cycling search; the type is here for the listener it implements.
package com.amap.api.services.route;

public class RideRouteResult {

    private RideRouteResult() {
    }
}
