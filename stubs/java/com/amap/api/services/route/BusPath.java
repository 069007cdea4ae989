// Stand-in for the AMap search SDK (com.amap.api.services, not available here): a bus plan.
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {

    private final float walkDistance;
    private final List<BusStep> steps;

    BusPath(float walkDistance, float busDistance, long duration, List<BusStep> steps) {
        super(walkDistance + busDistance, duration);
        this.walkDistance = walkDistance;
        this.steps = steps;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
