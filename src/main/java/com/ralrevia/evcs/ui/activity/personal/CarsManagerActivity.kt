/*
 * Displays one enterprise car's plate number, brand and VIN, taken from the Parcelable that start
 * puts into the launch intent.
 */
package com.ralrevia.evcs.ui.activity.personal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.http.response.PersonalUserInfoResponse
import kotlinx.android.synthetic.main.activity_cars_manager.*

/**
 * file: CarsManagerActivity
 * description: CarsManagerActivity
 */
class CarsManagerActivity : EvcsBaseActivity() {

    companion object {
        private const val CAR_INFO = "CAR_INFO"

        @JvmStatic
        fun start(context: Context, carInfo: PersonalUserInfoResponse.EnterpriseCar?) {
            val intent = Intent(context, CarsManagerActivity::class.java)
            // initViews requires this extra, so carInfo must not be null.
            intent.putExtra(CAR_INFO, carInfo)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cars_manager)
        initViews()
    }

    override fun initViews() {
        // The !! throws NullPointerException when the extra is absent, so each launch must come
        // through start with a car.
        val car = intent.getParcelableExtra<PersonalUserInfoResponse.EnterpriseCar>(CAR_INFO)!!

        tv_car_number.text = car.vehicleNo
        tv_car_brand.text = car.brandVersion
        tv_car_vin_code.text = car.vin

    }


}
