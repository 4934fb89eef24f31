/*
 * Renders the collapsed charging notification as RemoteViews by delegating to one of four
 * charge-state views, each built once with this RemoteViews. Four button clicks are wired to app
 * broadcasts at construction. Then updateState binds new page data to the state that matches and
 * shows it.
 */
package com.ralrevia.evcs.ui.view

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.ChargeListDataResponse

class ChargeCollapseRemoteView(val context: Context, packageName: String) :
    RemoteViews(packageName, R.layout.charge_notification_collapsed),ChargeRemoteView {

    private val noneView = CollapseNone(context, this)
    private val finishView = CollapseFinish(context, this)
    private val chargingView = CollapseCharging(context, this)
    private val enterpriseNoneView = CollapseEnterpriseNone(context, this)
    /**
     * Starts on the NONE view so the show call in init has something to display; that view has not
     * been bound to any page yet.
     */
    private var state: ChargeStateView = noneView

    /**
     * Kotlin runs property initializers and init blocks in source order, so the fields above must
     * stay above this block or state would be unset when show runs.
     */
    init {
        // All four intents use request code 0; they still stay distinct because their actions
        // differ, so FLAG_UPDATE_CURRENT never replaces one button's intent with another's.
        setOnClickPendingIntent(
            R.id.none_quick_recharge,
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
            R.id.none_account,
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
            R.id.none_personal,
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
            R.id.none_enterprise,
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
     * page may be null. The when has no else branch, so a new ChargeState value won't compile
     * until it gets one.
     */
    fun updateState(chargeState: ChargeState, page: ChargeListDataResponse.Page?) {
        state = when (chargeState) {
            ChargeState.CHARGING -> chargingView.bind(page)
            ChargeState.FINISH -> finishView.bind(page)
            ChargeState.NONE -> noneView.bind(page)
            ChargeState.ENTERPRISE_NONE -> enterpriseNoneView.bind(page)
        }
        state.show()
    }

}
