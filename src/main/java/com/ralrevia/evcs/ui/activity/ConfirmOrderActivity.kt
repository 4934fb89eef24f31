/*
 * Shows an order summary from the launch extras and, when the pay button is tapped, asks
 * BugProductPresenter to create an energy, WeChat or Alipay payment for the same CreateOrderReq.
 * The presenter answers through the show*Result and show*Error callbacks. Alipay and WeChat
 * results pass the order id and response to ProductPayWaitActivity, and an energy result opens
 * ProductPayResultActivity; each result then closes this screen. Errors appear as a long toast.
 * The view is attached in initViews and detached in onDestroy.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.http.request.CreateOrderReq
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse
import com.ralrevia.evcs.presenter.BugProductPresenter
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_confirm_order.*
import unnamed.AppUtils
import unnamed.BugProductContract

/**
 * 确认订单：有现金价时用支付宝或微信下单，只有能量价时用能量值下单
 */
class ConfirmOrderActivity : EvcsBaseActivity(), BugProductContract.View {

    companion object {
        @JvmStatic
        fun start(context: Context, name: String, salePrice: String?, req: CreateOrderReq, energy: String?, type: Int) {
            context.startActivity(Intent(context, ConfirmOrderActivity::class.java).apply {
                putExtra("product_name", name)
                putExtra("sale_price", salePrice)
                putExtra("create_order_req", req)
                putExtra("energy", energy)
                putExtra("product_type", type)
            })
        }
    }

    private val mPresenter = BugProductPresenter()
    private lateinit var req: CreateOrderReq
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_order)
        initViews()
    }

    override fun initViews() {
        mPresenter.attachView(this)
        // The cast throws if the create_order_req extra is absent, so this screen expects to be
        // opened through start.
        req = intent.getSerializableExtra("create_order_req") as CreateOrderReq
        type = intent.getIntExtra("product_type", 0)
        val salePrice = intent.getStringExtra("sale_price")
        val energy = intent.getStringExtra("energy")

        tv_name.text = intent.getStringExtra("product_name")
        tv_count.text = "购买数量: " + req.count
        // The price text is chosen in this order. With salePrice null or empty, only energy is
        // shown: an empty price with energy "5" gives 需支付: 5kg能量值. With energy empty, only the
        // yuan amount is shown. Otherwise both are joined with a +.
        tv_price.text = when {
            TextUtils.isEmpty(salePrice) -> "需支付: ${energy}kg能量值"
            TextUtils.isEmpty(energy) -> "需支付: ${salePrice}元"
            else -> "需支付: ${salePrice}元+${energy}kg能量值"
        }
        // With no cash price, the Alipay/WeChat choice is hidden and the energy-payment label is
        // shown instead, which matches the first branch of the click handler.
        if (TextUtils.isEmpty(salePrice)) {
            rg_pay.visibility = View.GONE
            tv_energy_pay.visibility = View.VISIBLE
        }

        tv_pay.setOnClickListener {
            // Branch order matters. An empty salePrice always means an energy payment, whatever
            // radio button is checked. Otherwise WeChat is used when its button is checked, and
            // Alipay in every other case.
            when {
                TextUtils.isEmpty(salePrice) -> mPresenter.createEnergyPay(req)
                rb_weixinpay.isChecked -> {
                    // WeChat payment is requested only when the WeChat app is installed; otherwise
                    // the click is handed to WeChatUnavailableClickListener with the clicked view.
                    if (WXAPIFactory.createWXAPI(this, null).isWXAppInstalled) {
                        mPresenter.createWechatPay(req)
                    } else {
                        WeChatUnavailableClickListener.onClick(it)
                    }
                }
                else -> mPresenter.createAliPay(req)
            }
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun showAliPayResult(response: ConsumePayResponse) {
        // type is passed on unchanged. finish removes this screen, so backing out of the waiting
        // page does not return here.
        ProductPayWaitActivity.start(this, response.orderId, "ALI_APP", response, type)
        finish()
    }

    override fun showAliPayError(message: String?) {
        AppUtils.makeLongToast(message)
    }

    override fun showEnergyPayResult(response: ConsumePayResponse) {
        ProductPayResultActivity.start(this, type)
        finish()
    }

    override fun showEnergyPayError(message: String?) {
        AppUtils.makeLongToast(message)
    }

    override fun showWechatPayResult(response: WeiXinPayResponse) {
        ProductPayWaitActivity.start(this, response.orderId, "WECHAT_APP", response, type)
        finish()
    }

    override fun showWechatPayError(message: String?) {
        AppUtils.makeLongToast(message)
    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }
}
