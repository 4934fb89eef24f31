/*
 * Builds a spinner with one text line in code and exposes that text as message. show(msg) sets the
 * text before showing, and showLoading and showMessage only call show(msg).
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 加载中对话框：转圈加文字
 */
class LoadingDialog @JvmOverloads constructor(context: Context, cancelable: Boolean = true) : Dialog(context) {

    private val messageView = TextView(context)

    var message: String?
        get() = messageView.text?.toString()
        /**
         * Renames the setter on the JVM, so it does not clash with the setMessage(String?)
         * function below, which has the same signature.
         */
        @JvmName("message") set(value) {
            messageView.text = value
        }

    init {
        val padding = AppUtils.dip2px(20f)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(ProgressBar(context))
        layout.addView(messageView)
        setContentView(layout)
        // Back press cancels only when cancelable is true, the default; outside touches never
        // dismiss.
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
    }

    fun setMessage(msg: String?) {
        message = msg
    }

    fun show(msg: String?) {
        message = msg
        show()
    }

    fun showLoading(msg: String?) = show(msg)

    fun showMessage(msg: String?) = show(msg)
}
