/*
 * Shows an unpaid charging order taken from the fragment arguments: its bill items, the amount due
 * with an enlarged figure, and the coupon state. On every resume it asks the presenter for the
 * wallet balance. The wallet callbacks then decide whether the main button starts a payment or
 * opens recharge. Picking a coupon opens ChooseCouponActivity through RxOnActivityResult and hands
 * the chosen id to the host OrderBillingActivity. Payment callbacks close the loading dialog and
 * show either a success dialog or a toast.
 */
package com.ralrevia.evcs.ui.fragment.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrevia.evcs.R
import unnamed.LoadingDialog
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import unnamed.RxOnActivityResult
import com.ralrevia.evcs.common.widget.DrawableTextView
import com.ralrevia.evcs.common.widget.SelectorButton
import unnamed.BillingRecordResultFragContract
import com.ralrevia.evcs.http.request.PersonalPayReq
import com.ralrevia.evcs.http.response.BillingRecordResultDataResponse
import com.ralrevia.evcs.http.response.WalletInfoResponse
import com.ralrevia.evcs.presenter.BillingRecordResultFragPresenter
import com.ralrevia.evcs.ui.activity.ChooseCouponActivity
import com.ralrevia.evcs.ui.activity.OrderBillingActivity
import com.ralrevia.evcs.ui.activity.RechargeActivity
import unnamed.OrderItemAdapter
import unnamed.DateFormatUtil
import unnamed.FeatureSwitch
import unnamed.TipDialog

/**
 *   Title: OrderUnpaidFragment<p>
 *   Description: 待支付<p>
 */

class OrderUnpaidFragment : EvcsBaseFragment(), BillingRecordResultFragContract.View {

    private val presenter by lazy { BillingRecordResultFragPresenter() }
    private var rxActivityResult: RxOnActivityResult? = null
    /**
     * Unpaid amount copied from data, in the unit passed to centsToYuan, and compared against the
     * wallet balance. It stays -1 when no order data was supplied.
     */
    private var totalMoneyNum = -1
    private var loadingDialog: LoadingDialog? = null
    private var data: BillingRecordResultDataResponse? = null
    private var bundle: Bundle? = null
    /**
     * Read from the "order_id" argument and sent with every payment request. It stays -1 when the
     * argument is absent.
     */
    private var billingId = -1L
    /**
     * Copied from data in initViews. The code treats 0 as no usable coupon and -1 as coupon
     * declined. Any value of 1 or more is sent as the coupon in payment requests.
     */
    private var couponId = -1L

    override fun isPrimaryFragment(): Boolean {
        return true
    }

    override fun getFragmentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The arguments are read here, before the view is returned, so data and billingId are
        // already filled when initViews binds the views.
        bundle = arguments
        bundle?.let {
            data = it.getParcelable("order_data")
        }
        bundle?.let {
            billingId = it.getLong("order_id", -1)
        }
        return layoutInflater.inflate(R.layout.fragment_order_unpaid, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from recharge or coupon screens. Each result
        // rebinds the pay button's text and listener.
        presenter.getWalletInfo()
    }

    private val adapter: OrderItemAdapter by lazy {
        OrderItemAdapter(requireContext())
    }

    override fun initViews() {
        presenter.setView(this)

        rxActivityResult = RxOnActivityResult(requireActivity())

        loadingDialog = LoadingDialog(requireContext(), false)

        requireView().findViewById<TextView>(R.id.tv_pay_tip)!!
            .visibility = if (FeatureSwitch.isPayTipHidden()) View.INVISIBLE else View.VISIBLE
        data?.run {
            this@OrderUnpaidFragment.couponId = this.couponId
            // 订单状态 start
            val rclUnpaid = requireView().findViewById<RecyclerView>(R.id.rcv_order_item)!!
            rclUnpaid.layoutManager = LinearLayoutManager(requireContext())
            rclUnpaid.adapter = adapter
            adapter.setData(this.bill)
            // 订单状态 end
            totalMoneyNum = this.unpaidAmount
            val totalAmountText =
                SpannableString("待支付${(DateFormatUtil.centsToYuan(this.unpaidAmount))}元")
            // The size span runs from index 3, just after the three-character prefix, to length -
            // 4. The guard keeps the end past the start. For example, if the converted amount were
            // "12.50", the text would have length 9 and indices 3..5 would enlarge "12".
            if (totalAmountText.length >= 8) {
                totalAmountText.setSpan(
                    AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_28)),
                    3,
                    totalAmountText.length - 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            requireView().findViewById<TextView>(R.id.tv_wait_pay_amount)!!.text = totalAmountText
            when {
                // Only these two sentinel ids get fixed labels. Every other id shows the server's
                // discountDesc.
                this.couponId == 0L -> {
                    requireView().findViewById<TextView>(R.id.tv_coupon_value)!!.text = "无可用"
                }
                this.couponId == -1L -> {
                    requireView().findViewById<TextView>(R.id.tv_coupon_value)!!.text = "不使用优惠"
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tv_coupon_value)!!.text =
                        this.discountDesc
                }
            }
            // With couponId 0 the row gets no click listener, so the coupon picker cannot be
            // opened.
            if (couponId != 0L) requireView().findViewById<RelativeLayout>(R.id.rl_coupon)!!
                .setOnClickListener {
                    startChooseCoupon()
                }
        }
    }

    private fun startChooseCoupon() {
        val intent = Intent(requireActivity(), ChooseCouponActivity::class.java)
        intent.putExtra("billing_id ", billingId)
        intent.putExtra("coupon_id ", couponId)
        // The result handler runs only for RESULT_OK. A missing coupon_id extra becomes 0. The
        // host cast assumes this fragment lives in OrderBillingActivity.
        rxActivityResult!!.startForResult(intent).subscribe {
            if (it.component1() == Activity.RESULT_OK) {
                val couponId = it.data!!.getLongExtra("coupon_id ", 0)
                (requireActivity() as OrderBillingActivity).updateCouponId(couponId)
            }
        }
    }

    override fun onDestroy() {
        // The presenter is detached before super.onDestroy so later callbacks are not delivered to
        // this fragment.
        presenter.detach()
        super.onDestroy()
    }

    override fun showError(e: Throwable?) {
    }

    override fun complete() {
        // Called by the presenter when a request ends. The dialog is dismissed only if it is still
        // showing.
        loadingDialog?.run {
            if (this.isShowing) this.dismiss()
        }
    }

    override fun getWalletInfoSuccess(response: WalletInfoResponse) {
        // A balance below the unpaid amount switches the button to recharge. When data was
        // missing, totalMoneyNum is -1, so this branch is not taken for any balance of -1 or more.
        if (response.balance < totalMoneyNum) {
            val span = SpannableString(
                "可用余额${DateFormatUtil.centsToYuanLong(response.balance)}元，余额不足"
            )
            span.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_fd6692)),
                span.length - 4,
                span.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            requireView().findViewById<TextView>(R.id.tv_balance_pay)!!.text = span
            requireView().findViewById<SelectorButton>(R.id.btn_charging)!!.text =
                "余额不足，请先充值"
            requireView().findViewById<SelectorButton>(R.id.btn_charging)!!.setOnClickListener {
                // Passes the current balance label text, as shown on screen, to the recharge
                // screen.
                RechargeActivity.start(
                    requireContext(),
                    requireView().findViewById<TextView>(R.id.tv_balance_pay)!!.text.toString()
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_balance_pay)!!.text =
                "可用余额${DateFormatUtil.centsToYuanLong(response.balance)}元"
            requireView().findViewById<SelectorButton>(R.id.btn_charging)!!.text =
                "立即支付"
            requireView().findViewById<SelectorButton>(R.id.btn_charging)!!.setOnClickListener {
                loadingDialog?.showLoading("支付中，请稍等...")
                // Any couponId below 1, including the sentinels 0 and -1, is sent as a null
                // coupon.
                if (couponId < 1L) {
                    presenter.payByPersonal(
                        PersonalPayReq(billingId, null, "CHARGE")
                    )
                } else {
                    presenter.payByPersonal(
                        PersonalPayReq(
                            billingId,
                            couponId,
                            "CHARGE"
                        )
                    )
                }
            }
        }
        // The recharge link is bound after either branch, so it works whether or not the balance
        // is enough.
        requireView().findViewById<DrawableTextView>(R.id.tv_recharge_pay)!!
            .setOnClickListener {
                RechargeActivity.start(
                    requireContext(),
                    requireView().findViewById<TextView>(R.id.tv_balance_pay)!!.text.toString()
                )
            }
    }

    /**
     * If the wallet query fails, the fragment toasts the message and still enables payment. The
     * balance label is left unchanged.
     */
    override fun getWalletInfoFail(message: String?) {
        DateFormatUtil.makeLongToast(message)

        requireView().findViewById<SelectorButton>(R.id.btn_charging)!!.text =
            "立即支付"
        requireView().findViewById<SelectorButton>(R.id.btn_charging)!!.setOnClickListener {
            loadingDialog?.showLoading("支付中，请稍等...")
            if (couponId < 1L) {
                presenter.payByPersonal(
                    PersonalPayReq(billingId, null, "CHARGE")
                )
            } else {
                presenter.payByPersonal(
                    PersonalPayReq(
                        billingId,
                        couponId,
                        "CHARGE"
                    )
                )
            }
        }
        requireView().findViewById<DrawableTextView>(R.id.tv_recharge_pay)!!
            .setOnClickListener {
                RechargeActivity.start(
                    requireContext(),
                    requireView().findViewById<TextView>(R.id.tv_balance_pay)!!.text.toString()
                )
            }
    }

    /**
     * Milliseconds the success dialog stays up before the host is told to refresh.
     */
    private val delay = 2000L

    override fun payByPersonalSuccess(isPay: Boolean) {
        loadingDialog?.dismiss()
        val finishDialog = TipDialog.Builder(requireContext()).setMessage("支付成功").build()
        finishDialog.show()
        // After the delay the callback sets RESULT_OK, calls refresh on the host
        // OrderBillingActivity and closes the dialog. It does this only while the fragment is
        // still attached to an activity.
        Handler().postDelayed({
            activity?.run {
                this.setResult(Activity.RESULT_OK)
                (this as OrderBillingActivity).refresh()
                finishDialog.dismiss()
            }
        }, delay)
    }

    override fun payByPersonalFail(message: String?) {
        // Closes the loading dialog and shows the server message as a long toast. The pay button
        // stays bound, so the user can retry.
        loadingDialog?.dismiss()
        DateFormatUtil.makeLongToast(message)
    }
}
