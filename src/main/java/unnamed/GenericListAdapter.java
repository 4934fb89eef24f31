/*
 * Shows each list item as text in one TextView per row, for both the normal view and the drop-down
 * view. When the list is an ObservableList, setItems registers one shared callback whose every
 * event calls notifyDataSetChanged. It also unregisters that callback from the previous list when
 * the list is swapped. createItemView reuses a given convertView; otherwise it inflates the layout
 * resource, or makes a bare TextView when the resource is 0.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

@LibraryRestriction(LibraryRestriction.RestrictionScope.LIBRARY)
class GenericListAdapter<T> extends BaseAdapter {
   private final Context mContext;
   private List<T> items;
   private final LayoutInflater mLayoutInflater;
   private final int itemResId;
   private final int dropDownResId;
   private final int textViewId;
   /**
    * Created lazily for the first observable list and reused afterwards, so
    * removeOnListChangedCallback receives the same instance that was added.
    */
   private ObservableList.OnListChangedCallback dataObserver;

   public GenericListAdapter(Context context, List<T> items, int itemResId, int dropDownResId, int textViewId) {
      this.mContext = context;
      this.itemResId = itemResId;
      this.dropDownResId = dropDownResId;
      this.textViewId = textViewId;
      // A resource of 0 makes fresh item views plain TextViews; the inflater serves the others.
      this.mLayoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
      // Goes through setItems so an observable list is hooked up from the start. getCount and
      // getItem need a non-null list.
      this.setItems(items);
   }

   public void setItems(List<T> items) {
      // Setting the same list again returns early, so the callback is not registered twice and no
      // refresh fires.
      if (this.items == items) {
         return;
      }

      // Detaches from the old list before switching, so that list stops refreshing this adapter.
      if (this.items instanceof ObservableList) {
         ((ObservableList)this.items).removeOnListChangedCallback(this.dataObserver);
      }

      this.items = items;
      if (this.items instanceof ObservableList) {
         if (this.dataObserver == null) {
            this.dataObserver = new ObservableList.OnListChangedCallback() {
               @Override
               public void onChanged(ObservableList sender) {
                  GenericListAdapter.this.notifyDataSetChanged();
               }

               @Override
               public void d(ObservableList sender, int positionStart, int itemCount) {
                  GenericListAdapter.this.notifyDataSetChanged();
               }

               @Override
               public void e(ObservableList sender, int positionStart, int itemCount) {
                  GenericListAdapter.this.notifyDataSetChanged();
               }

               @Override
               public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
                  GenericListAdapter.this.notifyDataSetChanged();
               }

               @Override
               public void f(ObservableList sender, int positionStart, int itemCount) {
                  GenericListAdapter.this.notifyDataSetChanged();
               }
            };
         }

         ((ObservableList)this.items).addOnListChangedCallback(this.dataObserver);
      }

      // Refreshes once for the swap itself, whether or not the new list is observable.
      this.notifyDataSetChanged();
   }

   public int getCount() {
      return this.items.size();
   }

   public Object getItem(int position) {
      return this.items.get(position);
   }

   public long getItemId(int position) {
      // The position doubles as the id, so an item's id changes when items before it are inserted
      // or removed.
      return (long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      return this.createItemView(this.itemResId, position, convertView, parent);
   }

   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      return this.createItemView(this.dropDownResId, position, convertView, parent);
   }

   public View createItemView(int resource, int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         if (resource == 0) {
            convertView = new TextView(this.mContext);
         } else {
            convertView = this.mLayoutInflater.inflate(resource, parent, false);
         }
      }

      // A textViewId of 0 means the row view is itself the TextView. Otherwise the row must
      // contain a TextView with that id for the cast and setText to work.
      TextView textView = (TextView)(this.textViewId == 0 ? ((View)convertView) : ((View)convertView).findViewById(this.textViewId));
      T item = this.items.get(position);
      CharSequence text;
      // CharSequence items are shown as they are, and everything else goes through String.valueOf,
      // so a null item shows "null".
      if (item instanceof CharSequence) {
         text = (CharSequence)item;
      } else {
         text = String.valueOf(item);
      }

      textView.setText((CharSequence)text);
      return (View)convertView;
   }
}
