/*
 * Deferred action that opens another H5Activity from the host activity with the stored url and
 * title.
 */
package com.ralrevia.evcs.ui.activity

import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface

internal class PushNewWebViewAction(private val host : ActWebViewJavascriptInterface, private val url : String, private val title : String) : () -> Unit {
    override fun invoke() {
        H5Activity.start(host.activity, url, title)
    }
}
