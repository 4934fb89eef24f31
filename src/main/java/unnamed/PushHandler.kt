/*
 * Passes each received push message straight to PushMsgNotificationHelper.showNotify and keeps no
 * state.
 */
package unnamed

import com.ralrevia.evcs.base.bean.PushMessage

/**
 * 自定义推送消息以通知栏通知展示
 */
class PushHandler : OnReceivePushMsgListener {
    override fun onReceive(msg: PushMessage) {
        PushMsgNotificationHelper.showNotify(msg)
    }
}
