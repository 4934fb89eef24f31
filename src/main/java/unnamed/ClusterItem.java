/*
 * A map point for clustering: its position and how many points it counts for.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
    
    int getPointCount();
}
