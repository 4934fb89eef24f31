/*
 * Deferred action that sets the host activity's cv_titleBarView to GONE; the non-null assertion
 * throws if that view is absent.
 */
package com.ralrevia.evcs.ui.activity

import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface

internal class HideTitleBarAction(private val host: ActWebViewJavascriptInterface) : () -> Unit {
    override fun invoke() {
        host.activity.findViewById<TitleBarView>(R.id.cv_titleBarView)!!.visibility = View.GONE
    }
}
