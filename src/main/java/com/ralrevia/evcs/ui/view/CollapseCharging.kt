/*
 * Renders an ongoing charge into a collapsed RemoteViews layout. show() swaps the empty-state
 * section for the charge section and fills it from the inherited chargePage, using resource
 * fallbacks when values are null.
 */
package com.ralrevia.evcs.ui.view

import android.app.PendingIntent
import android.content.Context
import android.widget.RemoteViews
import com.ralrevia.evcs.R

class CollapseCharging : ChargeStateView {

    constructor(ctx:Context, root:RemoteViews):super(ctx, root)

    override fun show() {
        root.setViewVisibility(R.id.charge_layout, android.view.View.VISIBLE)
        root.setViewVisibility(R.id.none_layout, android.view.View.GONE)

        // soc is text: toInt() parses it for the 0–100 bar, so "45" fills 45 of 100 and the hint
        // shows "45%".
        chargePage?.soc?.let {
            root.setProgressBar(R.id.current_soc, 100, it.toInt(), false)
            root.setTextViewText(R.id.current_soc_hint, it + "%")
        }?:let {
            root.setProgressBar(R.id.current_soc, 100, 0, false)
            root.setTextViewText(R.id.current_soc_hint, ctx.getString(R.string.charge_process_empty))
        }

        chargePage?.timeLeft?.let{
            root.setTextViewText(R.id.charge_remaining_time, "${it}分钟")
        }?:let {
            root.setTextViewText(R.id.charge_remaining_time, ctx.getString(R.string.charge_remaining_time_default))
        }
    }

    override fun getChargePendingIntent(): PendingIntent? {
        return null
    }
}
