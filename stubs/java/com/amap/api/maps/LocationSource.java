// Stand-in for the AMap map SDK's LocationSource, which no registry serves: the app feeds the map's location
// layer through the listener it is given.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
