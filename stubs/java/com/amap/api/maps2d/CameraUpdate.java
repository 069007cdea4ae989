// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not available here): a camera move.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move, on a map view of the given size in pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            LatLng newTarget = target != null ? target : current.target;
            float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
            return new CameraPosition(newTarget, AMap.clampZoom(newZoom));
        }
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        float newZoom = current.zoom;
        if (width > 2 * padding && height > 2 * padding) {
            double dx = AMap.worldX(ne.longitude, 0) - AMap.worldX(sw.longitude, 0);
            double dy = AMap.worldY(sw.latitude, 0) - AMap.worldY(ne.latitude, 0);
            double scale = Math.min((width - 2 * padding) / dx, (height - 2 * padding) / dy);
            newZoom = (float) (Math.log(scale) / Math.log(2));
        }
        return new CameraPosition(center, AMap.clampZoom(newZoom));
    }
}
