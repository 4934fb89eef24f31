/*
 * Callback that receives a clicked map marker and the cluster items grouped under it.
 */
package unnamed;

import com.amap.api.maps.model.Marker;

import java.util.List;

public interface ClusterClickListener {
    void onClusterClick(Marker marker, List<ClusterItem> clusterItems);
}
