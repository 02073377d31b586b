// Stand-in for the AMap search SDK's cycling path (com.amap.api.services.route.RidePath). The code
// starts no cycling search; the type is here for the listener it implements.
package com.amap.api.services.route;

public class RidePath extends Path {

    RidePath(float distance, long duration) {
        super(distance, duration);
    }
}
