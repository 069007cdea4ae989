// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not available here): where the camera looks and how close.
package com.amap.api.maps2d.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
