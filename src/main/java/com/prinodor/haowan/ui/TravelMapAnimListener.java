package com.prinodor.haowan.ui;

class TravelMapAnimListener implements com.amap.api.maps2d.a_2.a_3 {
    private final TravelRouteLocationListener parent;

    TravelMapAnimListener(TravelRouteLocationListener parent) {
        this.parent = parent;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }
}
