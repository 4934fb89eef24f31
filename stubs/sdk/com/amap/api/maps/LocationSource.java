/* Stand-in for the AMap map SDK (its renderer needs native libraries a JVM can't load): the app's source of the location dot. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
