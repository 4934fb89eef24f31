/*
 * Deferred action that writes the stored title into the host activity's cv_titleBarView; the
 * non-null assertion throws if the activity has no such view.
 */
package com.ralrevia.evcs.ui.activity

import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface

internal class SetTitleAction(private val host : ActWebViewJavascriptInterface, private val title : String) : () -> Unit {
    override fun invoke() {
        host.activity.findViewById<TitleBarView>(R.id.cv_titleBarView)!!
            .setTitle(title)
    }
}
