// Stand-in for the AMap search SDK's taxi ride (com.amap.api.services.route.TaxiItem). The
// straight-line search never makes one; the type is here for the callers that read it.
package com.amap.api.services.route;

public class TaxiItem {

    private TaxiItem() {
    }
}
