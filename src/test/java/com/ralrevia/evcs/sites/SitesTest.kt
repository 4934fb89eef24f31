/*
 * Robolectric tests of screens reached from a site: the advance-payment note, the billing-rules
 * page and bottom sheet, the matching-store pages and store sharing. Each screen is started
 * through its own start method from a plain host activity. next then builds the activity from the
 * intent that call produced, after checking that it targets the expected class. withIo swaps
 * RxJava's IO scheduler for a single step, which controls whether server replies arrive before or
 * after the sheet's first frame.
 */
package com.ralrevia.evcs.sites

import android.app.Activity
import android.content.Intent
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.AdvancePayDetailActivity
import com.ralrevia.evcs.ui.activity.BillingRulesActivity
import com.ralrevia.evcs.ui.activity.StoreInfoActivity
import com.ralrevia.evcs.ui.dialog.BottomBillingRulesDialog
import io.reactivex.Scheduler
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SitesTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtBackend() {
        Host.pointAtBackend()
    }

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

    /** Starts the activity that [start] launched from [from], the way the app asked for it. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each call to next uses up exactly
        // one start.
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertTrue(intent.component!!.className == type.name)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    // MS14
    @Test
    fun advancePayDetailShowsItsTextAndClosesFromTheRightButton() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdvancePayDetailActivity.start(host, 1001)
        val page = next(host, AdvancePayDetailActivity::class.java)

        assertTrue(texts(page).contains("预付金说明"))
        // The right title button closes this page.
        page.findViewById<TitleBarView>(R.id.cv_titleBarView)!!.defRightButton.performClick()
        assertTrue(page.isFinishing)
    }

    // MS11
    @Test
    fun billingRulesPageShowsTheSitesPeriodPricesAndFees() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BillingRulesActivity.start(host, 1002)
        val page = next(host, BillingRulesActivity::class.java)

        // The wait is for the first period, so the rest of the price list is read only after it
        // has loaded.
        Host.idleUntil { texts(page).contains("00:00-12:00") }
        val shown = texts(page)
        assertTrue(shown.contains("12:00-24:00") && shown.contains("1.05元/度") && shown.contains("1.28元/度"))
        assertTrue(shown.contains("6.00元"))
    }

    // MS11
    @Test
    fun billingRulesSheetShowsTheExclusiveTabOnlyWithPersonalPrices() {
        val page = Robolectric.buildActivity(BillingRulesActivity::class.java,
                Intent(app, BillingRulesActivity::class.java).putExtra("site_id", 1001L)).setup().get()
        // With replies answered at once, the sheet for site 1001, which has personal prices, shows
        // the exclusive tab before the standard one.
        withIo(Schedulers.trampoline()) { BottomBillingRulesDialog.start(page, 1001) }
        Host.idleUntil { sheetTexts(page).contains("1.25元/度") }
        assertEquals(listOf("专享价格", "标准价格"), sheetTexts(page).filter { it.endsWith("价格") })
        assertTrue(sheetTexts(page).containsAll(listOf("08:00-18:00", "1.42元/度")))

        (page.supportFragmentManager.fragments.last() as BottomBillingRulesDialog).dismiss()
        // The TestScheduler holds the replies until after the first frame. Site 1002 has no
        // personal prices, so only the standard tab shows.
        withIo(TestScheduler()) { BottomBillingRulesDialog.start(page, 1002) }
        Host.idleUntil { sheetTexts(page).containsAll(listOf("1.05元/度", "6.00")) }
        assertEquals(listOf("标准价格"), sheetTexts(page).filter { it.endsWith("价格") })
    }

    // MS12
    @Test
    fun matchingStorePagesShowTheFoodAndCarWashStores() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The second argument is the store id and the third picks the store type; types 0 and 2
        // lead to the food and car-wash requests checked below.
        StoreInfoActivity.start(host, 501, 0)
        val food = next(host, StoreInfoActivity::class.java)
        Host.idleUntil { texts(food).contains("蜀味小馆") }
        assertTrue(texts(food).containsAll(listOf("天府软件园E区1栋1楼", "10:00-22:00", "川味家常菜，充电顾客享9折")))

        StoreInfoActivity.start(host, 503, 2)
        val wash = next(host, StoreInfoActivity::class.java)
        Host.idleUntil { texts(wash).contains("途安洗车(望京店)") }
        assertTrue(Host.backend.requests().containsAll(listOf("GET public/v1/store/food/501", "GET public/v1/store/car_wash/503")))
    }

    @Test
    fun unknownStoreTypeOrAStoreOfAnotherTypeShowsAMessage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Type 3 gives its toast straight after setup, with no wait for a reply.
        StoreInfoActivity.start(host, 501, 3)
        val none = next(host, StoreInfoActivity::class.java)
        assertEquals("无该类型配套服务", ShadowToast.getTextOfLatestToast())
        findShare(none.findViewById<TitleBarView>(R.id.cv_titleBarView)!!).performClick() // nothing to share

        ShadowToast.reset()
        // Type 1 with a food store's id gives the same toast once the server answers, and the food
        // store's name never shows.
        StoreInfoActivity.start(host, 501, 1)
        val shop = next(host, StoreInfoActivity::class.java)
        Host.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("无该类型配套服务", ShadowToast.getTextOfLatestToast())
        assertTrue(texts(shop).none { it == "蜀味小馆" })
    }

    // SH2
    @Test
    fun shareAStoreAsksForTheMissingWeChat() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        StoreInfoActivity.start(host, 501, 0)
        val food = next(host, StoreInfoActivity::class.java)
        Host.idleUntil { texts(food).contains("蜀味小馆") }
        findShare(food.findViewById<TitleBarView>(R.id.cv_titleBarView)!!).performClick()
        Host.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        // Sharing a store posts a share request before the chooser opens; item 1 needs WeChat.
        assertTrue(Host.backend.requests().contains("POST public/v1/app/share/shareStore"))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Searches depth first for a frame with a click listener whose parent is a linear layout,
     * checking a group's direct children before going deeper. A branch with no match throws from
     * first(), which runCatching turns into null so the search moves on. The top call throws if
     * nothing in the tree matches.
     */
    private fun findShare(v: View): View = (v as ViewGroup).let { g ->
        (0 until g.childCount).map { g.getChildAt(it) }.firstOrNull { it is FrameLayout && it.hasOnClickListeners() && it.parent is LinearLayout }
                ?: (0 until g.childCount).mapNotNull { (g.getChildAt(it) as? ViewGroup)?.let { c -> runCatching { findShare(c) }.getOrNull() } }.first()
    }

    /**
     * Runs [show] with the server calls it makes on [io], then lets the new window draw its first
     * frame: a TestScheduler sends them after that frame, as on a phone, where a reply takes longer
     * than a frame; trampoline has them answered before the views exist, as a quick stand-in does.
     */
    private fun withIo(io: Scheduler, show: () -> Unit) {
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            show()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        } finally {
            // Cleared in finally so the handler never outlives the step. Whatever the
            // TestScheduler holds runs only after that, once the window has drawn.
            RxJavaPlugins.setIoSchedulerHandler(null)
            (io as? TestScheduler)?.triggerActions()
        }
    }

    /**
     * The last fragment is taken as the sheet. Until the sheet or its view exists this returns an
     * empty list, so idleUntil can keep polling it.
     */
    private fun sheetTexts(page: BillingRulesActivity): List<String> {
        val sheet = page.supportFragmentManager.fragments.lastOrNull() as? BottomBillingRulesDialog
        return sheet?.view?.let { Host.visibleTexts(it) } ?: emptyList()
    }
}
