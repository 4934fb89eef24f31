/* Stand-in for the AMap map SDK (its renderer needs native libraries a JVM can't load): makes camera changes (move, zoom, fit bounds). */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Each update is a function from the current camera and the view's width and height to a new
 * camera, computed in plain Web Mercator math with zoom clamped to 3–20, rather than handed to a
 * native map engine as in the AMap SDK.
 */
public final class CameraUpdateFactory {

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, Projection.clampZoom(zoom));
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, Projection.clampZoom(zoom));
            }
        });
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft, final int paddingRight,
                                                   final int paddingTop, final int paddingBottom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                if (bounds.southwest == null || bounds.northeast == null) {
                    return current;
                }
                double west = Projection.x(bounds.southwest.longitude);
                double east = Projection.x(bounds.northeast.longitude);
                double north = Projection.y(bounds.northeast.latitude);
                double south = Projection.y(bounds.southwest.latitude);
                int availableWidth = width - paddingLeft - paddingRight;
                int availableHeight = height - paddingTop - paddingBottom;
                float zoom = current.zoom;
                if (availableWidth > 0 && availableHeight > 0) {
                    double zoomX = east > west ? log2(availableWidth / ((east - west) * Projection.TILE_SIZE)) : Double.MAX_VALUE;
                    double zoomY = south > north ? log2(availableHeight / ((south - north) * Projection.TILE_SIZE)) : Double.MAX_VALUE;
                    zoom = Projection.clampZoom((float) Math.min(zoomX, zoomY));
                }
                double worldSize = Projection.worldSize(zoom);
                double offsetX = (paddingLeft - paddingRight) / 2.0;
                double offsetY = (paddingTop - paddingBottom) / 2.0;
                double centerX = (west + east) / 2 - offsetX / worldSize;
                double centerY = (north + south) / 2 - offsetY / worldSize;
                return new CameraPosition(Projection.latLng(centerX, centerY), zoom);
            }
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
