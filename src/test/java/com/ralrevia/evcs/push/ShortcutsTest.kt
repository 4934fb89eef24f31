package com.ralrevia.evcs.push

import android.content.Intent
import com.ralrevia.evcs.AppApplication
import com.ralrevia.evcs.ui.activity.ShortcutsRouterActivity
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

    private val app = RuntimeEnvironment.getApplication() as AppApplication

    // MP5
    @Test
    fun launcherShortcutIsRebroadcastToTheNotificationActions() {
        ShortcutsHelper.setupShortcuts()
        ShortcutsHelper.updateWhenHasEnterprise()
        val shortcuts = ShortcutsHelper.shortcutManager.dynamicShortcuts
        assertEquals(setOf("企业充电", "个人充电", "我的账户", "快速充值"), shortcuts.map { it.shortLabel.toString() }.toSet())

        val router = Robolectric.buildActivity(ShortcutsRouterActivity::class.java, shortcuts.single { it.id == "shortcut_quick_recharge" }.intent).setup().get()

        assertTrue(router.isFinishing)
        val broadcast = shadowOf(app).broadcastIntents.single { it.action!!.startsWith("action.chargeclick") }
        assertEquals("action.chargeclick.quickrecharge", broadcast.action)
        assertEquals(app.packageName, broadcast.`package`)
    }

    @Test
    fun shortcutWithUnknownActionBroadcastsNothing() {
        Robolectric.buildActivity(ShortcutsRouterActivity::class.java,
                Intent(app, ShortcutsRouterActivity::class.java).setAction("action.chargeclick.other")).setup()

        assertTrue(shadowOf(app).broadcastIntents.isEmpty())
    }
}
