/* Stand-in for the AMap map SDK (its renderer needs native libraries a JVM can't load): where the camera looks and its zoom. */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
