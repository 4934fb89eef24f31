/*
 * Robolectric tests of the settings screen, run against the backend state that Host exposes. They
 * cover the account rows and the auto-pay toggle, logout with and without a reachable server, the
 * agreement and privacy pages, the customer-service dial and the manual update check. They also
 * cover the hidden environment switch, which opens after five title taps and takes a scanned
 * switch code. Helpers open settings the way the app does: a plain caller calls start, and the
 * activity is built from the intent that call started. A seeded user is logged in when each test
 * instance is created, and after every test the client is pointed back at the backend.
 */
package com.ralrevia.evcs.settings

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.personal.loginSeedUser
import com.ralrevia.evcs.personal.view
import com.ralrevia.evcs.ui.activity.H5Activity
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.QrCodeActivity
import com.ralrevia.evcs.ui.activity.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.EnvironmentManager
import unnamed.UserSession
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Field initialisers run each time JUnit creates the instance for a test, so every test starts
     * logged in as the seed user and keeps that session's token for the server-side logout check.
     */
    private val user = loginSeedUser()
    private val token = UserSession.getAppToken()

    @After
    fun reset() {
        // Undoes the tests that point the client at an address where no server answers.
        Host.pointAtBackend()
    }

    /**
     * Building from the started intent keeps whatever extras SettingsActivity.start put on it.
     */
    private fun openSettings(): SettingsActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        SettingsActivity.start(caller, false)
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun dialogTexts(dialog: Dialog) = Host.visibleTexts(dialog.window!!.decorView)

    /**
     * Taps logout, waits for the confirmation question, confirms, then requires the screen to
     * finish and the local session to be gone. It does not wait for the server, so it also serves
     * the unreachable-server case.
     */
    private fun confirmLogout(activity: SettingsActivity) {
        activity.view<View>(R.id.cvSbtn_login_out).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        Host.idleUntil { dialogTexts(dialog).contains("是否确定退出？") }
        dialog.findViewById<View>(R.id.tv_ok)!!.performClick()
        Host.idleUntil { activity.isFinishing }
        assertFalse(UserSession.isLogin())
    }

    /**
     * The camera permission is granted first so the scanner can run. The assertion requires
     * deliverScanResult to report true, and idling the main looper lets the activity react before
     * the caller checks toasts or dialogs.
     */
    private fun scan(code: String, intent: Intent? = null): QrCodeActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(QrCodeActivity::class.java, intent).setup().get()
        assertTrue(scanner.view<ZXingView>(R.id.cv_zXingView).deliverScanResult(code))
        shadowOf(Looper.getMainLooper()).idle()
        return scanner
    }

    /** The scanner that five quick taps on the settings title open. */
    private fun switchScanner(): Intent {
        val activity = openSettings()
        // Makes the same clock advance as the five-tap test before tapping the title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        repeat(5) { activity.view<TitleBarView>(R.id.cvTbv_title).defRightButton.performClick() }
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Clicks the parent of the settings icon, where the tap is handled; the icon must already be
     * shown on the My tab.
     */
    private fun settingsFromMyTab(main: MainActivity): SettingsActivity {
        (main.view<View>(R.id.iv_commonSettingBtn).parent as View).performClick()
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    // ST1
    @Test
    fun showsTheAccountRowsAndTurnsAutoPayOn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.view<View>(R.id.rb_main_my).performClick()
        // The My tab fills in asynchronously, so the test waits for the icon before clicking.
        Host.idleUntil { main.view<View>(R.id.iv_commonSettingBtn).isShown }
        val activity = settingsFromMyTab(main)
        // The seed user's number is shown in groups of three, four and four digits.
        assertEquals("138 0013 8000", activity.view<TextView>(R.id.tv_oro).text.toString())

        // Turning auto-pay on must reach the backend's user record, and a newly opened settings
        // screen must read it back as checked.
        activity.view<ToggleButton>(R.id.tb_auto_pay).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "开启成功" }
        assertTrue(user.autoPay)
        assertTrue(settingsFromMyTab(main).view<ToggleButton>(R.id.tb_auto_pay).isChecked)

        // After logout and a login as a different seeded user, a new settings screen shows the
        // toggle off, so the state follows the user.
        confirmLogout(activity)
        Host.logIn(Host.backend.state().user("13600136000"))
        assertFalse(settingsFromMyTab(main).view<ToggleButton>(R.id.tb_auto_pay).isChecked)
    }

    @Test
    fun autoPayRefusalsAndErrors() {
        // With auto-pay already on, the click asks to turn it off. The failure toast shows and the
        // toggle stays checked.
        user.autoPay = true
        val toggle = openSettings().view<ToggleButton>(R.id.tb_auto_pay)
        toggle.performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "修改失败" }
        assertTrue(toggle.isChecked)

        // This second attempt fails on the network rather than on a refusal. The toast record is
        // reset first so the wait sees a new toast, not the one left from the first attempt.
        Host.pointAtBackend("http://127.0.0.1:1/")
        ShadowToast.reset()
        toggle.performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "修改失败" }
        assertTrue(toggle.isChecked)
    }

    @Test
    fun loggedOutHidesTheAccountRows() {
        // A uid of -1 with no token logs the session out before the screen is built.
        UserSession.setLoginInfo(-1, null)
        val activity = openSettings()
        for (id in listOf(R.id.rl_auto_pay, R.id.rl_change_phone, R.id.cvSbtn_login_out)) {
            assertEquals(View.GONE, activity.view<View>(id).visibility)
        }
    }

    // ST2
    @Test
    fun opensTheAgreementAndPrivacyPages() {
        val activity = openSettings()
        activity.view<View>(R.id.rl_agreement).performClick()
        // The agreement address is the backend's base URL plus a path, so the check follows
        // whichever backend Host points at.
        assertEquals(Host.backend.baseUrl() + "userAgreement", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
        activity.view<View>(R.id.rl_privacy_policy).performClick()
        val page = Robolectric.buildActivity(H5Activity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(Host.visibleTexts(page.window.decorView).contains("隐私政策"))
        assertEquals(Host.backend.baseUrl() + "privacyAgreement", page.intent.getStringExtra("url"))
    }

    // ST3
    @Test
    fun callsCustomerService() {
        val activity = openSettings()
        // The number arrives from the server, so the test waits for it before tapping, and the
        // dial then uses the loaded number.
        Host.idleUntil { activity.view<TextView>(R.id.tv_phone_num).text == "400-800-6688" }
        activity.view<View>(R.id.rl_contact_us).performClick()
        // Item 0 of the chooser is the call entry; the dial intent carries the number as a tel
        // URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)

        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:400-800-6688", call.dataString)
    }

    // ST4
    @Test
    fun logsOut() {
        confirmLogout(openSettings())
        // The server-side logout lands after the screen has finished, so the test waits for the
        // request and then for the token to disappear from the backend state.
        Host.idleUntil { Host.backend.requests().contains("GET v1/logout/self") }
        Host.idleUntil { Host.backend.state().userByToken(token) == null }
    }

    @Test
    fun logsOutLocallyWhenTheServerIsUnreachable() {
        // With no server answering, confirmLogout still sees the local session cleared.
        Host.pointAtBackend("http://127.0.0.1:1/")
        confirmLogout(openSettings())
    }

    // ST5
    @Test
    fun fiveQuickTapsOnTheTitleOpenTheScannerThatSwitchesTheEnvironment() {
        val activity = openSettings()
        val title = activity.view<TitleBarView>(R.id.cvTbv_title).defRightButton
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) // a phone that has been up a while
        // Four taps start nothing and the fifth opens the scanner, so the threshold is exactly
        // five.
        repeat(4) { title.performClick() }
        assertNull(shadowOf(activity).nextStartedActivity)
        title.performClick()
        val scanner = shadowOf(activity).nextStartedActivity
        assertEquals(QrCodeActivity::class.java.name, scanner.component!!.className)

        // A switch code carries four comma-separated addresses after its prefix, and the
        // confirmation dialog shows them. Confirming stores the second address as the API address
        // and the third as the H5 address, logs the user out, and shows a restart notice.
        scan("switch://http://login.test/,http://evcs.test/,http://h5.test/,http://config.test/", scanner)
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(dialogTexts(confirm).any { it.contains("http://h5.test/") })
        confirm.findViewById<TextView>(R.id.tv_ok)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("已切换环境，请重启应用"))
        assertEquals("http://evcs.test/", EnvironmentManager.evcsApiUrl)
        assertEquals("http://h5.test/", EnvironmentManager.h5Url)
        assertFalse(UserSession.isLogin())
    }

    @Test
    fun switchCodesWithoutFourAddressesAreRefused() {
        // A code with one address and a code with two are refused with different toasts, and the
        // API address stays at the backend's.
        scan("switch://http://evcs.test/", switchScanner())
        assertEquals("地址无效，请检查", ShadowToast.getTextOfLatestToast())
        scan("switch://http://login.test/,http://evcs.test/", switchScanner())
        assertEquals("地址长度不够，请检查", ShadowToast.getTextOfLatestToast())
        assertEquals(Host.backend.baseUrl(), EnvironmentManager.evcsApiUrl)
    }

    @Test
    fun theChargingScannerTakesASwitchCodeForAnUnknownCode() {
        // Without the intent from the title taps this is the charging scanner. It treats a switch
        // code as unrecognised: it shows its toast, opens no dialog and leaves the environment
        // alone.
        scan("switch://http://login.test/,http://evcs.test/,http://h5.test/,http://config.test/")
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "无法识别的二维码，请扫描充电桩上的二维码" }
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(Host.backend.baseUrl(), EnvironmentManager.evcsApiUrl)
    }

    // UP2
    @Test
    fun checksForUpdatesByHand() {
        val activity = openSettings()
        assertTrue(activity.view<TextView>(R.id.tv_version).text.startsWith("检查更新(v2.0.0"))
        val update = activity.view<View>(R.id.rl_update)
        // The click sits inside the wait, so it is repeated until the up-to-date toast for v2.0.0
        // appears.
        Host.idleUntil { update.performClick(); ShadowToast.getTextOfLatestToast() == "当前已是最新版本v2.0.0" }

        // Raising the backend's version to 2.0.1 makes a new screen's check find an update and
        // show it in a dialog. Idling once the dialog shows lets its text draw before the test
        // reads it.
        Host.backend.state().version.apply { versionCode = 201; versionName = "2.0.1" }
        val newer = openSettings().view<View>(R.id.rl_update)
        Host.idleUntil { newer.performClick(); ShadowDialog.getLatestDialog()?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("发现新版本v2.0.1"))
    }
}
