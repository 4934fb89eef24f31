package com.ralrevia.evcs.host

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.stub.server.BackendStub
import com.ralrevia.evcs.stub.server.State
import com.ralrevia.evcs.ui.activity.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.EnvironmentManager
import unnamed.UserSession
import java.io.File
import java.io.FileOutputStream

/**
 * Joins the app under Robolectric to the backend stand-in, for the tests and the start.
 */
object Host {

    /**
     * The Application the stub was started for; a different Application means a new test, which
     * gets a fresh BackendStub.
     */
    private var current: Pair<Application, BackendStub>? = null

    /** The stand-in, started afresh from its seed for each test (each test has its own Application). */
    val backend: BackendStub
        get() {
            val app = RuntimeEnvironment.getApplication()
            // The same Application means the same test, so the running stub is reused. Otherwise
            // the old stub is stopped before a new one starts, so only one ever runs.
            current?.let { if (it.first === app) return it.second else it.second.stop() }
            return BackendStub.start().also { current = app to it }
        }

    /** Points the app's server setting (all four addresses) at the given server, by default the stand-in. */
    fun pointAtBackend(baseUrl: String = backend.baseUrl()) {
        // All four addresses get the same URL.
        EnvironmentManager.switchEnvironment(baseUrl, baseUrl, baseUrl, baseUrl)
    }

    /** Points the app at the stand-in and signs [user] in, as a finished login leaves the session: uid, token and phone number. */
    fun logIn(user: State.User) {
        pointAtBackend()
        // The token comes from the stub's own state, so the stub recognises the requests made with
        // it.
        UserSession.setLoginInfo(user.uid, backend.state().issueToken(user))
        Hawk.put("phone_num", user.phone)
    }

    /** Signs [phone] in as a user does: on the app's SMS login page, with the code the stand-in sent. */
    fun signIn(phone: String) {
        pointAtBackend()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The safe call covers the field not being inflated yet, which counts as not shown.
        idleUntil { login.findViewById<View>(R.id.et_phoneNum)?.isShown == true }
        login.findViewById<EditText>(R.id.et_phoneNum)!!.apply { setText("") }.setText(phone) // over the number it fills in
        login.findViewById<View>(R.id.tv_next)!!.performClick()
        // The code field shows only once the stub has answered the send request, so the code is
        // read after that.
        idleUntil { login.findViewById<View>(R.id.tv_code_phone)!!.isShown }
        login.findViewById<EditText>(R.id.et_code)!!.setText(backend.state().smsCode(phone))
        login.findViewById<View>(R.id.tv_login)!!.performClick()
        // A finished login closes the page.
        idleUntil { login.isFinishing }
    }

    /** Runs the main looper until [done] holds, while IO threads answer; fails after [timeoutMs]. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // The deadline is wall-clock time because the IO threads answer in real time, not looper
        // time.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The looper is drained before done is checked, so idleUntil { true } idles exactly
            // once and returns. The 10 ms sleep lets the IO threads make progress between passes.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // On timeout, check throws IllegalStateException.
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** Runs the main looper until the stand-in has answered all and heard nothing for [millis], so late answers land in this test. */
    fun idleUntilQuiet(millis: Long = 500) = idleUntil { backend.quietFor(millis) }

    /**
     * Returns the non-blank texts of shown TextViews, depth first. EditText and Button count as
     * TextViews. A hidden view drops its whole subtree.
     */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first RecyclerView in [v]'s tree. */
    fun recycler(v: View): RecyclerView? = v as? RecyclerView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { recycler(g.getChildAt(it)) } }

    /** Drags [list] up by its height, as a finger does, too slowly to fling. */
    fun drag(list: View) {
        val t = SystemClock.uptimeMillis()
        // Down near the bottom edge (height - 1 keeps it inside the view), then moves to the
        // middle and the top, then up. For height 1000: y = 999, 500, 0, 0.
        listOf(list.height - 1f, list.height / 2f, 0f, 0f).forEachIndexed { i, y ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 3 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Events are 500 ms apart and share downTime t, so the speed stays too low to fling.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500L, action, list.width / 2f, y, 0))
        }
        // Runs the scroll work posted by the gesture.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Draws the decor at its laid-out size; a zero width or height makes createBitmap throw. The
     * path is relative to the working directory.
     */
    fun screenshot(activity: Activity, name: String): File {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png")
        out.parentFile.mkdirs()
        // PNG is lossless, so the quality value 100 has no effect.
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
