/*
 * Checks the coupon screens for the seed user against that user's coupons in the backend state.
 * Expected counts are worked out from the state with the rule the screens are held to: unused and
 * not yet expired, grouped by type. bill adds a finished charging order straight to the state, so
 * ChooseCouponActivity can be opened for it and its result intent inspected. Tab pages are read
 * through the fragments of the ViewPager's ListFragPageAdapter.
 */
package com.ralrevia.evcs.coupons

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.products.withText
import com.ralrevia.evcs.stub.server.State
import com.ralrevia.evcs.ui.activity.ChooseCouponActivity
import com.ralrevia.evcs.ui.activity.CouponActivity
import com.ralrevia.evcs.ui.activity.UnusableCouponActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.ListFragPageAdapter

@RunWith(RobolectricTestRunner::class)
class CouponsTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val state get() = Host.backend.state()
    /**
     * Set in logIn before each test; reading it earlier throws.
     */
    private lateinit var user: State.User

    /** The seed user, with the seed's coupons. */
    @Before
    fun logIn() {
        user = state.user("13800138000")
        Host.logIn(user)
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

    /**
     * Passes once every wanted string is among the visible texts; order and extra texts don't
     * matter.
     */
    private fun waitFor(activity: Activity, vararg wanted: String) =
            Host.idleUntil { texts(activity).containsAll(wanted.toList()) }

    /** The texts of one tab's page. */
    private fun pageTexts(activity: Activity, page: Int) = Host.visibleTexts(
            (activity.findViewById<ViewPager>(R.id.vp_content)!!.adapter as ListFragPageAdapter).fragments[page].requireView())

    /**
     * A coupon expiring today still counts, since only dates strictly before today are excluded;
     * expireDate must be an ISO yyyy-MM-dd string or parse throws.
     */
    private fun unused(type: String) = user.coupons.count { it.status == "UNUSED" && !java.time.LocalDate.parse(it.expireDate).isBefore(java.time.LocalDate.now()) && it.type == type }

    /** A charging bill of [cents] for the user, as the stand-in keeps it after charging stops. */
    private fun bill(cents: Long): Long = synchronized(state) {
        // Allocating the id and adding the order happen under the state's lock, as one step for
        // any other code that synchronizes on state.
        State.ChargingOrder().apply { id = state.nextId(); uid = user.uid; amount = cents; status = "FINISHED" }
                .also { state.chargingOrders.add(it) }.id
    }

    /**
     * Both extra keys end with a space and must match the keys ChooseCouponActivity reads
     * character for character.
     */
    private fun chooseFor(billingId: Long, couponId: Long) = open(ChooseCouponActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ChooseCouponActivity::class.java)
                    .putExtra("billing_id ", billingId).putExtra("coupon_id ", couponId))

    // CP1
    @Test
    fun myCouponsShowCountsAndListsByType() {
        val activity = open(CouponActivity::class.java)
        // The 全部 count is the sum of the three type counts.
        val all = unused("DISCOUNT") + unused("REDUCE") + unused("MORE")
        waitFor(activity, "全部($all)", "折扣(${unused("DISCOUNT")})", "立减(${unused("REDUCE")})", "多次券(${unused("MORE")})",
                "全场9折券", "9折", "满50减10元券", "减10元", "满50元可用", "免服务费次卡", "3次", "有效期至2027-12-31")
        // Titles of used and expired coupons must not appear among the unused ones.
        assertTrue(texts(activity).none { it == "全场8.5折券" || it == "满100减20元券" })
        Host.idleUntil { pageTexts(activity, 3).contains("免服务费次卡") }
        // On page 3, the 多次券 tab, the only title ending in 券 or 卡 must be that type's card.
        assertEquals(listOf("免服务费次卡"), pageTexts(activity, 3).filter { it.endsWith("券") || it.endsWith("卡") })
    }

    // CP1: the empty text of each type
    @Test
    fun userWithoutCouponsSeesEachTypesEmptyText() {
        // A newly created user has no coupons, so every tab count is zero.
        Host.logIn(state.createUser("13900139000"))
        val activity = open(CouponActivity::class.java)
        waitFor(activity, "全部(0)", "折扣(0)", "立减(0)", "多次券(0)")
        // Pages 1 to 3 are the three type tabs; page 0, the 全部 tab, isn't checked here.
        listOf(1 to "暂无折扣券~", 2 to "暂无立减券~", 3 to "暂无多次券~").forEach { (page, empty) ->
            Host.idleUntil { pageTexts(activity, page).contains(empty) }
        }
    }

    // CP2
    @Test
    fun usedAndExpiredCouponsOpenFromMyCoupons() {
        val activity = open(CouponActivity::class.java)
        activity.findViewById<View>(R.id.tv_record)!!.performClick()
        val used = open(UnusableCouponActivity::class.java, shadowOf(activity).nextStartedActivity)
        waitFor(used, "使用记录", "满100减20元券")
        // The tab found by its text must start an activity asking for type EXPIRED.
        activity.window.decorView.withText("已过期优惠券")!!.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("EXPIRED", next.getStringExtra("type"))
        val expired = open(UnusableCouponActivity::class.java, next)
        waitFor(expired, "已过期优惠券", "全场8.5折券", "8.5折")
        assertTrue(texts(expired).none { it == "满100减20元券" })
    }

    // CP4
    @Test
    fun chosenCouponIsReturnedForTheBill() {
        // 3000 cents is 30 yuan, under the 50 yuan minimum of the 满50 coupon, which must not be
        // offered; 0 means no coupon is chosen yet.
        val activity = chooseFor(bill(3000), 0)
        waitFor(activity, "立减(0)", "多次券(0)", "全场9折券")
        assertTrue(texts(activity).none { it == "满50减10元券" || it == "免服务费次卡" })
        val row = views(activity.window.decorView).first { it is android.widget.TextView && it.text == "全场9折券" }
        // Clicks the whole list row holding the title; the page must finish with RESULT_OK and
        // coupon id 401.
        row.rootItem().performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(401L, shadowOf(activity).resultIntent.getLongExtra("coupon_id ", 0))

        // At 8000 cents (80 yuan) the 满50 coupon qualifies; 401 is passed as the current choice,
        // and choosing not to use one must return -1.
        val none = chooseFor(bill(8000), 401)
        waitFor(none, "满50减10元券")
        none.findViewById<View>(R.id.tv_not_use)!!.performClick()
        assertEquals(-1L, shadowOf(none).resultIntent.getLongExtra("coupon_id ", 0))
    }

    // CP4: the server's message when the bill is unknown
    @Test
    fun unknownBillShowsTheServersMessage() {
        // An id with no order in the state; the server's message must show on the page and as the
        // latest toast.
        val activity = chooseFor(987654321, 0)
        waitFor(activity, "订单不存在")
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Depth-first list of v followed by all its descendants.
     */
    private fun views(v: View): List<View> =
            listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The list row that holds [this] view. */
    private fun View.rootItem(): View = generateSequence(this) { it.parent as? View }
            .first { (it.parent as? View) is android.support.v7.widget.RecyclerView }
}
