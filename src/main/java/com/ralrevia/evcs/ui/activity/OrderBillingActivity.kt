/*
 * Shows the billing result of one charging order and keeps it current by polling. initViews reads
 * the order id from the intent extra, or from an orderId query parameter on the intent's data,
 * wires the call icon and reload button, and starts on an in-settlement fragment. While the
 * activity is resumed, a Handler keeps asking the presenter for the result. Each success picks a
 * fragment by billing type and status, and cancels the pending poll once settlement has ended.
 * Fragments receive the order id and the response through their arguments bundle.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.ralrevia.evcs.R
import unnamed.PermissionDialogs
import com.ralrevia.evcs.base.event.AddCarNumberEvent
import com.ralrevia.evcs.base.menum.ChargingDetailStatusEnum
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.base.view.LoadingView
import com.ralrevia.evcs.base.view.TitleBarView
import unnamed.BillingRecordResultContract
import com.ralrevia.evcs.http.request.BillingRecordReq
import com.ralrevia.evcs.http.response.BillingRecordResultDataResponse
import com.ralrevia.evcs.presenter.BillingRecordResultPresenter
import com.ralrevia.evcs.ui.fragment.order.OrderAliFailFragment
import com.ralrevia.evcs.ui.fragment.order.OrderGroupPaySuccessFragment
import com.ralrevia.evcs.ui.fragment.order.OrderGroupUnpaidFragment
import com.ralrevia.evcs.ui.fragment.order.OrderInsettlementFragment
import com.ralrevia.evcs.ui.fragment.order.OrderPaySuccessFragment
import com.ralrevia.evcs.ui.fragment.order.OrderUnpaidFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderBillingActivity : EvcsBaseActivity(), BillingRecordResultContract.View {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_billing)
        initViews()
    }

    /**
     * Filled from the first successful response that carries service phone numbers and then left
     * unchanged, so the call dialog may get an empty list before that response arrives.
     */
    private val mPhones = mutableListOf<String>()

    override fun initViews() {
        mPresenter.view = this
        EventBus.getDefault().register(this)
        // -1 stands for a missing extra.
        billingId = intent.getLongExtra("charging_id", -1)
        val data = intent.data
        if (data != null) {
            val queryParameter = data.getQueryParameter("orderId")
            try {
                // An orderId in the data overrides the extra. If it is absent or not numeric, the
                // exception is swallowed and the extra's value stays; for example "abc" with no
                // extra leaves -1.
                billingId = queryParameter!!.toLong()
            } catch (e: Exception) {
            }
        }
        // The key ends with a space, matching the key written by the three-argument start.
        if (intent.getBooleanExtra("charging_detail_click ", false)) {
            PermissionDialogs.showTips(
                this@OrderBillingActivity,
                R.string.return_the_gun_tips,
                R.drawable.return_the_gun,
                2
            )
        }

        val dimension = resources.getDimension(R.dimen.dp_17)
        findViewById<TitleBarView>(R.id.cv_titleBarView)!!.addRightIcon(
            R.drawable.ic_call,
            dimension,
            dimension,
            View.OnClickListener
            {
                PermissionDialogs.showPhoneDialog(
                    this@OrderBillingActivity,
                    mPhones
                )
            })
        findViewById<LoadingView>(R.id.cv_loadingView)!!.setOnClickReloadListener(object :
            LoadingView.OnClickReloadListener {
            override fun onClickReload() {
                // A reload request carries no coupon id.
                mPresenter.getBillingRecordResult(BillingRecordReq(billingId))
            }
        })
        // Stays in place until a response selects another fragment.
        replaceFragment(null, OrderInsettlementFragment())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddCarNumberEvent(event: AddCarNumberEvent) {
        // Calls refresh with its default, so this request carries no coupon id even if
        // updateCouponId stored one.
        refresh()
    }

    private val mPresenter by lazy { BillingRecordResultPresenter() }
    private var billingId: Long = -1//账单id
    private var couponId: Long? = null//优惠券id

    override fun getBillingRecordResultSuccess(data: BillingRecordResultDataResponse) {
        findViewById<LoadingView>(R.id.cv_loadingView)!!.hide()
        // Only the first non-null list is kept, so later polls don't append the same numbers
        // again.
        if (mPhones.isEmpty()) {
            data.servicePhoneNos?.let {
                mPhones.addAll(it)
            }
        }
        if (data.status != ChargingDetailStatusEnum.INSETTLEMENT) {
            // Cancels the delayed post queued by the last run. Polling starts again only when
            // onResume posts the runnable.
            mHandler.removeCallbacks(mRunnable)
        }
        // An unrecognised billingType leaves the current fragment as it is.
        when (data.billingType) {
            "PERSONAL" -> personalPayment(data)
            "COMMON_ENTERPRISE" -> enterprisePayment(data)
            "TAXI_ENTERPRISE" -> taxiEnterprisePayment(data)
        }
    }

    override fun getBillingRecordResultFail(message: String?) {
        findViewById<LoadingView>(R.id.cv_loadingView)!!.showError(message)
    }

    private fun taxiEnterprisePayment(data: BillingRecordResultDataResponse) {
        when (data.status) {
            // The empty branch keeps the current fragment, so it is not re-created on every poll
            // during settlement.
            ChargingDetailStatusEnum.INSETTLEMENT -> {
            }

            ChargingDetailStatusEnum.UNPAID -> replaceFragment(
                data,
                OrderGroupUnpaidFragment()
            )

            // All three group-payment success statuses share one fragment. Any status not listed
            // falls back to the in-settlement fragment without data.
            ChargingDetailStatusEnum.GROUP_PAY_SUCCESS, ChargingDetailStatusEnum.GROUP_AND_PERSONAL_WALLET_PAY_SUCCESS, ChargingDetailStatusEnum.GROUP_AND_PERSONAL_WALLET_AUTOPAY_SUCCESS -> replaceFragment(
                data,
                OrderGroupPaySuccessFragment()
            )

            else -> replaceFragment(null, OrderInsettlementFragment())
        }
    }

    private val mHandler = Handler()
    override fun onResume() {
        super.onResume()
        // Posting without delay sends a request at once on every resume, then every 5 seconds
        // after that.
        mHandler.post(mRunnable)
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the activity is not in the foreground.
        mHandler.removeCallbacks(mRunnable)
    }

    private fun enterprisePayment(data: BillingRecordResultDataResponse) {
        // Every status except in-settlement goes to the pay-success fragment, unlike the personal
        // and taxi mappings.
        when (data.status) {
            ChargingDetailStatusEnum.INSETTLEMENT -> {
            }

            else -> replaceFragment(data, OrderPaySuccessFragment())
        }
    }

    private fun personalPayment(data: BillingRecordResultDataResponse) {
        when (data.status) {
            ChargingDetailStatusEnum.INSETTLEMENT -> {
            }

            ChargingDetailStatusEnum.UNPAID -> replaceFragment(data, OrderUnpaidFragment())

            // Personal success via wallet, autopay or Alipay free payment shares one fragment.
            // ALIPAY_FREE_FAILED gets its own fragment.
            ChargingDetailStatusEnum.PAY_SUCCESS, ChargingDetailStatusEnum.AUTOPAY_SUCCESS, ChargingDetailStatusEnum.ALIPAY_FREE_SUCCESS -> replaceFragment(
                data,
                OrderPaySuccessFragment()
            )

            ChargingDetailStatusEnum.ALIPAY_FREE_FAILED -> replaceFragment(
                data,
                OrderAliFailFragment()
            )

            else -> replaceFragment(null, OrderInsettlementFragment())
        }
    }

    override fun complete() {

    }

    override fun showError(e: Throwable?) {

    }

    /**
     * Sends the coupon id passed in, not the one stored by updateCouponId.
     */
    fun refresh(couponId: Long? = null) {
        mPresenter.getBillingRecordResult(BillingRecordReq(billingId, couponId))
    }

    fun updateCouponId(couponId: Long) {
        // Only the polling runnable reads this value, so it takes effect on the next poll.
        this.couponId = couponId
    }

    private fun replaceFragment(data: BillingRecordResultDataResponse?, fragment: EvcsBaseFragment) {
        val bundle = Bundle()
        bundle.putLong("order_id", billingId)
        // data is null for the in-settlement fragment, so that fragment receives only order_id.
        bundle.putParcelable("order_data", data)
        fragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        // Each call commits a new fragment instance into content_view, replacing whatever was
        // there.
        transaction.replace(R.id.content_view, fragment)
        transaction.commit()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        // Matches the register call in initViews.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // Polls the billing result every 5 seconds while the activity is resumed
    private val mRunnable = object : Runnable {
        override fun run() {
            // Unlike refresh, this request includes the stored couponId.
            mPresenter.getBillingRecordResult(BillingRecordReq(billingId, couponId))
            // Reschedules itself before the response arrives. A result that is no longer in
            // settlement removes this pending post.
            mHandler.postDelayed(this, 5000)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, id: Long) {
            val intent = Intent(context, OrderBillingActivity::class.java)
            intent.putExtra("charging_id", id)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, id: Long, isFromChargingDetail: Boolean) {
            val intent = Intent(context, OrderBillingActivity::class.java)
            intent.putExtra("charging_id", id)
            // Makes initViews show the return-the-gun tip dialog on open.
            intent.putExtra("charging_detail_click ", isFromChargingDetail)
            context.startActivity(intent)
        }
    }
}
