/*
 * Robolectric tests of H5Activity and the JavaScript interface it registers on its WebView under
 * the name android. Before each test the page is started from the application with a URL and a
 * title, and the interface object is taken from the WebView shadow, so the tests call its methods
 * directly rather than from page script. Effects are read from the title bar, the WebView shadow's
 * last loaded URL and evaluated script, toasts, dialogs, the requested orientation, intents
 * recorded on the application and the backend state. login seeds UserSession for user 10001 in the
 * tests that need a session.
 */
package com.ralrevia.evcs.h5

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.ui.activity.H5Activity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import unnamed.LogoutEvent
import unnamed.UserSession

@RunWith(RobolectricTestRunner::class)
class H5BridgeTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    /**
     * Pages are started from the application, so started intents are read through its shadow.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var page: H5Activity
    private lateinit var js: H5Activity.ActWebViewJavascriptInterface

    @Before
    fun openPage() {
        Host.pointAtBackend()
        page = open("https://h5.evcs.example/campaign.html", "充值送好礼")
        // The same object the page exposes to script under the name android.
        js = web.getJavascriptInterface("android") as H5Activity.ActWebViewJavascriptInterface
    }

    private fun open(url: String, title: String): H5Activity {
        H5Activity.start(app, url, title)
        // nextStartedActivity consumes the intent that start produced.
        return Robolectric.buildActivity(H5Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private val titleBar get() = page.findViewById<TitleBarView>(R.id.cv_titleBarView)!!
    private val web get() = shadowOf(page.findViewById<WebView>(R.id.cv_webView)!!)

    private fun login() {
        val user = Host.backend.state().users.single { it.uid == 10001L }
        // Uses a token issued by the backend state for that user.
        UserSession.setLoginInfo(10001L, Host.backend.state().issueToken(user))
    }

    private fun latestDialogTexts() = Host.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)

    // HW1
    @Test
    fun openWebPageShowsTitleAndLoadsUrl() {
        assertTrue(Host.visibleTexts(titleBar).contains("充值送好礼"))
        assertEquals("https://h5.evcs.example/campaign.html", web.lastLoadedUrl)
        assertTrue(page.findViewById<WebView>(R.id.cv_webView)!!.settings.javaScriptEnabled)
    }

    // HW2
    @Test
    fun pageActionsControlTheScreen() {
        js.setTitle("活动规则")
        assertTrue(Host.visibleTexts(titleBar).contains("活动规则"))

        js.showMessage("领取成功")
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())

        // 2 maps to landscape and 1 to portrait; a later test shows 3 gives unspecified.
        js.screenOrientation(2)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.requestedOrientation)
        js.screenOrientation(1)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)

        js.callPhone("400-800-6688")
        // callPhone shows a dialog whose text includes the number.
        assertTrue(latestDialogTexts().any { it.contains("400-800-6688") })

        js.closeInputMethod()
        // Closing the keyboard does not close the page.
        assertFalse(page.isFinishing)
        js.hideTitleBar()
        assertEquals(View.GONE, titleBar.visibility)
        js.closeCurrentPage()
        assertTrue(page.isFinishing)
    }

    // HW3
    @Test
    fun pageActionsNavigate() {
        js.pushNewWebView("https://h5.evcs.example/rules.html", "规则")
        val next = shadowOf(app).nextStartedActivity
        assertEquals(H5Activity::class.java.name, next.component!!.className)
        assertEquals("https://h5.evcs.example/rules.html", next.getStringExtra("url"))

        js.pushChargingDetail(880001L)
        val detail = shadowOf(app).nextStartedActivity
        assertEquals("com.ralrevia.evcs.ui.activity.ChargingDetailActivity", detail.component!!.className)
        // The id arrives as a long extra; reading -1 would mean the extra was missing.
        assertEquals(880001L, detail.getLongExtra("charging_id", -1))

        // The recharge page key opens RechargeActivity, while an unknown key opens nothing, as the
        // coupon case later shows.
        js.jumpToNativePage("""{"pageKey":"recharge"}""")
        assertEquals("com.ralrevia.evcs.ui.activity.RechargeActivity", shadowOf(app).nextStartedActivity.component!!.className)

        // Logs in first so that logout has a session and a uid to report.
        login()
        val events = mutableListOf<LogoutEvent>()
        // EventBus calls this subscriber, which is registered only around the logout call.
        val subscriber = object {
            @Subscribe
            fun onLogout(e: LogoutEvent) { events.add(e) }
        }
        EventBus.getDefault().register(subscriber)
        js.logout()
        EventBus.getDefault().unregister(subscriber)
        assertTrue(page.isFinishing)
        // One logout call posts two events, each carrying uid 10001.
        assertEquals(listOf(10001L, 10001L), events.map { it.uid })
        assertFalse(UserSession.isLogin())
    }

    // HW4
    @Test
    fun titleBarButtonsCallBackAndShareRecordsTheCampaign() {
        login()
        // The backslashes stay in this raw string, so inside the array below the share data is a
        // JSON string rather than a nested object.
        val share = """{\"canShare\":1,\"jumpUrl\":\"https://h5.evcs.example/s\",\"subtitle\":\"充值送好礼\",\"content\":\"充200送20\",\"imgUrl\":\"\"}"""
        js.setTitleBarRightBtn("""[
            {"params":{"type":"text","content":"规则"},"callbackType":"JS","callbackData":["onRules"]},
            {"params":{"type":"icon","content":"site_icon_share"},"callbackType":"NATIVE","callbackData":["share","$share"]}]""")

        val rules = buttons("规则").single()
        rules.performClick()
        // A JS button runs its callback name with () appended.
        assertEquals("onRules()", web.lastEvaluatedJavascript)

        assertEquals(2, titleBar.rightBtnCount)
        (rules.parent as ViewGroup).getChildAt(1).performClick()
        // Item 0 of the share chooser is picked. The toast is asserted, and the backend still
        // records the campaign.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        val records = Host.backend.state().campaignRecords
        Host.idleUntil { records.isNotEmpty() }
        // The record holds campaign id 10001, status 3 and the user's uid.
        assertEquals(listOf(10001L, 3L, 10001L), records.single().let { listOf(it.campaignId, it.status.toLong(), it.uid) })
    }

    @Test
    fun buttonsThePageCannotUseAreNotAdded() {
        // None of these five entries is added: a share whose data has canShare 0, a share with no
        // data, a JS callback carrying share data, the link type, and an entry with no params.
        js.setTitleBarRightBtn("""[
            {"params":{"type":"icon","content":"site_icon_share"},"callbackType":"NATIVE","callbackData":["share","{\"canShare\":0}"]},
            {"params":{"type":"icon","content":"site_icon_share"},"callbackType":"NATIVE","callbackData":["share"]},
            {"params":{"type":"icon","content":"site_icon_share"},"callbackType":"JS","callbackData":["share","{}"]},
            {"params":{"type":"link","content":"规则"},"callbackType":"JS","callbackData":["onRules"]},
            {"callbackType":"JS","callbackData":["onRules"]}]""")
        assertEquals(0, titleBar.rightBtnCount)

        // TEXT in capitals is accepted, unlike the link type.
        js.setTitleBarRightBtn("""[{"params":{"type":"TEXT","content":"去充值"},"callbackType":"NATIVE","callbackData":["recharge"]}]""")
        buttons("去充值").single().performClick()
        assertEquals("com.ralrevia.evcs.ui.activity.RechargeActivity", shadowOf(app).nextStartedActivity.component!!.className)

        js.screenOrientation(3)
        // 3 is not a known value, so the orientation is left unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.requestedOrientation)
        js.jumpToNativePage("""{"pageKey":"coupon"}""")
        // coupon is not a page key the bridge opens.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * Collects the title bar views whose text contains the given string.
     */
    private fun buttons(text: String) = ArrayList<View>().also { titleBar.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
}
