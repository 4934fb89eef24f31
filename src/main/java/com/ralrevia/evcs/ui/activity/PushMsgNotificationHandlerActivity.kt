/*
 * Reads the message extra of a tapped push notification, opens an H5 page or the app's launch
 * activity according to the message type, and always finishes at once. It therefore never stays on
 * screen. A missing extra, or one that is not a PushMessage, leaves message null, and nothing
 * opens.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.ralrevia.evcs.base.bean.PushMessage
import com.ralrevia.evcs.base.menum.PushMessageTypeEnum

/**
 * 推送通知点击后的分发：原生消息打开应用，H5消息打开页面，其余不跳转
 */
class PushMsgNotificationHandlerActivity : AppCompatActivity() {

    companion object {
        private const val INTENT_KEY_MESSAGE = "intent_key_message"

        /**
         * NEW_TASK lets this intent be started from outside an activity, such as from a
         * notification.
         */
        fun createIntent(context: Context, message: PushMessage): Intent =
                Intent(context, PushMsgNotificationHandlerActivity::class.java)
                        .putExtra(INTENT_KEY_MESSAGE, message)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val message = intent.getSerializableExtra(INTENT_KEY_MESSAGE) as? PushMessage
        when (message?.type) {
            // An H5 message with a null or empty url falls back to opening the app.
            PushMessageTypeEnum.H5 -> if (message.url.isNullOrEmpty()) openLauncher() else H5Activity.start(this, message.url, message.title)
            PushMessageTypeEnum.NATIVE -> openLauncher()
            else -> {
            }
        }
        finish()
    }

    private fun openLauncher() {
        // Nothing is started if the package has no launch intent.
        packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
    }
}
