// Stand-in for the AMap map SDK's AMap controller, which no registry serves: keeps the camera and the location
// layer (fed by the app's LocationSource) for the stand-in MapView to draw.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * Turning the location layer on activates the LocationSource; turning it off (or the MapView
 * leaving the window) deactivates it. Camera zoom is kept between the min and max zoom levels.
 */
public class AMap {
    private final MapView view;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int mapType = 1;
    private int myLocationType;
    private MyLocationStyle myLocationStyle;
    private float minZoom = 3;
    private float maxZoom = 20;
    private CameraPosition camera = new CameraPosition(null, 10, 0, 0);
    Location myLocation;

    AMap(MapView view) {
        this.view = view;
    }

    private final LocationSource.OnLocationChangedListener layer = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            view.invalidate();
        }
    };

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (locationSource != null && myLocationEnabled) {
            locationSource.activate(layer);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(layer);
            } else {
                locationSource.deactivate();
            }
        }
        if (!enabled) {
            myLocation = null;
        }
        view.invalidate();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera);
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        view.invalidate();
    }

    /** Removes what was drawn on the map; the location layer stays. */
    public void clear() {
        view.invalidate();
    }

    void release() {
        setMyLocationEnabled(false);
    }
}
