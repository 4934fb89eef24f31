/*
 * Deferred action that shows the stored message as a toast through ToastUtils on the host
 * activity.
 */
package com.ralrevia.evcs.ui.activity

import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface
import unnamed.ToastUtils

internal class ShowMessageAction(private val host : ActWebViewJavascriptInterface, private val message : String) : () -> Unit {
    override fun invoke() {
        ToastUtils.show(host.activity, message)
    }
}
