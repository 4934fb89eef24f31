/*
 * Covers the product order list and order detail screens. setUp signs the seed user in, keeps the
 * starting energy, and trims backend orders to two seeded ones, so each screen shows those plus
 * the orders a test creates through CommodityRepository. detail() opens an order's page and waits
 * for its serial number; tests then tap pay, cancel or the date filter and check the started
 * intent and the order state.
 */
package com.ralrevia.evcs.products

import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.http.request.CreateOrderReq
import com.ralrevia.evcs.ui.activity.ProductPayCancelActivity
import com.ralrevia.evcs.ui.activity.ProductPayWaitActivity
import com.ralrevia.evcs.ui.activity.SpecialOrderDetailActivity
import com.ralrevia.evcs.ui.activity.SpecialOrderListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.CommodityRepository

@RunWith(RobolectricTestRunner::class)
class SpecialOrdersTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private var energy = 0.0

    @Before
    fun setUp() {
        login()
        energy = user.wallet.energy
        // only the seeded orders and the test's own, so that one screen shows them all
        state.shopOrders.retainAll { it.serialNum == 5000101L || it.serialNum == 5000102L }
    }

    /**
     * Returns once the serial number line has loaded, since the rest of the page arrives with it.
     */
    private fun detail(serialNum: Long): SpecialOrderDetailActivity {
        SpecialOrderDetailActivity.start(host(), serialNum)
        val activity = next(SpecialOrderDetailActivity::class.java)
        Host.idleUntil { texts(activity).contains("订单编号: $serialNum") }
        return activity
    }

    // SO1
    @Test
    fun orderListFiltersByDateAndOpensAnOrder() {
        // The new order must show under the default filter 最近三个月订单 while seeded order 5000101 must
        // not.
        val recent = CommodityRepository.createAliPayOrder(CreateOrderReq(102, 1, 1021)).blockingFirst().orderId
        SpecialOrderListActivity.start(host())
        val activity = next(SpecialOrderListActivity::class.java)
        Host.idleUntil { texts(activity).contains("订单编号：$recent") }
        assertTrue(texts(activity).contains("最近三个月订单"))
        assertTrue(texts(activity).none { it == "订单编号：5000101" })

        // The date dialog offers its options in this order; picking 所有订单 must bring 5000101 in.
        activity.findViewById<View>(R.id.ll_change_date)!!.performClick()
        val dates = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("所有订单", "最近三个月订单", "最近半年订单", "取消"), Host.visibleTexts(dates))
        dates.withText("所有订单")!!.performClick()
        Host.idleUntil { texts(activity).contains("订单编号：5000101") }
        assertTrue(texts(activity).containsAll(listOf("所有订单", "待支付", "已完成", "已取消", "满50减10充电券*2")))

        (activity.window.decorView.withText("订单编号：5000101")!!.parent as View).performClick()
        // Tapping that order's row opens its detail with special_id 5000101.
        assertEquals(5000101L, nextIntent()!!.getLongExtra("special_id", 0))
    }

    // SO2
    @Test
    fun unpaidOrderDetailPaysOrCancels() {
        val serialNum = CommodityRepository.createAliPayOrder(CreateOrderReq(102, 1, 1021)).blockingFirst().orderId
        val activity = detail(serialNum)
        // The order time line is dropped because it varies; everything else must match in order.
        assertEquals(listOf("订单详情", "满50减10充电券", "5.00元+5kg", "订单编号: $serialNum", "商品购买数量: 1", "需支付:5.00元+5kg能量值",
                "支付方式: 支付宝支付|能量值支付", "订单状态：", "待支付", "取消订单", "去支付"), texts(activity).filterNot { it.startsWith("下单时间: ") })

        // 去支付 opens the wait page for this order's serial.
        activity.findViewById<View>(R.id.tv_bug)!!.performClick()
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val wait = nextIntent()!!
        assertEquals(ProductPayWaitActivity::class.java.name, wait.component!!.className)
        assertEquals(serialNum, wait.getLongExtra("special_id", 0))

        // Cancel must set CANCEL and give back the 5 kg taken at creation.
        activity.findViewById<View>(R.id.tv_cancel)!!.performClick()
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(ProductPayCancelActivity::class.java.name, nextIntent()!!.component!!.className)
        assertEquals("CANCEL", state.shopOrders.single { it.serialNum == serialNum }.status)
        assertEquals(energy, user.wallet.energy, 0.001)
    }

    @Test
    fun closedOrderShowsNoButtonsAndCannotBeCancelledAgain() {
        // A cancelled order hides the button row.
        val activity = detail(5000102)
        assertTrue(texts(activity).containsAll(listOf("已取消", "支付方式: 微信支付|能量值支付")))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_btn)!!.visibility)

        // Serial 1 is not in state, so the page must toast 订单不存在.
        SpecialOrderDetailActivity.start(host(), 1L)
        next(SpecialOrderDetailActivity::class.java)
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "订单不存在" }
    }
}
