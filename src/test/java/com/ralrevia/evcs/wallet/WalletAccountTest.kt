/*
 * Robolectric tests of the wallet account page, the recharge page and the balance detail list,
 * each run with user 10001 logged in. The state and user getters read the backend state afresh on
 * every access, so assertions see changes the app has made. The recharge helper opens the account
 * page, waits for the formatted balance and taps recharge. The next helper checks which activity
 * was started and builds it from that same intent. The tap helper resets the repeat-tap guard, and
 * the filter and drag helpers drive the detail list.
 */
package com.ralrevia.evcs.wallet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import com.ralrevia.evcs.stub.server.State
import java.time.LocalDateTime
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import android.view.View
import android.widget.EditText
import com.alipay.sdk.app.PayTask
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.MyPowerActivity
import com.ralrevia.evcs.ui.activity.ReChargeMoneyResultActivity
import com.ralrevia.evcs.ui.activity.RechargeActivity
import com.ralrevia.evcs.ui.activity.RemainMoneyDetailActivity
import com.ralrevia.evcs.ui.activity.ReChargeMoneySuccessOrDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppUtils

@RunWith(RobolectricTestRunner::class)
class WalletAccountTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val state get() = Host.backend.state()
    /**
     * first throws if no user with uid 10001 is present.
     */
    private val user get() = state.users.first { it.uid == 10001L }

    @Before
    fun logIn() {
        Host.logIn(user)
    }

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

    /**
     * Asserts the started activity's class before building it, so a wrong screen fails here and
     * not later in a cast or a missing view.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Taps after the recharge button's repeat-tap guard (500 ms) has passed. */
    private fun tap(view: View) {
        // 充值按钮防连点按真实时间计算：每次点击前清零
        AppUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // Advances the looper clock by 1 s, twice the 500 ms guard, and runs queued main-thread
        // work before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    /**
     * Depth-first and pre-order: the view itself comes first, then each child's subtree in child
     * order; a non-group view gives a list of one.
     */
    private fun views(v: View): List<View> =
            listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The title bar's 筛选 button opens the type panel; a type tapped there refreshes the list a second later. */
    private fun filter(detail: Activity, type: Int) {
        // single fails unless exactly one TextView in the title bar reads 筛选.
        views(detail.findViewById<View>(R.id.cv_titleBarView)!!).filterIsInstance<TextView>().single { it.text == "筛选" }.performClick()
        // type is a view id inside the opened panel, such as R.id.tv_type_charging.
        detail.findViewById<View>(type)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun myPower(): MyPowerActivity {
        // IS_NO_ENTERPRISE false is passed explicitly so the page takes its non-enterprise path.
        val intent = Intent(RuntimeEnvironment.getApplication(), MyPowerActivity::class.java).putExtra("IS_NO_ENTERPRISE", false)
        return Robolectric.buildActivity(MyPowerActivity::class.java, intent).setup().get()
    }

    private fun recharge(): RechargeActivity {
        val account = myPower()
        // The balance is in cents: 15630 / 100.0 formats as 156.30元, the figure WA1 expects.
        Host.idleUntil { texts(account).contains("${"%.2f".format(user.wallet.balance / 100.0)}元") }
        account.findViewById<View>(R.id.tv_recharge)!!.performClick()
        return next(account, RechargeActivity::class.java)
    }

    // WA1
    @Test
    fun walletAccountShowsBalanceEnergyAndPackage() {
        // A 5.0 record dated a year back; its amount is the 5.00KG in the expiring line checked
        // below.
        user.wallet.energyRecords.add(State.EnergyRecord().apply { amount = 5.0; createTime = LocalDateTime.now().minusYears(1).toString() })
        val account = myPower()
        Host.idleUntil { texts(account).containsAll(listOf("156.30元", "12.50KG", "成都100度充电套餐")) }
        assertTrue(texts(account).containsAll(listOf("剩余电量：64.50度", "电费8.8折", "有效期至2027-06-30", "当月将过期5.00KG能量值")))
        account.findViewById<View>(R.id.tv_details)!!.performClick()
        next(account, RemainMoneyDetailActivity::class.java)
    }

    // WA2
    @Test
    fun rechargeByAlipayOpensTheResult() {
        val page = recharge()
        assertTrue(texts(page).containsAll(listOf("余额：156.30元", "当前账户：${user.phone}")))
        page.findViewById<EditText>(R.id.et_amount)!!.setText("19.99")
        // Sets the result status of the next PayTask payment; with 9000, the page finishes and
        // opens the result.
        PayTask.setNextResultStatus("9000")
        tap(page.findViewById<View>(R.id.btn_recharge)!!)
        Host.idleUntil { page.isFinishing }
        val result = next(page, ReChargeMoneyResultActivity::class.java)
        assertEquals(1999L, user.wallet.records.last().amount)
        // The result screen is handed the order number of the record the recharge just created.
        assertEquals(user.wallet.records.last().orderNumber, result.intent.getLongExtra("order_number", 0))
    }

    @Test
    fun rechargeChecksTheAmountAndAnUnpaidPaymentFails() {
        val page = recharge()
        val amount = page.findViewById<EditText>(R.id.et_amount)!!
        // 0 is outside the allowed range and gets the range toast; 1.2. cannot be read as an
        // amount and gets the format toast.
        amount.setText("0")
        tap(page.findViewById<View>(R.id.btn_recharge)!!)
        assertEquals("单笔充值最少为1分钱，单笔充值上限为100万元。", ShadowToast.getTextOfLatestToast())
        amount.setText("1.2.")
        tap(page.findViewById<View>(R.id.btn_recharge)!!)
        assertTrue(ShadowToast.showedToast("请输入正确的金额"))

        // Counting first proves the 0.5 attempt made exactly one order, left at status 1, with the
        // page still open.
        val orders = user.wallet.records.size
        amount.setText("0.5")
        tap(page.findViewById<View>(R.id.btn_recharge)!!)
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "充值失败" }
        assertEquals(orders + 1, user.wallet.records.size)
        assertEquals(1, user.wallet.records.last().status)
        assertFalse(page.isFinishing)
    }

    // WA4
    @Test
    @Config(qualifiers = "h1600dp")
    fun balanceDetailFiltersRechargeAndConsume() {
        val detail = Robolectric.buildActivity(RemainMoneyDetailActivity::class.java).setup().get()
        Host.idleUntil { texts(detail).containsAll(listOf("+200.00", "-38.70", "-5.00")) }
        filter(detail, R.id.tv_type_charging)
        Host.idleUntil { !texts(detail).contains("-38.70") }
        assertTrue(texts(detail).contains("+200.00"))
        filter(detail, R.id.tv_type_consume)
        Host.idleUntil { !texts(detail).contains("+200.00") && texts(detail).contains("-38.70") }
    }

    /** Drags the list up by a finger, past its end. */
    private fun dragUp(list: View) {
        // There are 31 events 50 ms apart: DOWN at step 0, UP at step 30, MOVE between. The y
        // value starts 10 px above the bottom and rises 100 px per step, ending 3000 px higher.
        val t = SystemClock.uptimeMillis()
        for (i in 0..30) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 30 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 10f, list.height - 10f - i * 100, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun balanceDetailLoadsTheNextPageWithItsMonth() {
        // A new user, so the list holds only the 21 records added below.
        val payer = state.createUser("13900000021")
        Host.logIn(payer)
        // 13 records in November: October's header takes the first page's last slot
        for (i in 1..21) payer.wallet.records.add(State.Record().apply {
            orderNumber = state.nextId(); status = 2; amount = i * 100L; method = "支付宝"
            // Days equal i, so i = 21 gives 2026-11-21 with 2100 cents (+21.00, the newest), and i
            // = 1 gives 2026-10-01 with +1.00, the oldest.
            createTime = "2026-%02d-%02d 10:00:00".format(if (i > 8) 11 else 10, i)
        })
        val detail = Robolectric.buildActivity(RemainMoneyDetailActivity::class.java).setup().get()
        Host.idleUntil { texts(detail).contains("+21.00") }
        // The custom list view wraps a RecyclerView; touches go to the first one found inside it.
        val list = views(detail.findViewById<View>(R.id.urv_remain_money_detail_list)!!).first { it is RecyclerView }
        // Every check drags again, until the next page brings in the oldest record.
        Host.idleUntil { dragUp(list); texts(detail).contains("+1.00") }
    }
}
