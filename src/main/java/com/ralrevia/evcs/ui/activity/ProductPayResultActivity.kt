/*
 * Shows a payment-success screen whose hint text depends on the product_type extra set by start,
 * then sends the user to the main screen, the special order list, or charging. The title bar's
 * left button and the Back key both open MainActivity.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.view.TitleBarView

class ProductPayResultActivity : EvcsBaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            val starter = Intent(context, ProductPayResultActivity::class.java)
            // The key must match the one read in initViews.
            starter.putExtra("product_type", type)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_pay_result)
        // initViews runs after setContentView because its findViewById lookups need the inflated
        // layout.
        initViews()
    }

    override fun initViews() {
        // product type 1 is a coupon order, anything else a charging package
        val payType = intent.getIntExtra("product_type", 0)
        if (payType == 1) {
            findViewById<TextView>(R.id.pay_success_hint)!!.text = "您的优惠券订单支付成功，优惠券已到账"
        } else {
            findViewById<TextView>(R.id.pay_success_hint)!!.text = "支付成功，充电套餐已经生效"
        }
        findViewById<TitleBarView>(R.id.cv_titleBarView)!!.setLeftButtonClickListener {
            MainActivity.start(this)
        }
        findViewById<TextView>(R.id.tv_order_list)!!.setOnClickListener {
            SpecialOrderListActivity.start(this)
        }
        findViewById<TextView>(R.id.tv_charge)!!.setOnClickListener {
            // Opens MainActivity through its result-based starter with request code 0.
            MainActivity.startForResult(this, 0)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // MainActivity is started after the inherited back handling runs.
        MainActivity.start(this)
    }

}
