/*
 * Reacts to the end of a map camera animation by showing the sliding route view once, then sending
 * message 1 to the activity's handler after 500 ms.
 */
package com.prinodor.haowan.ui;

class TravelRouteAnimStartListener implements com.amap.api.maps2d.AMap.CancelableCallback {
    private final TravelRouteDetailActivity.RouteHandler parent;

    TravelRouteAnimStartListener(TravelRouteDetailActivity.RouteHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onFinish() {
        if (parent.activity.get() == null) {
            return;
        }
        // The routeSearched flag keeps this from repeating on later animations.
        if (!parent.activity.get().routeSearched) {
            parent.activity.get().slidingView.show();
            parent.activity.get().routeSearched = true;
            parent.activity.get().handler.sendEmptyMessageDelayed(1, 500L);
        }
    }

    @Override
    public void onCancel() {

    }
}
