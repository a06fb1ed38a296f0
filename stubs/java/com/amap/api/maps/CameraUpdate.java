// Stand-in for the AMap map SDK's CameraUpdate, which no registry serves: a change to the map's camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition current);
}
