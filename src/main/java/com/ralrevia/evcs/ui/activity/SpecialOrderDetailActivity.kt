/*
 * Shows one special-product order looked up by serial number, and lets the user pay for it or
 * cancel it while it is unpaid. Callers open it through start, which puts the serial number in the
 * intent. initViews attaches the presenter, starts the public-data request and asks for the order
 * detail. Results come back through the View callbacks: the detail callback fills the screen and
 * sets up the pay and cancel buttons, and the pay callbacks move on to ProductPayWaitActivity. The
 * presenter is attached in initViews and detached in onDestroy.
 */
package com.ralrevia.evcs.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.contract.SpecialOrderDetailContract
import com.ralrevia.evcs.http.request.OrderReq
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.SpecialOrderDetailResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse
import com.ralrevia.evcs.presenter.SpecialOrderDetailPresenter
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_special_order_detail.*
import unnamed.CallPhoneHelper
import unnamed.PublicDataRepository
import unnamed.RxSchedulers
import unnamed.ToastHelper

class SpecialOrderDetailActivity : EvcsBaseActivity(), SpecialOrderDetailContract.View {

    private val mPresenter = SpecialOrderDetailPresenter()

    private var serialNum = 0L

    /**
     * Stays 0 until the detail arrives. After that it holds response.productType, which picks the
     * detail icon and is passed on to ProductPayWaitActivity.
     */
    private var type = 0 //0包下单1电金券

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_order_detail)
        initViews()
    }

    override fun initViews() {
        mPresenter.attachView(this)
        getPublicData()
        // If the extra is missing this falls back to 0, and the detail request is still sent with
        // 0.
        serialNum = intent.getLongExtra("special_id", 0)
        mPresenter.getSpecialOrderDetail(serialNum)
    }


    // Shows a call icon in the title bar when service phone numbers are available
    @SuppressLint("CheckResult")
    private fun getPublicData() {
        PublicDataRepository.getPublicData()
                .compose(RxSchedulers.schedulersIoMain())
                .compose(bindToLifecycle())
                .subscribeBy(onError = {}, onNext = { response ->
                    if (response.servicePhoneNos.isNotEmpty()) {
                        val list = response.servicePhoneNos
                        cv_titleBarView.addRightIcon(R.drawable.ic_call, resources.getDimension(R.dimen.dp_17),
                                resources.getDimension(R.dimen.dp_17)) {
                            CallPhoneHelper.show(this@SpecialOrderDetailActivity, list)
                        }
                    }
                })
    }

    override fun onDestroy() {
        // Pairs with attachView in initViews, so the presenter is not left attached to a destroyed
        // activity.
        mPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, serialNum: Long) {
            val intent = Intent(context, SpecialOrderDetailActivity::class.java)
            intent.putExtra("special_id", serialNum)
            context.startActivity(intent)
        }
    }

    /**
     * Only type is taken from the response. The serialNum field keeps the intent value, while the
     * pay and cancel requests below use response.serialNum.
     */
    override fun getSpecialOrderDetailSuccess(response: SpecialOrderDetailResponse) {
        type = response.productType
        tv_name.text = response.productName
        if(type ==0){
            detail_icon.setBackgroundResource(R.drawable.ic_package)
        }else{
            detail_icon.setBackgroundResource(R.drawable.icon_djq)
        }


        tv_serial_num.text = "订单编号: " + response.serialNum
        tv_goods_num.text = "商品购买数量: " + response.productNum
        tv_time.text = "下单时间: ${response.createTime}"

        // Chooses the price layout by which amount is empty. An empty payAmount means energy only,
        // an empty energy means money only, and otherwise both are shown. For example, payAmount
        // "12" with energy "3" gives "需支付:12元+3kg能量值". If both are empty, the first branch wins.
        if (TextUtils.isEmpty(response.payAmount)) {
            tv_price.text = "需支付:${response.energy}kg能量值"
            tv_unit.visibility = View.GONE
            tv_price_show.text = "${response.productEnergy}kg"

        } else if (TextUtils.isEmpty(response.energy)) {
            tv_unit.visibility = View.VISIBLE
            tv_price_show.text = "${response.productAmount}元"
            tv_price.text = "需支付:${response.payAmount}元"

        } else {
            tv_unit.visibility = View.VISIBLE
            tv_price_show.text = "${response.productAmount}元+${response.productEnergy}kg"
            tv_price.text = "需支付:${response.payAmount}元+${response.energy}kg能量值"

        }

        // Only lists of size 1 or 2 set a label, so any other size leaves tv_pay_mode unchanged.
        // Any code other than WECHAT_APP or ALI_APP is shown as energy payment.
        when (response.payType.size) {
            1 -> {
                when (response.payType[0]) {
                    "WECHAT_APP" -> tv_pay_mode.text = "支付方式: 微信支付"
                    "ALI_APP" -> {
                        tv_pay_mode.text = "支付方式: 支付宝支付"
                    }
                    else -> {
                        tv_pay_mode.text = "支付方式: 能量值支付"
                    }
                }
            }
            2 -> {
                val payName = when (response.payType[0]) {
                    "WECHAT_APP" -> "支付方式: 微信支付"
                    "ALI_APP" -> "支付方式: 支付宝支付"
                    else -> "支付方式: 能量值支付"
                }

                val secondPayName = when (response.payType[1]) {
                    "WECHAT_APP" -> "|微信支付"
                    "ALI_APP" -> "|支付宝支付"
                    else -> "|能量值支付"
                }

                tv_pay_mode.text = (payName + secondPayName)
            }
        }


        // Any status other than the three listed, including an unknown one, is shown as completed.
        tv_pay_state.text = when (response.orderStatus) {
            "PAYING" -> "支付中"
            "UNPAY" -> "待支付"
            "CANCEL" -> "已取消"
            else -> "已完成"
        }

        // The buttons appear only for UNPAY. The listeners are set again each time the detail
        // arrives, and the latest response replaces the earlier listeners.
        if (response.orderStatus == "UNPAY") {
            ll_btn.visibility = View.VISIBLE
            tv_pay_state.setTextColor(ContextCompat.getColor(this, R.color.color_5f75e5))

            tv_bug.setOnClickListener {
                // Takes the first pay type that is not ENERGY. For example,
                // ["ENERGY","WECHAT_APP"] picks WeChat. If the list is only ["ENERGY"], payType
                // stays empty and the code falls through to aliPay.
                var payType = ""
                for (it in response.payType) {
                    if (it != "ENERGY") {
                        payType = it
                        break
                    }
                }
                if (payType == "WECHAT_APP") {
                    mPresenter.weiXinPay(OrderReq(response.serialNum))
                } else {
                    mPresenter.aliPay(OrderReq(response.serialNum))
                }
            }

            tv_cancel.setOnClickListener {
                mPresenter.cancelOrder(OrderReq(response.serialNum))
            }

        } else {
            ll_btn.visibility = View.GONE
            tv_pay_state.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
        }


    }

    override fun getSpecialOrderDetailFail(message: String?) {
        ToastHelper.makeLongToast(message)
    }

    override fun getAliPaySuccess(response: ConsumePayResponse) {
        // The serial number here comes from the intent, not from the response, and type is
        // whatever the last detail callback stored.
        ProductPayWaitActivity.start(this, serialNum, "ALI_APP", response, type)
    }

    override fun getAliPayFail(message: String?) {
        ToastHelper.makeLongToast(message)
    }

    override fun getWeiXinPaySuccess(response: WeiXinPayResponse) {
        ProductPayWaitActivity.start(this, serialNum, "WECHAT_APP", response, type)
    }

    override fun getWeiXinPayFail(message: String?) {
        ToastHelper.makeLongToast(message)
    }

    override fun cancelOrderSuccess() {
        // Finishes after opening the cancel screen, so going back does not return to the detail of
        // the order that was just cancelled.
        ProductPayCancelActivity.start(this)
        finish()
    }

    override fun cancelOrderFail(message: String?) {
        ToastHelper.makeLongToast(message)
    }

    /**
     * Left empty, so completion and errors from the presenter have no effect on this screen.
     */
    override fun complete() {
    }

    override fun showError(e: Throwable?) {

    }

}
