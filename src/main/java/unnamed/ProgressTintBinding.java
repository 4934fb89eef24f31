/*
 * Empty class whose annotations bind the indeterminate, progress and secondary-progress tint
 * attributes of ProgressBar straight to the matching set...TintList setters; it holds no code of
 * its own.
 */
package unnamed;

import android.widget.ProgressBar;

@BindingMethods({@BindingMethod(
   type = ProgressBar.class,
   attribute = "android:indeterminateTint",
   method = "setIndeterminateTintList"
), @BindingMethod(
   type = ProgressBar.class,
   attribute = "android:progressTint",
   method = "setProgressTintList"
), @BindingMethod(
   type = ProgressBar.class,
   attribute = "android:secondaryProgressTint",
   method = "setSecondaryProgressTintList"
)})
@LibraryRestriction(LibraryRestriction.RestrictionScope.LIBRARY)
public class ProgressTintBinding {
}
