/*
 * Checks the charge notification posted through ChargeNotificationHelper: the texts of its
 * expanded view and what tapping its views starts, signed out and signed in. expandedTexts and tap
 * inflate the notification's bigContentView into a FrameLayout set as the content of a bare
 * activity, so Host.visibleTexts can read it and views can be clicked. Some tests post states
 * directly with update; others write a charging order into backend state with chargingOrder and
 * let open screens post the notification. setUp points the app at the backend; the @After methods
 * wait for quiet, clear the location and log out.
 */
package com.ralrevia.evcs.push

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.amap.api.location.AMapLocationClient
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.http.response.ChargeListDataResponse
import com.ralrevia.evcs.stub.server.State
import com.ralrevia.evcs.ui.activity.ChargingDetailActivity
import com.ralrevia.evcs.ui.activity.LoginActivity
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.MyOrderListActivity
import com.ralrevia.evcs.ui.activity.OrderBillingActivity
import com.ralrevia.evcs.ui.activity.QrCodeActivity
import com.ralrevia.evcs.ui.activity.WaitChargingActivity
import com.ralrevia.evcs.ui.view.ChargeState
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.ChargeNotificationHelper
import unnamed.UserSession

@RunWith(RobolectricTestRunner::class)
class ChargeNotificationTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read gets the notification manager's current shadow.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Every read also checks the notification's channel id.
     */
    private fun expandedTexts(): List<String> {
        val notification = notifications.getNotification(ChargeNotificationHelper.CHARGE_NOTIFY_ID)
        assertEquals("evcs_charge_state", notification.channelId)
        val screen = FrameLayout(app)
        activity.setContentView(screen)
        screen.addView(notification.bigContentView.apply(app, screen))
        return Host.visibleTexts(screen)
    }

    /**
     * Lazy, so one bare activity serves every inflate within a test.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Posts the state directly, then waits until the expected text is shown.
     */
    private fun update(state: ChargeState, page: ChargeListDataResponse.Page?, expect: String) {
        ChargeNotificationHelper.updateNotification(state, page)
        Host.idleUntil { shows(expect) }
    }

    /** Taps a view of the expanded notification, as the shade would, and lets the broadcast land. */
    private fun tap(id: Int) {
        val screen = FrameLayout(app)
        activity.setContentView(screen)
        screen.addView(notifications.getNotification(ChargeNotificationHelper.CHARGE_NOTIFY_ID).bigContentView.apply(app, screen))
        screen.findViewById<View>(id)!!.performClick()
        // Idling the main looper lets the broadcast the click sends be delivered before the test
        // checks what started.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Drains every queued started intent and returns their class names, so the next call starts
     * from an empty queue.
     */
    private fun started(): List<String> = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList()

    @Before
    fun setUp() = Host.pointAtBackend()

    @After
    fun logOut() {
        AMapLocationClient.clearTestLocation()
        UserSession.logout()
    }

    // MP4
    @Test
    fun notificationActionsAskForLoginThenOpenTheirScreens() {
        // A FINISH state for charging id 12 shows the pay action; tapping it signed out starts
        // only the login page and sends the broadcast that closes the shade.
        update(ChargeState.FINISH, ChargeListDataResponse.Page(12L, null, "3.0", "6.00", null), app.getString(R.string.charge_go_pay))
        tap(R.id.charge_btn)
        assertEquals(listOf(LoginActivity::class.java.name), started())
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS })

        // Signed in, the same tap opens billing for charging id 12.
        Host.signIn("13800138000")
        tap(R.id.charge_btn)
        val bill = shadowOf(app).nextStartedActivity
        assertEquals(OrderBillingActivity::class.java.name, bill.component!!.className)
        assertEquals(12L, bill.getLongExtra("charging_id", 0))
        // The personal entry opens the QR page; the enterprise entry starts nothing for this user
        // and opens the QR page for the other one.
        tap(R.id.personal_layout)
        assertEquals(listOf(QrCodeActivity::class.java.name), started())
        tap(R.id.enterprise_layout)
        assertEquals(emptyList<String>(), started())
        Host.signIn("13600136000")
        tap(R.id.enterprise_layout)
        assertEquals(listOf(QrCodeActivity::class.java.name), started())
    }

    /** The seed user, signed in, charging on gun 100301 (90 kW) since [minutes] ago at 1.00 元 a kWh. */
    private fun chargingOrder(minutes: Long = 0): State.ChargingOrder {
        val state = Host.backend.state()
        // Signs in as uid 10001 directly with a token issued by state.
        UserSession.setLoginInfo(10001, state.issueToken(state.user("13800138000")))
        val head = state.sites.flatMap { it.heads }.first { it.id == 100301L }
        val order = State.ChargingOrder().apply {
            id = state.nextId(); uid = 10001; siteId = state.sites.first { head in it.heads }.id; headId = head.id
            // startMillis goes back minutes × 60 000 ms; power is taken from the gun.
            status = "CHARGING"; startMillis = System.currentTimeMillis() - minutes * 60_000; power = head.power; price = 100
        }
        // The order is added and the gun marked CHARGING in one block under state's lock.
        synchronized(state) { state.chargingOrders.add(order); head.status = "CHARGING" }
        return order
    }

    /**
     * True only when exactly one notification is posted and its expanded view has all the texts.
     */
    private fun shows(vararg texts: String) = notifications.size() == 1 && expandedTexts().containsAll(texts.toList())

    /**
     * Drains started intents until one matches, discarding any that came before it.
     */
    private fun next(cls: Class<*>): Intent {
        var intent: Intent? = null
        Host.idleUntil { intent = shadowOf(app).nextStartedActivity; intent?.component?.className == cls.name }
        return intent!!
    }

    // CH8: a stop from the notification reaches the notification and the open order list
    @Test
    fun finishBillingActionStopsTheChargingOrder() {
        val order = chargingOrder()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val list = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
        // The main screen and open order list poll the order, so the notification must show the
        // stop action and the list its stop button.
        Host.idleUntil { shows(app.getString(R.string.charge_finish)) && list.findViewById<View>(R.id.tv_stop) != null }
        tap(R.id.charge_btn)
        // The stop must end the order as UNPAID and free the gun.
        Host.idleUntil { order.status == "UNPAID" }
        assertEquals("FREE", Host.backend.state().sites.flatMap { it.heads }.first { it.id == 100301L }.status)
        // Both the notification and the list must then move on to the unpaid bill.
        Host.idleUntil { shows(app.getString(R.string.charge_go_pay)) && "暂无充电中的订单" in Host.visibleTexts(list.window.decorView) }
        Host.idleUntil { list.findViewById<View>(R.id.cv_unpay_order)!!.isShown } // the unpaid bills load on their own
    }

    // CH8: a stop from the notification that the server refuses says why
    @Test
    fun finishBillingActionShowsARefusedStop() {
        val order = chargingOrder()
        // The notification is posted with the stop action while the order is still charging.
        update(ChargeState.CHARGING, ChargeListDataResponse.Page(order.id, null, "0.0", "0.00", null), app.getString(R.string.charge_finish))
        // Changed in state only, so the app's stop request is refused.
        order.status = "UNPAID" // ended at the pile meanwhile
        tap(R.id.charge_btn)
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "充电已结束" }
    }

    // CH8: with the main screen open, the notification follows a start on the confirm page and a stop on the detail page
    @Test
    fun notificationFollowsStartAndStopOfASession() {
        Host.signIn("13800138000")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AMapLocationClient.setTestLocation(39.99, 116.48, "北京市", "010")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val qr = Robolectric.buildActivity(QrCodeActivity::class.java).setup().get()
        qr.findViewById<EditText>(R.id.et_inputCode)!!.setText("010003011")
        qr.findViewById<View>(R.id.btn_code)!!.performClick()
        val wait = Robolectric.buildActivity(WaitChargingActivity::class.java, next(WaitChargingActivity::class.java)).setup().get()
        Host.idleUntil { Host.visibleTexts(wait.window.decorView).any { it.startsWith("可用余额") } }
        wait.findViewById<View>(R.id.btn_charging)!!.performClick()
        Host.idleUntil { shows(app.getString(R.string.charge_finish)) }

        val detail = Robolectric.buildActivity(ChargingDetailActivity::class.java, next(ChargingDetailActivity::class.java)).setup().get()
        detail.findViewById<View>(R.id.tv_stop_charge)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive)!!.performClick()
        Host.idleUntil { shows(app.getString(R.string.charge_go_pay)) }
    }

    // CH8: the bill to pay shows its own energy and amount
    @Test
    fun billToPayShowsItsOwnFigures() {
        // amount is in hundredths: 1575 shows as 15.75元.
        chargingOrder().apply { status = "UNPAID"; energy = 8.75; amount = 1575 }
        Robolectric.buildActivity(MyOrderListActivity::class.java).setup()
        Host.idleUntil { shows(app.getString(R.string.charge_go_pay), "8.75度", "15.75元") }
    }

    // CH8
    @Test
    fun orderListPostsTheSessionThenItsBillToPayThenNone() {
        val order = chargingOrder(45)
        val controller = Robolectric.buildActivity(MyOrderListActivity::class.java).setup()
        val list = controller.get()
        // 45 minutes at 90 kW: 67.5 kWh and, at 1.00 元 a kWh, 67.5 元
        Host.idleUntil { notifications.size() == 1 && expandedTexts().count { it.startsWith("67.") } == 2 }
        // While charging the notification offers the stop action.
        assertTrue(expandedTexts().contains(app.getString(R.string.charge_finish)))

        Host.idleUntil { list.findViewById<View>(R.id.tv_stop) != null }
        list.findViewById<View>(R.id.tv_stop)!!.performClick()
        Host.idleUntil { app.getString(R.string.charge_go_pay) in expandedTexts() }
        tap(R.id.charge_btn)
        // After the stop, the pay action opens billing for this order.
        assertEquals(order.id, shadowOf(app).nextStartedActivity.getLongExtra("charging_id", 0))

        // Once paid, pause and resume reload the list, and the notification must switch to the
        // nearby-site action.
        order.status = "PAY_SUCCESS"
        controller.pause().resume()
        Host.idleUntil { app.getString(R.string.charge_nearby_site) in expandedTexts() }
    }
}
