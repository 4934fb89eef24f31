/*
 * Renders the expanded charging notification as RemoteViews, holding one of four charge-state
 * views as the current state, each built once with this RemoteViews. The construction step sends
 * four button clicks to app broadcasts and shows the unbound NONE view. Then updateState binds
 * page data to the matching state, lets that state supply the charge button's click intent, and
 * shows it.
 */
package com.ralrevia.evcs.ui.view

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.ChargeListDataResponse

class ChargeExpandRemoteView(val context: Context, packageName: String) :
    RemoteViews(packageName, R.layout.charge_notification_expanded),ChargeRemoteView{

    private val noneView = ExpandNone(context, this)
    private val finishView = ExpandFinish(context, this)
    private val chargingView = ExpandCharging(context, this)
    private val enterpriseNoneView = ExpandEnterpriseNone(context, this)
    private var state: ChargeStateView = noneView

    /**
     * The fields above must stay before this block because Kotlin initializes in source order, and
     * show reads state.
     */
    init {
        // Request code 0 is shared, but the distinct actions keep these PendingIntents from
        // matching, so FLAG_UPDATE_CURRENT only updates each button's own intent.
        setOnClickPendingIntent(
            R.id.quick_recharge_layout,
            PendingIntent.getBroadcast(
                context,
                0,
                Intent("action.chargeclick.quickrecharge").apply {
                    // Limits the broadcast to receivers in this app's package.
                    setPackage(context.packageName)
                },
                PendingIntent.FLAG_UPDATE_CURRENT,
            )
        )
        setOnClickPendingIntent(
            R.id.account_layout,
            PendingIntent.getBroadcast(
                context,
                0,
                Intent("action.chargeclick.account").apply {
                    setPackage(context.packageName)
                },
                PendingIntent.FLAG_UPDATE_CURRENT,
            )
        )
        setOnClickPendingIntent(
            R.id.personal_layout,
            PendingIntent.getBroadcast(
                context,
                0,
                Intent("action.chargeclick.personal").apply {
                    setPackage(context.packageName)
                },
                PendingIntent.FLAG_UPDATE_CURRENT,
            )
        )
        setOnClickPendingIntent(
            R.id.enterprise_layout,
            PendingIntent.getBroadcast(
                context,
                0,
                Intent("action.chargeclick.enterprise").apply {
                    setPackage(context.packageName)
                },
                PendingIntent.FLAG_UPDATE_CURRENT,
            )
        )
        show()
    }

    override fun show() {
        state.show()
    }
    /**
     * page may be null. With no else branch, adding a ChargeState value needs a new branch here to
     * compile.
     */
    fun updateState(chargeState: ChargeState, page: ChargeListDataResponse.Page?) {
        state = when (chargeState) {
            ChargeState.CHARGING -> chargingView.bind(page)
            ChargeState.FINISH -> finishView.bind(page)
            ChargeState.NONE -> noneView.bind(page)
            ChargeState.ENTERPRISE_NONE -> enterpriseNoneView.bind(page)
        }
        // The charge button's click comes from the current state, unlike the fixed buttons above.
        // A state with no intent sets it to null, so the button doesn't keep an intent from an
        // earlier state, for example the one it had while CHARGING.
        if(state.getChargePendingIntent() != null) {
            setOnClickPendingIntent(
                R.id.charge_btn,
                state.getChargePendingIntent()
            )
        }else{
            setOnClickPendingIntent(
                R.id.charge_btn,
                null
            )
        }
        // Shown last, after the click handler is set for the new state.
        state.show()
    }
}
