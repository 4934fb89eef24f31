/*
 * Keeps the rows in one list owned by the adapter: setData copies the given list's contents
 * instead of keeping the list, addData appends, and each change calls notifyDataSetChanged.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows of a RecyclerView adapter; subclasses create and bind the views.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> data = new ArrayList<>();

    public T getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return data.get(position);
    }

    public List<T> getData() {
        // This is the live list, so changes made through it send no notify.
        return data;
    }

    public void setData(List<T> list) {
        data.clear();
        // A null list just clears the rows.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
