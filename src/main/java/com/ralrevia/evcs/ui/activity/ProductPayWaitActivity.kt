/*
 * Launches an in-app payment for a special order and then waits for the server to confirm it.
 * WeChat payments go through a result-returning activity, and Alipay payments run on a background
 * thread. The "pay_type" extra set by the two start overloads picks the path. Payment results come
 * back through an Rx activity-result stream or a Handler message. While the activity is resumed,
 * the presenter polls the order status every five seconds. The first status reply starts a
 * countdown that opens the auto-cancel screen when it runs out. A FINISH status opens the result
 * screen instead.
 */
package com.ralrevia.evcs.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.http.request.OrderReq
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.SpecialOrderStatusResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse
import com.ralrevia.evcs.presenter.SpecialOrderStatusPresenter
import com.ralrevia.evcs.wxapi.WXPayEntryActivity
import kotlinx.android.synthetic.main.activity_product_pay_wait.*
import unnamed.AppUtils
import unnamed.LoadingDialog
import unnamed.PayCountDownTimer
import unnamed.PayResult
import unnamed.RxOnActivityResult
import com.ralrevia.evcs.contract.SpecialOrderStatusContract.View as SpecialOrderStatusView

class ProductPayWaitActivity : EvcsBaseActivity(), SpecialOrderStatusView {


    private var loadingDialog: LoadingDialog? = null
    private val mPresenter = SpecialOrderStatusPresenter()
    private var serialNum: Long = 0
    private var payType = ""

    /**
     * Shared by cancel and retry requests; its serialNum is filled from the intent in initViews.
     */
    private var req = OrderReq(0)
    private var timer: PayCountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_pay_wait)
        initViews()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MainActivity.start(this)
    }

    override fun initViews() {
        mPresenter.attachView(this)
        loadingDialog = LoadingDialog(this, true)
        serialNum = intent.getLongExtra("special_id", 0)
        // The extra must be present or the !! throws. Any value other than "WECHAT_APP" takes the
        // Alipay branch.
        payType = intent.getStringExtra("pay_type")!!
        req.serialNum = serialNum
        loadingDialog?.showMessage("支付中，请稍等...")
        if (payType == "WECHAT_APP") {
            // The caller must have used the start overload matching pay_type, or this extra is
            // absent and the !! throws.
            val response: WeiXinPayResponse = intent.getParcelableExtra("weixin_pay_response")!!
            startWeixinPay(response)
        } else {
            val response: ConsumePayResponse = intent.getParcelableExtra("ali_pay_response")!!
            startAliPay(response.invokeStr)
        }


        cv_titleBarView.setLeftButtonClickListener {
            MainActivity.start(this)
        }

        cv_titleBarView.addRightText("取消订单") {
            mPresenter.cancelOrder(req)
        }

        // Retry asks the presenter for fresh payment parameters. The matching success callback
        // then relaunches the payment.
        tv_bug.setOnClickListener {
            if (payType == "WECHAT_APP") {
                mPresenter.weiXinPay(req)
            } else {
                mPresenter.aliPay(req)
            }
            loadingDialog?.showMessage("支付中，请稍等...")
        }
    }


    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so polling begins at launch. It stops in
        // onPause, so polls happen only while the screen is in the foreground.
        mStatusHandler.post(mRunnable)
    }

    override fun onPause() {
        super.onPause()
        mStatusHandler.removeCallbacks(mRunnable)
    }

    override fun onDestroy() {
        timer?.cancel()
        mPresenter.detachView()
        // Drops pending pay results and status polls so neither handler acts after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        mStatusHandler.removeCallbacks(mRunnable)
        super.onDestroy()
    }

    /**
     * Each run requests the status once and reschedules itself 5000 ms later. The chain ends only
     * when mRunnable is removed from mStatusHandler.
     */
    private inner class PollRunnable : Runnable {
        override fun run() {
            mPresenter.getSpecialOrderStatus(serialNum)
            mStatusHandler.postDelayed(this, 5 * 1000)
        }
    }

    /**
     * Property initializers run during construction, before onCreate, so both handlers and
     * rxOnActivityResult already exist when initViews uses them.
     */
    private val mStatusHandler = Handler()
    private val mRunnable = PollRunnable()
    @SuppressLint("CheckResult")
    private fun startWeixinPay(response: WeiXinPayResponse) {
        val intent = Intent(this, WXPayEntryActivity::class.java)
        intent.putExtra("weixin_pay_response", response)
        rxOnActivityResult.startForResult(intent)
                .subscribe { result ->
                    val (resultCode) = result
                    // A successful return does nothing here; confirmation comes only from the
                    // status poll, so the loading dialog stays up.
                    if (resultCode == Activity.RESULT_OK) {
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        AppUtils.makeLongToast("支付失败")
                        loadingDialog?.dismiss()
                    }
                }
    }

    override fun getSpecialOrderStatusSuccess(response: SpecialOrderStatusResponse) {
        // The timer is built only on the first reply, so later polls do not restart it. For
        // example, closeSecond 900 gives a 900000 ms countdown ticking every 1000 ms into tv_time.
        if (timer == null) {
            timer = PayCountDownTimer(response.closeSecond * 1000, 1000, tv_time, PayCountDownTimer.OnStopListener {
                ProductPayAutoCancelActivity.start(this)
                finish()
            })
            timer?.start()
        }

        val status = response.status

        // Any status other than "FINISH" leaves the poll running.
        if (status == "FINISH") {
            // The product type defaults to 0 when the extra is absent.
            ProductPayResultActivity.start(this, intent.getIntExtra("product_type", 0))
            finish()
        }
    }

    override fun getSpecialOrderStatusFail(errorTip: String?) {
    }

    override fun getAliPaySuccess(response: ConsumePayResponse) {
        startAliPay(response.invokeStr)

    }

    override fun getAliPayFail(errorTip: String?) {
        loadingDialog?.dismiss()
        AppUtils.makeLongToast(errorTip)
    }

    override fun getWeiXinPaySuccess(response: WeiXinPayResponse) {
        startWeixinPay(response)
    }


    override fun getWeiXinPayFail(errorTip: String?) {
        loadingDialog?.dismiss()
        AppUtils.makeLongToast(errorTip)
    }

    override fun cancelOrderSuccess() {
        ProductPayCancelActivity.start(this)
        finish()
    }

    override fun cancelOrderFail(errorTip: String?) {
        AppUtils.makeLongToast(errorTip)
    }

    companion object {
        /**
         * Tags the Message so PayResultHandler can recognise an Alipay result.
         */
        private const val SDK_PAY_FLAG = 1

        @JvmStatic
        fun start(context: Context, serialNum: Long, payType: String, response: WeiXinPayResponse, productType: Int) {
            context.startActivity(Intent(context, ProductPayWaitActivity::class.java).apply {
                putExtra("special_id", serialNum)
                putExtra("pay_type", payType)
                putExtra("weixin_pay_response", response)
                putExtra("product_type", productType)
            })
        }

        @JvmStatic
        fun start(context: Context, serialNum: Long, payType: String, response: ConsumePayResponse, productType: Int) {
            context.startActivity(Intent(context, ProductPayWaitActivity::class.java).apply {
                putExtra("special_id", serialNum)
                putExtra("pay_type", payType)
                putExtra("ali_pay_response", response)
                putExtra("product_type", productType)
            })
        }
    }

    private val rxOnActivityResult = RxOnActivityResult(this)
    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map reaches
     * mHandler, which processes it on the main thread.
     */
    private fun startAliPay(invokeStr: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@ProductPayWaitActivity)
            val result = alipay.payV2(invokeStr, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 在子线程中调用支付
        Thread(payRunnable).start()
    }

    /**
     * Created during construction, so it handles messages on the thread that built the activity.
     */
    private val mHandler: PayResultHandler = PayResultHandler()

    private inner class PayResultHandler : Handler() {
        override fun handleMessage(msg: Message) {
            msg.also {

                when (it.what) {
                    SDK_PAY_FLAG -> {
                        // The message object is the result map returned by payV2.
                        val payResult = PayResult(it.obj as Map<String, String>)
                        val resultStatus = payResult.getResultStatus()
                        // Only these three result codes start status polling. Every other code is
                        // shown as a failure.
                        if (resultStatus == "6004" || resultStatus == "8000" || resultStatus == "9000") {
                            mStatusHandler.post(mRunnable)
                        } else {
                            AppUtils.makeLongToast("支付失败")
                            // The dialog is dismissed only while the activity is not finishing.
                            if (!isFinishing) {
                                loadingDialog?.dismiss()
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }


    }
}
