// Stand-in for the AMap search SDK (com.amap.api.services, not available here): bus, drive and walk plans worked out from the two points.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * No route server: each search gives one plan computed from the two points and hands it to the
 * listener on the main thread. Distances are great-circle (haversine) metres; durations come from a
 * speed per mode. Walk and drive go first north/south, then east/west (two steps). A bus plan walks
 * to a stop, rides one line, and walks on from the last stop; from {@link #EXPRESS_DISTANCE} on the
 * line is an express named without its terminal stops. Under {@link #MIN_BUS_DISTANCE} the bus plan
 * only walks, and under {@link #MIN_PLAN_DISTANCE} no bus plan is offered. Strategies, city and night
 * flag do not change the plans.
 */
public class RouteSearch {

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    /** Search error code for a missing point (AMap's "invalid parameter"). */
    private static final int ERROR_INVALID_PARAMETER = 24;
    private static final double EARTH_RADIUS = 6371000;
    /** Metres per second. */
    private static final double WALK_SPEED = 1.2;
    private static final double BUS_SPEED = 5.5;
    private static final double DRIVE_SPEED = 8.3;
    private static final double MIN_BUS_DISTANCE = 1000;
    private static final double MIN_PLAN_DISTANCE = 500;
    private static final double EXPRESS_DISTANCE = 10000;
    /** Longest walk to or from the stops, and the metres between stops. */
    private static final double MAX_STOP_WALK = 500;
    private static final double STOP_SPACING = 800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        handler.post(new SearchTask(1, query.fromAndTo));
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        handler.post(new SearchTask(2, query.fromAndTo));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        handler.post(new SearchTask(3, query.fromAndTo));
    }

    private static BusRouteResult busRoute(LatLonPoint from, LatLonPoint to) {
        List<BusPath> paths = new ArrayList<BusPath>();
        double total = distance(from, to);
        if (total >= MIN_BUS_DISTANCE) {
            double part = Math.min(0.1, MAX_STOP_WALK / total);
            LatLonPoint board = between(from, to, part);
            LatLonPoint alight = between(from, to, 1 - part);
            float walkTo = metres(distance(from, board));
            float ride = metres(distance(board, alight));
            float walkFrom = metres(distance(alight, to));
            BusStationItem first = new BusStationItem("上车站", board);
            BusStationItem last = new BusStationItem("下车站", alight);
            int passed = Math.max(0, (int) (ride / STOP_SPACING) - 1);
            RouteBusLineItem line = new RouteBusLineItem(total >= EXPRESS_DISTANCE ? "旅游专线" : "直达公交(上车站--下车站)",
                    "普通公交线路", first, last, passed, Arrays.asList(board, alight));
            List<BusStep> steps = new ArrayList<BusStep>();
            steps.add(new BusStep(walkItem(from, board, walkTo, "上车站"), line));
            steps.add(new BusStep(walkItem(alight, to, walkFrom, null), null));
            long duration = seconds(walkTo + walkFrom, WALK_SPEED) + seconds(ride, BUS_SPEED);
            paths.add(new BusPath(walkTo + walkFrom, ride, duration, steps));
        } else if (total >= MIN_PLAN_DISTANCE) {
            float walk = metres(total);
            List<BusStep> steps = new ArrayList<BusStep>();
            steps.add(new BusStep(walkItem(from, to, walk, null), null));
            paths.add(new BusPath(walk, 0, seconds(walk, WALK_SPEED), steps));
        }
        return new BusRouteResult(from, to, paths);
    }

    private static RouteBusWalkItem walkItem(LatLonPoint from, LatLonPoint to, float metres, String stop) {
        String instruction = "步行" + (int) metres + "米" + (stop == null ? "到达目的地" : "到达" + stop);
        WalkStep step = new WalkStep(instruction, "", Arrays.asList(from, to), stop == null ? "" : "到达" + stop);
        List<WalkStep> steps = new ArrayList<WalkStep>();
        steps.add(step);
        return new RouteBusWalkItem(metres, seconds(metres, WALK_SPEED), steps);
    }

    private static DriveRouteResult driveRoute(LatLonPoint from, LatLonPoint to) {
        List<DriveStep> steps = new ArrayList<DriveStep>();
        float total = 0;
        for (Leg leg : legs(from, to)) {
            steps.add(new DriveStep("向" + leg.heading + "行驶" + (int) leg.metres + "米", "",
                    Arrays.asList(leg.from, leg.to)));
            total += leg.metres;
        }
        List<DrivePath> paths = new ArrayList<DrivePath>();
        paths.add(new DrivePath(total, seconds(total, DRIVE_SPEED), steps));
        return new DriveRouteResult(from, to, paths);
    }

    private static WalkRouteResult walkRoute(LatLonPoint from, LatLonPoint to) {
        List<WalkStep> steps = new ArrayList<WalkStep>();
        float total = 0;
        for (Leg leg : legs(from, to)) {
            steps.add(new WalkStep("向" + leg.heading + "步行" + (int) leg.metres + "米", "",
                    Arrays.asList(leg.from, leg.to), ""));
            total += leg.metres;
        }
        List<WalkPath> paths = new ArrayList<WalkPath>();
        paths.add(new WalkPath(total, seconds(total, WALK_SPEED), steps));
        return new WalkRouteResult(from, to, paths);
    }

    /** North/south to the target's latitude, then east/west to it; legs under a metre are left out. */
    private static List<Leg> legs(LatLonPoint from, LatLonPoint to) {
        LatLonPoint corner = new LatLonPoint(to.getLatitude(), from.getLongitude());
        List<Leg> legs = new ArrayList<Leg>();
        float northSouth = metres(distance(from, corner));
        if (northSouth >= 1) {
            legs.add(new Leg(from, corner, to.getLatitude() > from.getLatitude() ? "北" : "南", northSouth));
        }
        float eastWest = metres(distance(corner, to));
        if (eastWest >= 1) {
            legs.add(new Leg(corner, to, to.getLongitude() > from.getLongitude() ? "东" : "西", eastWest));
        }
        return legs;
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static LatLonPoint between(LatLonPoint a, LatLonPoint b, double part) {
        return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * part,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * part);
    }

    private static float metres(double distance) {
        return Math.round(distance);
    }

    private static long seconds(double metres, double speed) {
        return Math.round(metres / speed);
    }

    private static final class Leg {
        final LatLonPoint from;
        final LatLonPoint to;
        final String heading;
        final float metres;

        Leg(LatLonPoint from, LatLonPoint to, String heading, float metres) {
            this.from = from;
            this.to = to;
            this.heading = heading;
            this.metres = metres;
        }
    }

    private final class SearchTask implements Runnable {
        private final int mode;
        private final FromAndTo fromAndTo;

        SearchTask(int mode, FromAndTo fromAndTo) {
            this.mode = mode;
            this.fromAndTo = fromAndTo;
        }

        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            LatLonPoint from = fromAndTo == null ? null : fromAndTo.getFrom();
            LatLonPoint to = fromAndTo == null ? null : fromAndTo.getTo();
            boolean valid = from != null && to != null;
            int code = valid ? 0 : ERROR_INVALID_PARAMETER;
            if (mode == 1) {
                listener.onBusRouteSearched(valid ? busRoute(from, to) : null, code);
            } else if (mode == 2) {
                listener.onDriveRouteSearched(valid ? driveRoute(from, to) : null, code);
            } else {
                listener.onWalkRouteSearched(valid ? walkRoute(from, to) : null, code);
            }
        }
    }
}
