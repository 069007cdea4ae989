/*
 * Camera-animation callback for the route map that takes no action when the animation finishes or
 * is cancelled.
 */
package com.prinodor.haowan.ui;

class TravelMapAnimListener implements com.amap.api.maps2d.AMap.CancelableCallback {
    private final TravelRouteLocationListener parent;

    TravelMapAnimListener(TravelRouteLocationListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
