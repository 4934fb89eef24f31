/* Stand-in for the AMap map SDK (its renderer needs native libraries a JVM can't load): the look of the location dot, which nothing draws here. */
package com.amap.api.maps.model;

public class MyLocationStyle {

    /**
     * Each setter here drops its argument and only returns this; the SDK's MyLocationStyle keeps
     * these values for drawing the location dot.
     */
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
