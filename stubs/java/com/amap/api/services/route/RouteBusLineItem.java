// Stand-in for the AMap search SDK (com.amap.api.services, not available here): the ride within a bus step.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem {

    private final String busLineName;
    private final String busLineType;
    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;
    private final int passStationNum;
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(String busLineName, String busLineType, BusStationItem departureBusStation,
            BusStationItem arrivalBusStation, int passStationNum, List<LatLonPoint> polyline) {
        this.busLineName = busLineName;
        this.busLineType = busLineType;
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
        this.passStationNum = passStationNum;
        this.polyline = polyline;
    }

    /** As AMap names lines: "name(first stop--last stop)", or the name alone. */
    public String getBusLineName() {
        return busLineName;
    }

    /** "普通公交线路", "地铁线路", ... */
    public String getBusLineType() {
        return busLineType;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    /** Stops passed between boarding and getting off. */
    public int getPassStationNum() {
        return passStationNum;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
