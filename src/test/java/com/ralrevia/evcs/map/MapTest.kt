/*
 * Runs the map home screen (MainActivity with its MainFragment) under Robolectric against the
 * backend Host points at. setUp grants fine location and fixes a test position before any test
 * opens the map. Tests then read the fragment's private markers list by reflection to see which
 * site ids are drawn. They tap markers through real MotionEvents and step through filter dialogs
 * and result-returning pickers, checking the visible texts, the toasts and the backend state.
 * Tests that add orders or banners, or that set a SIM number for one-tap login, depend on tearDown
 * resetting the location and the number after each test.
 */
package com.ralrevia.evcs.map

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.http.response.responseitem.SiteForMap
import com.ralrevia.evcs.ui.activity.ChooseCityActivity
import com.ralrevia.evcs.ui.activity.H5Activity
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.MyOrderListActivity
import com.ralrevia.evcs.ui.activity.SearchSiteActivity
import com.ralrevia.evcs.ui.dialog.BottomSelectSiteTagsDialog
import com.ralrevia.evcs.ui.fragment.MainFragment
import com.ralrevia.evcs.stub.server.State
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class MapTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.pointAtBackend()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Every test starts from this fix, so the map starts in Chengdu unless a test clears it
        // first.
        AMapLocationClient.setTestLocation(30.545210, 104.068920, "成都市", "028")
    }

    @After
    fun tearDown() {
        AMapLocationClient.clearTestLocation()
        OneKeyLoginManager.setSimPhoneNumber(null)
    }

    /**
     * Each call builds a new MainActivity, so a test that calls it twice gets two independent
     * screens.
     */
    private fun openMap(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun texts(activity: MainActivity) = Host.visibleTexts(activity.window.decorView)

    @Suppress("UNCHECKED_CAST")
    private fun markers(activity: MainActivity): List<Marker> {
        val fragment = activity.supportFragmentManager.fragments.first { it is MainFragment }
        // markers is private in MainFragment, so it is read by reflection. The cast assumes it
        // holds a List of Marker.
        return MainFragment::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(fragment) as List<Marker>
    }

    /**
     * Each marker carries its SiteForMap in object. The ids are sorted so the comparisons in the
     * tests do not depend on the order in which markers were drawn.
     */
    private fun siteIds(activity: MainActivity) = markers(activity).map { (it.`object` as SiteForMap).id }.sorted()

    /** Idles the main looper, letting its clock run, until [done] holds. */
    private fun runUntil(done: () -> Boolean) = Host.idleUntil {
        // Advances the main looper's clock by 100 ms on every check, so work posted with a delay
        // comes due. Plain idling would leave that work queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /** Taps the map where the site's marker is drawn. */
    private fun tapSite(activity: MainActivity, siteId: Long) {
        val mapView = activity.requireViewById<MapView>(R.id.mapView)
        val marker = markers(activity).first { (it.`object` as SiteForMap).id == siteId }
        // The marker's geographic position is turned into screen pixels through the map's current
        // projection, so the tap lands wherever the marker is drawn at this moment.
        val point = mapView.map.projection.toScreenLocation(marker.position)
        val time = SystemClock.uptimeMillis()
        // DOWN and UP share one timestamp and one point, so the map receives a tap with no
        // movement between the two events.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point.x.toFloat(), point.y.toFloat() - 1, 0))
        }
    }

    private fun dialogTexts(view: View) = Host.visibleTexts(view)

    // MS1
    @Test
    fun mapShowsTheLocatedCitysSitesAsMarkersByStatus() {
        val activity = openMap()
        // Waits for exactly the two seeded Chengdu sites, 1001 and 1002, before checking the city
        // label and the marker statuses.
        Host.idleUntil { siteIds(activity) == listOf(1001L, 1002L) }

        assertEquals("成都", activity.requireViewById<TextView>(R.id.tv_city).text.toString())
        val statuses = Host.backend.state().sites.filter { it.id in listOf(1001L, 1002L) }.map { it.status }
        // Each marker's status enum name must equal the backend's status string for the same site,
        // compared in id order.
        assertEquals(statuses, markers(activity).sortedBy { (it.`object` as SiteForMap).id }.map { (it.`object` as SiteForMap).status.name })
        // The current area is looked up among the backend's cities by cityCode, and that city must
        // carry areaCode 510100.
        assertEquals("510100", Host.backend.state().cities.first { it.cityCode == LocationManager.getCurrentArea() }.areaCode)
    }

    @Test
    fun withoutAFixOrPermissionTheMapFallsBackToChengdu() {
        // With no test fix, the first screen must still land on Chengdu and its two sites.
        AMapLocationClient.clearTestLocation()
        val located = openMap()
        Host.idleUntil { siteIds(located) == listOf(1001L, 1002L) }
        assertEquals("成都", located.requireViewById<TextView>(R.id.tv_city).text.toString())

        // Denying the permission only after the first screen is built lets one test cover both the
        // no-fix case and the no-permission case.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val denied = openMap()
        Host.idleUntil { siteIds(denied) == listOf(1001L, 1002L) }
        assertEquals("成都", denied.requireViewById<TextView>(R.id.tv_city).text.toString())
        // The denied case must also leave a dialog open that asks for the location permission.
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("需要定位访问权限才能为您提供完整的定位服务"))
    }

    // MS2
    @Test
    fun tappingAMarkerShowsTheSiteInTheBottomSheet() {
        val activity = openMap()
        Host.idleUntil { siteIds(activity).isNotEmpty() }
        tapSite(activity, 1002)

        Host.idleUntil { texts(activity).contains("环球中心P4停车场充电站") }
        assertTrue(texts(activity).contains("成都市武侯区天府大道北段1700号环球中心P4停车场"))
    }

    // MS3
    @Test
    fun theNearestSiteIsRecommendedAndOpensTheSheet() {
        val activity = openMap()
        // runUntil is used instead of idleUntil because the recommend panel appears only after
        // time passes on the looper clock.
        runUntil { activity.requireViewById<View>(R.id.rl_recommend).isShown }
        // 0.0KM means the recommended site lies, to one decimal place, at the located point.
        assertEquals("0.0KM", activity.requireViewById<TextView>(R.id.tv_recommend_site_distance).text.toString())

        activity.requireViewById<View>(R.id.rl_recommend).performClick()
        Host.idleUntil { texts(activity).contains("天府软件园充电站") }
    }

    private fun filterBy(activity: MainActivity, tag: String) {
        activity.requireViewById<View>(R.id.ll_filter).performClick()
        lateinit var dialog: BottomSelectSiteTagsDialog
        Host.idleUntil {
            // Until the dialog fragment is attached, firstOrNull gives null and the check returns
            // false. Each pass reassigns the lateinit, so the dialog is set once the wait ends.
            dialog = activity.supportFragmentManager.fragments.filterIsInstance<BottomSelectSiteTagsDialog>().firstOrNull() ?: return@idleUntil false
            dialogTexts(dialog.dialog.window!!.decorView).contains(tag)
        }
        val views = ArrayList<View>()
        dialog.dialog.window!!.decorView.findViewsWithText(views, tag, View.FIND_VIEWS_WITH_TEXT)
        views.first().performClick()
        // Picking a tag only marks it in the dialog; the confirm button applies the choice to the
        // map.
        dialog.dialog.window!!.decorView.requireViewById<View>(R.id.btn_confirm).performClick()
    }

    // MS4
    @Test
    fun filteringByATagKeepsOnlyTheMatchingSites() {
        val activity = openMap()
        Host.idleUntil { siteIds(activity) == listOf(1001L, 1002L) }
        // Of the two sites, only 1001 must carry this tag.
        filterBy(activity, "免费停车")

        Host.idleUntil { siteIds(activity) == listOf(1001L) }
    }

    @Test
    fun aFilterWithNoMatchSaysSo() {
        val activity = openMap()
        Host.idleUntil { siteIds(activity) == listOf(1001L, 1002L) }
        filterBy(activity, "洗车")

        Host.idleUntil { siteIds(activity).isEmpty() }
        // When no site matches, the markers are cleared and a toast asks the user to change the
        // conditions.
        assertEquals("暂未找到符合条件的场站信息，请更换条件后重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theFilterSheetClosesWhenTheScreenIsRecreated() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.idleUntil { siteIds(screen.get()) == listOf(1001L, 1002L) }
        screen.get().requireViewById<View>(R.id.ll_filter).performClick()
        Host.idleUntil { screen.get().supportFragmentManager.fragments.any { it is BottomSelectSiteTagsDialog } }

        // recreate destroys the activity and rebuilds it. The filter dialog fragment must not be
        // restored into the new fragment manager.
        screen.recreate()
        Host.idleUntilQuiet()
        assertTrue(screen.get().supportFragmentManager.fragments.none { it is BottomSelectSiteTagsDialog })
    }

    @Test
    fun closingTheMapScreenReleasesItsMap() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val fragment = screen.get().supportFragmentManager.fragments.first { it is MainFragment }
        val locationSource = MainFragment::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // mListener is non-null once the map has activated the fragment's location source, so the
        // test waits for that before closing the screen.
        Host.idleUntil { locationSource.get(fragment) != null }

        screen.pause().stop().destroy()
        assertEquals(null, locationSource.get(fragment)) // the map deactivates its location source as it is destroyed
    }

    /** Taps [entry] on the map, taps [text] in the [page] it opens for a result (after [prepare]) and hands the result back. */
    private fun <T : Activity> pickThrough(activity: MainActivity, entry: Int, page: Class<T>, text: String, prepare: (T) -> Unit = {}): Intent {
        activity.requireViewById<View>(entry).performClick()
        // nextStartedActivityForResult consumes the recorded start, so a second call in the same
        // test would see the next one.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(page.name, started.intent.component!!.className)
        val picker = Robolectric.buildActivity(page, started.intent).setup().get()
        prepare(picker)
        Host.idleUntil { Host.visibleTexts(picker.window.decorView).contains(text) }
        val views = ArrayList<View>()
        picker.window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        var row = views.first()
        // Climbs from the matched text view to the nearest ancestor that has a click listener,
        // since the row rather than its label handles the tap.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // Delivers the picker's result code and intent to the map's onActivityResult under the
        // original start intent, so the request code matches.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return started.intent
    }

    // MS5
    @Test
    fun choosingAnotherCityMovesTheMapThere() {
        val activity = openMap()
        Host.idleUntil { siteIds(activity) == listOf(1001L, 1002L) }
        val started = pickThrough(activity, R.id.rl_city, ChooseCityActivity::class.java, "北京市")
        // The map passes the current city to the picker as 成都, without the 市 suffix that the list
        // rows carry.
        assertEquals("成都", started.getStringExtra("city_name"))

        // After the result, the map must switch to Beijing's two sites, 1003 and 1004.
        Host.idleUntil { siteIds(activity) == listOf(1003L, 1004L) }
        assertEquals("北京市", activity.requireViewById<TextView>(R.id.tv_city).text.toString())
        assertEquals("110100", LocationManager.getCurrentArea())
    }

    // MS6
    @Test
    fun searchFromTheMapShowsThePickedSite() {
        val activity = openMap()
        Host.idleUntil { siteIds(activity) == listOf(1001L, 1002L) }
        pickThrough(activity, R.id.tv_search, SearchSiteActivity::class.java, "环球中心P4停车场充电站") {
            it.requireViewById<EditText>(R.id.et_site).setText("环球")
        }

        Host.idleUntil { texts(activity).contains("成都市武侯区天府大道北段1700号环球中心P4停车场") }
    }

    // MS13
    @Test
    fun navigatingWithNoMapAppInstalledSaysSo() {
        val activity = openMap()
        Host.idleUntil { siteIds(activity).isNotEmpty() }
        tapSite(activity, 1001)
        // Waits until the navigate button is enabled, meaning the bottom sheet has bound site
        // 1001.
        Host.idleUntil { activity.requireViewById<View>(R.id.tv_navigateBtn).isEnabled }

        activity.requireViewById<View>(R.id.tv_navigateBtn).performClick()
        assertEquals("您还没有安装地图软件", ShadowToast.getTextOfLatestToast())
    }

    // CH7
    @Test
    fun aSessionInProgressShowsTheChargingIndicatorThatOpensTheOrders() {
        val state = Host.backend.state()
        val user = state.user("13800138000")
        UserSession.setLoginInfo(user.uid, state.issueToken(user))
        // A CHARGING order for the logged-in user is added under the state lock, which the tests
        // here hold on every edit to chargingOrders.
        val order = State.ChargingOrder().apply { id = state.nextId(); uid = user.uid; siteId = 1001; status = "CHARGING" }
        synchronized(state) { state.chargingOrders.add(order) }
        try {
            val activity = openMap()
            Host.idleUntil { activity.requireViewById<View>(R.id.rl_charging).isShown }

            activity.requireViewById<View>(R.id.rl_charging).performClick()
            assertEquals(MyOrderListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        } finally {
            // Removing the order in finally keeps it out of the backend state even if the test
            // fails.
            synchronized(state) { state.chargingOrders.remove(order) }
        }
    }

    // EL7
    @Test
    fun theHomeAdvertPopsUpAndItsDismissalOffersOneTapLogin() {
        val banner = State.Banner().apply { title = "新用户充电礼包"; type = "TEXT"; img = "static/banner/site_list_top.png" }
        // The banner list stored under this key is what the home popup shows.
        Host.backend.state().banners["FIXED_INDEX_POPUP_HOMEPAGE"] = listOf(banner)
        OneKeyLoginManager.setSimPhoneNumber("13800138000")
        openMap()
        Host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // While the advert is showing, no user is logged in yet. Login must follow only after the
        // close button is tapped.
        assertTrue(UserSession.getUid() <= 0)

        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.iv_advert_close).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "登录成功" }
        assertTrue(UserSession.isLogin())
    }

    // EL7
    @Test
    fun tappingAnHtmlHomeAdvertOpensItsPage() {
        // An HTML banner carries h5Url. Tapping its image must start H5Activity with that address
        // in the url extra.
        val banner = State.Banner().apply { title = "新用户充电礼包"; type = "HTML"; img = "static/banner/site_list_top.png"; h5Url = "https://h5.evcs.example/gift.html" }
        Host.backend.state().banners["FIXED_INDEX_POPUP_HOMEPAGE"] = listOf(banner)
        val activity = openMap()
        Host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.iv_advert).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(H5Activity::class.java.name, page.component!!.className)
        assertEquals("https://h5.evcs.example/gift.html", page.getStringExtra("url"))
    }

    // EL4
    @Test
    fun oneTapLoginOnTheMapLogsInWithTheSimNumber() {
        // Gives the one-tap login a SIM number to report; tearDown resets it to null. This number
        // must log in as uid 10001.
        OneKeyLoginManager.setSimPhoneNumber("13800138000")
        openMap()

        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "登录成功" }
        assertEquals(10001L, UserSession.getUid())
    }

    @Test
    fun aRejectedOneTapTokenOnTheMapShowsTheServerMessage() {
        // A number the backend refuses must end in the failure toast and leave the session logged
        // out.
        OneKeyLoginManager.setSimPhoneNumber("10086")
        openMap()

        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "一键登录失败，请使用其他方式登录" }
        assertTrue(!UserSession.isLogin())
    }
}
