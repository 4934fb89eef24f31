/*
 * A chainable builder collects a message, button text and optional click listener, and create
 * turns them into a CenterDialog, so the setters must be called before create. setMessage turns
 * null into an empty message, and setAction and build are plain aliases of setButton and create.
 * The four empty subclasses reuse the same builder under other names.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import com.ralrevia.evcs.base.R

/**
 * 居中的文字提示框：一条消息和一个按钮，按钮默认为“确定”并关闭提示
 */
class TipDialog {

    open class Builder(private val context: Context) {
        private var message: String = ""
        private var buttonText: String = "确定"
        private var buttonListener: View.OnClickListener? = null

        fun setMessage(message: String?): Builder {
            this.message = message ?: ""
            return this
        }

        fun setButton(text: String, listener: View.OnClickListener?): Builder {
            this.buttonText = text
            this.buttonListener = listener
            return this
        }

        fun setAction(text: String, listener: View.OnClickListener?): Builder = setButton(text, listener)

        fun create(): CenterDialog {
            val dialog = CenterDialog.DialogBuilder(context)
                    .message(message)
                    .positiveButton(buttonText, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    .create()
            // When a listener is set, btn_positive gets a new click listener that dismisses the
            // dialog first and then calls the caller's listener with the clicked view. The !!
            // requires that id to exist in the dialog's layout.
            val listener = buttonListener
            if (listener != null) {
                dialog.findViewById<Button>(R.id.btn_positive)!!.setOnClickListener {
                    dialog.dismiss()
                    listener.onClick(it)
                }
            }
            return dialog
        }

        fun build(): CenterDialog = create()
    }
}

class TipsDialog {
    class Builder(context: Context) : TipDialog.Builder(context)
}

class MessageDialog {
    class Builder(context: Context) : TipDialog.Builder(context)
}

class ConfirmDialog {
    class Builder(context: Context) : TipDialog.Builder(context)
}

class ActionDialog {
    class Builder(context: Context) : TipDialog.Builder(context)
}
