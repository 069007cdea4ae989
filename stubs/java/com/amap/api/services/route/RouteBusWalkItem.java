// Stand-in for the AMap search SDK (com.amap.api.services, not available here): the walk within a bus step.
package com.amap.api.services.route;

import java.util.List;

public class RouteBusWalkItem extends WalkPath {

    RouteBusWalkItem(float distance, long duration, List<WalkStep> steps) {
        super(distance, duration, steps);
    }
}
