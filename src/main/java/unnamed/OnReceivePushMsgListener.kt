/*
 * Single-method callback through which one received custom push message is handed to its handler.
 */
package unnamed

import com.ralrevia.evcs.base.bean.PushMessage

/**
 * 收到自定义推送消息
 */
interface OnReceivePushMsgListener {
    fun onReceive(msg: PushMessage)
}
