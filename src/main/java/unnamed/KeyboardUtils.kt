/*
 * Hides the soft keyboard using a window token. hideSoftInput takes the focused view or, when
 * nothing is focused, the window's decor view; hideKeyboard(activity) just calls it.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘
 */
object KeyboardUtils {

    @JvmStatic
    fun hideSoftInput(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        hideKeyboard(view)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity) = hideSoftInput(activity)

    @JvmStatic
    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
