/*
 * Builds a centred dialog with an optional title, a body whose links can be tapped, and up to two
 * buttons. Builder collects the texts, the listeners and a cancelable flag. create() inflates the
 * layout, fills in or hides each view, picks the positive button's background by whether a
 * negative button exists, and gives the window a fixed width. Every setter is optional and returns
 * the same Builder, so calls can be chained, but they must come before create(), which is the only
 * place these fields are read.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.support.v4.content.ContextCompat

import com.ralrevia.evcs.R

class PrivacyPolicyDialog(context: Context?, themeResId: Int) : Dialog(context!!, themeResId) {

    class Builder(private val context: Context) {

        /**
         * A null or empty title or button text hides the matching view in create(). Empty content
         * leaves the body view as the layout defines it.
         */
        private var title: String? = null
        private var content: SpannableStringBuilder? = null
        private var positiveButtonContent: String? = null
        private var negativeButtonContent: String? = null
        private var positiveButtonListener: DialogInterface.OnClickListener? = null
        private var negativeButtonListener: DialogInterface.OnClickListener? = null
        /**
         * This single flag controls both cancelling with the back button and dismissing by a touch
         * outside the dialog.
         */
        private var isCancelable = true

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setContent(content: SpannableStringBuilder): Builder {
            this.content = content
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder {
            this.isCancelable = isCancelable
            return this
        }

        /**
         * Text and listener are stored as a pair. A later call to either overload replaces both of
         * them.
         */
        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            this.positiveButtonContent = text
            this.positiveButtonListener = listener
            return this
        }

        /**
         * This overload loads the text from a string resource and then behaves the same as the
         * String version.
         */
        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener): Builder {
            // A styled string resource keeps its text and drops its styling.
            this.positiveButtonContent = context.getString(textId)
            this.positiveButtonListener = listener
            return this
        }

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            this.negativeButtonContent = text
            this.negativeButtonListener = listener
            return this
        }

        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener): Builder {
            this.negativeButtonContent = context.getString(textId)
            this.negativeButtonListener = listener
            return this
        }


        fun create(): PrivacyPolicyDialog {
            val dialog = PrivacyPolicyDialog(context, R.style.centerDialogStyle)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_privacy_policy, null)
            dialog.addContentView(
                layout, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            // TextUtils.isEmpty treats null and "" the same way. An unset title therefore sets the
            // view to GONE, which also frees the space it would take.
            if (!TextUtils.isEmpty(title)) {
                val tvTitle = layout.findViewById<TextView>(com.example.share.R.id.tv_title)!!
                tvTitle.text = title
            } else {
                val tvTitle = layout.findViewById<TextView>(com.example.share.R.id.tv_title)!!
                tvTitle.visibility = View.GONE
            }

            // LinkMovementMethod makes any ClickableSpan in the content react to taps. The
            // highlight colour is the background a link shows while it is pressed.
            if (!TextUtils.isEmpty(content)) {
                val tvContent = layout.findViewById<TextView>(com.example.share.R.id.tv_content)!!
                tvContent.text = content
                tvContent.movementMethod = LinkMovementMethod.getInstance()
                tvContent.highlightColor = ContextCompat.getColor(context, R.color.color_e4e4e4)
            }

            val tvNegative = layout.findViewById<Button>(R.id.btn_negative)!!
            if (!TextUtils.isEmpty(negativeButtonContent)) {
                tvNegative.text = negativeButtonContent
                // If the text is set but the listener is not, the button shows but does nothing
                // when tapped. A tap never dismisses the dialog, so the listener must do that.
                if (negativeButtonListener != null) {
                    tvNegative.setOnClickListener {
                        negativeButtonListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                    }
                }
            } else {
                tvNegative.visibility = View.GONE
            }

            val tvPositive = layout.findViewById<Button>(R.id.btn_positive)!!
            if (!TextUtils.isEmpty(positiveButtonContent)) {
                tvPositive.text = positiveButtonContent
                if (positiveButtonListener != null) {
                    tvPositive.setOnClickListener {
                        positiveButtonListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    }
                }
                // The background follows whether the negative button is shown. With both texts set
                // it is selector_dialog_positive. With only the positive text set it is
                // selector_dialog_one_positive.
                if (!TextUtils.isEmpty(negativeButtonContent)) {
                    tvPositive.setBackgroundResource(R.drawable.selector_dialog_positive)
                } else {
                    tvPositive.setBackgroundResource(R.drawable.selector_dialog_one_positive)
                }
            } else {
                tvPositive.visibility = View.GONE
            }

            dialog.setContentView(layout)
            dialog.setCancelable(isCancelable)
            dialog.setCanceledOnTouchOutside(isCancelable)

            val window = dialog.window!!
            val lp = window.attributes
            // getDimension returns pixels as a Float, and toInt drops the fraction, so 317.6
            // becomes 317. The height is not set here and keeps the window's existing value.
            lp.width = context.resources.getDimension(R.dimen.dp_317).toInt()
            lp.gravity = Gravity.CENTER
            window.attributes = lp
            return dialog
        }
    }
}
