/*
 * Deferred action that, when invoked, passes the phone string twice plus true to
 * PermissionDialogs.showCallDialog for the host activity.
 */
package com.ralrevia.evcs.ui.activity

import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface
import unnamed.PermissionDialogs

internal class CallPhoneAction(private val host: ActWebViewJavascriptInterface, private val phone : String) : () -> Unit {
    override fun invoke() {
        PermissionDialogs.instance.showCallDialog(host.activity, phone,  phone, true)
    }
}
