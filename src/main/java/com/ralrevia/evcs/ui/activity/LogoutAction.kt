/*
 * Deferred action that finishes the host activity, posts a LogoutEvent on the default EventBus
 * carrying the current uid, then calls logout; the uid is read before logout runs.
 */
package com.ralrevia.evcs.ui.activity

import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface
import org.greenrobot.eventbus.EventBus
import unnamed.LogoutEvent
import unnamed.UserSession

internal class LogoutAction(private val host : ActWebViewJavascriptInterface) : () -> Unit {
    override fun invoke() {
        host.activity.finish()
        EventBus.getDefault().post(LogoutEvent(UserSession.instance.getUid()))
        UserSession.instance.logout()
    }
}
