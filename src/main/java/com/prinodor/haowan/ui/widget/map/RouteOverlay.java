package com.prinodor.haowan.ui.widget.map;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：起点、终点标记，每一步的标记和线；子类按路线类型加各步
 */
abstract class RouteOverlay {

    static final int WALK_COLOR = 0xff6db74d;
    static final int RIDE_COLOR = 0xff537edc;
    private static final float LINE_WIDTH_DP = 4f;
    private static final float SPAN_PADDING_DP = 30f;

    private final AMap map;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private final float density;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();

    RouteOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.start = start;
        this.end = end;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /** 把路线加到地图上 */
    public void addToMap() {
        addMarker(start, "起点");
        addSteps();
        addMarker(end, "终点");
    }

    /** 从地图上去掉本路线加的标记和线 */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline line : lines) {
            line.remove();
        }
        lines.clear();
    }

    /** 移动镜头，使整条路线都在地图里 */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(toLatLng(start)).include(toLatLng(end));
        for (Polyline line : lines) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
            }
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), (int) (SPAN_PADDING_DP * density)));
    }

    /** 加各步的标记和线 */
    abstract void addSteps();

    final void addMarker(LatLonPoint point, String title) {
        markers.add(map.addMarker(new MarkerOptions().position(toLatLng(point)).title(title)));
    }

    final void addLine(List<LatLonPoint> points, int color) {
        PolylineOptions options = new PolylineOptions().color(color).width(LINE_WIDTH_DP * density);
        for (LatLonPoint point : points) {
            options.add(toLatLng(point));
        }
        lines.add(map.addPolyline(options));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
