/*
 * Builds a centered dialog that plays a drawable animation above a tip text and closes itself when
 * the animation finishes. The Builder setters only record settings and return the same Builder for
 * chaining. Nothing is built until create() inflates the layout, starts playback, wires dismissal
 * and sizes the window. The defaults are cancelable, one repeat, and 0 for both resource ids.
 */
package unnamed

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralrevia.evcs.R

class AnimCenterDialog {
    class Builder(context: Context) {
        private val context = context
        @StringRes private var tipRes: Int = 0
        @DrawableRes private var animRes: Int = 0
        private var cancelable: Boolean = true
        private var repeatCount: Int = 1

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setAnimRes(@DrawableRes animRes: Int): Builder {
            this.animRes = animRes
            return this
        }

        fun setRepeatCount(repeatCount: Int): Builder {
            this.repeatCount = repeatCount
            return this
        }

        fun setTipRes(@StringRes tipRes: Int): Builder{
            this.tipRes = tipRes
            return this
        }

        fun create(): CenterDialog {
            val dialog = CenterDialog(context, R.style.centerDialogStyle)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView: View = inflater.inflate(R.layout.dialog_anim_center, null)
            dialog.addContentView(dialogView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val animView = dialogView.findViewById<ImageView>(R.id.iv_anim)
            val tipsAnim = dialogView.findViewById<TextView>(R.id.tv_anim_tips)
            // Playback starts here in create(). When AnimHelper reports completion, the callback
            // dismisses this dialog, so the dialog's lifetime follows the animation's.
            AnimHelper.playAnim(animView, animRes, repeatCount, object : AnimHelper.PlayCompleteCallback {
                override fun playComplete() {
                    dialog.dismiss()
                }
            })
            // tipRes starts at 0, so setTipRes must be given a real string resource before
            // create() runs.
            tipsAnim!!.setText(tipRes)
            dialog.setContentView(dialogView)
            dialog.setCancelable(cancelable)
            // One flag controls both back-key cancelling and cancelling on a touch outside the
            // dialog.
            dialog.setCanceledOnTouchOutside(cancelable)
            val dialogWindow = dialog.window!!
            val lp = dialogWindow.attributes
            // The width comes from a dimension resource already in pixels, and toInt() truncates
            // it. The height keeps the window's existing value.
            lp.width = context.resources.getDimension(R.dimen.dp_269).toInt()
            lp.gravity = Gravity.CENTER
            dialogWindow.attributes = lp
            return dialog
        }
    }
}
