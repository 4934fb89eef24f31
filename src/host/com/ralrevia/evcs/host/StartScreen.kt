package com.ralrevia.evcs.host

import android.app.Activity
import android.os.Looper
import android.view.View
import com.ralrevia.evcs.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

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
        // Expects evcs.backend to be set, as Start does.
        Host.pointAtBackend(System.getProperty("evcs.backend"))
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // With no launcher activity the test ends here and still passes.
        if (launch == null) {
            println("no launcher activity in the manifest yet")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() runs create, start and resume.
        var activity: Activity = Robolectric.buildActivity(type, launch).setup().get()
        // Idles the main looper once.
        Host.idleUntil { true }
        // The privacy consent is accepted through the app's own dialog
        val dialog = ShadowDialog.getLatestDialog()
        // getLatestDialog is null when no dialog has been shown.
        if (dialog != null && dialog.isShowing) {
            Host.visibleTexts(dialog.window!!.decorView).forEach { println("  dialog: $it") }
            // A dialog without btn_positive is left open.
            dialog.findViewById<View>(R.id.btn_positive)?.performClick()
        }
        // Advances Robolectric's clock by 2 s, so delayed posts that fall due in that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Host.idleUntil { activity.isFinishing } // the splash leaves once the timer has run and the upgrade check has answered
        // Robolectric only records the intent the splash started, so the next activity is built
        // here from that intent.
        val next = shadowOf(activity).nextStartedActivity
        if (next != null) {
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            Host.idleUntil { true }
        }
        println("screen: ${activity.javaClass.simpleName}")
        Host.visibleTexts(activity.window.decorView).forEach { println("  $it") }
        println("screenshot: ${Host.screenshot(activity, "start").absolutePath}")
    }
}
