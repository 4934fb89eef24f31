package com.ralrevia.evcs.products

import android.Manifest
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.host.Host
import com.ralrevia.evcs.http.response.responseitem.ProductCity
import com.ralrevia.evcs.ui.activity.ChooseProductCityActivity
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.ProductPayAutoCancelActivity
import com.ralrevia.evcs.ui.activity.ProductPayCancelActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductsTest {

    @Before
    fun setUp() {
        login()
    }

    // PR2
    @Test
    fun chooseProductCityListsOpenCitiesWithoutALocationFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(ChooseProductCityActivity::class.java,
                android.content.Intent(app, ChooseProductCityActivity::class.java).putExtra("city_name", "")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_cities)!!
        Host.idleUntil { list.adapter!!.itemCount == 2 && texts(activity).any { it.contains("定位失败") } }
        assertTrue(texts(activity).containsAll(listOf("当前定位城市： 定位失败", "成都市", "北京市")))

        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(ProductCity("010", "北京市"), shadowOf(activity).resultIntent.getParcelableExtra<ProductCity>("choose_city"))
    }

    // PR7
    @Test
    fun cancelPagesLeadHome() {
        ProductPayCancelActivity.start(host())
        next(ProductPayCancelActivity::class.java).findViewById<View>(R.id.tv_bug)!!.performClick()
        assertEquals(MainActivity::class.java.name, nextIntent()!!.component!!.className)

        ProductPayAutoCancelActivity.start(host())
        next(ProductPayAutoCancelActivity::class.java).findViewById<View>(R.id.tv_bug)!!.performClick()
        assertEquals(MainActivity::class.java.name, nextIntent()!!.component!!.className)
    }
}
