/*
 * Deferred action that hides the soft keyboard for the host's activity and then finishes that
 * activity, in that order.
 */
package com.ralrevia.evcs.ui.activity

import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface
import unnamed.KeyboardUtils

internal class CloseCurrentPageAction(private val host: ActWebViewJavascriptInterface) : () -> Unit {
    override fun invoke() {
        KeyboardUtils.hideSoftInput(host.activity)
        host.activity.finish()
    }
}
