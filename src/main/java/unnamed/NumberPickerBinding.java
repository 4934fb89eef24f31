/*
 * Data-binding adapters for NumberPicker. The class annotations route android:format and
 * android:onScrollStateChange to the picker's setters and declare android:value as two-way.
 * bindValue pushes the bound value into the picker. bindValueChangeListener installs a single
 * OnValueChangeListener that runs the user listener and then the ChangeCallback.
 */
package unnamed;

import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

@BindingMethods({@BindingMethod(
   type = NumberPicker.class,
   attribute = "android:format",
   method = "setFormatter"
), @BindingMethod(
   type = NumberPicker.class,
   attribute = "android:onScrollStateChange",
   method = "setOnScrollListener"
)})
@InverseBindingMethods(@InverseBindingMethod(
   type = NumberPicker.class,
   attribute = "android:value"
))
@LibraryRestriction(LibraryRestriction.RestrictionScope.LIBRARY)
public class NumberPickerBinding {
   @BindingAdapter({"android:value"})
   public static void bindValue(NumberPicker view, int value) {
      // Equal values are skipped so a change that came from the picker does not call setValue
      // again.
      if (view.getValue() != value) {
         view.setValue(value);
      }

   }

   @BindingAdapter(
      requireAll = false,
      value = {"android:onValueChange", "android:valueAttrChanged"}
   )
   public static void bindValueChangeListener(NumberPicker view, final OnValueChangeListener listener, final ChangeCallback callback) {
      // Without a callback, the user listener (possibly null) is set directly.
      if (callback == null) {
         view.setOnValueChangedListener(listener);
      } else {
         view.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
               // The listener is optional because requireAll is false. The callback still runs
               // when there is no listener, and always after it.
               if (listener != null) {
                  listener.onValueChange(picker, oldVal, newVal);
               }

               callback.onChanged();
            }
         });
      }

   }
}
