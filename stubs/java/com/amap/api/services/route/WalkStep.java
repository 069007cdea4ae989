// Stand-in for the AMap search SDK (com.amap.api.services, not available here): one stretch of a walk.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {

    private final String instruction;
    private final String road;
    private final List<LatLonPoint> polyline;
    private final String assistantAction;

    WalkStep(String instruction, String road, List<LatLonPoint> polyline, String assistantAction) {
        this.instruction = instruction;
        this.road = road;
        this.polyline = polyline;
        this.assistantAction = assistantAction;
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

    /** What is reached at the end of the step, e.g. "到达上车站"; empty when nothing is. */
    public String getAssistantAction() {
        return assistantAction;
    }
}
