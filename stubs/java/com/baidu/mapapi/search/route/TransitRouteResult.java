// Stand-in for the Baidu search SDK's transit result (com.baidu.mapapi.search.route.TransitRouteResult).
// The code starts no transit search; the type is here for the listener it implements.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
