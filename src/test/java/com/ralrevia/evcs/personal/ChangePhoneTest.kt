/*
 * Walks through the phone-change flow: the guide screen, validating the old number by SMS code,
 * then setting a new one. Each screen is built from the intent its predecessor started. Codes are
 * read from the backend state, and the checks cover the user's phone, the locally kept phone_num
 * and the toasts. The last two tests check the messages shown when the server refuses a step and
 * when no connection can be made.
 */
package com.ralrevia.evcs.personal

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.personal.ChangePhoneActivity
import com.ralrevia.evcs.ui.activity.personal.ChangePhoneGuildActivity
import com.ralrevia.evcs.ui.activity.personal.ChangePhoneValidateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePhoneTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    /**
     * JUnit builds a new instance for each test, so these run, and log the seed user in, once per
     * test.
     */
    private val user = loginSeedUser()
    private val oldPhone = user.phone
    private val state = Host.backend.state()

    /**
     * Consumes the next recorded start from the given activity, checks its target class and builds
     * that activity from the same intent.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun validateScreen(): ChangePhoneValidateActivity {
        val guild = Robolectric.buildActivity(ChangePhoneGuildActivity::class.java).setup().get()
        assertEquals("当前绑定的手机号：$oldPhone", guild.view<TextView>(R.id.tv_show_tips).text.toString())
        guild.view<TextView>(R.id.sb_change_phone_now).performClick()
        return next(guild, ChangePhoneValidateActivity::class.java)
    }

    // PI4
    @Test
    fun changesThePhoneNumberAfterValidatingTheOldOne() {
        val validate = validateScreen()
        validate.view<TextView>(R.id.cvVcb_code).performClick()
        Host.idleUntil { !validate.view<TextView>(R.id.cvVcb_code).isEnabled } // counting down: the code was sent
        // The code is the one the backend issued for the old phone, so validation must pass.
        validate.view<EditText>(R.id.et_code).setText(state.smsCode(oldPhone))
        validate.view<TextView>(R.id.btn_next).performClick()
        // Finishing the validate screen marks the step as passed; the change screen is then found
        // among its started activities.
        Host.idleUntil { validate.isFinishing }

        val change = next(validate, ChangePhoneActivity::class.java)
        change.view<EditText>(R.id.et_phoneNum).setText("13900139000")
        change.view<TextView>(R.id.cvVcb_code).performClick()
        Host.idleUntil { !change.view<TextView>(R.id.cvVcb_code).isEnabled }
        change.view<EditText>(R.id.et_code).setText(state.smsCode("13900139000"))
        change.view<TextView>(R.id.btn_confirm).performClick()
        Host.idleUntil { change.isFinishing }

        assertEquals("13900139000", user.phone)
        // The backend user and the locally stored phone_num must both hold the new number.
        assertEquals("13900139000", Hawk.get<String>("phone_num"))
        assertEquals("更换手机号成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun serverRefusalsShowTheServerMessage() {
        val validate = validateScreen()
        // A wrong code must bring back the server's own message, 验证码错误.
        validate.view<EditText>(R.id.et_code).setText("000000")
        validate.view<TextView>(R.id.btn_next).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }

        // A change screen opened without passing validation must be refused when it asks for a
        // code.
        val change = Robolectric.buildActivity(ChangePhoneActivity::class.java).setup().get()
        change.view<EditText>(R.id.et_phoneNum).setText("13900139000")
        change.view<TextView>(R.id.cvVcb_code).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "请先验证原手机号" }
    }

    @Test
    fun networkFailuresShowTheFallbackTexts() {
        // Port 1 on the loopback address takes no connection, so every request fails and each
        // screen shows its own fallback text.
        Host.pointAtBackend("http://127.0.0.1:1/")
        val validate = Robolectric.buildActivity(ChangePhoneValidateActivity::class.java).setup().get()
        validate.view<TextView>(R.id.cvVcb_code).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "获取验证码失败" }
        validate.view<EditText>(R.id.et_code).setText("123456")
        validate.view<TextView>(R.id.btn_next).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "验证手机号失败" }

        val change = Robolectric.buildActivity(ChangePhoneActivity::class.java).setup().get()
        change.view<EditText>(R.id.et_phoneNum).setText("13900139000")
        change.view<TextView>(R.id.cvVcb_code).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码获取失败，请重试" }
        change.view<EditText>(R.id.et_code).setText("123456")
        change.view<TextView>(R.id.btn_confirm).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "修改手机号失败" }
    }
}
