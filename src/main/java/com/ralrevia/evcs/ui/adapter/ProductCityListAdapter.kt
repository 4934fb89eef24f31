package com.ralrevia.evcs.ui.adapter

import android.content.Context
import com.ralrevia.evcs.http.response.responseitem.ProductCity

/**
 * 开通产品的城市列表，点击一行回调其位置
 */
class ProductCityListAdapter(context: Context) : CityListAdapter<ProductCity>(context, { it.cityName })
