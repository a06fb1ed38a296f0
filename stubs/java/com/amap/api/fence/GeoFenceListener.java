// Stand-in for the AMap geofence SDK's GeoFenceListener, which no registry serves: told when fences are added.
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {

    void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
}
