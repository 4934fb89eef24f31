/*
 * Robolectric tests of the site list screen opened for an area code. The screen loads that area's
 * sites, hands off to the filter screen, and reloads with the filter's result. A second test makes
 * IO work synchronous to show that a screen opened without an area code sends no list request. The
 * client is pointed at the backend before each test, and the host is idled after it.
 */
package com.ralrevia.evcs.sites

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.SiteFilterActivity
import com.ralrevia.evcs.ui.activity.SiteListActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SiteListActivityTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtBackend() {
        Host.pointAtBackend()
    }

    /**
     * The area code goes in the intent extra the screen reads; null puts a null extra, which is
     * the no-area case.
     */
    private fun open(areaCode: String?) = Robolectric.buildActivity(SiteListActivity::class.java,
            Intent(app, SiteListActivity::class.java).putExtra("intent_key_area_code", areaCode)).setup().get()

    private fun texts(page: SiteListActivity) = Host.visibleTexts(page.window.decorView)

    // MS10
    @Test
    fun siteListShowsTheAreasSitesAndFiltersToFreeOnes() {
        val page = open("510100")
        Host.idleUntil { texts(page).containsAll(listOf("天府软件园充电站", "环球中心P4停车场充电站")) }

        page.findViewById<View>(R.id.tv_filterBtn)!!.performClick()
        // The filter was started for a result, so its reply is handed back by hand through
        // receiveResult with the same request intent.
        val started = shadowOf(page).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(SiteFilterActivity::class.java, started.intent).setup().get()
        Host.idleUntil { Host.visibleTexts(filter.window.decorView).contains("休息室") }
        filter.findViewById<CheckBox>(R.id.cb_isFree)!!.performClick()
        filter.findViewById<View>(R.id.tv_sureBtn)!!.performClick()
        shadowOf(page).receiveResult(started.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)

        // The two-second clock advance lets the delayed reload run before the test waits for the
        // non-free site to drop out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Host.idleUntil { !texts(page).contains("环球中心P4停车场充电站") }
        assertTrue(texts(page).contains("天府软件园充电站"))
    }

    @Test
    fun withoutAnAreaCodeNoListIsRequested() {
        // Requests run at once on the calling thread, so any request the screen made is in by now.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            // Comparing counts before and after, rather than requiring none, keeps requests left
            // by earlier tests out of the check.
            val before = Host.backend.requests().count { it == "POST public/v1/site/list" }
            open(null)
            assertEquals(before, Host.backend.requests().count { it == "POST public/v1/site/list" })
        } finally {
            // The handler is reset in finally so the synchronous scheduler never reaches later
            // tests.
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
    }
}
