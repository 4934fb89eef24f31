/* Stand-in for the AMap map SDK (its renderer needs native libraries a JVM can't load): draws nothing, keeps camera, markers and listeners; a tap reaches the marker under it, else the map-click listener. */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class AMap {

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private boolean mapCustomEnable;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationSourceActive;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapTouchListener onMapTouchListener;
    private float downX;
    private float downY;

    /**
     * Fixes from the location source are dropped here, while AMap draws them as the my-location
     * marker.
     */
    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera, viewWidth(), viewHeight());
    }

    /**
     * Jumps to the new camera at once, where the AMap call animates the move over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    private List<Marker> liveMarkers() {
        List<Marker> live = new ArrayList<>();
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            Marker marker = it.next();
            if (marker.isRemoved()) {
                it.remove();
            } else {
                live.add(marker);
            }
        }
        return live;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * The style file is never read here; the AMap call loads it for the custom map style.
     */
    public void setCustomMapStylePath(String path) {
    }

    public boolean isMapCustomEnable() {
        return mapCustomEnable;
    }

    public void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    /**
     * The style is dropped here; in AMap it sets how the my-location marker is drawn and how the
     * camera follows it.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setLocationSource(LocationSource source) {
        if (locationSourceActive) {
            locationSource.deactivate();
            locationSourceActive = false;
        }
        locationSource = source;
        updateLocationSource();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    int viewWidth() {
        return mapView.getWidth();
    }

    int viewHeight() {
        return mapView.getHeight();
    }

    void destroy() {
        if (locationSourceActive) {
            locationSource.deactivate();
            locationSourceActive = false;
        }
        markers.clear();
    }

    boolean onTouch(MotionEvent event, int touchSlop) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    tap(Math.round(event.getX()), Math.round(event.getY()), touchSlop);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void tap(int x, int y, int slop) {
        List<Marker> candidates = liveMarkers();
        Collections.sort(candidates, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                int byZ = Float.compare(b.getZIndex(), a.getZIndex());
                return byZ != 0 ? byZ : Long.compare(b.getDrawOrder(), a.getDrawOrder());
            }
        });
        for (Marker marker : candidates) {
            if (!marker.isVisible() || !marker.isClickable() || marker.getPosition() == null) {
                continue;
            }
            Point anchor = projection.toScreenLocation(marker.getPosition());
            BitmapDescriptor icon = marker.getIcon();
            int halfWidth = Math.max(icon != null ? icon.getWidth() / 2 : 0, slop);
            int height = Math.max(icon != null ? icon.getHeight() : 0, slop);
            if (x >= anchor.x - halfWidth && x <= anchor.x + halfWidth && y >= anchor.y - height && y <= anchor.y + slop) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    private void updateLocationSource() {
        boolean shouldBeActive = myLocationEnabled && locationSource != null;
        if (shouldBeActive && !locationSourceActive) {
            locationSourceActive = true;
            locationSource.activate(locationListener);
        } else if (!shouldBeActive && locationSourceActive) {
            locationSourceActive = false;
            locationSource.deactivate();
        }
    }
}
