/*
 * Shows the located city name and a list of cities from ChooseCityPresenter. The list is fetched
 * when the screen opens and again from the loading view's reload action; a failure shows that
 * action together with the error message.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.http.response.responseitem.City
import com.ralrevia.evcs.presenter.ChooseCityPresenter
import com.ralrevia.evcs.ui.adapter.CityListAdapter
import kotlinx.android.synthetic.main.activity_choose_city.*
import unnamed.ChooseCityContract

/**
 * 切换地图城市，选中的城市以 "choose_city" 返回
 */
class ChooseCityActivity : EvcsBaseActivity(), ChooseCityContract.View {

    private val presenter: ChooseCityPresenter by lazy { ChooseCityPresenter() }

    /**
     * The adapter labels each row with its cityName.
     */
    private val adapter: CityListAdapter<City> by lazy { CityListAdapter<City>(this) { it.cityName } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_city)
        initViews()
    }

    override fun initViews() {
        // The view is assigned directly, before the first getCityList call, so callbacks have a
        // target.
        presenter.view = this

        val cityName = intent.getStringExtra("city_name") ?: ""
        // An empty or missing city_name extra shows a highlighted location-failed notice in place
        // of a name.
        if (TextUtils.isEmpty(cityName)) {
            tv_city.text = Html.fromHtml("当前定位城市： <font color=\"#FD6692\">定位失败</font>")
        } else {
            tv_city.text = "当前定位城市：" + cityName
        }

        rcv_cities.layoutManager = LinearLayoutManager(this)
        rcv_cities.adapter = adapter
        // City is Parcelable, which lets the chosen item go into the result Intent as an extra.
        adapter.setOnItemClickListener { position ->
            setResult(RESULT_OK, Intent().putExtra("choose_city", adapter.data[position]))
            finish()
        }

        cv_loadingView.setOnClickReloadListener {
            presenter.getCityList()
        }

        presenter.getCityList()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun getCityListSuccess(list: List<City>) {
        adapter.setData(list)
        cv_loadingView.hide()
    }

    override fun getCityListFail(message: String?) {
        // The loading view stays in its error state until a reload succeeds and getCityListSuccess
        // hides it.
        cv_loadingView.showError(message)
    }

    override fun complete() {
    }

    override fun showError(throwable: Throwable) {
    }
}
