// Stand-in for the AMap location SDK's AMapLocationListener, which no registry serves: receives the fixes of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
