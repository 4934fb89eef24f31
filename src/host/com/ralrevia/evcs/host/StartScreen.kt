package com.ralrevia.evcs.host

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The start under Robolectric: AppApplication is created, then the launcher activity is launched against the
 * server named by the system property evcs.backend; its visible texts are printed and a screenshot saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("started ${app.javaClass.name}")
        Host.pointAtBackend(System.getProperty("evcs.backend"))
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (launch == null) {
            println("no launcher activity in the manifest yet")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, launch).setup()
        Host.idleUntil { true }
        val activity = controller.get()
        println("screen: ${type.simpleName}")
        Host.visibleTexts(activity.window.decorView).forEach { println("  $it") }
        println("screenshot: ${Host.screenshot(activity, "start").absolutePath}")
    }
}
