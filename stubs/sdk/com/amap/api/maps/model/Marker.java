/* Stand-in for the AMap map SDK (its renderer needs native libraries a JVM can't load): a marker kept with its position, image, visibility and object. */
package com.amap.api.maps.model;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Only keeps the marker's state for the map to read. remove just sets a flag, and setToTop takes
 * the next value of a shared counter so the marker sorts last.
 */
public final class Marker {

    private static final AtomicLong ORDER = new AtomicLong();

    private LatLng position;
    private BitmapDescriptor icon;
    private float zIndex;
    private long order;
    private boolean visible = true;
    private boolean clickable = true;
    private boolean removed;
    private Object object;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.zIndex = options.getZIndex();
        this.order = ORDER.incrementAndGet();
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setToTop() {
        order = ORDER.incrementAndGet();
    }

    public long getDrawOrder() {
        return order;
    }
}
