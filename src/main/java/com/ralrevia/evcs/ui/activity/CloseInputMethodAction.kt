/*
 * Deferred action that only hides the soft keyboard for the host's activity when invoked; nothing
 * else changes.
 */
package com.ralrevia.evcs.ui.activity

import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface
import unnamed.KeyboardUtils

internal class CloseInputMethodAction(private val host: ActWebViewJavascriptInterface) : () -> Unit {
    override fun invoke() {
        KeyboardUtils.hideSoftInput(host.activity)
    }
}
