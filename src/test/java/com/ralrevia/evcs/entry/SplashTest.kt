/*
 * Robolectric tests of SplashActivity's start-up: the privacy consent dialog, the user info
 * refresh and the splash image load, then the move to MainActivity once the main looper is
 * advanced. Consent is kept in Hawk under has_agree_privacy_policy. The tests seed UserSession
 * through logIn with a stale nickname, so a successful refresh can be told apart from the stored
 * value.
 */
package com.ralrevia.evcs.entry

import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.UserSession
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    @Before
    fun setUp() {
        Host.pointAtBackend()
    }

    private fun logIn(token: String) {
        UserSession.setLoginInfo(10001L, token)
        // The stale nickname is what a failed refresh leaves in place.
        UserSession.setUserInfo("旧昵称", null, -1, -1, null)
    }

    // EL2
    @Test
    fun consentThenLoadingImageUserInfoAndMainScreen() {
        logIn(Host.backend.state().issueToken(Host.backend.state().user("13800138000")))
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(Host.visibleTexts(dialog.window!!.decorView).contains("用户协议与隐私政策"))
        // Accepting stores the consent and lets start-up continue.
        dialog.requireViewById<TextView>(R.id.btn_positive).performClick()

        assertTrue(Hawk.get("has_agree_privacy_policy", false))
        // Both the refreshed name and a loaded splash image are required before moving on.
        Host.idleUntil { UserSession.getUserName() == "张伟" && activity.findViewById<ImageView>(R.id.iv_splash)!!.drawable != null }
        assertTrue(Host.backend.requests().contains("POST public/v1/ui/skins"))
        assertEquals("EVCS10001", UserSession.getDeviceId())
        // Advancing the clock two seconds lets the splash timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Host.idleUntil { activity.isFinishing } // the timer has run and the upgrade check has answered
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusingThePrivacyPolicyCloses() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // Refusing finishes the activity at once, with no waiting.
        ShadowDialog.getLatestDialog().requireViewById<TextView>(R.id.btn_negative).performClick()

        assertTrue(activity.isFinishing)
        assertFalse(Hawk.get("has_agree_privacy_policy", false))
    }

    @Test
    fun expiredSessionStillReachesTheMainScreen() {
        // Consent is stored beforehand, so no dialog holds up start-up.
        Hawk.put("has_agree_privacy_policy", true)
        // A token the backend never issued.
        logIn("expired-token")
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // At least one info request was made, so the old name seen afterwards shows that the
        // failed refresh kept it.
        Host.idleUntil { Host.backend.requests().count { it == "GET v1/user/info" } > 0 }
        Host.idleUntilQuiet()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals("旧昵称", UserSession.getUserName())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
