// Stand-in for the AMap search SDK's walk within a transit step (com.amap.api.services.route.RouteBusWalkItem).
package com.amap.api.services.route;

import java.util.List;

public class RouteBusWalkItem {

    private final float distance;
    private final List<WalkStep> steps;

    RouteBusWalkItem(float distance, List<WalkStep> steps) {
        this.distance = distance;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
