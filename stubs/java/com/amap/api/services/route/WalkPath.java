// Stand-in for the AMap search SDK's walking path (com.amap.api.services.route.WalkPath).
package com.amap.api.services.route;

import java.util.List;

public class WalkPath extends Path {

    private final List<WalkStep> steps;

    WalkPath(float distance, long duration, List<WalkStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
