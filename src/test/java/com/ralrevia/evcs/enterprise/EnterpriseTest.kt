/*
 * Robolectric tests of LeaveEnterpriseActivity on its own, with user 10002 logged in through Host
 * before each test and the page built without an intent. A code is seeded with state.newSmsCode,
 * as the enterprise tab would send it. The tests check the masked number, the countdown, the
 * button enabling, the result code and the backend user after a success, after a wrong code and
 * when the backend is unreachable.
 */
package com.ralrevia.evcs.enterprise

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.LeaveEnterpriseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EnterpriseTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val state get() = Host.backend.state()
    private val user get() = state.users.first { it.uid == 10002L }

    @Before
    fun logIn() {
        Host.logIn(user)
    }

    /**
     * Shorthand that fails at once if the id is missing from the layout.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    private fun leaveScreen() = Robolectric.buildActivity(LeaveEnterpriseActivity::class.java).setup().get()

    // EN3
    @Test
    fun leavesTheEnterpriseWithTheSmsCode() {
        val code = state.newSmsCode(user.phone) // sent by the enterprise tab before it opens this page
        val leave = leaveScreen()
        assertEquals("验证短信已发送到136****6000", leave.view<TextView>(R.id.tv_codeTips).text.toString())
        // The code button stays disabled while its countdown runs.
        Host.idleUntil { !leave.view<View>(R.id.cvVcb_code).isEnabled } // counting down
        assertFalse(leave.view<View>(R.id.btn_leave).isEnabled)
        // The leave button stays disabled until a code is typed.
        leave.view<EditText>(R.id.et_code).setText(code)
        assertTrue(leave.view<View>(R.id.btn_leave).isEnabled)
        leave.view<View>(R.id.btn_leave).performClick()
        Host.idleUntil { leave.isFinishing }

        assertEquals("已离开企业", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(leave).resultCode)
        // user re-reads the state, so this sees the backend's change.
        assertNull(user.enterprise)
    }

    @Test
    fun aWrongCodeShowsTheServerMessage() {
        val code = state.newSmsCode(user.phone)
        val leave = leaveScreen()
        // Picks a code that cannot match: if the real code is 000000 it types 111111, otherwise it
        // types 000000.
        leave.view<EditText>(R.id.et_code).setText(if (code == "000000") "111111" else "000000")
        leave.view<View>(R.id.btn_leave).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(leave.isFinishing)
        assertNotNull(user.enterprise)
    }

    @Test
    fun networkFailuresShowTheFallbackTexts() {
        val leave = leaveScreen()
        // The backend is repointed after the page opened, so both the code request and the leave
        // request fail.
        Host.pointAtBackend("http://127.0.0.1:1/")
        leave.view<View>(R.id.cvVcb_code).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "获取验证码失败" }
        leave.view<EditText>(R.id.et_code).setText("123456")
        leave.view<View>(R.id.btn_leave).performClick()
        // This fallback text differs from the server's wrong-code message shown in the previous
        // test.
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误，操作失败" }
        assertFalse(leave.isFinishing)
    }
}
