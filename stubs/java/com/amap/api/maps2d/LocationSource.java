// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not available here): feeds the my-location layer.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
