/*
 * Deferred action that starts ChargingDetailActivity from the host activity for the stored billing
 * id when invoked.
 */
package com.ralrevia.evcs.ui.activity

import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface

internal class PushChargingDetailAction(private val host : ActWebViewJavascriptInterface, private val billingId : Long) : () -> Unit {
    override fun invoke() {
        ChargingDetailActivity.start(host.activity, billingId)
    }
}
