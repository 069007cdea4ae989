package com.prinodor.haowan.ui;

class TravelRouteAnimStartListener implements com.amap.api.maps2d.a_2.a_3 {
    private final TravelRouteDetailActivity.RouteHandler parent;

    TravelRouteAnimStartListener(TravelRouteDetailActivity.RouteHandler parent) {
        this.parent = parent;
    }

    @Override
    public void a() {
        if (!parent.activityRef.get().routeSearched) {
            parent.activityRef.get().slidingView.show();
            parent.activityRef.get().routeSearched = true;
            parent.activityRef.get().handler.sendEmptyMessageDelayed(1, 500L);
        }
    }

    @Override
    public void b() {

    }
}
