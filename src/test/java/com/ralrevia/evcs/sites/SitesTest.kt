package com.ralrevia.evcs.sites

import android.app.Activity
import android.content.Intent
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.AdvancePayDetailActivity
import com.ralrevia.evcs.ui.activity.BillingRulesActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SitesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtBackend() {
        Host.pointAtBackend()
    }

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

    /** Starts the activity that [start] launched from [from], the way the app asked for it. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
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
        page.findViewById<TitleBarView>(R.id.cv_titleBarView)!!.defRightButton.performClick()
        assertTrue(page.isFinishing)
    }

    // MS11
    @Test
    fun billingRulesPageShowsTheSitesPeriodPricesAndFees() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BillingRulesActivity.start(host, 1002)
        val page = next(host, BillingRulesActivity::class.java)

        Host.idleUntil { texts(page).contains("00:00-12:00") }
        val shown = texts(page)
        assertTrue(shown.contains("12:00-24:00") && shown.contains("1.05元/度") && shown.contains("1.28元/度"))
        assertTrue(shown.contains("停车费按商场标准收取，6元/小时元"))
    }
}
