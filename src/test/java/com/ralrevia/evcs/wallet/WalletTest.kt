package com.ralrevia.evcs.wallet

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.BillsDetailActivity
import com.ralrevia.evcs.ui.activity.EnergyDetailActivity
import com.ralrevia.evcs.ui.activity.RemainMoneyDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.UserSession

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    private val state get() = Host.backend.state()

    @Before
    fun logIn() {
        Host.pointAtBackend()
        UserSession.setLoginInfo(10001, state.issueToken(state.user("13800138000")))
        Hawk.put("phone_num", "13800138000")
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

    /** The sticky headers are drawn, not laid out: read the texts of each group's first header. */
    private fun headerTexts(activity: Activity): List<String> {
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        val list = views(activity.window.decorView).filterIsInstance<RecyclerView>().single()
        val headers = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<StickyRecyclerHeadersDecoration>().single()
        return (0 until list.adapter!!.itemCount).map { headers.getHeaderView(list, it) }.distinct().flatMap { header ->
            views(header).filter { v -> generateSequence(v) { it.parent as? View }.takeWhile { it !== header.parent }.all { it.visibility == View.VISIBLE } }
                    .filterIsInstance<TextView>().map { it.text.toString() }
        }
    }

    private fun waitFor(activity: Activity, vararg wanted: String) = try {
            Host.idleUntil { texts(activity).containsAll(wanted.toList()) }
    } catch (e: IllegalStateException) { println("TEXTS " + texts(activity) + " REQ " + Host.backend.requests()); throw e }

    // WA4
    @Test
    fun balanceDetailShowsMonthsAndRecords() {
        val activity = open(RemainMoneyDetailActivity::class.java)
        waitFor(activity, "-38.70", "-5.00")
        println(headerTexts(activity))
    }

    // WA6
    @Test
    fun billsDetailShowsAllRecords() {
        val activity = open(BillsDetailActivity::class.java)
        waitFor(activity, "-38.70", "-5.00")
        println(headerTexts(activity))
    }

    // WA7
    @Test
    fun energyDetailShowsMonthlyTotals() {
        val activity = open(EnergyDetailActivity::class.java)
        waitFor(activity, "-7.50KG", "充电消耗", "+20.00KG", "购买套餐")
        assertEquals(listOf("2025年04月", "获得 0.00KG", "消耗 7.50KG", "2025年03月", "获得 20.00KG", "消耗 0.00KG"), headerTexts(activity))
    }
}
