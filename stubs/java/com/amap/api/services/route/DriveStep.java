// Stand-in for the AMap search SDK (com.amap.api.services, not available here): one stretch of a drive.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {

    private final String instruction;
    private final String road;
    private final List<LatLonPoint> polyline;

    DriveStep(String instruction, String road, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.road = road;
        this.polyline = polyline;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getRoad() {
        return road;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
