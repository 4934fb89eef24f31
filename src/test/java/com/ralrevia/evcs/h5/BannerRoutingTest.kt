/*
 * Robolectric test of how the recharge page's banner carousel routes taps according to banner
 * type. It replaces the backend's FIXED_RECHARGE_TOP banner list and opens RechargeActivity
 * through its start helper from a bare activity. It then taps the front banner five times,
 * advancing the main looper between taps so the carousel shows the next one. Each tap's started
 * intent, or null, is collected in order and checked against the banner it came from.
 */
package com.ralrevia.evcs.h5

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.personal.loginSeedUser
import com.ralrevia.evcs.stub.server.State
import com.ralrevia.evcs.ui.activity.H5Activity
import com.ralrevia.evcs.ui.activity.RechargeActivity
import com.stx.xhb.xbanner.XBanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BannerRoutingTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    /**
     * Read once, and writing to this map changes the backend's banners.
     */
    private val banners = Host.backend.state().banners

    /**
     * Only type, h5Url and innerUrl vary between banners; the title and image are fixed.
     */
    private fun banner(type: String, h5Url: String?, innerUrl: String?) = State.Banner().apply {
        title = "充值满200元送20元"; this.type = type; img = "static/banner/recharge_top.png"; this.h5Url = h5Url; this.innerUrl = innerUrl
    }

    // HW5
    @Test
    fun bannerTapsOpenTheInAppPageOrTheWebPage() {
        loginSeedUser()
        val store = "evcs://app/StoreInfo?storeId=501&type=0"
        banners["FIXED_RECHARGE_TOP"] = listOf(
                banner("TEXT", "https://h5.evcs.example/text.html", null),
                banner("HTML", "https://h5.evcs.example/recharge.html", null),
                banner("INNER_FORWARD", null, store),
                banner("H5_AND_INNER_FORWARD", "https://h5.evcs.example/recharge.html", store),
                banner("H5_AND_INNER_FORWARD", "https://h5.evcs.example/gift.html", null))
        // A plain activity used only to call start from.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        RechargeActivity.start(caller, "100.00")
        val page = Robolectric.buildActivity(RechargeActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val xBanner = page.findViewById<XBanner>(R.id.x_banner)!!
        Host.idleUntil { xBanner.childCount > 0 }

        val opened = (0 until 5).map {
            // Five seconds later the carousel has moved on to the next banner.
            if (it > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) // the next banner
            xBanner.getChildAt(0).performClick()
            // This consumes the intent, so each entry holds only that tap's own start.
            shadowOf(page).nextStartedActivity
        }
        // A TEXT banner opens nothing.
        assertNull(opened[0])
        assertEquals(H5Activity::class.java.name, opened[1].component!!.className)
        assertEquals("https://h5.evcs.example/recharge.html", opened[1].getStringExtra("url"))
        // Where an inner link exists it wins over the web URL, since banner 3 has both. The link
        // opens as ACTION_VIEW with its URI.
        for (inner in listOf(opened[2], opened[3])) {
            assertEquals(Intent.ACTION_VIEW, inner.action)
            assertEquals(Uri.parse(store), inner.data)
        }
        // With no inner link, the H5_AND_INNER_FORWARD banner falls back to its web page.
        assertEquals("https://h5.evcs.example/gift.html", opened[4].getStringExtra("url"))
    }
}
