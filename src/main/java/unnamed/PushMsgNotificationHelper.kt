/*
 * Turns a PushMessage into a system notification that opens PushMsgNotificationHandlerActivity
 * when tapped, and cancels such notifications. showNotify builds the PendingIntent, then notify
 * builds the notification and posts it through a NotificationManager that is fetched lazily on
 * first use. Each notification is keyed by the message id as tag plus the fixed id 1, so cancel
 * needs that same id string.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.ralrevia.evcs.AppApplication
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.bean.PushMessage
import com.ralrevia.evcs.ui.activity.PushMsgNotificationHandlerActivity
import java.util.UUID

/**
 * 推送消息通知辅助
 */
object PushMsgNotificationHelper {

    private const val NOTIFY_CHANNEL_ID = "evcs_push_msg"
    private const val NOTIFY_ID = 1

    fun showNotify(pushMessage: PushMessage) {
        val ctx = AppApplication.getInstance()
        val title = pushMessage.title
        val content = pushMessage.body
        val pendingIntent = getPendingIntent(ctx, pushMessage)
        notify(ctx,
                title,
                content,
                pendingIntent,
                pushMessage.id.toString())
    }


    /**
     * On Android O and later a notification needs a registered channel, and creating it inside
     * this lazy block registers it once per process, before the first notify.
     */
    private val notificationManagerLazy = lazy {
        val manager = AppApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(NOTIFY_CHANNEL_ID, AppApplication.getInstance().resources.getString(R.string.app_name), importance)
            manager.createNotificationChannel(mChannel)
        }
        manager
    }

    private fun notify(context: Context, title: String, content: String, pendingIntent: PendingIntent?, tag: String) {
        val builder = NotificationCompat.Builder(context, NOTIFY_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
        builder.setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.mipmap.ic_launcher)
        if (null != pendingIntent) {
            builder.setContentIntent(pendingIntent)
        }
        // Two messages with the same id replace each other's notification, while different ids
        // stack.
        mNotificationManager.notify(tag, NOTIFY_ID, builder.build())
    }


    private fun getPendingIntent(context: Context, message: PushMessage): PendingIntent? {
        val intent = PushMsgNotificationHandlerActivity.createIntent(context, message)
        // A random request code keeps each message's PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification that is
        // still shown.
        return PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }


    fun cancel(tag: String) {
        mNotificationManager.cancel(tag, NOTIFY_ID)
    }


    fun cancelAll() {
        mNotificationManager.cancelAll()
    }


    private val mNotificationManager: NotificationManager
        get() = notificationManagerLazy.value
}
