/*
 * Robolectric tests of the upgrade prompt. Before each test, the backend offers version 2.0.1
 * (code 201) as a forced update with a one-line log, and Hawk marks the privacy policy as agreed.
 * Tests launch SplashActivity and wait for a showing dialog or a quiet Host. They then check the
 * dialog's texts, tap its buttons and read the next started activity or the DownloadManager
 * request. After each test, Host.idleUntilQuiet lets pending work settle.
 */
package com.ralrevia.evcs.upgrade

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    /**
     * The Robolectric application, used to reach the DownloadManager and to send the
     * download-complete broadcasts.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun newerVersionOnTheServer() {
        Host.pointAtBackend()
        // The name and log appear in the dialog as 发现新版本v2.0.1 and 修复已知问题; the unforced test turns
        // force off after this runs.
        Host.backend.state().version.apply { versionCode = 201; versionName = "2.0.1"; updateLog = "修复已知问题"; force = true }
        Hawk.put("has_agree_privacy_policy", true)
    }

    /**
     * The 3 s idle passes the splash's 2 s timer, so a caller sees the splash after the timer had
     * its chance to move on.
     */
    private fun launchUntilUpgradeDialog(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return splash
    }

    // UP1
    @Test
    fun forcedVersionHoldsTheSplashOnTheUpgradeDialogAndLaterGoesHome() {
        val splash = launchUntilUpgradeDialog()

        val texts = Host.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.containsAll(listOf("发现新版本v2.0.1", "修复已知问题", "以后再说", "立即更新")))
        // A null here, after the timer has passed, shows the forced dialog kept the splash from
        // navigating.
        assertNull(shadowOf(splash).nextStartedActivity)

        // Even for a forced version, the cancel button goes to MainActivity and finishes the
        // splash.
        ShadowDialog.getLatestDialog().requireViewById<TextView>(R.id.tv_cancel).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun forcedVersionAnsweredAfterTheTimerIsStillOfferedOnTheSplash() {
        // The activity is built and the clock advanced 3 s while this thread holds the state's
        // monitor; the dialog is awaited only after the block releases it.
        val splash = synchronized(Host.backend.state()) { // the stand-in answers the check only after the 2 s
            Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) }
        }
        Host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // A check answered late still holds the splash: it is neither finishing nor has it started
        // another screen.
        assertFalse(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    // EL6
    @Test
    fun unforcedVersionGoesHomeWhereTheUpgradeIsOffered() {
        Host.backend.state().version.force = false
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With force off, the splash shows no dialog even after the settling and the extra 2 s.
        Host.idleUntilQuiet()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())

        // MainActivity is built from the exact intent the splash started, so it gets the same
        // extras.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // A lambda rather than a value, so each call looks again: it returns the first showing
        // dialog that has the version title, or null once it is gone.
        val offer = { ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && Host.visibleTexts(it.window!!.decorView).contains("发现新版本v2.0.1") } }
        Host.idleUntil { offer() != null }
        offer()!!.requireViewById<TextView>(R.id.tv_cancel).performClick()
        assertNull(offer())
        assertFalse(main.isFinishing)
    }

    // UP3
    @Test
    fun upgradeDownloadsTheApkAndInstallsItWhenDone() {
        launchUntilUpgradeDialog()
        ShadowDialog.getLatestDialog().requireViewById<TextView>(R.id.tv_ok).performClick()

        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // The app stores its DownloadManager id under downloadID; the shadow maps it back to the
        // enqueued request.
        val id: Long = Hawk.get("downloadID")
        assertEquals(Host.backend.baseUrl() + "download/evcs-2.0.0.apk", shadowOf(downloads.getRequest(id)).uri.toString())
        assertEquals(201, Hawk.get<Int>("new_versioncode"))

        // A completion for another id (id + 1) must start nothing.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)

        // Only the stored id starts the install: an ACTION_VIEW intent with the APK MIME type and
        // a content URI from the app's file provider.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.ralrevia.evcs.fileprovider", install.data!!.authority)
        assertTrue(install.data.toString().endsWith("evcs_201.apk"))
    }
}
