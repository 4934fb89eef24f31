/*
 * Data-binding adapters making android:checkedButton two-way on RadioGroup. The annotation reads
 * the value back through getCheckedRadioButtonId. bindCheckedButton pushes a bound id in, and
 * bindCheckedChangeListener installs one listener that runs the user listener and then the
 * ChangeCallback.
 */
package unnamed;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

@InverseBindingMethods(@InverseBindingMethod(
   type = RadioGroup.class,
   attribute = "android:checkedButton",
   method = "getCheckedRadioButtonId"
))
@LibraryRestriction(LibraryRestriction.RestrictionScope.LIBRARY)
public class RadioGroupCheckedBinding {
   @BindingAdapter({"android:checkedButton"})
   public static void bindCheckedButton(RadioGroup view, int value) {
      // The id is only checked when it differs, so a change that came from the group does not call
      // check again.
      if (value != view.getCheckedRadioButtonId()) {
         view.check(value);
      }

   }

   @BindingAdapter(
      requireAll = false,
      value = {"android:onCheckedChanged", "android:checkedButtonAttrChanged"}
   )
   public static void bindCheckedChangeListener(RadioGroup view, final OnCheckedChangeListener listener, final ChangeCallback callback) {
      // Without a callback, the user listener (possibly null) is set directly.
      if (callback == null) {
         view.setOnCheckedChangeListener(listener);
      } else {
         view.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
               // The listener is optional because requireAll is false. The callback runs after it
               // either way.
               if (listener != null) {
                  listener.onCheckedChanged(group, checkedId);
               }

               callback.onChanged();
            }
         });
      }

   }
}
