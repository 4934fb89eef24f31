/*
 * Renders a finished charge into the expanded layout and supplies the go-pay broadcast. show()
 * wires enterprise_layout to an enterprise broadcast, resets the title and button, then fills
 * energy, amount and soc from chargePage. Unlike the charging view, a null energy or amount writes
 * no text to its field, and remaining time is always a placeholder. getChargePendingIntent()
 * returns a gopay broadcast carrying chargePage, or null without one.
 */
package com.ralrevia.evcs.ui.view

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.widget.RemoteViews
import com.ralrevia.evcs.R
import java.util.Locale

class ExpandFinish : ChargeStateView {

    constructor(ctx:Context, root:RemoteViews):super(ctx, root)

    override fun show() {
        root.setViewVisibility(R.id.charge_layout, android.view.View.VISIBLE)
        root.setViewVisibility(R.id.none_layout, android.view.View.GONE)

        root.setOnClickPendingIntent(R.id.enterprise_layout,
            PendingIntent.getBroadcast(
                ctx, 0, Intent("action.chargeclick.enterprise").setPackage(
                    ctx.packageName
                ), PendingIntent.FLAG_UPDATE_CURRENT
            ))

        root.setTextViewText(R.id.charge_btn, ctx.getText(R.string.charge_go_pay))
        root.setTextViewText(R.id.none_title, ctx.getText(R.string.charge_current_order))
        // Removes the nearby-site icon and click handler that the none-state views set on
        // none_title.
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
            }

            it.currentAmount?.let{
                var amount = String.format(
                    Locale.CHINESE,
                    ctx.getText(R.string.charge_price).toString(),
                    it
                )
                // This is the same sizing rule as the charging view: 5 or more characters, such as
                // "12.50", drop to 13sp, and shorter text stays at 17sp.
                if(amount.length >= 5){
                    root.setTextViewTextSize(R.id.current_amount, TypedValue.COMPLEX_UNIT_SP, 13f)
                }else{
                    root.setTextViewTextSize(R.id.current_amount, TypedValue.COMPLEX_UNIT_SP, 17f)
                }
                root.setTextViewText(R.id.current_amount, amount)
            }

            // Without soc, the bar is emptied and the hint reads a literal "0%" rather than a
            // resource string.
            it.soc?.let {
                root.setProgressBar(R.id.current_soc, 100, it.toInt(), false)
                root.setTextViewText(R.id.current_soc_hint, it + "%")
            }?:let {
                root.setProgressBar(R.id.current_soc, 100, 0, false)
                root.setTextViewText(R.id.current_soc_hint, "0%")
            }
        }

        root.setTextViewText(R.id.charge_remaining_time, "- -")
    }

    override fun getChargePendingIntent(): PendingIntent? {
        // The action differs from the charging view's, so the two PendingIntents stay distinct
        // even though both use request code 0.
        return chargePage?.let {
            PendingIntent.getBroadcast(
                ctx,
                0,
                Intent("action.chargeclick.gopay").setPackage(
                    ctx.packageName
                ).putExtra("PARAM_KEY_CHARGE_PAGE", it),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }?:let {
            null
        }
    }
}
