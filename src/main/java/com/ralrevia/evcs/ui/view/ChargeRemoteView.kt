/*
 * Contract for a state view that knows how to display itself.
 */
package com.ralrevia.evcs.ui.view

interface ChargeRemoteView {
    fun show()
}
