// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not available here): the map behind a MapView, with no tiles drawn.
package com.amap.api.maps2d;

import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, lines, camera and listeners of one map. Screen points are worked out with the
 * Web Mercator projection (256-pixel world at zoom 0) around the camera target, so taps on the
 * MapView become map clicks and marker clicks, and a shown info window sits above its marker.
 */
public final class AMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;
    /** How near (dp) a tap must be to a marker to hit it. */
    private static final float MARKER_HIT_DP = 24f;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    /** The SDK starts on Beijing. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private AnimationEnd runningAnimation;
    private Marker infoWindowMarker;

    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMarkerClickListener markerClickListener;

    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener myLocationListener = new MyLocationListener();

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        showInfoWindow(null);
        markers.clear();
        polylines.clear();
    }

    public void removeMarker(Marker marker) {
        if (infoWindowMarker == marker) {
            showInfoWindow(null);
        }
        markers.remove(marker);
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        setCamera(update.apply(camera, mapView.getWidth(), mapView.getHeight()));
    }

    /** Moves the camera and calls the callback's onFinish after the duration, or onCancel if another move comes first. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cancelAnimation();
        setCamera(update.apply(camera, mapView.getWidth(), mapView.getHeight()));
        runningAnimation = new AnimationEnd(callback);
        handler.postDelayed(runningAnimation, durationMs);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        deactivateLocation();
        this.locationSource = source;
        activateLocation();
    }

    /** Turning it on activates the location source; the map then keeps the locations it is given. */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        if (enabled) {
            activateLocation();
        } else {
            deactivateLocation();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /** The marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** Shows the marker's info window (one at a time); null hides it. */
    public void showInfoWindow(Marker marker) {
        View view = marker == null ? null : infoWindowView(marker);
        infoWindowMarker = view == null ? null : marker;
        mapView.setInfoWindow(view);
    }

    private View infoWindowView(Marker marker) {
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null && marker.getTitle() != null) {
            TextView text = new TextView(mapView.getContext());
            text.setText(marker.getTitle());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            text.setPadding(16, 8, 16, 8);
            view = text;
        }
        return view;
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        mapView.requestLayout();
    }

    private void cancelAnimation() {
        AnimationEnd running = runningAnimation;
        if (running != null) {
            runningAnimation = null;
            handler.removeCallbacks(running);
            if (running.callback != null) {
                running.callback.onCancel();
            }
        }
    }

    void activateLocation() {
        if (myLocationEnabled && locationSource != null && !locationActive) {
            locationActive = true;
            locationSource.activate(myLocationListener);
        }
    }

    void deactivateLocation() {
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    void onLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    /** A tap on the map view: a marker click when near a marker (the topmost), else a map click. */
    void onTap(float x, float y) {
        float hitRadius = MARKER_HIT_DP * mapView.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF point = toScreen(marker.getPosition());
            if (Math.hypot(point.x - x, point.y - y) <= hitRadius) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                } else {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    void onInfoWindowTap() {
        if (infoWindowClickListener != null && infoWindowMarker != null) {
            infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    PointF toScreen(LatLng point) {
        float zoom = camera.zoom;
        double x = worldX(point.longitude, zoom) - worldX(camera.target.longitude, zoom) + mapView.getWidth() / 2.0;
        double y = worldY(point.latitude, zoom) - worldY(camera.target.latitude, zoom) + mapView.getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }

    LatLng fromScreen(float x, float y) {
        float zoom = camera.zoom;
        double size = worldSize(zoom);
        double wx = worldX(camera.target.longitude, zoom) + x - mapView.getWidth() / 2.0;
        double wy = worldY(camera.target.latitude, zoom) + y - mapView.getHeight() / 2.0;
        double lng = wx / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    static float clampZoom(float zoom) {
        if (Float.isNaN(zoom)) {
            return MAX_ZOOM;
        }
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private final class AnimationEnd implements Runnable {
        final CancelableCallback callback;

        AnimationEnd(CancelableCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (runningAnimation == this) {
                runningAnimation = null;
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }
    }

    private final class MyLocationListener implements LocationSource.OnLocationChangedListener {
        @Override
        public void onLocationChanged(Location location) {
            if (locationActive) {
                myLocation = location;
            }
        }
    }
}
