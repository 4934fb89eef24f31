/*
 * Robolectric tests of MainActivity's My tab. With a session seeded for user 10001, the tab
 * refreshes the shown name and the stored device and wallet ids. Without a session, its login row
 * starts LoginActivity, and its help row starts H5Activity with the help title.
 */
package com.ralrevia.evcs.entry

import android.view.View
import android.widget.RadioButton
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.H5Activity
import com.ralrevia.evcs.ui.activity.LoginActivity
import com.ralrevia.evcs.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.UserSession

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    @Before
    fun setUp() {
        Host.pointAtBackend()
    }

    // EL6
    @Test
    fun mainScreenRefreshesTheUserInfoShownOnTheMyTab() {
        // A token the backend state issued for user 10001 is paired with a stale nickname, so
        // seeing the real name proves a new fetch.
        UserSession.setLoginInfo(10001L, Host.backend.state().issueToken(Host.backend.state().user("13800138000")))
        UserSession.setUserInfo("旧昵称", null, -1, -1, null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the My tab is what shows the user info.
        activity.requireViewById<RadioButton>(R.id.rb_main_my).performClick()

        Host.idleUntil { Host.visibleTexts(activity.window.decorView).contains("张伟") }
        // The refresh also stores the device id and the wallet id in the session.
        assertEquals("EVCS10001", UserSession.getDeviceId())
        assertEquals(20001L, UserSession.getMyWalletId())
    }

    @Test
    fun myTabOpensLoginWhenLoggedOut() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.requireViewById<RadioButton>(R.id.rb_main_my).performClick()
        Host.idleUntil { Host.visibleTexts(activity.window.decorView).contains("登录/注册") }

        val views = ArrayList<View>()
        // More than one view may carry this text, so the first one on screen is clicked.
        activity.window.decorView.findViewsWithText(views, "登录/注册", View.FIND_VIEWS_WITH_TEXT)
        views.first { it.isShown }.performClick()

        // nextStartedActivity returns the intent that the click started.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    // HW1
    @Test
    fun myTabsCommonProblemsRowOpensTheHelpPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.requireViewById<RadioButton>(R.id.rb_main_my).performClick()
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, "常见问题", View.FIND_VIEWS_WITH_TEXT)
        (views.single().parent as View).performClick()

        val page = shadowOf(activity).nextStartedActivity
        assertEquals(H5Activity::class.java.name, page.component!!.className)
        // The page title travels as the title extra.
        assertEquals("帮助说明", page.getStringExtra("title"))
    }
}
