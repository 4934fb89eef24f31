package com.ralrevia.evcs.products

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.stub.server.State
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.UserSession

const val PHONE = "13800138000"

val state: State get() = Host.backend.state()

/**
 * Looked up each time, so it always matches the current backend state.
 */
val user: State.User get() = state.user(PHONE)

/** Points the app at the stand-in and signs the seed user in (setup). */
fun login() {
    // Uses the host's default backend address.
    Host.pointAtBackend()
    // Sets the session directly, skipping the login screens.
    UserSession.setLoginInfo(user.uid, state.issueToken(user))
}

val app get() = RuntimeEnvironment.getApplication()

/** The activity the app started last, or null. */
fun nextIntent(): Intent? = shadowOf(app).nextStartedActivity

/** Runs the activity that the app started last, as Android would. */
fun <T : Activity> next(cls: Class<T>): T {
    val intent = nextIntent()!!
    // On a mismatch the failure names the component that was started.
    check(intent.component!!.className == cls.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(cls, intent).setup().get()
}

fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

/**
 * Searches depth-first and returns the first view whose whole text matches.
 */
fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}

/** A plain activity to start the app's screens from, as a tap in another screen would. */
fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
