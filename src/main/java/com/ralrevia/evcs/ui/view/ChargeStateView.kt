/*
 * Base for charge states drawn into a RemoteViews: bind stores the page and returns this, so a
 * call can go on to show, while subclasses set layout visibility and supply the click intent.
 */
package com.ralrevia.evcs.ui.view

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import com.ralrevia.evcs.http.response.ChargeListDataResponse

abstract class ChargeStateView(val ctx: Context, val root: RemoteViews) {

    var chargePage: ChargeListDataResponse.Page? = null

    fun bind(page: ChargeListDataResponse.Page?): ChargeStateView {
        chargePage = page
        return this
    }

    abstract fun show()

    abstract fun getChargePendingIntent(): PendingIntent?
}
