/*
 * Shows the outcome of a recharge by polling the payment status of one order and switching the
 * screen among loading, success, failure and not-found panels. start passes the order number as an
 * intent extra. initViews reads that number and attaches this activity as the presenter's view, so
 * the presenter's replies arrive in getPayInfoSuccess and the coupon callbacks. Polling starts in
 * onResume and stops in onPause, using one shared Handler and Runnable. A status-2 reply also
 * triggers a recharge-coupon request, and any coupon result other than UNQUALIFIED opens a
 * CouponDialog.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.menum.ActivityCouponEnum
import com.ralrevia.evcs.base.menum.EventCouponEnum
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import unnamed.PayContract
import com.ralrevia.evcs.http.request.ActivityCouponsReq
import com.ralrevia.evcs.http.response.ActivityCouponResponse
import com.ralrevia.evcs.http.response.PayInfoResponse
import com.ralrevia.evcs.presenter.PayPresenter
import kotlinx.android.synthetic.main.activity_recharge_money_result.*
import unnamed.AppUtils
import unnamed.CouponDialog

class ReChargeMoneyResultActivity : EvcsBaseActivity(), PayContract.View {


    /**
     * Created on first use in initViews, where the view is attached, and detached again in
     * onDestroy.
     */
    private val mPresenter by lazy { PayPresenter() }

    /**
     * A Handler built with no looper binds to the constructing thread's looper, here the main
     * thread, so the runnables it posts may update views.
     */
    private val mHandler = Handler()
    /**
     * The runnable posts itself again after each run, so the single post in onResume gives one
     * query at once and then one every 5 seconds, until removeCallbacks in onPause stops it.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            mPresenter.getPayInfo(orderNumber)
            // 每5秒查询一次支付信息
            mHandler.postDelayed(this, 5000L)
        }
    }

    /**
     * Stays 0 until initViews reads the extra, and stays 0 if the intent carries none. onCreate
     * runs before onResume, so the first poll already sees the value read here.
     */
    private var orderNumber: Long = 0L
    /**
     * Set only by the first coupon success. While it is null, every status-2 reply requests
     * coupons again.
     */
    private var couponResponse: ActivityCouponResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_money_result)
        initViews()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // 充电状态轮询
        mHandler.post(mRunnable)
    }

    override fun onPause() {
        super.onPause()
        // 停止充电状态轮询
        mHandler.removeCallbacks(mRunnable)
    }

    override fun initViews() {
        mPresenter.attachView(this)
        orderNumber = intent.getLongExtra("order_number", 0L)
        cv_titleBarView.setRightButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        initLoadingView()
    }

    /**
     * The status icon and text are made INVISIBLE rather than GONE, so they keep their layout
     * space. The success and not-found panels are left in whatever state they were in.
     */
    private fun initLoadingView() {
        iv_detail_type.visibility = View.INVISIBLE
        tv_charging_status.visibility = View.INVISIBLE
        rl_loading_result.visibility = View.VISIBLE
        cv_titleBarView.setRightText(getString(R.string.dont_want_wait))
        cv_titleBarView.setRightButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Sets every panel it shows or hides and rebinds the title button, so it can follow any
     * earlier state.
     */
    private fun initSuccessView(response: PayInfoResponse) {
        iv_detail_type.visibility = View.VISIBLE
        tv_charging_status.visibility = View.VISIBLE
        rl_charging_success.visibility = View.VISIBLE
        rl_loading_result.visibility = View.GONE
        rl_result_not_found.visibility = View.GONE
        tv_charging_status.text = getString(R.string.charging_success)
        AppUtils.setTextColorRes(tv_charging_status, R.color.colorPrimary)
        iv_detail_type.setImageResource(R.drawable.charge_money_success)
        // The click handler captures this response, so the detail screen opens with the order
        // number from the reply that last drew this view.
        tv_check_detail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ReChargeMoneySuccessOrDetailActivity.start(this@ReChargeMoneyResultActivity,
                        response.orderNumber, 0, 2)
            }
        })
        // rechargeMoney and walletBalance arrive in cents and pass through AppUtils.centsToYuan
        // before they are displayed.
        tv_charging_money.text = AppUtils.centsToYuan(response.rechargeMoney)
        tv_charging_remain_money.text = "钱包余额 " + AppUtils.centsToYuan(response.walletBalance) + "元"
        cv_titleBarView.setRightText("完成")
        cv_titleBarView.setRightButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initFailView() {
        iv_detail_type.visibility = View.VISIBLE
        tv_charging_status.visibility = View.VISIBLE
        rl_charging_success.visibility = View.GONE
        rl_result_not_found.visibility = View.GONE
        rl_loading_result.visibility = View.GONE
        iv_detail_type.setImageResource(R.drawable.charging_fail)
        tv_charging_status.text = getString(R.string.charging_fail)
        AppUtils.setTextColorRes(tv_charging_status, R.color.color_fd6692)
        cv_titleBarView.setRightText("完成")
        cv_titleBarView.setRightButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * The retry link here sends one payment query outside the 5-second cycle. Its reply goes
     * through getPayInfoSuccess just like a poll.
     */
    private fun initLoadFail() {
        iv_detail_type.visibility = View.GONE
        tv_charging_status.visibility = View.GONE
        rl_charging_success.visibility = View.GONE
        rl_result_not_found.visibility = View.VISIBLE
        rl_loading_result.visibility = View.GONE
        cv_titleBarView.setRightText("完成")
        cv_titleBarView.setRightButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        tv_fail_check_detail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.getPayInfo(orderNumber)
            }
        })
    }


    override fun complete() {

    }

    /**
     * Status 2 draws the success view, 3 draws the fail view, and any other value returns to
     * loading. For example, a status-2 reply with no stored coupon result draws the success view
     * and requests recharge coupons for response.orderNumber.
     */
    override fun getPayInfoSuccess(response: PayInfoResponse) {
        when (response.orderStatus) {
            2 -> {
                initSuccessView(response)
                if (couponResponse == null) {
                    mPresenter.getActivityCoupons(ActivityCouponsReq(response.orderNumber, ActivityCouponEnum.RECHARGE_COUPON))
                }
            }
            3 -> {
                initFailView()
            }
            else -> {
                initLoadingView()
            }
        }
    }

    override fun getPayInfoFail(message: String?) {

    }

    /**
     * The response is stored before the dialog check, so later status-2 polls stop requesting
     * coupons even when the result is UNQUALIFIED and no dialog opens.
     */
    override fun getActivityCouponsSuccess(response: ActivityCouponResponse) {
        couponResponse = response
        if (response.eventCouponEnum != EventCouponEnum.UNQUALIFIED) {
            CouponDialog.Builder(this)
                    .setCouponList(response.eventCouponResultList)
                    .setCouponEnum(response.eventCouponEnum)
                    .build()
                    .show()
        }
    }

    override fun getActivityCouponsFailRetry() {
        // Retries after 500 ms with orderNumber from the intent rather than from a reply. This
        // method keeps no retry count of its own.
        mHandler.postDelayed({
            mPresenter.getActivityCoupons(ActivityCouponsReq(orderNumber, ActivityCouponEnum.RECHARGE_COUPON))
        }, 500)
    }

    override fun getActivityCouponsFail(msg: String?) {
        // The not-found panel stands in only for a payment result not shown yet; a success view
        // stays. A later status-2 reply requests coupons again because couponResponse is still
        // null.
        if (rl_charging_success.visibility != View.VISIBLE) initLoadFail()
    }

    override fun showError(e: Throwable?) {
    }

    companion object {
        @JvmStatic
        fun start(context: Context, orderNumber: Long) {
            val intent = Intent(context, ReChargeMoneyResultActivity::class.java)
            intent.putExtra("order_number", orderNumber)
            context.startActivity(intent)
        }
    }
}
