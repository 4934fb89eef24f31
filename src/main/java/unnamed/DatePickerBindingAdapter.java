/*
 * Data-binding support for a DatePicker. The annotations let year, month and day be read back from
 * the picker for two-way binding, and the adapter applies bound values and listeners. When no
 * change callbacks for the three attributes are bound, the picker gets the user's date listener
 * directly. Otherwise one wrapper per view, tracked under a view tag id, forwards each date change
 * to the user listener and then to every bound change callback.
 */
package unnamed;

import android.widget.DatePicker;

import com.android.databinding.library.baseAdapters.R;

@LibraryRestriction(LibraryRestriction.Scope.LIBRARY)
@BindingMethods({
        @BindingMethod(
                type = DatePicker.class,
                attribute = "android:year"
        ),
        @BindingMethod(
                type = DatePicker.class,
                attribute = "android:month"
        ),
        @BindingMethod(
                type = DatePicker.class,
                attribute = "android:day",
                method = "getDayOfMonth"
        )
})
public class DatePickerBindingAdapter {
    @BindingAdapter(value = {
            "android:year",
            "android:month",
            "android:day",
            "android:onDateChanged",
            "android:yearAttrChanged",
            "android:monthAttrChanged",
            "android:dayAttrChanged"
    }, requireAll = false)
    public static void setListeners(DatePicker view, int year, int month,
                                    int day,
                                    final DatePicker.OnDateChangedListener newDateListener,
                                    final InverseBindingListener yearChanged,
                                    final InverseBindingListener monthChanged,
                                    final InverseBindingListener dayChanged) {
        // A zero year or day is treated as unset, so the picker's current value is kept. Month is
        // not checked because DatePicker months start at 0, where 0 is January.
        if (year == 0) {
            year = view.getYear();
        }

        if (day == 0) {
            day = view.getDayOfMonth();
        }

        if (yearChanged == null && monthChanged == null
                && dayChanged == null) {
            view.init(year, month, day, newDateListener);
        } else {
            // Reuses the wrapper stored on the view, so repeated binding passes update one object
            // instead of creating a new listener each time; init then makes it the picker's
            // listener.
            OnDateChangedListenerWrapper listenerWrapper =
                    (OnDateChangedListenerWrapper) ListenerUtil.getListener(view,
                            R.id.onDateChanged);
            if (listenerWrapper == null) {
                listenerWrapper = new OnDateChangedListenerWrapper();
                ListenerUtil.trackListener(view, listenerWrapper, R.id.onDateChanged);
            }
            listenerWrapper.setListeners(newDateListener, yearChanged,
                    monthChanged, dayChanged);
            view.init(year, month, day, listenerWrapper);
        }
    }

    static class OnDateChangedListenerWrapper implements
            DatePicker.OnDateChangedListener {
        DatePicker.OnDateChangedListener listener;
        InverseBindingListener yearAttrListener;
        InverseBindingListener monthAttrListener;
        InverseBindingListener dayAttrListener;

        /**
         * Private, so only the enclosing adapter creates wrappers.
         */
        private OnDateChangedListenerWrapper() {
        }

        public void setListeners(DatePicker.OnDateChangedListener listener,
                                 InverseBindingListener yearAttrListener,
                                 InverseBindingListener monthAttrListener,
                                 InverseBindingListener dayAttrListener) {
            this.listener = listener;
            this.yearAttrListener = yearAttrListener;
            this.monthAttrListener = monthAttrListener;
            this.dayAttrListener = dayAttrListener;
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            // Forwards in a fixed order, the user's listener first and then the year, month and
            // day change callbacks, skipping any null slot.
            if (listener != null) {
                listener.onDateChanged(view, year, monthOfYear, dayOfMonth);
            }
            if (yearAttrListener != null) {
                yearAttrListener.onChange();
            }
            if (monthAttrListener != null) {
                monthAttrListener.onChange();
            }
            if (dayAttrListener != null) {
                dayAttrListener.onChange();
            }
        }
    }

}
