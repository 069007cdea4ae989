package com.prinodor.haowan.ui.widget.map;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * 画一个步行方案：每一步一个标记和一段线
 */
public class WalkRouteOverlay extends RouteOverlay {

    private final WalkPath path;

    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.path = path;
    }

    @Override
    void addSteps() {
        for (WalkStep step : path.getSteps()) {
            addMarker(step.getPolyline().get(0), step.getInstruction());
            addLine(step.getPolyline(), WALK_COLOR);
        }
    }
}
