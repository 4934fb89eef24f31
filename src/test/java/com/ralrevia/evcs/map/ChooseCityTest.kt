/*
 * Checks the city picker screen under Robolectric against the backend that Host.pointAtBackend
 * selects. Each test builds ChooseCityActivity with a city_name extra and waits until the
 * asynchronously loaded list shows a known row. It then checks the located-city header and, when a
 * row is tapped, the result the picker hands back. Host.idleUntilQuiet runs after every test.
 */
package com.ralrevia.evcs.map

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.http.response.responseitem.City
import com.ralrevia.evcs.ui.activity.ChooseCityActivity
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

@RunWith(RobolectricTestRunner::class)
class ChooseCityTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.pointAtBackend()
    }

    /**
     * setup() takes the activity through create, start and resume, so its list request is already
     * under way when the caller starts waiting; city_name is the only extra the picker gets.
     */
    private fun open(cityName: String): Activity = Robolectric.buildActivity(ChooseCityActivity::class.java,
            Intent(app, ChooseCityActivity::class.java).putExtra("city_name", cityName)).setup().get()

    // MS5 (the city picker MainFragment opens)
    @Test
    fun pickerListsTheCitiesAndReturnsTheChosenOne() {
        val picker = open("成都")
        // The list arrives after setup returns, so the test waits for a known city row before it
        // asserts on the header or the other rows.
        Host.idleUntil { Host.visibleTexts(picker.window.decorView).contains("北京市") }
        assertTrue(Host.visibleTexts(picker.window.decorView).containsAll(listOf("当前定位城市：成都", "成都市")))

        val views = ArrayList<View>()
        // findViewsWithText matches on contained text, and views.first() takes the first match.
        // Clicking it must set RESULT_OK, put a City parcelable under choose_city, and finish the
        // picker.
        picker.window.decorView.findViewsWithText(views, "北京市", View.FIND_VIEWS_WITH_TEXT)
        views.first().performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(City("北京市", "110100"), shadowOf(picker).resultIntent.getParcelableExtra<City>("choose_city"))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun withoutALocatedCityThePickerSaysLocatingFailed() {
        // The empty name is the no-location case this test names. The expected header text has a
        // space after the colon, which the located case in the test above lacks.
        val picker = open("")
        Host.idleUntil { Host.visibleTexts(picker.window.decorView).contains("成都市") }
        assertTrue(Host.visibleTexts(picker.window.decorView).contains("当前定位城市： 定位失败"))
    }
}
