// Stand-in for the AMap navigation SDK's AMapNaviLocation, which no registry serves: a position during
// navigation (the stand-in does not navigate, so none is ever reported).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
