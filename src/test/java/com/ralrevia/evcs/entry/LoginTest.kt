/*
 * Robolectric tests of LoginActivity covering one-tap login with a SIM number and SMS-code login,
 * each run against the backend Host points at before every test. One-tap login needs
 * OneKeyLoginManager's SIM number set before the activity is built, and tearDown clears it again.
 * The SMS tests open the page, wait for the phone field, request a code, read the issued code from
 * the backend state and type it in. Results are checked in UserSession, the Hawk store, toasts,
 * the activity's result code and the backend's request log.
 */
package com.ralrevia.evcs.entry

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.UserSession

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    @Before
    fun setUp() {
        Host.pointAtBackend()
    }

    @After
    fun tearDown() {
        // Cleared after each test, so the SMS tests, which set no number, do not start with one
        // left over.
        OneKeyLoginManager.setSimPhoneNumber(null)
    }

    private fun openLogin(): Activity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The phone field being shown marks the SMS page as ready for input.
        Host.idleUntil { activity.findViewById<TextView>(R.id.et_phoneNum)?.isShown == true }
        return activity
    }

    private fun requestCode(activity: Activity, phone: String) {
        activity.requireViewById<EditText>(R.id.et_phoneNum).setText(phone)
        // tv_next either sends the code request or rejects the number first.
        activity.requireViewById<TextView>(R.id.tv_next).performClick()
    }

    // EL3
    @Test
    fun oneTapLoginWithTheSimNumberLogsIn() {
        OneKeyLoginManager.setSimPhoneNumber("13800138000")
        // No input is given: the SIM number alone drives the login through to finishing.
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()

        Host.idleUntil { controller.get().isFinishing }

        // The uid, name and stored phone all belong to the seeded user of that number.
        assertEquals(10001L, UserSession.getUid())
        assertEquals("张伟", UserSession.getUserName())
        assertEquals("13800138000", Hawk.get<String>("phone_num"))
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
    }

    @Test
    fun rejectedOneTapTokenShowsTheServerMessageAndStaysOnThePage() {
        // A number whose one-tap token the backend rejects.
        OneKeyLoginManager.setSimPhoneNumber("10086")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "一键登录失败，请使用其他方式登录" }
        assertFalse(UserSession.isLogin())
        assertFalse(activity.isFinishing)
    }

    // EL5
    @Test
    fun smsCodeRegistersANewNumber() {
        val activity = openLogin()
        assertTrue(Host.visibleTexts(activity.window.decorView).contains("手机号登录"))

        requestCode(activity, "13912345678")
        val codeView = activity.requireViewById<TextView>(R.id.tv_code_phone)
        Host.idleUntil { codeView.isShown }
        // The number is shown grouped 3-4-4 with spaces.
        assertEquals("验证码已发送至 139 1234 5678", codeView.text.toString())
        activity.requireViewById<EditText>(R.id.et_code).setText(Host.backend.state().smsCode("13912345678"))
        activity.requireViewById<TextView>(R.id.tv_login).performClick()

        Host.idleUntil { activity.isFinishing }
        // The backend now holds a user for this number, so logging in also registered it.
        val user = Host.backend.state().user("13912345678")
        assertNotNull(user)
        assertEquals(user!!.uid, UserSession.getUid())
        // The default name is the prefix followed by the last four digits of the number, here
        // 5678.
        assertEquals("用户5678", UserSession.getUserName())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun phoneNumberMustHaveElevenDigits() {
        val activity = openLogin()
        // Seven digits is too short. The check runs before any request is sent, so the toast is
        // asserted without waiting.
        requestCode(activity, "1380013")

        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast())
        // The request log holds no SMS request for this number.
        assertTrue(Host.backend.requests().none { it.startsWith("GET v1/login/evcs_client/sms/1380013") })
    }

    @Test
    fun wrongCodeShowsTheServerMessageAndStaysLoggedOut() {
        val activity = openLogin()
        requestCode(activity, "13800138000")
        val codeView = activity.requireViewById<TextView>(R.id.tv_code_phone)
        Host.idleUntil { codeView.isShown }
        val code = Host.backend.state().smsCode("13800138000")
        // The same non-matching choice as elsewhere: 111111 if the real code is 000000, otherwise
        // 000000.
        activity.requireViewById<EditText>(R.id.et_code).setText(if (code == "000000") "111111" else "000000")
        activity.requireViewById<TextView>(R.id.tv_login).performClick()

        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(UserSession.isLogin())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun unreachableServerShowsTheFallbackMessage() {
        val activity = openLogin()
        // The backend is repointed after the page opened, so only the code request fails.
        Host.pointAtBackend("http://127.0.0.1:9/")
        requestCode(activity, "13800138000")

        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "获取验证码失败" }
        // The code entry view stays hidden, so the page does not move on.
        assertFalse(activity.requireViewById<TextView>(R.id.tv_code_phone).isShown)
    }
}
