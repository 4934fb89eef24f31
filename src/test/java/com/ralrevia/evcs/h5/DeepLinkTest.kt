/*
 * Robolectric test of an external link to a store page. StoreInfoActivity opened with ACTION_VIEW
 * closes at once and starts MainActivity, which passes the same link on. The store page built from
 * that second intent stays open and loads the store. Each hop is built from the intent the
 * previous activity started.
 */
package com.ralrevia.evcs.h5

import android.content.Intent
import android.net.Uri
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.StoreInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    // HW6
    @Test
    fun aLinkFromOutsideOpensTheStoreThroughTheMainScreen() {
        Host.pointAtBackend()
        val link = Uri.parse("evcs://app/StoreInfo?storeId=501&type=0")
        val outside = Robolectric.buildActivity(StoreInfoActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        // The outside entry finishes itself instead of showing the store.
        assertTrue(outside.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(outside).nextStartedActivity).setup().get()
        val inApp = shadowOf(main).nextStartedActivity
        // The main screen forwards exactly the same URI.
        assertEquals(link, inApp.data)
        val store = Robolectric.buildActivity(StoreInfoActivity::class.java, inApp).setup().get()
        Host.idleUntil { Host.visibleTexts(store.window.decorView).contains("蜀味小馆") }
        // Reached through the main screen, the store page loads its name and stays open.
        assertTrue(!store.isFinishing)
    }
}
