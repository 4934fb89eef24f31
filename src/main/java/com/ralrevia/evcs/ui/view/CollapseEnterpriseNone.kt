/*
 * Enterprise no-charge state: hides the charge layout, shows the none layout with its enterprise
 * part, and offers no click intent.
 */
package com.ralrevia.evcs.ui.view

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import com.ralrevia.evcs.R

class CollapseEnterpriseNone : ChargeStateView {

    constructor(ctx:Context, root:RemoteViews):super(ctx, root)

    override fun show() {
        root.setViewVisibility(R.id.charge_layout, android.view.View.GONE)
        root.setViewVisibility(R.id.none_layout, android.view.View.VISIBLE)
        root.setViewVisibility(R.id.none_enterprise, android.view.View.VISIBLE)
    }

    override fun getChargePendingIntent(): PendingIntent? {
        return null
    }
}
