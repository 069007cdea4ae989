package com.prinodor.haowan.ui.widget.map;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

/**
 * 画一个公交方案：步行段和乘车段
 */
public class BusRouteOverlay extends RouteOverlay {

    private final BusPath path;

    public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.path = path;
    }

    @Override
    void addSteps() {
        for (BusStep step : path.getSteps()) {
            if (step.getWalk() != null) {
                for (WalkStep walkStep : step.getWalk().getSteps()) {
                    addLine(walkStep.getPolyline(), WALK_COLOR);
                }
            }
            RouteBusLineItem line = step.getBusLine();
            if (line != null) {
                addMarker(line.getDepartureBusStation().getLatLonPoint(), line.getBusLineName());
                addLine(line.getPolyline(), RIDE_COLOR);
            }
        }
    }
}
