// Stand-in for the AMap map SDK's MyLocationStyle, which no registry serves: how the map draws the user's position.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int strokeColor;
    private long interval;

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }
}
