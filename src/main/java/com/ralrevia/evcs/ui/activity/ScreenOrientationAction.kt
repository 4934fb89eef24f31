/*
 * Deferred action that sets the host activity's requested orientation from a numeric code: 1 gives
 * portrait, 2 gives landscape, and any other value leaves the orientation unchanged.
 */
package com.ralrevia.evcs.ui.activity

import android.content.pm.ActivityInfo
import com.ralrevia.evcs.ui.activity.H5Activity.ActWebViewJavascriptInterface

internal class ScreenOrientationAction(private val host : ActWebViewJavascriptInterface, private val orientation : Int) : () -> Unit {
    override fun invoke() {
        when (orientation) {
            1 -> host.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            2 -> host.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
}
