package com.prinodor.haowan.ui;

class TravelRouteAnimNoopListener implements com.amap.api.maps2d.a_2.a_3 {
    private final TravelRouteDetailActivity.RouteHandler parent;

    TravelRouteAnimNoopListener(TravelRouteDetailActivity.RouteHandler parent) {
        this.parent = parent;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }
}
