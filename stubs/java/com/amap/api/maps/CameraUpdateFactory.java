// Stand-in for the AMap map SDK's CameraUpdateFactory, which no registry serves: makes camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdateFactory {

    public static CameraUpdate changeBearing(final float bearing) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c) {
                return new CameraPosition(c.target, c.zoom, c.tilt, bearing % 360);
            }
        };
    }

    /** A position without a target keeps the current one. */
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition c) {
                return new CameraPosition(position.target != null ? position.target : c.target,
                        position.zoom, position.tilt, position.bearing);
            }
        };
    }
}
