/*
 * Loads one recharge order by the order number passed at launch and fills the detail fields when
 * the presenter returns it; a failure is shown as a short toast. The presenter is attached in
 * onCreate before initViews sends the request, and it is detached in onDestroy.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.http.request.GetReChargeDetailRequest
import com.ralrevia.evcs.http.response.ReChargeDetailResponse
import com.ralrevia.evcs.presenter.ChargingMoneyDetailPresenter
import kotlinx.android.synthetic.main.activity_recharge_money_detail.*
import unnamed.AppUtils
import unnamed.ChargingMoneyDetailContract

/**
 * 充值详情
 */
class ReChargeMoneySuccessOrDetailActivity : EvcsBaseActivity(), ChargingMoneyDetailContract.View {

    private val mPresenter by lazy { ChargingMoneyDetailPresenter() }

    companion object {
        /**
         * The intent carries orderNumber under order_number, which initViews reads back.
         */
        @JvmStatic
        fun start(context: Context, orderNumber: Long, transactionType: Int, type: Int) {
            val intent = Intent(context, ReChargeMoneySuccessOrDetailActivity::class.java)
            intent.putExtra("order_number", orderNumber)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_money_detail)
        mPresenter.attachView(this)
        initViews()
    }

    override fun initViews() {
        // If the extra is absent, the request is sent with order number 0.
        mPresenter.getChargingMoneyDetail(GetReChargeDetailRequest(intent.getLongExtra("order_number", 0L)))
    }

    override fun getDetailSuccess(detailInfo: ReChargeDetailResponse) {
        // The amount is formatted by AppUtils.centsToYuan and prefixed with +.
        tv_recharge_money.text = "+" + AppUtils.centsToYuan(detailInfo.rechargeMoney)
        // Status 2 maps to the success string and 3 to the failure string; any other code shows as
        // in progress.
        tv_recharge_status.text = when (detailInfo.orderStatus) {
            2 -> getString(R.string.charging_success)
            3 -> getString(R.string.charging_fail)
            else -> "充值处理中"
        }
        tv_recharge_method.text = "充值方式：" + detailInfo.transactionMethod
        tv_recharge_phone.text = String.format(getString(R.string.paybill_number), detailInfo.phone)
        tv_recharge_order.text = "订单编号：" + detailInfo.orderNumber
        tv_recharge_time.text = "充值时间：" + detailInfo.createTime
    }

    override fun getDetailFail(message: String?) {
        AppUtils.makeShortToast(message)
    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
