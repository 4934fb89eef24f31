/*
 * Reports a RecyclerView's layout orientation and whether its layout runs reversed.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {

    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);

}
