/*
 * Camera-animation callback created from TravelRouteDetailActivity.RouteHandler. Both finish and
 * cancel are ignored, so the map stays where the animation leaves it.
 */
package com.prinodor.haowan.ui;

class TravelRouteAnimNoopListener implements com.amap.api.maps2d.AMap.CancelableCallback {
    private final TravelRouteDetailActivity.RouteHandler parent;

    TravelRouteAnimNoopListener(TravelRouteDetailActivity.RouteHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
