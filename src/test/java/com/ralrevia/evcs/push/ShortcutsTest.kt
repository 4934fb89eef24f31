/*
 * Robolectric tests of the home-screen shortcuts. They check which dynamic shortcuts the main
 * screen publishes once a user signs in, for a user with an enterprise account and for one
 * without. They also check that the router activity behind a shortcut finishes and turns the
 * shortcut's action into a broadcast limited to this app's package. After each test the host is
 * idled until quiet, so queued work does not spill into the next test.
 */
package com.ralrevia.evcs.push

import android.content.Intent
import com.ralrevia.evcs.AppApplication
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.ShortcutsRouterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ShortcutsHelper

@RunWith(RobolectricTestRunner::class)
class ShortcutsTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val app = RuntimeEnvironment.getApplication() as AppApplication

    /**
     * A getter rather than a stored value, so each read sees the shortcut manager's current list
     * instead of a snapshot taken when the instance was built.
     */
    private val shortcuts get() = ShortcutsHelper.shortcutManager.dynamicShortcuts

    // MP5
    @Test
    fun memberSigningInOnTheMainScreenGetsTheEnterpriseShortcut() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // No shortcuts exist before sign-in, so the four labels checked next come from the sign-in
        // itself.
        assertTrue(shortcuts.isEmpty())
        Host.signIn("13600136000")
        assertEquals(setOf("企业充电", "个人充电", "我的账户", "快速充值"), shortcuts.map { it.shortLabel.toString() }.toSet())

        // The router gets the enterprise shortcut's own stored intent, so the action string the
        // app saved in the shortcut is what gets tested.
        val router = Robolectric.buildActivity(ShortcutsRouterActivity::class.java, shortcuts.single { it.id == "shortcut_enterprise" }.intent).setup().get()

        assertTrue(router.isFinishing)
        // single fails on zero matching broadcasts and on more than one.
        val broadcast = shadowOf(app).broadcastIntents.single { it.action!!.startsWith("action.chargeclick") }
        assertEquals("action.chargeclick.enterprise", broadcast.action)
        assertEquals(app.packageName, broadcast.`package`)
    }

    @Test
    fun mainScreenOfAUserWithoutEnterpriseGetsNoEnterpriseShortcut() {
        Host.signIn("13800138000")
        ShortcutsHelper.shortcutManager.removeAllDynamicShortcuts() // as the app's next start does
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The shortcuts appear only after setup has returned, so the test waits for a non-empty
        // list before reading the labels.
        Host.idleUntil { shortcuts.isNotEmpty() }
        assertEquals(setOf("扫码充电", "我的账户", "快速充值"), shortcuts.map { it.shortLabel.toString() }.toSet())
    }

    @Test
    fun shortcutWithUnknownActionBroadcastsNothing() {
        Robolectric.buildActivity(ShortcutsRouterActivity::class.java,
                Intent(app, ShortcutsRouterActivity::class.java).setAction("action.chargeclick.other")).setup()

        assertTrue(shadowOf(app).broadcastIntents.isEmpty())
    }
}
