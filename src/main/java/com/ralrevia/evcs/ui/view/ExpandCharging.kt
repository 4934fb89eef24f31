/*
 * Renders an ongoing charge into the expanded layout and supplies the broadcast that ends it.
 * show() first resets the shared title and button views, then fills energy, amount, soc and
 * remaining time from chargePage, each with a resource fallback when null. If chargePage itself is
 * null, those four fields are not written at all. getChargePendingIntent() wraps the same
 * chargePage in a finish-billing broadcast for the caller to attach.
 */
package com.ralrevia.evcs.ui.view

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.widget.RemoteViews
import com.ralrevia.evcs.R
import java.util.Locale

class ExpandCharging : ChargeStateView {

    constructor(ctx:Context, root:RemoteViews):super(ctx, root)

    override fun show() {
        root.setViewVisibility(R.id.charge_layout, android.view.View.VISIBLE)
        root.setViewVisibility(R.id.none_layout, android.view.View.GONE)

        root.setTextViewText(R.id.charge_btn, ctx.getText(R.string.charge_finish))
        root.setTextViewText(R.id.none_title, ctx.getText(R.string.charge_current_order))
        // Clearing the drawable and click handler on none_title undoes the nearby-site icon and
        // broadcast that the none-state views put on this id, in case this root held them.
        root.setTextViewCompoundDrawables(R.id.none_title, 0, 0, 0, 0)
        root.setOnClickPendingIntent(R.id.none_title, null)

        chargePage?.let {

            it.currentKwh?.let {
                root.setTextViewText(
                    R.id.current_out_power,
                    String.format(
                        Locale.CHINESE,
                        ctx.getText(R.string.charge_notification_outpower).toString(),
                        it
                    )
                )
            }?:let{
                root.setTextViewText(R.id.current_out_power, ctx.getString(R.string.charge_empty_string))
            }

            it.currentAmount?.let{
                // The fixed Chinese locale keeps number formatting independent of the device
                // locale. Results of 5 or more characters get a smaller font: "12.50" is shown at
                // 13sp, "8.00" at 17sp.
                var amount = String.format(
                    Locale.CHINESE,
                    ctx.getText(R.string.charge_price).toString(),
                    it
                )
                if(amount.length >= 5){
                    root.setTextViewTextSize(R.id.current_amount, TypedValue.COMPLEX_UNIT_SP, 13f)
                }else{
                    root.setTextViewTextSize(R.id.current_amount, TypedValue.COMPLEX_UNIT_SP, 17f)
                }
                root.setTextViewText(R.id.current_amount, amount)
            }?:let {
                root.setTextViewText(R.id.current_amount, ctx.getString(R.string.charge_empty_string))
            }

            it.soc?.let {
                root.setProgressBar(R.id.current_soc, 100, it.toInt(), false)
                root.setTextViewText(R.id.current_soc_hint, it + "%")
            }?:let {
                root.setProgressBar(R.id.current_soc, 100, 0, false)
                root.setTextViewText(R.id.current_soc_hint, ctx.getString(R.string.charge_process_empty))
            }

            it.timeLeft?.let{
                root.setTextViewText(R.id.charge_remaining_time, "${it}分钟")
            }?:let {
                root.setTextViewText(R.id.charge_remaining_time, ctx.getString(R.string.charge_remaining_time_default))
            }
        }
    }

    override fun getChargePendingIntent(): PendingIntent? {
        // Returns null without a chargePage. Request code 0 with FLAG_UPDATE_CURRENT makes
        // repeated calls reuse one PendingIntent for this action and replace its chargePage extra
        // with the latest one.
        return chargePage?.let {
            PendingIntent.getBroadcast(
                    ctx,
                    0,
                    Intent("action.chargeclick.finishbilling").setPackage(
                        ctx.packageName
                    ).putExtra("PARAM_KEY_CHARGE_PAGE", it),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
        }?:let {
            null
        }
    }
}
