/*
 * Keeps one ongoing charging-status notification up to date. refresh fetches the first page of
 * charging sessions and the unpaid bills together. showChargeState picks a ChargeState and a Page
 * from them, and updateNotification writes both into the collapsed and expanded custom views
 * before posting. Every post uses the same id, so each update replaces the last. The builder,
 * views and notification are created lazily on first use, and creating the builder is what fetches
 * notificationManager, so it is set before any notify call reads it.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.ralrevia.evcs.AppApplication
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.request.MyOrderBillsReq
import com.ralrevia.evcs.http.response.ChargeListDataResponse
import com.ralrevia.evcs.http.response.UnPayOrderResponse
import com.ralrevia.evcs.ui.view.ChargeCollapseRemoteView
import com.ralrevia.evcs.ui.view.ChargeExpandRemoteView
import com.ralrevia.evcs.ui.view.ChargeState
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy

object ChargeNotificationHelper {

    /**
     * A fixed id is shared by every post, so the system replaces the existing notification instead
     * of stacking a new one.
     */
    const val CHARGE_NOTIFY_ID: Int = 0x09fb
    private const val CHARGE_CHANNEL_ID: String = "evcs_charge_state"

    /**
     * This is assigned only inside initialize, which runs from builderLazy; reading it before the
     * builder exists throws UninitializedPropertyAccessException.
     */
    private lateinit var notificationManager: NotificationManager

    /**
     * The notification is ongoing and not auto-cancelled, so a swipe does not remove it, and
     * setOnlyAlertOnce keeps later updates silent. Both custom views are attached by reference, so
     * updating them and calling build again changes what is shown.
     */
    private val builderLazy = lazy {
        // The notification manager and its channel are set up before the first builder is created
        initialize()
        NotificationCompat.Builder(AppApplication.getInstance(), CHARGE_CHANNEL_ID)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOnlyAlertOnce(true)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(collapseView)
                .setCustomBigContentView(expandedView)
    }
    /**
     * This is built once from the builder on first access; builder changes made later do not reach
     * this instance.
     */
    private val notificationLazy = lazy { builder.build() }
    private val collapseLazy = lazy {
        val application = AppApplication.getInstance()
        ChargeCollapseRemoteView(application, application.getPackageName())
    }
    private val expandedLazy = lazy {
        val application = AppApplication.getInstance()
        ChargeExpandRemoteView(application, application.getPackageName())
    }

    val builder: NotificationCompat.Builder
        get() = builderLazy.value

    val notification: Notification
        get() = notificationLazy.value

    private val collapseView: ChargeCollapseRemoteView
        get() = collapseLazy.value

    private val expandedView: ChargeExpandRemoteView
        get() = expandedLazy.value

    private fun initialize() {
        val notificationManager = AppApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = AppApplication.getInstance().resources.getString(R.string.app_name)
            // Channels exist only from API 26; on older versions NotificationCompat ignores the
            // channel id given to the builder.
            notificationManager.createNotificationChannel(NotificationChannel(CHARGE_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH))
        }
        this.notificationManager = notificationManager
    }

    /** Asks the server for the sessions in progress and the unpaid bills, then shows them. */
    fun refresh() {
        // zip pairs one item from each request, so nothing is shown unless both succeed. An error
        // from either is ignored, and the notification keeps its previous state.
        Observable.zip(ChargingRepository.getChargeList(MyOrderBillsReq(1, 1, 10, null)), BillingRecordRepository.getUnPayOrders(),
                BiFunction { list: ChargeListDataResponse, bills: List<UnPayOrderResponse> -> list.page to bills })
                .compose(RxSchedulers.ioMain())
                .subscribeBy(onNext = { (pages, bills) -> showChargeState(pages, bills) }, onError = {})
    }

    /**
     * Shows the first session in progress, else the first bill to pay with its own figures, else
     * no charging.
     */
    fun showChargeState(pages: List<ChargeListDataResponse.Page>, bills: List<UnPayOrderResponse>) {
        // The branch order sets priority: one page and two bills gives CHARGING with that page.
        // With both lists empty, the enterprise-wallet check chooses between ENTERPRISE_NONE and
        // NONE.
        val state = when {
            pages.isNotEmpty() -> ChargeState.CHARGING
            bills.isNotEmpty() -> ChargeState.FINISH
            UserSession.hasEnterpriseWallet() -> ChargeState.ENTERPRISE_NONE
            else -> ChargeState.NONE
        }
        // An unpaid bill becomes a Page built from its billingId, current kWh and current amount,
        // with null as the second field. When both lists are empty the page is null.
        updateNotification(state, pages.firstOrNull() ?: bills.firstOrNull()?.let { ChargeListDataResponse.Page(it.billingId, null, it.currentKwh, it.currentAmount) })
    }

    fun updateNotification(state: ChargeState, page: ChargeListDataResponse.Page?) {
        // View updates and the notify call run on the disk IO executor, not on the caller's
        // thread.
        TaskExecutor.getInstance().executeOnDiskIO(Runnable {
            val sdkVersion = Build.VERSION.SDK_INT

            collapseView.updateState(state, page)
            expandedView.updateState(state, page)
            // The second branch rebuilds from the builder, so the views just updated are part of
            // the posted notification.
            when {
                sdkVersion < Build.VERSION_CODES.HONEYCOMB -> notification.let { notificationManager.notify(CHARGE_NOTIFY_ID, it) }
                sdkVersion >= Build.VERSION_CODES.HONEYCOMB -> builder.build().let { notificationManager.notify(CHARGE_NOTIFY_ID, it) }
            }
        })
    }

}
