package com.ralrevia.evcs.ui.activity

import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface
import unnamed.EventBusManager
import unnamed.LogoutEvent
import unnamed.UserSession

internal class LogoutAction(private val host : ActWebViewJavascriptInterface) : () -> Unit {
    override fun invoke() {
        // Finishes this page first, then posts the logout event while the uid is still set, and
        // only then clears the session.
        host.activity.finish()
        EventBusManager.instance.post(LogoutEvent(UserSession.instance.getUid()))
        UserSession.instance.logout()
    }
}
