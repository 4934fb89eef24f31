/*
 * Sets up push messaging through the Umeng SDK. initPush initialises the SDK, registers the device
 * and installs a handler that passes custom messages to the caller's listener. onCreate reports an
 * app start to the push agent. Messages reach the listener only after initPush has installed the
 * handler.
 */
package unnamed

import android.app.Notification
import android.content.Context
import com.google.gson.Gson
import com.ralrevia.evcs.base.bean.PushMessage
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage

class PushOperating {
    companion object {

        @JvmStatic
        fun initPush(context: Context, onReceivePushMsgListener: OnReceivePushMsgListener) {
            UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET")
            PushAgent.getInstance(context).let {
                it.register(object : IUmengRegisterCallback {
                    override fun onFailure(errCode: String?, errDesc: String?) {
                    }

                    override fun onSuccess(deviceToken: String) {
                        // The device token from a successful registration is stored in
                        // UserSession.
                        UserSession.putRegisterId(deviceToken)
                    }
                })
                it.messageHandler = object : UmengMessageHandler() {
                    override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
                        try {
                            // Custom payloads are parsed as JSON into PushMessage, and any
                            // exception from parsing or from the listener is caught.
                            onReceivePushMsgListener.onReceive(Gson().fromJson(msg?.custom, PushMessage::class.java))
                        } catch (e: Exception) {
                            // ignored; the message still goes to the default handler
                        }
                        super.dealWithCustomMessage(context, msg)
                    }

                    // This only delegates to the base class, so notifications look as the SDK
                    // builds them.
                    override fun getNotification(context: Context?, msg: UMessage?): Notification {
                        return super.getNotification(context, msg)
                    }
                }
            }
        }

        @JvmStatic
        fun onCreate(context: Context) {
            PushAgent.getInstance(context).onAppStart()
        }
    }
}
