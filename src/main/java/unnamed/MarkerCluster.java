/*
 * Groups clustered map items under one position and keeps the map marker drawn for them; the total
 * point count sums what each item counts for.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MarkerCluster {
    private LatLng position;
    private List<ClusterItem> items;
    private Marker marker;
    
    MarkerCluster(final LatLng position) {
        this.position = position;
        this.items = new ArrayList<ClusterItem>();
    }
    
    void addItem(final ClusterItem item) {
        this.items.add(item);
    }
    
    int getItemCount() {
        return this.items.size();
    }

    /**
     * Sums getPointCount over the items: two items counting 3 and 4 give 7, and an empty cluster
     * gives 0.
     */
    int getTotalPointCount() {
        int total = 0;
        final Iterator<ClusterItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            total += iterator.next().getPointCount();
        }
        return total;
    }

    LatLng getPosition() {
        return this.position;
    }
    
    void setMarker(final Marker marker) {
        this.marker = marker;
    }

    Marker getMarker() {
        return this.marker;
    }

    /**
     * Returns the live list, so changes made by the caller alter this cluster.
     */
    List<ClusterItem> getItems() {
        return this.items;
    }
}
