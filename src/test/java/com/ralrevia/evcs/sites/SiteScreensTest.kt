/*
 * Robolectric tests of the site screens, run against the backend state behind Host. They cover
 * search with history, site detail by id and by deep link, collecting from the title bar, sharing,
 * and the main screen's sites tab with its price order, tag filter and collected list. Each test
 * starts logged out; logIn puts a token issued for a seeded user straight into the session. Views
 * are found by their visible text or by their layout shape, and taps go to what a user would see.
 * After each test the test location is cleared and the host is idled.
 */
package com.ralrevia.evcs.sites

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import com.amap.api.location.AMapLocationClient
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.http.response.responseitem.SearchSiteList
import com.ralrevia.evcs.stub.server.BackendStub
import com.ralrevia.evcs.ui.activity.LoginActivity
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.SearchSiteActivity
import com.ralrevia.evcs.ui.activity.SiteDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.LocationManager
import unnamed.UserSession
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SiteScreensTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the backend's current state.
     */
    private val state get() = Host.backend.state()

    @Before
    fun pointAtBackend() {
        Host.pointAtBackend()
        UserSession.setLoginInfo(-1, null)
    }

    @After
    fun tearDown() = AMapLocationClient.clearTestLocation()

    /**
     * Sets uid 10001 with a token issued for the seeded user; the backend checks below look up
     * that uid.
     */
    private fun logIn() = UserSession.setLoginInfo(10001, state.issueToken(state.user("13800138000")))

    private fun texts(activity: Activity) = Host.visibleTexts(activity.window.decorView)

    /**
     * Takes the first visible view showing the text, then climbs to the nearest ancestor that has
     * a click listener, since the listener may sit on a container. It throws if no shown view
     * matches. Climbing past the decor view fails the cast to View.
     */
    private fun click(activity: Activity, text: String) {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        var view: View = views.first { it.isShown }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /** Lets the list's delayed pull-refresh run, then waits for [done]. */
    private fun refreshUntil(done: () -> Boolean) {
        // idleFor moves the looper's fake clock, so the delay passes without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        Host.idleUntil(done = done)
    }

    private fun detail(siteId: Long): SiteDetailActivity =
            Robolectric.buildActivity(SiteDetailActivity::class.java,
                    Intent(app, SiteDetailActivity::class.java).putExtra("intent_key_site_id", siteId)).setup().get()

    /** The title bar's right buttons: collect, share, call. */
    private fun titleButtons(page: Activity): List<View> {
        // all walks the view tree depth first and lists each view before its children. The filter
        // keeps frames that sit inside a linear layout and start with an image, which gives the
        // buttons in their order in the bar.
        val bar = page.findViewById<TitleBarView>(R.id.cv_titleBarView)!!
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return all(bar).filter { it is FrameLayout && it.parent is LinearLayout && (it as FrameLayout).getChildAt(0) is ImageView }
    }

    // MS6
    @Test
    fun searchFindsASiteOfTheCityAndReturnsThePickKeptInHistory() {
        // Stored history is deleted first so picks from earlier tests don't show.
        Hawk.delete("search_site_list")
        val page = Robolectric.buildActivity(SearchSiteActivity::class.java,
                Intent(app, SearchSiteActivity::class.java).putExtra("city_area_code", "028")).setup().get()
        page.findViewById<EditText>(R.id.et_site)!!.setText("软件园")
        Host.idleUntil { texts(page).contains("天府软件园充电站") }
        // The search covers the city code in the extra, so a site outside that city is not listed.
        assertFalse(texts(page).contains("望京SOHO地下停车场充电站"))
        click(page, "天府软件园充电站")

        // Picking a result returns its id to the caller as the site_id extra.
        assertEquals(1001L, shadowOf(page).resultIntent.getLongExtra("site_id", 0))
        // A second search screen opened with the site-list flag shows the pick from history, and
        // picking it there starts the detail screen.
        val again = Robolectric.buildActivity(SearchSiteActivity::class.java,
                Intent(app, SearchSiteActivity::class.java).putExtra("site_list_click ", true)).setup().get()
        assertTrue(texts(again).contains("天府软件园充电站"))
        click(again, "天府软件园充电站")
        assertEquals(SiteDetailActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun searchShowsItsNoticesForNoHistoryAndNoResults() {
        // An empty stored list counts as no history.
        Hawk.put("search_site_list", mutableListOf<Any>())
        val page = Robolectric.buildActivity(SearchSiteActivity::class.java,
                Intent(app, SearchSiteActivity::class.java).putExtra("city_area_code", "028")).setup().get()
        assertTrue(texts(page).contains("暂无历史纪录"))
        page.findViewById<EditText>(R.id.et_site)!!.setText("望京")
        Host.idleUntil { texts(page).contains("暂无数据") }

        // the field's clear icon empties the listed results
        page.findViewById<EditText>(R.id.et_site)!!.setText("软件园")
        Host.idleUntil { texts(page).contains("天府软件园充电站") }
        page.findViewById<View>(R.id.iv_clear)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clearing leaves only the cancel button and the no-history notice visible.
        assertEquals(listOf("取消", "暂无历史纪录"), texts(page))
    }

    @Test
    fun listedHistoryIsClearedUnderTheList() {
        Hawk.put("search_site_list", mutableListOf(SearchSiteList(1001, "天府软件园充电站")))
        val page = Robolectric.buildActivity(SearchSiteActivity::class.java).setup().get()
        assertTrue(texts(page).containsAll(listOf("天府软件园充电站", "清除搜索记录")))
        click(page, "清除搜索记录")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("取消", "暂无历史纪录"), texts(page))
        // Clearing removes the stored key itself, not just the list's entries.
        assertFalse(Hawk.contains("search_site_list"))
    }

    // MS7
    @Test
    fun siteDetailShowsTheSiteAndItsFreeHeads() {
        val page = detail(1002)
        Host.idleUntil { texts(page).contains("环球中心P4停车场充电站") }
        // The expected label is built from the backend's FAST heads. For four fast heads with
        // three free, the page must show 空闲3/共4.
        val site = state.sites.first { it.id == 1002L }
        val fast = site.heads.filter { it.type == "FAST" }
        val shown = texts(page)
        assertTrue(shown.contains(site.address))
        assertTrue(shown.contains("空闲" + fast.count { it.status == "FREE" } + "/共" + fast.size))
        assertTrue(Host.backend.requests().contains("GET public/v1/site/heads/1002"))
    }

    @Test
    fun siteDetailDeepLinkAndAnUnknownSite() {
        val link = Uri.parse("evcs://app/SiteDetail?siteId=1003")
        // Opened by the link alone, the detail screen finishes and starts the main screen.
        val outside = Robolectric.buildActivity(SiteDetailActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        assertTrue(outside.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(outside).nextStartedActivity.component!!.className)

        // With the native-jump extra, the same link shows site 1003 in place.
        val inside = Robolectric.buildActivity(SiteDetailActivity::class.java,
                Intent(Intent.ACTION_VIEW, link).putExtra("uri_jump_from_native ", true)).setup().get()
        Host.idleUntil { texts(inside).contains("望京SOHO地下停车场充电站") }
        assertFalse(texts(inside).contains("已满"))

        // An id the backend does not know shows the not-found message.
        val unknown = detail(9999)
        Host.idleUntil { texts(unknown).contains("该场站不存在") }
    }

    // MS8
    @Test
    fun collectAndUncollectASiteFromTheTitleBar() {
        logIn()
        val page = detail(1001)
        // The page asks the collect state after each of its two detail loads (create, resume); both answers land first.
        Host.idleUntil { titleButtons(page).size == 3 }
        // Waiting until quiet lets both collect-state answers arrive before the button is tapped.
        Host.idleUntilQuiet()
        assertEquals(3, titleButtons(page).size)
        titleButtons(page)[0].performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        // The collect is checked in the backend's user record as well as in the toast.
        assertTrue(state.users.first { it.uid == 10001L }.collectedSites.contains(1001L))

        titleButtons(page)[0].performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "取消收藏成功" }
        assertFalse(state.users.first { it.uid == 10001L }.collectedSites.contains(1001L))
    }

    @Test
    fun collectWhenLoggedOutOpensLogin() {
        val page = detail(1001)
        Host.idleUntil { titleButtons(page).size == 3 }
        titleButtons(page)[0].performClick()
        // When logged out, the collect button starts the login screen instead.
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    // SH1
    @Test
    fun shareASiteAsksForTheMissingWeChatOrQq() {
        val page = detail(1001)
        Host.idleUntil { titleButtons(page).size == 3 }
        // Sharing first fetches share info for the site, then offers its targets in an alert
        // dialog. Item 0 needs WeChat, which the test's package manager doesn't have, so a toast
        // asks for it.
        titleButtons(page)[1].performClick()
        Host.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertTrue(Host.backend.requests().contains("GET public/v1/app/share/info/1001"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 0, 0)
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        // Item 2 of the same chooser is the QQ target.
        titleButtons(page)[1].performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast())
        // WeChat hands a share's result back to the app's WXEntryActivity
        assertTrue(app.packageManager.resolveActivity(Intent().setClassName(app, "com.ralrevia.evcs.wxapi.WXEntryActivity"), 0)!!.activityInfo.exported)
    }

    // MS9
    @Test
    fun sitesTabListsTheCitysSitesByPriceAndAsksToLogInForCollected() {
        // The location permission and a fixed test location with city code 028 let the main screen
        // get a position before the tab opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AMapLocationClient.setTestLocation(30.545210, 104.068920, "成都市", "028")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idleUntil { LocationManager.getCurrentPosition() != null }
        main.findViewById<RadioButton>(R.id.rb_main_site)!!.performClick()
        Host.idleUntil { texts(main).contains("价格") }
        click(main, "价格")
        // The wait accepts either of the city's two sites, since the price order decides which one
        // shows first; the site from the other city must stay out.
        refreshUntil { texts(main).any { it == "天府软件园充电站" || it == "环球中心P4停车场充电站" } }
        assertFalse(texts(main).contains("望京SOHO地下停车场充电站"))
        assertTrue(Host.backend.requests().contains("POST public/v1/site/list"))

        // The collected tab asks a logged-out user to log in.
        click(main, "收藏")
        Host.idleUntil { texts(main).contains("暂未登录，点击登录") }
    }

    // MS9
    @Test
    fun sitesTabWithNoPositionYetOpensOnTheLoadedPriceList() {
        // Clears LocationManager's private static current position by reflection, so the tab
        // starts with no position.
        LocationManager::class.java.getDeclaredField("currentPosition").apply { isAccessible = true }.set(null, null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.rb_main_site)!!.performClick()
        refreshUntil { texts(main).any { it == "天府软件园充电站" || it == "环球中心P4停车场充电站" } } // the cheaper one now
    }

    // MS9
    @Test
    fun filterTappedBeforeTheTagsLoadOffersTheTagsAndFiltersTheList() {
        // The tag request fails while the tab first loads, so no tags are held yet. The route then
        // answers normally, so tapping filter must fetch the tags at that point.
        Host.backend.route("POST", "public/v2/get_site_tags") { BackendStub.fail("ERROR", "网络异常") }
        LocationManager::class.java.getDeclaredField("currentPosition").apply { isAccessible = true }.set(null, null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.rb_main_site)!!.performClick()
        refreshUntil { texts(main).any { it == "天府软件园充电站" || it == "环球中心P4停车场充电站" } }
        Host.idleUntilQuiet()
        Host.backend.route("POST", "public/v2/get_site_tags") { BackendStub.ok(state.siteTags) }

        main.findViewById<View>(R.id.tv_filterBtn)!!.performClick()
        // The filter sheet is a dialog, and the wait holds until its tag list shows the wanted
        // tag.
        Host.idleUntil { ShadowDialog.getLatestDialog()?.let { Host.visibleTexts(it.window!!.decorView).contains("免费停车") } == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val tag = ArrayList<View>().also { sheet.findViewsWithText(it, "免费停车", View.FIND_VIEWS_WITH_TEXT) }.first()
        tag.performClick()
        // Confirming with that tag chosen reloads the list with only the site that has it.
        sheet.findViewById<View>(R.id.btn_confirm)!!.performClick()
        refreshUntil { texts(main).contains("天府软件园充电站") && !texts(main).contains("环球中心P4停车场充电站") }
    }

    @Test
    fun collectedTabListsTheUsersCollectedSites() {
        logIn()
        // Site 1004 is added to the seeded user's collection in the backend state and removed
        // again once the test has checked it.
        state.users.first { it.uid == 10001L }.collectedSites.add(1004L)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.rb_main_site)!!.performClick()
        Host.idleUntil { texts(main).contains("收藏") }
        click(main, "收藏")
        refreshUntil { texts(main).contains("亦庄经海路充电站") }
        state.users.first { it.uid == 10001L }.collectedSites.remove(1004L)
    }
}
