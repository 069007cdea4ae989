package com.prinodor.haowan.ui.widget.map;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

/**
 * 画一个驾车方案：每一步一个标记和一段线
 */
public class DriveRouteOverlay extends RouteOverlay {

    private final DrivePath path;

    public DriveRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.path = path;
    }

    @Override
    void addSteps() {
        for (DriveStep step : path.getSteps()) {
            addMarker(step.getPolyline().get(0), step.getInstruction());
            addLine(step.getPolyline(), RIDE_COLOR);
        }
    }
}
