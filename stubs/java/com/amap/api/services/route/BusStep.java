// Stand-in for the AMap search SDK (com.amap.api.services, not available here): a walk and then maybe a ride.
package com.amap.api.services.route;

public class BusStep {

    private final RouteBusWalkItem walk;
    private final RouteBusLineItem busLine;

    BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
        this.walk = walk;
        this.busLine = busLine;
    }

    /** The walk first, or null. */
    public RouteBusWalkItem getWalk() {
        return walk;
    }

    /** The ride after the walk, or null. */
    public RouteBusLineItem getBusLine() {
        return busLine;
    }
}
