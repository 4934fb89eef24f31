/* Stand-in for the AMap location SDK (not served, and no location device here): reports the place a test or the start set with setTestLocation, else error 12, to its listeners on the main thread. */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static final class TestLocation {
        final double latitude;
        final double longitude;
        final String city;
        final String cityCode;

        TestLocation(double latitude, double longitude, String city, String cityCode) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.city = city;
            this.cityCode = cityCode;
        }
    }

    private static volatile TestLocation testLocation;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
            if (started) {
                if (option.isOnceLocation()) {
                    started = false;
                } else {
                    handler.postDelayed(this, option.getInterval());
                }
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setTestLocation(double latitude, double longitude, String city, String cityCode) {
        testLocation = new TestLocation(latitude, longitude, city, cityCode);
    }

    public static void clearTestLocation() {
        testLocation = null;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /**
     * Unlike the AMap client, which asks the device's location providers, this answers only from
     * the static test place and reports error 12 whenever none is set.
     */
    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        TestLocation place = testLocation;
        if (!hasLocationPermission()) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("缺少定位权限");
        } else if (place == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("定位服务没有开启");
        } else {
            location.setLatitude(place.latitude);
            location.setLongitude(place.longitude);
            location.setTime(System.currentTimeMillis());
            location.setCity(place.city);
            location.setCityCode(place.cityCode);
        }
        return location;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
