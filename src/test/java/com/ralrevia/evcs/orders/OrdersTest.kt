/*
 * Checks the order list and the bill screen against the backend's State, with each test under a
 * freshly created and logged-in user. The order helper writes charging orders straight into the
 * shared State under its lock. Tests then open MyOrderListActivity or OrderBillingActivity and
 * wait for texts or toasts. Some change an order's status mid-test, or advance the main looper
 * clock, to reach delayed refreshes. Payment and plate tests then assert on the wallet, coupon,
 * order and Hawk values the screens caused to change.
 */
package com.ralrevia.evcs.orders

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.stub.server.State
import com.ralrevia.evcs.ui.activity.MyOrderListActivity
import com.ralrevia.evcs.ui.activity.OrderBillingActivity
import com.ralrevia.evcs.ui.activity.RechargeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    /**
     * A getter, so every access re-reads Host.backend.state() rather than keeping the first value.
     */
    private val state get() = Host.backend.state()
    private lateinit var user: State.User

    /** Each test gets a new user, so its orders, balance and coupons are its own. */
    @Before
    fun logIn() {
        // nextId() % 90000000 lies in 0..89999999, and adding 10000000 always gives eight digits,
        // so the phone has 11 digits. For example, id 5 gives 13910000005.
        user = state.createUser("139" + (10000000 + state.nextId() % 90000000))
        Host.logIn(user)
    }

    /** A finished session at the first site: [kwh] at 1.00 元 a kWh. */
    private fun order(kwh: Double, status: String = "UNPAID"): State.ChargingOrder = synchronized(state) {
        val o = State.ChargingOrder()
        o.id = state.nextId()
        o.uid = user.uid
        o.siteId = state.sites[0].id
        o.headId = state.sites[0].heads[0].id
        o.walletId = user.wallet.id
        o.walletType = "CUSTOMER"
        o.energy = kwh
        // Amounts are stored in hundredths of a yuan: 12.0 kWh becomes 1200, shown as 12.00元.
        // Math.round on a Double returns a Long.
        o.amount = Math.round(kwh * 100)
        o.status = status
        state.chargingOrders.add(o)
        o
    }

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

    /**
     * Matches when any visible text contains the given text, unlike the exact contains checks
     * elsewhere.
     */
    private fun waitFor(activity: Activity, text: String) =
            Host.idleUntil { texts(activity).any { it.contains(text) } }

    private fun bill(id: Long): OrderBillingActivity = Robolectric.buildActivity(OrderBillingActivity::class.java,
            Intent().putExtra("charging_id", id)).setup().get()

    // OP1
    @Test
    fun unpaidBannerOpensTheFirstBill() {
        val first = order(12.0)
        order(8.0)
        val activity = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
        waitFor(activity, "你有2笔充电已完成未支付订单，点击支付")
        activity.findViewById<View>(R.id.cv_unpay_order)!!.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OrderBillingActivity::class.java.name, next.component!!.className)
        // Two unpaid orders exist, and the banner must open the one created first.
        assertEquals(first.id, next.getLongExtra("charging_id", -1))
    }

    private fun finishedTab(): MyOrderListActivity = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
            .also { it.findViewById<ViewPager>(R.id.vp_content)!!.currentItem = 1 }

    // OP2
    @Test
    fun finishedTabListsOrdersAndOpensABill() {
        Host.signIn(user.phone)
        val o = order(20.5, "PAY_SUCCESS")
        val activity = finishedTab()
        waitFor(activity, "订单号：${o.id}")
        assertTrue(texts(activity).contains("20.50度"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_choose)!!.visibility) // 全部/个人/企业 only for a member
        (textView(activity.window.decorView, "订单号：${o.id}")!!.parent as View).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(o.id, next.getLongExtra("charging_id", -1))

        // This second phone must belong to a member account, so a new finished tab shows the
        // filter row that the test above finds hidden.
        Host.signIn("13600136000")
        assertEquals(View.VISIBLE, finishedTab().findViewById<View>(R.id.ll_choose)!!.visibility)
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. Returns the
     * first match in child order, or null.
     */
    private fun textView(v: View, text: String): TextView? = when (v) {
        is TextView -> v.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { textView(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    // OP3
    @Test
    fun billShowsSettlementThenTheUnpaidBill() {
        val o = order(30.0, "CHARGING")
        val activity = bill(o.id)
        waitFor(activity, "订单结算中，请稍后查看")
        // The order is first shown as settling. Flipping the status under the lock, then advancing
        // the looper 5 s, lets the delayed work the bill screen posts run and fetch the unpaid
        // bill.
        synchronized(state) { o.status = "UNPAID" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        waitFor(activity, "待支付30.00元")
        // With no coupon for this user, the coupon line reads 无可用.
        assertTrue(texts(activity).containsAll(listOf("充电电量", "30.00度", "无可用")))
    }

    @Test
    fun unknownBillShowsTheServerError() {
        val activity = bill(424242)
        waitFor(activity, "订单不存在")
    }

    // OP4
    @Test
    fun payUnpaidBillFromTheWalletWithTheOfferedCoupon() {
        // Worked example: the balance is 10000 (100.00元) and the order of 60 kWh costs 6000. The
        // 1000 coupon applies because 6000 reaches its minAmount of 5000, so 5000 is paid and 5000
        // is left in the wallet.
        user.wallet.balance = 10000
        val coupon = State.Coupon().apply { id = state.nextId(); name = "满50减10元券"; type = "REDUCE"; status = "UNUSED"; reduce = 1000; minAmount = 5000 }
        user.coupons.add(coupon)
        val o = order(60.0)
        val activity = bill(o.id)
        waitFor(activity, "可用余额100.00元")
        assertTrue(texts(activity).contains("满50减10元券 -10.00元"))
        activity.findViewById<View>(R.id.btn_charging)!!.performClick()
        Host.idleUntil { ShadowDialog.getLatestDialog()?.let { Host.visibleTexts(it.window!!.decorView).contains("支付成功") } == true }
        assertEquals(5000L, user.wallet.balance)
        assertEquals("USED", coupon.status)
        // Advancing 2 s lets the screen move from the success dialog to the paid summary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor(activity, "支付金额共50.00元")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun balanceBelowTheBillAsksToRecharge() {
        // A balance of 500 is below the 900 this 9 kWh order costs. The pay button must start
        // RechargeActivity instead of paying, so the order stays UNPAID.
        user.wallet.balance = 500
        val o = order(9.0)
        val activity = bill(o.id)
        waitFor(activity, "余额不足，请先充值")
        activity.findViewById<View>(R.id.btn_charging)!!.performClick()
        assertEquals(RechargeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("UNPAID", o.status)
    }

    // OP5
    @Test
    fun paidBillShowsAmountAndEnergyEarned() {
        user.wallet.balance = 10000
        val o = order(15.0)
        val activity = bill(o.id)
        waitFor(activity, "可用余额")
        activity.findViewById<View>(R.id.btn_charging)!!.performClick()
        // The status is checked on the backend object first, then pending work is drained and the
        // clock advanced so the paid view can render.
        Host.idleUntil { o.status == "PAY_SUCCESS" }
        Host.idleUntilQuiet()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Energy earned equals the kWh of the order here: 15 kWh gives 15.00kg.
        waitFor(activity, "本次充电共计获得 15.00kg能量值")
        assertTrue(texts(activity).containsAll(listOf("支付金额共15.00元", "已使用余额支付")))
    }

    /** Opens the paid bill's add-plate dialog. */
    private fun carNumberDialog(activity: Activity): Dialog {
        waitFor(activity, "填写车牌号，获得停车优惠")
        activity.findViewById<View>(R.id.rl_car_number)!!.performClick()
        // idle() runs the click's posted work so that the plate dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()
    }

    // OP6
    @Test
    fun addCarPlateToAPaidOrder() {
        // Setting paid to the full amount makes this a settled order, the state in which the bill
        // offers the plate entry.
        val o = order(10.0, "PAY_SUCCESS").also { it.paid = it.amount }
        val activity = bill(o.id)
        val dialog = carNumberDialog(activity)
        dialog.findViewById<View>(R.id.tv_province)!!.performClick()
        Host.idleUntil { textView(dialog.window!!.decorView, "川") != null }
        (textView(dialog.window!!.decorView, "川")!!.parent as View).performClick()
        val input = dialog.findViewById<EditText>(R.id.et_car_num)!!
        input.setText("A123")
        // With 川 chosen, A123 keeps confirm disabled, while A12345 is accepted.
        assertFalse(dialog.findViewById<View>(R.id.tv_confirm)!!.isEnabled)
        input.setText("A12345")
        dialog.findViewById<View>(R.id.tv_confirm)!!.performClick()
        waitFor(activity, "川A12345")
        assertEquals("川A12345", o.carNumber)
        // The plate is also kept locally in Hawk, under the phone number followed by car_number.
        assertEquals("川A12345", Hawk.get<String>(user.phone + "car_number"))
    }

    @Test
    fun rejectedPlateShowsAddFailed() {
        val o = order(10.0, "PAY_SUCCESS").also { it.paid = it.amount }
        val activity = bill(o.id)
        val dialog = carNumberDialog(activity)
        // A plate containing a hyphen, entered without choosing a province, must end in the 添加失败
        // toast, with no plate stored on the order.
        dialog.findViewById<EditText>(R.id.et_car_num)!!.setText("A-1234")
        dialog.findViewById<View>(R.id.tv_confirm)!!.performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "添加失败" }
        assertEquals(null, o.carNumber)
    }
}
