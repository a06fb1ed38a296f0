// Stand-in for the AMap navigation SDK's AmapNaviType, which no registry serves: the travel mode of a route.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
