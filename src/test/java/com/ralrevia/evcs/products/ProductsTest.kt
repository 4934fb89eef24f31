/*
 * Runs the product purchase screens under Robolectric against the backend Host points the app at,
 * checking both what each screen shows and what the backend state records. Each test signs the
 * seed user in, keeps the wallet energy it starts with, then starts screens from a bare host
 * activity and runs the intent that was started with next(). Host.idleUntil polls until
 * asynchronous requests and posted work have landed. The private helpers chain: buy opens a
 * product, submitDialog opens its order dialog, and newOrder plus payWait create an Alipay order
 * and open its payment wait page. Several tests change shared state such as stock, prices or the
 * product list before the screens read it.
 */
package com.ralrevia.evcs.products

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.amap.api.location.AMapLocationClient
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.http.request.CreateOrderReq
import com.ralrevia.evcs.http.response.responseitem.ProductCity
import com.ralrevia.evcs.stub.server.State
import com.ralrevia.evcs.ui.activity.BugProductActivity
import com.ralrevia.evcs.ui.activity.BuyProductActivity
import com.ralrevia.evcs.ui.activity.ChooseProductCityActivity
import com.ralrevia.evcs.ui.activity.ConfirmOrderActivity
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.ProductPayAutoCancelActivity
import com.ralrevia.evcs.ui.activity.ProductPayCancelActivity
import com.ralrevia.evcs.ui.activity.ProductPayResultActivity
import com.ralrevia.evcs.ui.activity.ProductPayWaitActivity
import com.ralrevia.evcs.ui.activity.SpecialOrderListActivity
import com.ralrevia.evcs.ui.dialog.SubmitOrderDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.CommodityRepository
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProductsTest {

    /**
     * Waits until Host reports nothing pending, so work one test started cannot finish during the
     * next test.
     */
    @After
    fun quiet() = Host.idleUntilQuiet()

    /**
     * Wallet energy at setup; deductions and refunds are asserted against it, e.g. a 5 kg order
     * must leave energy - 5.
     */
    private var energy = 0.0

    @Before
    fun setUp() {
        // login() must run first: user is looked up in state by phone, and its wallet is only read
        // once the session exists.
        login()
        energy = user.wallet.energy
    }

    @After
    fun tearDown() {
        // Drops any location a test set, so a later test that expects no location fix gets none.
        AMapLocationClient.clearTestLocation()
    }

    /**
     * Starts the purchase page with the product id and type, runs it, and returns once the
     * product's name from state is on screen; single throws unless exactly one product has that
     * id.
     */
    private fun buy(id: Long, type: Int): BuyProductActivity {
        BuyProductActivity.start(host(), id, type)
        val activity = next(BuyProductActivity::class.java)
        Host.idleUntil { texts(activity).contains(state.products.single { it.id == id }.name) }
        return activity
    }

    private fun submitDialog(activity: BuyProductActivity): View {
        // Taps the buy button and waits for the SubmitOrderDialog fragment; single then fails if
        // more than one was added.
        activity.findViewById<View>(R.id.tv_bug)!!.performClick()
        Host.idleUntil { activity.supportFragmentManager.fragments.any { it is SubmitOrderDialog } }
        return activity.supportFragmentManager.fragments.single { it is SubmitOrderDialog }.view!!
    }

    /**
     * Fetches the Alipay response for the order synchronously with blockingFirst, then opens the
     * wait page with pay type "ALI_APP" and product type 1, as the confirm page would.
     */
    private fun payWait(serialNum: Long): ProductPayWaitActivity {
        val response = CommodityRepository.aliPay(com.ralrevia.evcs.http.request.OrderReq(serialNum)).blockingFirst()
        ProductPayWaitActivity.start(host(), serialNum, "ALI_APP", response, 1)
        return next(ProductPayWaitActivity::class.java)
    }

    /**
     * Creates an unpaid Alipay order with the same request the confirm tests use and returns its
     * orderId, which tests use as the serial number.
     */
    private fun newOrder() = CommodityRepository.createAliPayOrder(CreateOrderReq(102, 1, 1021)).blockingFirst().orderId

    /**
     * Reads the order back from backend state; fails if the serial is missing or appears twice.
     */
    private fun order(serialNum: Long) = state.shopOrders.single { it.serialNum == serialNum }

    // PR1
    @Test
    fun productsTabIsShownByTheProductItemAndListsTheCitysProducts() {
        // A location permission and a fix with city code "010" make the main screen pick that
        // city, so its product shows and the other city's does not.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AMapLocationClient.setTestLocation(39.99, 116.48, "北京市", "010")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = main.findViewById<RadioButton>(R.id.rb_main_product)!!
        // The tab's label comes from the backend, so the wait also checks it equals
        // state.productTabName.
        Host.idleUntil { tab.isShown && tab.text == state.productTabName }

        tab.performClick()
        Host.idleUntil { texts(main).containsAll(listOf("北京", "北京夜间充电包")) }
        assertTrue(texts(main).none { it == "成都100度充电套餐" })
    }

    // PR1
    @Test
    fun productsTabLoadsItsFirstPageOnceAndTheNextOnDrag() {
        // Adds nine products, ids 200 to 208 named 成都套餐0 to 成都套餐8, all in city "028" and reusing
        // the first product's specs, so the list needs a second page.
        val specs = state.products.first().specs
        repeat(9) { i -> state.products.add(State.Product().apply { id = 200L + i; name = "成都套餐$i"; cityCode = "028"; this.specs = specs }) }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AMapLocationClient.setTestLocation(30.545210, 104.068920, "成都市", "028")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = main.findViewById<RadioButton>(R.id.rb_main_product)!!
        Host.idleUntil { tab.isShown }
        // Counted only after startup is quiet, so list requests made while the main screen opened
        // fall into before.
        Host.idleUntilQuiet()
        val lists = { Host.backend.requests().count { it == "POST v2/product/getProductList" } }
        val before = lists()
        tab.performClick()
        Host.idleUntil { texts(main).contains("成都100度充电套餐") }
        Host.idleUntilQuiet()
        // Tapping the tab must request exactly one page.
        assertEquals(before + 1, lists())

        val list = Host.recycler(main.findViewById(R.id.cv_product_list)!!)!!
        // Drags until a second page is requested, then drags once more after it loads so the last
        // added product, 成都套餐8, scrolls into view.
        Host.idleUntil { Host.drag(list); lists() == before + 2 }
        Host.idleUntilQuiet()
        Host.drag(list)
        assertTrue(texts(main).contains("成都套餐8"))
    }

    // PR2
    @Test
    fun chooseProductCityListsOpenCitiesWithoutALocationFix() {
        // Permission is granted but no test location is set and city_name is empty, so the page
        // must show the failure text and still list both cities.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(ChooseProductCityActivity::class.java,
                android.content.Intent(app, ChooseProductCityActivity::class.java).putExtra("city_name", "")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_cities)!!
        Host.idleUntil { list.adapter!!.itemCount == 2 && texts(activity).any { it.contains("定位失败") } }
        assertTrue(texts(activity).containsAll(listOf("当前定位城市： 定位失败", "成都市", "北京市")))
        assertTrue(texts(activity).none { it == "当前城市：" })

        // The list is measured and laid out first because RecyclerView has no view holders until
        // it has been laid out.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // The second row returns RESULT_OK with ProductCity("010", "北京市") in the choose_city
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(ProductCity("010", "北京市"), shadowOf(activity).resultIntent.getParcelableExtra<ProductCity>("choose_city"))
    }

    // PR3
    @Test
    fun productDetailShowsPricesAndTheEnergyBalance() {
        val activity = buy(101, 0)
        // The balance line arrives after the product name, so it gets its own wait.
        Host.idleUntil { texts(activity).any { it.startsWith("当前账户剩余可用能量值") } }
        val shown = texts(activity)
        // The balance is formatted to two decimals, e.g. an energy of 100.0 must read
        // 当前账户剩余可用能量值100.00kg.
        assertTrue(shown.toString(), shown.containsAll(listOf("购买套餐", "成都100度充电套餐",
                "当前账户剩余可用能量值" + String.format("%.2f", energy) + "kg")))
        // The price row is read as the visible texts under tv_price's parent, in order: currency
        // sign, money plus energy, unit.
        assertEquals(listOf("¥", "88.00+88", "kg(起)"), Host.visibleTexts(activity.findViewById<View>(R.id.tv_price)!!.parent as View))
        // the product's picture shows in its row at the page's full width
        val pictures = activity.findViewById<RecyclerView>(R.id.rcv_content)!!
        // The clock advances 20 ms per poll so delayed image work can run; the wait ends when the
        // one row has a drawable and is shown.
        Host.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            pictures.childCount == 1 && (pictures.getChildAt(0) as ImageView).drawable != null && pictures.getChildAt(0).isShown
        }
        assertEquals(pictures.width, pictures.getChildAt(0).width)
        assertTrue(pictures.getChildAt(0).height > 0)
    }

    @Test
    fun couponWithoutEnergyIsTitledAsACouponAndShowsNoBalance() {
        // With every spec's energy price at zero, the page must show the coupon title and no
        // balance line; the next assert checks the full text list in order.
        state.products.single { it.id == 102L }.specs.forEach { it.energyPrice = 0.0 }
        val activity = buy(102, 1)
        Host.idleUntilQuiet()
        assertEquals(listOf("购买优惠券", "满50减10充电券", "¥", "5.00", "每单限用一张", "立即购买"), texts(activity))
    }

    // PR3 (the older detail screen)
    @Test
    fun olderDetailScreenShowsTheProductAndOpensThePayDialog() {
        // The older detail screen takes only the product id.
        BugProductActivity.start(host(), 102)
        val activity = next(BugProductActivity::class.java)
        Host.idleUntil { texts(activity).contains("满50减10充电券") }
        assertTrue(texts(activity).containsAll(listOf("单张", "5.00", "单笔充电满50元可用")))

        activity.findViewById<View>(R.id.tv_bug)!!.performClick()
        Host.idleUntil { activity.supportFragmentManager.fragments.any { it is SubmitOrderDialog } }
    }

    // PR4
    @Test
    fun specAndCountArePricedAndTheOrderGoesToConfirm() {
        // A stock of 2 lets the count reach 2 and then show the limit hint.
        state.products.single { it.id == 102L }.specs[0].stock = 2
        val dialog = submitDialog(buy(102, 1))
        val payCount = dialog.findViewById<TextView>(R.id.ec_pay_count)!!
        // The dialog asks the price of one item at once; its answer lands before the count changes.
        Host.idleUntilQuiet()
        // One item costs 5.00元.
        assertEquals("5.00元", payCount.text.toString())

        dialog.findViewById<View>(R.id.count_plus)!!.performClick()
        // Plus makes the count 2: 2 × 5.00 = 10.00元 and 2 × 5 kg = 10kg of energy.
        Host.idleUntil { payCount.text == "10.00元" }
        assertEquals("2", dialog.findViewById<TextView>(R.id.count_selected)!!.text.toString())
        assertEquals("支付后扣除10kg能量值", dialog.findViewById<TextView>(R.id.energy_use)!!.text.toString())
        assertEquals(listOf("已达到可购买数量上限"), Host.visibleTexts(dialog.findViewById(R.id.can_by_hint)!!))

        // Submit starts the confirm page, which must repeat the spec, the count and the combined
        // total.
        dialog.findViewById<View>(R.id.order_submit)!!.performClick()
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val confirm = next(ConfirmOrderActivity::class.java)
        Host.idleUntil { texts(confirm).containsAll(listOf("单张", "购买数量: 2", "需支付: 10.00元+10kg能量值")) }
    }

    @Test
    fun payDialogComesBackWithItsProductWhenTheScreenIsRecreated() {
        BuyProductActivity.start(host(), 102, 1)
        // The controller is kept so recreate() can be called on it.
        val screen = Robolectric.buildActivity(BuyProductActivity::class.java, nextIntent()).setup()
        Host.idleUntil { texts(screen.get()).contains("满50减10充电券") }
        submitDialog(screen.get())

        // After recreate the fragment manager restores the dialog; it must reload its price and
        // spec, and single checks that no second copy was added.
        screen.recreate()
        val dialog = screen.get().supportFragmentManager.fragments.single { it is SubmitOrderDialog }.view!!
        Host.idleUntil { dialog.findViewById<TextView>(R.id.ec_pay_count)!!.text == "5.00元" }
        assertTrue(Host.visibleTexts(dialog).contains("单张"))
    }

    @Test
    fun soldOutAndShortEnergyAreRefusedWithTheirDialogs() {
        // Stock is zeroed only for the sold-out check and put back in finally, even if an
        // assertion fails.
        val spec = state.products.single { it.id == 103L }.specs[0]
        val stock = spec.stock
        spec.stock = 0
        try {
            buy(103, 0).findViewById<View>(R.id.tv_bug)!!.performClick()
            Host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertTrue(Host.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("该产品已售罄，去看看其他产品吧"))
        } finally {
            spec.stock = stock
        }

        // The seed user's energy does not cover product 101, so submit must show the shortfall
        // dialog and start no activity.
        val dialog = submitDialog(buy(101, 0))
        dialog.findViewById<View>(R.id.order_submit)!!.performClick()
        Host.idleUntil { Host.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.contains("不足以支付该订单") } }
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
    }

    // PR5
    @Test
    fun confirmedOrderIsCreatedAndPaidWithAlipay() {
        // Arguments as the purchase dialog passes them: spec name, price, order request, energy
        // "5" and product type 1.
        ConfirmOrderActivity.start(host(), "单张", "5.00", CreateOrderReq(102, 1, 1021), "5", 1)
        val confirm = next(ConfirmOrderActivity::class.java)
        // The new order is appended, so it sits at index before.
        val before = state.shopOrders.size

        confirm.findViewById<View>(R.id.tv_pay)!!.performClick()
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }

        val wait = nextIntent()!!
        assertEquals(ProductPayWaitActivity::class.java.name, wait.component!!.className)
        assertEquals("ALI_APP", wait.getStringExtra("pay_type"))
        // The order starts as UNPAY while the 5 kg of energy is already taken, and the confirm
        // page finishes itself.
        val order = state.shopOrders[before]
        assertEquals(order.serialNum, wait.getLongExtra("special_id", 0))
        assertEquals("UNPAY", order.status)
        assertEquals(energy - 5, user.wallet.energy, 0.001)
        assertTrue(confirm.isFinishing)
    }

    // PR5 (energy only)
    @Test
    fun energyOnlyOrderIsPaidAtOnce() {
        // A null price makes an energy-only order, which is paid at once: result page, status
        // FINISH, 10 kg taken.
        ConfirmOrderActivity.start(host(), "10度", null, CreateOrderReq(104, 1, 1041), "10", 0)
        val confirm = next(ConfirmOrderActivity::class.java)
        assertTrue(texts(confirm).containsAll(listOf("需支付: 10kg能量值", "能量值支付")))

        confirm.findViewById<View>(R.id.tv_pay)!!.performClick()
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }

        assertEquals(ProductPayResultActivity::class.java.name, nextIntent()!!.component!!.className)
        assertEquals("FINISH", state.shopOrders.last().status)
        assertEquals(energy - 10, user.wallet.energy, 0.001)
    }

    @Test
    fun weChatMissingOrAnOrderRefusedCreatesNothing() {
        ConfirmOrderActivity.start(host(), "单张", "5.00", CreateOrderReq(102, 1, 1021), "5", 1)
        val confirm = next(ConfirmOrderActivity::class.java)
        val before = state.shopOrders.size
        // The toast is checked without idling, so it must be shown during the click itself.
        confirm.findViewById<RadioButton>(R.id.rb_weixinpay)!!.isChecked = true
        confirm.findViewById<View>(R.id.tv_pay)!!.performClick()
        assertEquals("微信未安装，请先安装或选择其它付款方式", ShadowToast.getTextOfLatestToast())

        // The second order needs 88 kg of energy and is refused; across both attempts the order
        // count must not change.
        ConfirmOrderActivity.start(host(), "100度", "88.00", CreateOrderReq(101, 1, 1011), "88", 0)
        next(ConfirmOrderActivity::class.java).findViewById<View>(R.id.tv_pay)!!.performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast().contains("不足以支付该订单") }
        assertEquals(before, state.shopOrders.size)
    }

    // PR6
    @Test
    fun paymentWaitEndsOnThePaidOrder() {
        val serialNum = newOrder()
        // Sets the status the next Alipay call reports; the unpaid test leaves it unset and gets
        // 支付失败.
        PayTask.setNextResultStatus("9000")
        val wait = payWait(serialNum)
        val time = wait.findViewById<TextView>(R.id.tv_time)!!
        // The countdown starts at a value beginning "14:".
        Host.idleUntil { time.text.startsWith("14:") }

        // The order is marked paid in state; the clock then moves 5 s per poll so the page's
        // status polling runs.
        state.payShopOrder(serialNum)
        Host.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            shadowOf(app).peekNextStartedActivity() != null
        }
        val result = nextIntent()!!
        assertEquals(ProductPayResultActivity::class.java.name, result.component!!.className)
        // The product type given to the wait page is passed on to the result page.
        assertEquals(1, result.getIntExtra("product_type", 0))
        assertEquals("FINISH", order(serialNum).status)
    }

    @Test
    fun paidResultOnAWaitPageNotInFrontPollsNoMoreOnceItCloses() {
        val serialNum = newOrder()
        PayTask.setNextResultStatus("9000")
        val response = CommodityRepository.aliPay(com.ralrevia.evcs.http.request.OrderReq(serialNum)).blockingFirst()
        ProductPayWaitActivity.start(host(), serialNum, "ALI_APP", response, 1)
        // Only create() runs, so the page is never resumed; polls counts its GETs of this order's
        // status.
        val wait = Robolectric.buildActivity(ProductPayWaitActivity::class.java, nextIntent()).create()
        val polls = { Host.backend.requests().count { it == "GET v1/shop/order/status/$serialNum" } }
        Host.idleUntil { polls() > 0 }
        // After destroy and a quiet point, 15 s of clock must add no polls.
        wait.destroy()
        Host.idleUntilQuiet()
        val before = polls()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        Host.idleUntilQuiet()
        assertEquals(before, polls())
    }

    @Test
    fun unpaidWaitFailsCancelsOrClosesOnTime() {
        val serialNum = newOrder()
        val wait = payWait(serialNum)
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "支付失败" }

        // The cancel button is found by its text, walking the view tree.
        wait.window.decorView.withText("取消订单")!!.performClick()
        Host.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(ProductPayCancelActivity::class.java.name, nextIntent()!!.component!!.className)
        assertEquals("CANCEL", order(serialNum).status)
        // Cancelling must give back the 5 kg, restoring the starting energy.
        assertEquals(energy, user.wallet.energy, 0.001)

        // A second order's page is left alone; 15 minutes of clock must open the auto-cancel page.
        val time = payWait(newOrder()).findViewById<TextView>(R.id.tv_time)!!
        Host.idleUntil { time.text.startsWith("14:") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        assertEquals(ProductPayAutoCancelActivity::class.java.name, nextIntent()!!.component!!.className)
    }

    // PR7
    @Test
    fun outcomePagesLeadToOrdersAndHome() {
        // Product type 1 shows the coupon success text, and its order list button opens the order
        // list.
        ProductPayResultActivity.start(host(), 1)
        val result = next(ProductPayResultActivity::class.java)
        assertTrue(texts(result).contains("您的优惠券订单支付成功，优惠券已到账"))
        result.findViewById<View>(R.id.tv_order_list)!!.performClick()
        assertEquals(SpecialOrderListActivity::class.java.name, nextIntent()!!.component!!.className)

        // Both cancel pages lead back to the main screen.
        ProductPayCancelActivity.start(host())
        next(ProductPayCancelActivity::class.java).findViewById<View>(R.id.tv_bug)!!.performClick()
        assertEquals(MainActivity::class.java.name, nextIntent()!!.component!!.className)

        ProductPayAutoCancelActivity.start(host())
        next(ProductPayAutoCancelActivity::class.java).findViewById<View>(R.id.tv_bug)!!.performClick()
        assertEquals(MainActivity::class.java.name, nextIntent()!!.component!!.className)
    }
}
