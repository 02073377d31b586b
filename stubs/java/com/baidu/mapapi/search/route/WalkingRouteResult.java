// Stand-in for the Baidu search SDK's walking result (com.baidu.mapapi.search.route.WalkingRouteResult).
// The code starts no walking search; the type is here for the listener it implements.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
