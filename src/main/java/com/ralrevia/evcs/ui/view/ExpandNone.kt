/*
 * Shows the expanded empty state without the enterprise section. The charge section is hidden, and
 * none_title becomes a nearby-site prompt with a trailing icon whose tap sends an in-package
 * nearbysite broadcast.
 */
package com.ralrevia.evcs.ui.view

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.ralrevia.evcs.R

class ExpandNone : ChargeStateView {

    constructor(ctx:Context, root:RemoteViews):super(ctx, root)

    override fun show() {
        root.setViewVisibility(R.id.charge_layout, android.view.View.GONE)
        root.setViewVisibility(R.id.none_layout, android.view.View.VISIBLE)

        // This is the only difference from ExpandEnterpriseNone, which makes enterprise_layout
        // visible.
        root.setViewVisibility(R.id.enterprise_layout, android.view.View.GONE)

        root.setTextViewText(R.id.none_title, ctx.getText(R.string.charge_nearby_site))
        root.setTextViewCompoundDrawables(R.id.none_title, 0, 0, R.drawable.nearby_site, 0)
        root.setOnClickPendingIntent(
            R.id.none_title,
            PendingIntent.getBroadcast(
                ctx, 0, Intent("action.chargeclick.nearbysite").setPackage(
                    ctx.packageName
                ), PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
    }

    override fun getChargePendingIntent(): PendingIntent? {
        return null
    }
}
