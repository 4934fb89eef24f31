/*
 * Builds a dialog that slides up from the bottom of the screen and offers three options plus a
 * cancel view. Builder holds one click listener. create() inflates the layout, connects each of
 * the four views to that listener with its own code, and then sizes and places the window.
 * setContentButton must be called before create(), because the listener is read only while the
 * dialog is built.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.ralrevia.evcs.R

class ChooseDateDialog(context: Context?, themeResId: Int) : Dialog(context!!, themeResId) {

    class Builder(private val context: Context) {

        /**
         * This is read only inside create(), so a listener set after create() is never attached to
         * a dialog that is already built.
         */
        private var contentListener: DialogInterface.OnClickListener? = null

        fun setContentButton(listener: DialogInterface.OnClickListener): Builder {
            contentListener = listener
            return this
        }

        fun create(): ChooseDateDialog {
            val dialog = ChooseDateDialog(context, R.style.MyDialogStyleBottom)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_choose_date, null)
            dialog.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))

            // Each !! makes create() throw if the inflated layout lacks one of these four views.
            // The cancel view's id comes from the com.example.share R class, not the app's own R.
            val tv_one = layout.findViewById<TextView>(R.id.tv_one)!!
            val tv_six = layout.findViewById<TextView>(R.id.tv_six)!!
            val tv_three = layout.findViewById<TextView>(R.id.tv_three)!!
            val tv_cancel = layout.findViewById<TextView>(com.example.share.R.id.tv_cancel)!!

            // The listener receives 1, 2 or 3 for the date options and 4 for cancel
            if (contentListener != null) {
                // A click only passes its code to the listener and never dismisses the dialog, so
                // the listener has to dismiss it itself, even for code 4.
                tv_one.setOnClickListener {
                    contentListener!!.onClick(dialog, 1)
                }
                tv_six.setOnClickListener {
                    contentListener!!.onClick(dialog, 2)
                }

                tv_three.setOnClickListener {
                    contentListener!!.onClick(dialog, 3)
                }

                tv_cancel.setOnClickListener {
                    contentListener!!.onClick(dialog, 4)
                }
            }

            dialog.setContentView(layout)
            // A touch outside dismisses the dialog without calling the listener, so the listener
            // may never receive any code.
            dialog.setCanceledOnTouchOutside(true)

            // The window attributes are read, changed and written back, so the dialog spans the
            // full screen width, sits at the bottom and takes the height of its content.
            val window = dialog.window!!
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
            window.setWindowAnimations(R.style.dialogBottomAnim)
            return dialog
        }
    }
}
