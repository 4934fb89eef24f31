/*
 * Builds a centered dialog from a fixed layout through a chained builder. The setters only record
 * the title, message, button texts, listeners and the cancel flag. create() then inflates the
 * layout, fills or hides each view from those values, and sizes and centers the window. The dialog
 * is returned without being shown, so the caller must call show(). Each create() call builds a new
 * dialog from the builder's current settings.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ralrevia.evcs.base.R

/**
 * The context is asserted non-null, so passing null throws at construction.
 */
class CenterDialog(context: Context?, themeResId: Int) : Dialog(context!!, themeResId) {


    /**
     * Each setter returns the builder for chaining, and a later call to the same setter overwrites
     * the earlier value.
     */
    class DialogBuilder(private val context: Context) {
        private var title: String? = null
        private var content: String? = null
        private var positiveButtonContent: String? = null
        private var negativeButtonContent: String? = null
        /**
         * Defaults to true, so the back key and outside touches dismiss the dialog unless
         * setCancelable(false) is called.
         */
        private var isCancelable: Boolean = true
        private var negativeButtonListener: DialogInterface.OnClickListener? = null
        private var positiveButtonListener: DialogInterface.OnClickListener? = null

        fun title(title: String): DialogBuilder {
            this.title = title
            return this
        }


        fun message(content: String): DialogBuilder {
            this.content = content
            return this
        }

        fun setCancelable(isCancelable: Boolean): DialogBuilder {
            this.isCancelable = isCancelable
            return this
        }

        fun positiveButton(text: String, listener: DialogInterface.OnClickListener): DialogBuilder {
            this.positiveButtonContent = text
            this.positiveButtonListener = listener
            return this
        }

        fun positiveButton(textId: Int, listener: DialogInterface.OnClickListener): DialogBuilder {
            // A styled string resource keeps its text and drops its styling.
            this.positiveButtonContent = context.getString(textId)
            this.positiveButtonListener = listener
            return this
        }

        fun negativeButton(text: String, listener: DialogInterface.OnClickListener): DialogBuilder {
            this.negativeButtonContent = text
            this.negativeButtonListener = listener
            return this
        }

        /**
         * The text is resolved from the builder's context when this is called, not in create().
         */
        fun negativeButton(textId: Int, listener: DialogInterface.OnClickListener): DialogBuilder {
            this.negativeButtonContent = context.getString(textId)
            this.negativeButtonListener = listener
            return this
        }

        fun create(): CenterDialog {
            val dialog = CenterDialog(context, R.style.centerDialogStyle)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // A null parent means the XML root's layout params are dropped, so explicit
            // WRAP_CONTENT params are given when the view is added.
            val layout = inflater.inflate(R.layout.dialog_center, null);
            dialog.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            // TextUtils.isEmpty treats null and "" alike, so an unset or empty title hides the
            // title view.
            if (!TextUtils.isEmpty(title)) {
                layout.findViewById<TextView>(R.id.tv_title)!!.text = title
            } else {
                //如果用户没有传递Title参数,将Title隐藏
                layout.findViewById<TextView>(R.id.tv_title)!!.visibility = View.GONE
            }

            // With no message, the content view is left as the layout declares it and is not
            // hidden.
            if (!TextUtils.isEmpty(content)) {
                layout.findViewById<TextView>(R.id.tv_content)!!.text = content
            }

            //取消按钮
            val negativeButton = layout.findViewById<Button>(R.id.btn_negative)!!
            when {
                !TextUtils.isEmpty(negativeButtonContent) -> {
                    negativeButton.text = negativeButtonContent
                    // Button text without a listener still shows the button, but clicking it does
                    // nothing.
                    if (negativeButtonListener != null) {
                        negativeButton.setOnClickListener {
                            // The listener gets the dialog and the button constant, but nothing
                            // here dismisses the dialog, so the listener must do that itself.
                            negativeButtonListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                        }
                    }
                }
                else ->
                    //如果用户没有传递取消按钮的文字,将取消按钮隐藏
                    negativeButton.visibility = View.GONE
            }

            //确定按钮
            val positiveButton = layout.findViewById<Button>(R.id.btn_positive)!!
            when {
                !TextUtils.isEmpty(positiveButtonContent) -> {
                    positiveButton.text = positiveButtonContent
                    if (positiveButtonListener != null) {
                        positiveButton.setOnClickListener {
                            positiveButtonListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                        }
                    }
                    // The background follows whether a negative button is shown. For example,
                    // positive "OK" with negative "Cancel" gets the paired style, while "OK" alone
                    // gets the single-button style.
                    if (!TextUtils.isEmpty(negativeButtonContent)) {
                        positiveButton.setBackgroundResource(R.drawable.selector_dialog_positive)
                    } else {
                        //没有取消按钮,使用单个按钮的样式
                        positiveButton.setBackgroundResource(R.drawable.selector_dialog_one_positive)
                    }
                }
                else ->
                    //用户没有传递确认按钮的文字,隐藏
                    positiveButton.visibility = View.GONE
            }

            dialog.setContentView(layout)
            dialog.setCancelable(isCancelable)
            // One flag drives both back-key cancel and outside-touch cancel.
            dialog.setCanceledOnTouchOutside(isCancelable)
            val window = dialog.window!!
            val params = window.attributes
            // getDimension returns pixels for the current screen density, and toInt() truncates
            // any fraction. The window height is left unchanged.
            params.width = context.resources.getDimension(R.dimen.dp_269).toInt()
            params.gravity = Gravity.CENTER
            window.attributes = params

            return dialog
        }
    }
}
