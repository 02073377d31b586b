// Stand-in for the Baidu search SDK's biking result (com.baidu.mapapi.search.route.BikingRouteResult).
// The code starts no biking search; the type is here for the listener it implements.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
