/*
 * Drives the charging flow through real activities under Robolectric, against Host.backend, whose
 * state the tests both read and change directly. Each test starts signed in as the user with uid
 * 10001, on the personal wallet, with camera and fine location granted and a fixed test location;
 * teardown clears the location and logs out. Helpers chain the screens in order: the scan page or
 * a site's gun list opens the confirm page, its start button opens the charging detail, and
 * stopping opens the bill. Assertions cover both what the screens show and the orders, wallets and
 * gun states the backend records.
 */
package com.ralrevia.evcs.charging

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.amap.api.location.AMapLocationClient
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.http.response.responseitem.ChargerHead
import com.ralrevia.evcs.ui.activity.ChargingDetailActivity
import com.ralrevia.evcs.ui.activity.LoginActivity
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.MyOrderListActivity
import com.ralrevia.evcs.ui.activity.OrderBillingActivity
import com.ralrevia.evcs.ui.activity.QrCodeActivity
import com.ralrevia.evcs.ui.activity.ShortcutsRouterActivity
import com.ralrevia.evcs.ui.activity.SiteDetailActivity
import com.ralrevia.evcs.ui.activity.WaitChargingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.ShortcutsHelper
import unnamed.UserSession
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChargingTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    /**
     * A getter, so every use re-reads the backend state instead of holding a copy from
     * construction time.
     */
    private val state get() = Host.backend.state()
    /**
     * first throws NoSuchElementException if no user has uid 10001; tests change this user's
     * wallet balance through it.
     */
    private val user get() = state.users.first { it.uid == 10001L }
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        // Signs in with the seed user's phone; tests for enterprise members sign in again with
        // another phone, replacing this login.
        Host.signIn(user.phone)
        // The enterprise-wallet choice is kept in UserSession, so it is reset to personal before
        // each test.
        UserSession.setChooseEnterpriseWallet(false)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // Gives the confirm page's locating step a fixed result, so it can finish without a real
        // fix.
        AMapLocationClient.setTestLocation(39.99, 116.48, "北京市", "010")
    }

    @After
    fun tearDown() {
        AMapLocationClient.clearTestLocation()
        UserSession.logout()
    }

    /**
     * setup() takes the activity through create, start and resume; a null intent makes Robolectric
     * use a default launch intent.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    private fun texts(view: View) = Host.visibleTexts(view)

    /**
     * Only dialogs still showing count, so text from dismissed dialogs can't satisfy a wait.
     */
    private fun dialogTexts() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }

    /**
     * Depth-first list of v and every descendant, each parent before its children; a plain View
     * gives a one-element list.
     */
    private fun views(v: View): List<View> =
            listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * nextStartedActivity removes the intent it returns, so starts of other classes popped while
     * waiting are discarded, not queued for later.
     */
    private fun nextStarted(cls: Class<*>): Intent {
        var intent: Intent? = null
        Host.idleUntil { intent = shadowOf(app).nextStartedActivity; intent?.component?.className == cls.name }
        return intent!!
    }

    /**
     * Matches only the newest toast's exact text; earlier toasts are ignored.
     */
    private fun toast(text: String) = Host.idleUntil { ShadowToast.getTextOfLatestToast() == text }

    /** The pile code typed on the scan page leads to the confirm page of that gun, ready once it shows [ready]. */
    private fun waitCharging(code: String, ready: String = "可用余额"): WaitChargingActivity {
        val qr = open(QrCodeActivity::class.java)
        qr.findViewById<EditText>(R.id.et_inputCode)!!.setText(code)
        qr.findViewById<View>(R.id.btn_code)!!.performClick()
        // Starts the confirm page with the very intent the scan page fired, so it gets the gun
        // extras the scan produced.
        val wait = open(WaitChargingActivity::class.java, nextStarted(WaitChargingActivity::class.java))
        // Ready means some visible text starts with ready; the default prefix is the balance line,
        // and enterprise-wallet pages pass their own payment-mode line instead.
        Host.idleUntil { texts(wait.window.decorView).any { it.startsWith(ready) } }
        return wait
    }

    /** On a site's gun list, a member picks 企业钱包 for the gun; gives the confirm page's intent. */
    private fun chooseEnterpriseWalletOnTheGunList(): Intent {
        tapFirstGun(1003)
        // Picks item 0 of the newest alert dialog, the wallet choice the gun tap opened.
        ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).clickOnItem(0) }
        return nextStarted(WaitChargingActivity::class.java)
    }

    /** Taps the launcher shortcut [id], which opens the scan page. */
    private fun shortcut(id: String) {
        // Waits until the shortcut is published; single then fails if the id appears more than
        // once, and the router is launched with that shortcut's own intent.
        Host.idleUntil { ShortcutsHelper.shortcutManager.dynamicShortcuts.any { it.id == id } }
        Robolectric.buildActivity(ShortcutsRouterActivity::class.java, ShortcutsHelper.shortcutManager.dynamicShortcuts.single { it.id == id }.intent).setup()
        nextStarted(QrCodeActivity::class.java)
    }

    private fun startCharging(code: String): Long {
        waitCharging(code).findViewById<View>(R.id.btn_charging)!!.performClick()
        // -1 comes back if the detail page was started without a charging_id.
        return nextStarted(ChargingDetailActivity::class.java).getLongExtra("charging_id", -1)
    }

    /** Opens a site's gun list from its detail page and taps 立即充电 on the first gun. */
    private fun tapFirstGun(siteId: Long): SiteDetailActivity {
        val site = open(SiteDetailActivity::class.java, Intent(app, SiteDetailActivity::class.java).putExtra("intent_key_site_id", siteId))
        var dialog: DialogFragment? = null
        // The click repeats inside the wait, so it is retried until a dialog fragment appears;
        // idling the main looper lets the fragment transaction commit between tries.
        Host.idleUntil {
            site.findViewById<View>(R.id.rl_charging_info)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            dialog = site.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()
            dialog != null
        }
        var buttons = emptyList<TextView>()
        Host.idleUntil {
            // Searches the dialog's whole view tree for TextViews reading 立即充电, so the wait also
            // covers the gun rows not having rendered yet.
            buttons = views(dialog!!.dialog!!.window!!.decorView).filterIsInstance<TextView>().filter { it.text == "立即充电" }
            buttons.isNotEmpty()
        }
        buttons.first().performClick()
        return site
    }

    // CH1
    @Test
    fun scanStartsChargingOfThatGun() {
        val qr = open(QrCodeActivity::class.java)
        // The following assertions expect this code to open the confirm page for gun 100301,
        // showing that gun's site name.
        assertTrue(qr.findViewById<QRCodeView>(R.id.cv_zXingView)!!.deliverScanResult("thor1://head/010003011"))
        val intent = nextStarted(WaitChargingActivity::class.java)
        assertEquals(100301L, intent.getParcelableExtra<ChargerHead>("intent_key_charger_head")!!.id)
        val wait = open(WaitChargingActivity::class.java, intent)
        assertTrue(texts(wait.window.decorView).contains("望京SOHO地下停车场充电站"))
    }

    // CH2
    @Test
    fun gunListOpensTheConfirmPage() {
        tapFirstGun(1003)
        assertEquals(100301L, nextStarted(WaitChargingActivity::class.java).getParcelableExtra<ChargerHead>("intent_key_charger_head")!!.id)
    }

    // CH3
    @Test
    fun confirmStartsAPersonalSession() {
        val id = startCharging("010003011")
        // single() also checks that exactly one order exists.
        val order = state.chargingOrders.single()
        assertEquals(id, order.id)
        assertEquals(100301L, order.headId)
        assertEquals("CUSTOMER", order.walletType)
        // The gun itself, found among all sites' heads, must be marked as charging by the backend.
        assertEquals("CHARGING", state.sites.flatMap { it.heads }.first { it.id == 100301L }.status)
    }

    // CH3: on the personal wallet the session is billed at the site's personal price that the confirm page shows
    @Test
    fun personalSessionIsBilledAtTheShownPersonalPrice() {
        val wait = waitCharging("028001011")
        // Read before starting, so the billed price is compared with what the user actually saw.
        val shown = wait.findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text.toString()
        assertTrue(texts(wait.window.decorView).any { it.startsWith("原价") })
        wait.findViewById<View>(R.id.btn_charging)!!.performClick()
        nextStarted(ChargingDetailActivity::class.java)
        // The stored price is in cents; for example 92 becomes 0.92 after dividing by 100.0 and
        // formatting with %.2f, and that must equal the shown text.
        assertEquals(shown, String.format("%.2f", state.chargingOrders.single().price / 100.0))
    }

    // CH4
    @Test
    fun detailShowsTheRunningSession() {
        val detail = open(ChargingDetailActivity::class.java, Intent(app, ChargingDetailActivity::class.java).putExtra("charging_id", startCharging("010003011")))
        // Waits for a just-started session: under one kWh delivered, at the power this code's gun
        // reports.
        Host.idleUntil { texts(detail.window.decorView).containsAll(listOf("<1度", "功率90KW")) }
    }

    // CH5
    @Test
    fun stopEndsTheSessionAndOpensTheBill() {
        val id = startCharging("010003011")
        val detail = open(ChargingDetailActivity::class.java, Intent(app, ChargingDetailActivity::class.java).putExtra("charging_id", id))
        detail.findViewById<View>(R.id.tv_stop_charge)!!.performClick()
        // Confirms in the stop dialog; the bill page must get the same charging id, and the order
        // must be left unpaid.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive)!!.performClick()
        assertEquals(id, nextStarted(OrderBillingActivity::class.java).getLongExtra("charging_id", -1))
        assertEquals("UNPAID", state.chargingOrders.single().status)
    }

    // CH6
    @Test
    fun listShowsSessionsInProgressAndStopsOne() {
        startCharging("010003011")
        // Backdates the start by 45 × 60,000 ms; at 90 kW, 0.75 h is 67.5 kWh, which matches the
        // 67. prefix the list must show.
        state.chargingOrders.single().startMillis -= 45 * 60_000
        val list = open(MyOrderListActivity::class.java)
        Host.idleUntil { texts(list.window.decorView).any { it.startsWith("已充电量 67.") } }
        // Clicks the first stop button in the tree; the list must then report no orders in
        // progress.
        views(list.window.decorView).first { it.id == R.id.tv_stop }.performClick()
        Host.idleUntil { texts(list.window.decorView).contains("暂无充电中的订单") }
        assertEquals("UNPAID", state.chargingOrders.single().status)
    }

    // EN5
    @Test
    fun enterpriseWalletPaysTheSession() {
        // Signs in as an enterprise member, replacing the login from @Before.
        Host.signIn("13600136000")
        val site = tapFirstGun(1003)
        ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).clickOnItem(0) }
        val wait = open(WaitChargingActivity::class.java, nextStarted(WaitChargingActivity::class.java))
        assertTrue(texts(wait.window.decorView).contains("本次企业充电使用企业账户支付"))
        // the enterprise's price at this site, on the site, the confirm page and in the billing rules
        Host.idleUntil { listOf(site, wait).all { it.findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text.toString() == "0.92" } }
        site.findViewById<View>(R.id.rl_price_rule)!!.performClick()
        // The last fragment added is taken to be the price-rule dialog, which must list one
        // all-day period at the enterprise price.
        Host.idleUntil { (site.supportFragmentManager.fragments.last() as? DialogFragment)?.view?.let { texts(it) }?.contains("00:00-24:00 0.92元/度") == true }
        wait.findViewById<View>(R.id.btn_charging)!!.performClick()
        nextStarted(ChargingDetailActivity::class.java)
        // Wallet id, wallet type and the 92-cent price must all come from the enterprise choice,
        // matching the 0.92 shown earlier.
        assertEquals(20002L, state.chargingOrders.single().walletId)
        assertEquals("ENTERPRISE", state.chargingOrders.single().walletType)
        assertEquals(92L, state.chargingOrders.single().price) // billed at the enterprise price shown
    }

    // EN5: the 个人充电 and 企业充电 shortcuts choose the wallet that the confirm page after the scan uses
    @Test
    fun shortcutsChooseTheWalletOfTheScannedCharge() {
        Host.signIn("13600136000")
        open(MainActivity::class.java) // which publishes the shortcuts
        // Makes the enterprise wallet the current choice first, so the personal shortcut has a
        // choice to switch away from.
        chooseEnterpriseWalletOnTheGunList()
        shortcut("shortcut_personal")
        // After the personal shortcut the confirm page lacks the enterprise payment line; after
        // the enterprise shortcut, waitCharging uses that line as its ready text.
        assertFalse(texts(waitCharging("010003011").window.decorView).contains("本次企业充电使用企业账户支付"))
        shortcut("shortcut_enterprise")
        waitCharging("010003011", "本次企业充电使用企业账户支付")
    }

    // EN5 after EN3: user info without the enterprise drops the choice of its wallet
    @Test
    fun userInfoWithoutTheEnterpriseDropsTheEnterpriseWalletChoice() {
        Host.signIn("13600136000")
        chooseEnterpriseWalletOnTheGunList()
        state.users.first { it.phone == "13600136000" }.enterprise = null // the member leaves the enterprise
        open(MainActivity::class.java)
        Host.idleUntilQuiet() // the main screen loads the user info
        // The next confirm page must fall back to the personal wallet.
        assertFalse(texts(waitCharging("010003011").window.decorView).contains("本次企业充电使用企业账户支付"))
    }

    // EN5: a TAXI enterprise's member charges on the quota; another enterprise's member pays personally
    @Test
    fun taxiQuotaAndPersonalPayShowTheirModes() {
        // Each pair is a phone and the payment-mode line that member's confirm page must show;
        // every round signs in again, replacing the previous member.
        for ((phone, text) in listOf("13500135000" to "本次充电将使用额度支付", "13300133000" to "本次企业充电使用个人支付，详情咨询所在企业管理员")) {
            Host.signIn(phone)
            val wait = open(WaitChargingActivity::class.java, chooseEnterpriseWalletOnTheGunList())
            assertTrue(texts(wait.window.decorView).contains(text))
        }
    }

    // CH1 errors: the server can't read the code; the server can't be reached
    @Test
    fun unreadableCodeShowsAToastAndScanningGoesOn() {
        val scanner = open(QrCodeActivity::class.java).findViewById<QRCodeView>(R.id.cv_zXingView)!!
        // A code the backend can't read must produce the toast below while the same scanner keeps
        // accepting codes.
        scanner.deliverScanResult("https://example.com/not-a-pile")
        toast("无法识别的二维码，请扫描充电桩上的二维码")
        // Points requests at an address they can't reach, so the valid code below gets the
        // scan-failure toast.
        Host.pointAtBackend("http://127.0.0.1:1/")
        assertTrue(scanner.deliverScanResult("thor1://head/010003011"))
        toast("扫码失败，请重试")
    }

    // CH1 error: a picture from the album that holds no code
    @Test
    fun albumPictureWithoutACodeSaysTheScanFailed() {
        val qr = open(QrCodeActivity::class.java)
        val picture = File(app.cacheDir, "blank.png")
        // A blank 40×40 PNG, so the album path decodes a real image that holds no code.
        picture.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers the picture as an OK result for request code 2, as if picked from the album.
        shadowOf(qr).callOnActivityResult(2, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        toast("扫码失败，请重试...")
    }

    // CH3 error: the confirm page closed while it locates starts nothing
    @Test
    fun confirmPageClosedWhileLocatingStartsNothing() {
        // Builds a second confirm page from the first one's intent and keeps the controller, so
        // the test can drive its lifecycle.
        val wait = Robolectric.buildActivity(WaitChargingActivity::class.java, waitCharging("010003011").intent).setup()
        Host.idleUntil { texts(wait.get().window.decorView).any { it.startsWith("可用余额") } }
        wait.get().findViewById<View>(R.id.btn_charging)!!.performClick()
        // Destroyed right after the click, while it is still locating; afterwards no processing
        // dialog may show and no order may exist.
        wait.pause().stop().destroy()
        Host.idleUntilQuiet()
        assertTrue(dialogTexts().none { it.startsWith("处理中") })
        assertTrue(state.chargingOrders.isEmpty())
    }

    // CH2 error: logged out, the gun list sends to login
    @Test
    fun loggedOutGunTapOpensLogin() {
        UserSession.logout()
        tapFirstGun(1003)
        nextStarted(LoginActivity::class.java)
    }

    // CH3 errors: empty wallet; gun in use; pile not answering, retried five times
    @Test
    fun emptyWalletBusyGunAndSilentPile() {
        // Zeroed to force the refusal, then restored to 15630 so the later gun checks aren't
        // blocked by balance.
        user.wallet.balance = 0
        val wait = waitCharging("010003011")
        wait.findViewById<View>(R.id.btn_charging)!!.performClick()
        Host.idleUntil { dialogTexts().contains("钱包余额不足，不能开启充电") }
        user.wallet.balance = 15630

        // The assertions expect this gun to be refused as in use, shown on the page itself rather
        // than in a dialog.
        val busy = waitCharging("028001012")
        busy.findViewById<View>(R.id.btn_charging)!!.performClick()
        Host.idleUntil { texts(busy.window.decorView).contains("该终端正在使用中，请更换其他终端") }

        // This pile never answers, so the page retries the start and shows the attempt out of 5.
        val silent = waitCharging("010004011")
        silent.findViewById<View>(R.id.btn_charging)!!.performClick()
        Host.idleUntil { dialogTexts().contains("正在连接1/5") }
        // Baseline of start requests so far; the check below expects exactly five more by the time
        // the failure message shows.
        val starts = Host.backend.requests().count { it == "POST v1/charging/start" }
        Host.idleUntil(30_000) {
            // Moves the main looper clock 5 seconds per poll so retry delays pass; 30,000 is
            // handed to idleUntil for this longer wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            dialogTexts().contains("与电桩通信异常，是否充电成功请以电桩显示为准")
        }
        assertEquals(starts + 5, Host.backend.requests().count { it == "POST v1/charging/start" })
        assertTrue(state.chargingOrders.isEmpty())
    }

    // CH1 error: a retried start is answered with a refusing status
    @Test
    fun refusedRetryClosesTheConnectingDialog() {
        val silent = waitCharging("010004011")
        silent.findViewById<View>(R.id.btn_charging)!!.performClick()
        Host.idleUntil { dialogTexts().contains("正在连接1/5") }
        // Zeroed mid-retry, so a later retry is refused; the refusal must show the top-up message
        // and close the connecting dialog.
        user.wallet.balance = 0
        Host.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            dialogTexts().contains("钱包余额不足，请先充值")
        }
        user.wallet.balance = 15630
        assertTrue(dialogTexts().none { it.startsWith("正在连接") })
    }

    // CH5 error: the stop request fails
    @Test
    fun failedStopShowsAToast() {
        val id = startCharging("010003011")
        val detail = open(ChargingDetailActivity::class.java, Intent(app, ChargingDetailActivity::class.java).putExtra("charging_id", id))
        detail.findViewById<View>(R.id.tv_stop_charge)!!.performClick()
        // Made unreachable only after the stop dialog opened, so just the stop request fails and
        // the order must stay charging.
        Host.pointAtBackend("http://127.0.0.1:1/")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive)!!.performClick()
        toast("结束充电失败，请重试")
        assertEquals("CHARGING", state.chargingOrders.single { it.id == id }.status)
    }
}
