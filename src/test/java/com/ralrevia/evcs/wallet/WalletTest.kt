/*
 * Robolectric tests of the recharge result page, the recharge detail, and the bill and energy
 * detail lists. They read backend state through getters and log in user 10001 before each test.
 * Orders are created and paid straight on the backend state and then shown by opening the result
 * page with their order number. afterRequest ties a wait to the backend's request log, counted
 * before and after an action, and headerTexts reads the sticky month headers, which are drawn
 * rather than laid out. Some tests reroute a backend call to fail and check that the page keeps
 * what it already showed.
 */
package com.ralrevia.evcs.wallet

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.stub.server.BackendStub
import com.ralrevia.evcs.stub.server.State
import com.ralrevia.evcs.ui.activity.BillsDetailActivity
import com.ralrevia.evcs.ui.activity.EnergyDetailActivity
import com.ralrevia.evcs.ui.activity.ReChargeMoneyResultActivity
import com.ralrevia.evcs.ui.activity.ReChargeMoneySuccessOrDetailActivity
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.UserSession

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val state get() = Host.backend.state()
    private val user get() = state.users.first { it.uid == 10001L }

    @Before
    fun logIn() {
        Host.logIn(user)
    }

    /**
     * With a null intent, Robolectric builds the activity with its default intent.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

    private fun waitFor(activity: Activity, vararg wanted: String) =
            Host.idleUntil { texts(activity).containsAll(wanted.toList()) }

    private fun views(v: View): List<View> =
            listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The sticky headers are drawn, not laid out: the texts of each group's header. */
    private fun headerTexts(activity: Activity): List<String> {
        // single fails unless the window holds exactly one RecyclerView and that list has exactly
        // one sticky-header decoration.
        val list = views(activity.window.decorView).filterIsInstance<RecyclerView>().single()
        val headers = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }
                .filterIsInstance<StickyRecyclerHeadersDecoration>().single()
        // distinct drops repeats only where the decoration hands back the same view object for
        // positions of one group. Empty texts are then removed, giving for example 2025年04月, 获得
        // 0.00KG, 消耗 7.50KG.
        return (0 until list.adapter!!.itemCount).map { headers.getHeaderView(list, it) }.distinct()
                .flatMap { views(it).filterIsInstance<TextView>().map { t -> t.text.toString() } }.filter { it.isNotEmpty() }
    }

    /** Runs [action], then waits until the stand-in has answered one more [request]. */
    private fun <T> afterRequest(request: String, action: () -> T): T {
        // Counting before the action means a matching request logged earlier cannot satisfy the
        // wait. The final idle runs the UI work queued by the answer.
        val before = Host.backend.requests().count { it == request }
        val result = action()
        Host.idleUntil { Host.backend.requests().count { it == request } > before }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return result
    }

    private fun paidRecharge(cents: Long): Long {
        val order = state.newRecharge(user, cents, "支付宝", "2025-05-06 10:00:00").orderNumber
        // payRecharge must report success, or the order would stay unpaid and the result page
        // would keep waiting.
        assertTrue(state.payRecharge(order))
        return order
    }

    /**
     * The result page reads the order as a Long extra named order_number.
     */
    private fun resultFor(order: Long) = open(ReChargeMoneyResultActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ReChargeMoneyResultActivity::class.java).putExtra("order_number", order))

    // WA3
    @Test
    fun paidRechargeShowsResultAndActivityCoupon() {
        // 20000 cents (200.00) yields a coupon dialog and one more coupon. A paid 5000 in the next
        // test yields neither.
        val coupons = user.coupons.size
        val activity = resultFor(paidRecharge(20000))

        // The balance is formatted when this line runs, after the payment has already raised it.
        waitFor(activity, "充值成功", "200.00", "钱包余额 ${"%.2f".format(user.wallet.balance / 100.0)}元")
        Host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("恭喜您获得1张优惠券，已放入我的优惠券",
                ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)!!.text.toString())
        assertEquals(coupons + 1, user.coupons.size)
    }

    @Test
    fun unpaidRechargeKeepsWaitingAndSmallRechargeGetsNoCoupon() {
        val unpaid = state.newRecharge(user, 5000, "支付宝", "2025-05-06 10:00:00").orderNumber
        // The order is unpaid, so the page keeps asking pay_info; the wait ends after one answered
        // ask.
        val waiting = afterRequest("GET v1/wallet/recharge/pay_info/$unpaid") { resultFor(unpaid) }
        assertTrue(texts(waiting).contains("正在查询充值结果…"))
        // The title bar's 不想等了 button ends the wait by finishing the page.
        waiting.findViewById<View>(R.id.cv_titleBarView)!!.let { views(it) }.filterIsInstance<TextView>()
                .single { it.text == "不想等了" }.performClick()
        assertTrue(waiting.isFinishing)

        // Waiting for the coupon request puts the no-dialog check after the backend has answered
        // it.
        val small = afterRequest("POST v1/activity/issue/charge/coupon") { resultFor(paidRecharge(5000)) }
        assertTrue(texts(small).containsAll(listOf("充值成功", "50.00")))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aCouponRequestThatFailsKeepsThePaidResult() {
        // Reroutes the coupon call to a failure; the page must still show the paid result and not
        // the not-found message.
        Host.backend.route("POST", "v1/activity/issue/charge/coupon") { BackendStub.fail("ERROR", "活动已结束") }
        val activity = afterRequest("POST v1/activity/issue/charge/coupon") { resultFor(paidRecharge(20000)) }
        // Lets any follow-up of the failure finish before the texts are read.
        Host.idleUntilQuiet()
        assertTrue(texts(activity).containsAll(listOf("充值成功", "200.00")))
        assertFalse(texts(activity).contains("暂未查到充值结果，请稍后在明细中查看"))
    }

    // WA5
    @Test
    fun rechargeDetailOpensFromTheResult() {
        // 8800 cents shows as +88.00 on the detail, along with the method and order number.
        val order = paidRecharge(8800)
        val result = resultFor(order)
        waitFor(result, "充值成功")
        result.findViewById<View>(R.id.tv_check_detail)!!.performClick()
        val next = shadowOf(result).nextStartedActivity
        assertEquals(ReChargeMoneySuccessOrDetailActivity::class.java.name, next.component!!.className)

        val detail = open(ReChargeMoneySuccessOrDetailActivity::class.java, next)
        waitFor(detail, "+88.00", "充值成功", "充值方式：支付宝", "订单编号：$order")
    }

    // WA6
    @Test
    @Config(qualifiers = "h1600dp")
    fun billsDetailShowsRecordsUnderMonthlyTotals() {
        val activity = open(BillsDetailActivity::class.java)
        waitFor(activity, "-5.00", "-38.70", "+200.00")
        // The headers are joined with ", ", newest month first, each giving month, spending and
        // recharge. contains allows further months around these.
        assertTrue(headerTexts(activity).joinToString().contains("2025年04月, 支出 ¥5.00, 充值 ¥0.00, 2025年03月, 支出 ¥38.70, 充值 ¥200.00"))
    }

    // WA7
    @Test
    fun energyDetailShowsMonthlyTotals() {
        val activity = open(EnergyDetailActivity::class.java)
        waitFor(activity, "-7.50KG", "充电消耗", "+20.00KG", "购买套餐")
        // Equality here pins exactly two months, each listing its gains before its use.
        assertEquals(listOf("2025年04月", "获得 0.00KG", "消耗 7.50KG", "2025年03月", "获得 20.00KG", "消耗 0.00KG"),
                headerTexts(activity))
    }

    @Test
    fun energyDetailPageThatFailsToLoadCanBeAskedForAgain() {
        // Adds 15 charging records of -1.0, dated 2025-02-01 to 2025-02-15.
        repeat(15) { user.wallet.energyRecords.add(State.EnergyRecord().apply { title = "充电消耗"; describe = "天府软件园充电站"; amount = -1.0; createTime = "2025-02-%02d 10:00:00".format(it + 1) }) }
        val activity = open(EnergyDetailActivity::class.java)
        waitFor(activity, "充电消耗")
        // Rerouted after the first page has loaded, so only the next-page request fails.
        Host.backend.route("POST", "v1/energy/details") { BackendStub.fail("ERROR", "服务繁忙") }
        val list = Host.recycler(activity.findViewById(R.id.energy_details_list)!!)!!
        val before = Host.backend.requests().count { it == "POST v1/energy/details" }
        // Drags until one more details request is logged; the footer must then still offer 上拉加载更多.
        Host.idleUntil { Host.drag(list); Host.backend.requests().count { it == "POST v1/energy/details" } > before }
        Host.idleUntilQuiet()
        assertTrue(texts(activity).contains("上拉加载更多"))
    }

    @Test
    fun detailListsWithoutDataAreEmpty() {
        // Clears the login, then logs in a newly created user with a backend-issued token, so the
        // lists have no records to show.
        UserSession.setLoginInfo(-1, null)
        val fresh = state.createUser("13700137000")
        UserSession.setLoginInfo(fresh.uid, state.issueToken(fresh))

        val energy = open(EnergyDetailActivity::class.java)
        // Waits for the loading view to go, since an empty list gives no text to wait for.
        Host.idleUntil { energy.findViewById<View>(R.id.energy_loadingView)!!.visibility != View.VISIBLE }
        assertFalse(texts(energy).any { it.endsWith("KG") })
        val bills = afterRequest("POST v1/wallet/bill_details") { open(BillsDetailActivity::class.java) }
        assertFalse(texts(bills).any { it.startsWith("付款账号") })
    }
}
