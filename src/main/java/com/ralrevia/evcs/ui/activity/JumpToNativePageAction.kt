/*
 * Deferred action that opens a native screen chosen by the config's pageKey: only "recharge" is
 * handled, starting RechargeActivity with an empty string, and any other key does nothing.
 */
package com.ralrevia.evcs.ui.activity

import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface
import com.ralrevia.evcs.ui.activity.H5Activity.JsJumpToNativeConfigInfo

internal class JumpToNativePageAction(private val host: ActWebViewJavascriptInterface, private val config : JsJumpToNativeConfigInfo) : () -> Unit {
    override fun invoke() {
        val key = config.pageKey
        when (key) {
            "recharge" -> RechargeActivity.start(host.activity, "")
        }
    }
}
