// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not available here): the map view, a plain FrameLayout with no tiles.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * Hosts an {@link AMap}: reports the map loaded after the first layout, turns taps into map and
 * marker clicks, shows the info window view above its marker, and keeps the camera across
 * onSaveInstanceState/onCreate.
 */
public class MapView extends FrameLayout {

    private static final String KEY_LAT = "amap.camera.lat";
    private static final String KEY_LNG = "amap.camera.lng";
    private static final String KEY_ZOOM = "amap.camera.zoom";

    private final AMap map;
    private final int touchSlop;
    private boolean loaded;
    private FrameLayout infoWindow;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    public void onResume() {
        map.activateLocation();
    }

    public void onPause() {
        map.deactivateLocation();
    }

    public void onDestroy() {
        map.deactivateLocation();
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    /** Puts the info window view on the map (null removes it). */
    void setInfoWindow(View view) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (view != null) {
            infoWindow = new FrameLayout(getContext());
            infoWindow.addView(view);
            infoWindow.setOnClickListener(new InfoWindowClickListener());
            addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && map.getInfoWindowMarker() != null) {
            PointF point = map.toScreen(map.getInfoWindowMarker().getPosition());
            infoWindow.setTranslationX(point.x - infoWindow.getWidth() / 2f);
            infoWindow.setTranslationY(point.y - infoWindow.getHeight());
        }
        if (!loaded && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            post(new LoadedNotifier());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    performClick();
                    map.onTap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    private final class LoadedNotifier implements Runnable {
        @Override
        public void run() {
            map.onLoaded();
        }
    }

    private final class InfoWindowClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            map.onInfoWindowTap();
        }
    }
}
