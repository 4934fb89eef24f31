/*
 * Shows an unpaid charging order after a failed payment and lets the user pay it from the account
 * balance, optionally with a coupon. The fragment arguments supply the order data and billing id.
 * initViews fills the item list, the amount due and the coupon row, and each onResume asks the
 * presenter for the wallet, whose callback makes the main button either pay or send the user to
 * recharge. Payments go through the presenter with the billing id and coupon, and the payment
 * callbacks close the loading dialog. A chosen coupon is passed to the host OrderBillingActivity
 * rather than kept here.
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
import io.reactivex.functions.Consumer
import unnamed.FeatureSwitch
import unnamed.TipDialog
import unnamed.centsToYuan
import unnamed.centsToYuanLong
import unnamed.makeLongToast

class OrderAliFailFragment : EvcsBaseFragment(), BillingRecordResultFragContract.View {

    private var bundle: Bundle? = null
    private var data: BillingRecordResultDataResponse? = null //订单
    private var mLoadingDialog: LoadingDialog? = null
    private var mRxOnActivityResult: RxOnActivityResult? = null//用于打开Activity并在用户操作结束后返回

    //MVP
    private val mPresenter: BillingRecordResultFragPresenter by lazy { BillingRecordResultFragPresenter() }

    //一些属性和记录
    private var totalMoneyNum = -1
    /**
     * Read from the "order_id" argument and -1 when absent; it is sent to the coupon chooser and
     * in every pay request.
     */
    private var billingId = -1L
    /**
     * 0 means no coupon is available, so the row gets no click listener; -1 means no coupon is
     * used; pay requests send null for any value below 1.
     */
    private var couponId = -1L

    /**
     * Lazy because requireContext only works once the fragment is attached; the first access is in
     * initViews.
     */
    private val mAdapter: OrderItemAdapter by lazy { OrderItemAdapter(this@OrderAliFailFragment.requireContext()) }//adapter

    /**
     * Arguments are read before inflating; without "order_data", data stays null and initViews
     * skips the whole order section.
     */
    override fun getFragmentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bundle = arguments
        bundle?.let { data = it.getParcelable("order_data") }
        bundle?.let { billingId = it.getLong("order_id", -1) }
        return layoutInflater.inflate(R.layout.fragment_order_ali_fail, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from RechargeActivity fetches the balance again and
        // rebinds the pay button.
        mPresenter.getWalletInfo()
    }

    override fun initViews() {
        // Must be attached before any presenter call so that the callbacks below reach this view.
        mPresenter.attachView(this)   //绑定presenter
        mRxOnActivityResult = RxOnActivityResult(requireActivity())//Rx框架

        //支付中加载框
        mLoadingDialog = LoadingDialog(requireContext(), false)

        // INVISIBLE rather than GONE keeps the label's space in the layout.
        requireView().findViewById<TextView>(R.id.tv_ali_pay)!!.visibility = if (FeatureSwitch.isAliPayHidden()) View.INVISIBLE else View.VISIBLE

        data?.run {
            // Qualified because the order has a property of the same name; the field is what later
            // pay requests and the coupon chooser read.
            this@OrderAliFailFragment.couponId = this.couponId
            //实例化adapter
            (requireView().findViewById<RecyclerView>(R.id.rcv_order_item)!!).layoutManager = LinearLayoutManager(requireContext())
            (requireView().findViewById<RecyclerView>(R.id.rcv_order_item)!!).adapter = mAdapter
            // totalMoneyNum is set just below to the unpaid amount in cents and is compared with
            // the wallet balance later.
            mAdapter.data = this.bill
            //总额数据
            totalMoneyNum = this.unpaidAmount
            // The text has a 3-character prefix and a 1-character suffix; for example, if the
            // amount text is 12.34, the string has 9 characters.
            val largeMoney = SpannableString("待支付${centsToYuan(this.unpaidAmount)}元")

            // The span runs from 3 to length-4, so in the example it enlarges "12", the characters
            // before the last three of the amount; below 8 characters the span would be too short
            // or empty.
            if (largeMoney.length >= 8) {
                largeMoney.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_28)), 3, largeMoney.length - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            (requireView().findViewById<TextView>(R.id.tv_wait_pay_amount)!!).text = largeMoney
            //优惠券数据
            when (this.couponId) {
                // The coupon ids 0 and -1 are special values, and any other id shows the order's
                // discount description.
                0L -> (requireView().findViewById<TextView>(R.id.tv_coupon_value)!!).text = "无可用"
                -1L -> (requireView().findViewById<TextView>(R.id.tv_coupon_value)!!).text = "不使用优惠"
                else -> (requireView().findViewById<TextView>(R.id.tv_coupon_value)!!).text = discountDesc
            }
            // With no coupon available, the row stays inert.
            if (this.couponId != 0L) {
                requireView().findViewById<RelativeLayout>(R.id.rl_ali_coupon)!!.setOnClickListener {
                    clickChooseCoupon()
                }
            }
        }
    }

    //选择优惠券的activity 一定是activity result
    private fun clickChooseCoupon() {
        val intent = Intent(requireActivity(), ChooseCouponActivity::class.java)
        // Both keys end in a space; the result is read with the same spelling.
        intent.putExtra("billing_id ", billingId)
        intent.putExtra("coupon_id ", couponId)
        // The Consumer runs once the chooser activity finishes, whatever its result code.
        mRxOnActivityResult!!.startForResult(intent)
                .subscribe(Consumer {
                    val resultCode = it.component1()
                    val data: Intent? = it.data
                    if (resultCode == Activity.RESULT_OK) {
                        // Defaults to 0 if the chooser returns no id; the host must be
                        // OrderBillingActivity or the cast throws, and this fragment's own
                        // couponId is not changed here.
                        val couponId = data!!.getLongExtra("coupon_id ", 0L)
                        (requireActivity() as OrderBillingActivity).updateCouponId(couponId)
                    }
                })
    }

    /**
     * Detaching first stops presenter callbacks from touching views during teardown.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * 开始接口调用
     */

    override fun getWalletInfoSuccess(response: WalletInfoResponse) {
        // The comparison is in cents; for example, a balance of 500 against 1200 owed takes this
        // branch; with no order data totalMoneyNum is -1, so any non-negative balance goes to the
        // paying branch.
        if (response.balance < totalMoneyNum) {
            val shortMoney = SpannableString("可用余额" + centsToYuanLong(response.balance) + "元，余额不足")
            // Colours the last four characters, the "余额不足" tail.
            shortMoney.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.color_fd6692)), shortMoney.length - 4, shortMoney.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            (requireView().findViewById<TextView>(R.id.tv_balance_ali_auto_pay)!!).text = shortMoney
            (requireView().findViewById<SelectorButton>(R.id.btn_charging)!!).text = "余额不足，请先充值"
            //余额不足情况下的页面调转
            (requireView().findViewById<SelectorButton>(R.id.btn_charging)!!).setOnClickListener {
                // Passes the balance text currently shown to the recharge screen.
                RechargeActivity.start(this@OrderAliFailFragment.requireContext(), (requireView().findViewById<TextView>(R.id.tv_balance_ali_auto_pay)!!).text.toString())

            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_balance_ali_auto_pay)!!.text = "可用余额" + centsToYuanLong(response.balance) + "元"
            (requireView().findViewById<SelectorButton>(R.id.btn_charging)!!).text = "立即支付"
            (requireView().findViewById<SelectorButton>(R.id.btn_charging)!!).setOnClickListener {
                //账号余额支付
                mLoadingDialog?.showMessage("支付中，请稍等...")
                // Covers both 0 (none available) and -1 (not used), so neither sends a coupon id.
                if (couponId < 1) {
                    mPresenter.payByPersonal(PersonalPayReq(billingId, null, "CHARGE"))
                } else {
                    mPresenter.payByPersonal(PersonalPayReq(billingId, couponId, "CHARGE"))
                }
            }
        }
        // Bound after both branches, so the recharge link works whether or not the balance
        // suffices.
        requireView().findViewById<DrawableTextView>(R.id.tv_recharge_ali_auto_pay)!!.setOnClickListener {
            RechargeActivity.start(this@OrderAliFailFragment.requireContext(), (requireView().findViewById<TextView>(R.id.tv_balance_ali_auto_pay)!!).text.toString())
        }
    }

    /**
     * Without wallet data, the button still allows paying; no balance check is made before the
     * request.
     */
    override fun getWalletInfoFail(message: String?) {
        //获取钱包信息失败的情况下
        makeLongToast(message)
        requireView().findViewById<SelectorButton>(R.id.btn_charging)!!.text = "立即支付"
        requireView().findViewById<SelectorButton>(R.id.btn_charging)!!.setOnClickListener {
            mLoadingDialog?.showMessage("支付中，请稍等...")
            if (couponId < 1) {
                mPresenter.payByPersonal(PersonalPayReq(billingId, null, "CHARGE"))
            } else {
                mPresenter.payByPersonal(PersonalPayReq(billingId, couponId, "CHARGE"))
            }
        }
        requireView().findViewById<DrawableTextView>(R.id.tv_recharge_pay)!!.setOnClickListener {
            RechargeActivity.start(this@OrderAliFailFragment.requireContext(), (requireView().findViewById<TextView>(R.id.tv_balance_pay)!!).text.toString())
        }
    }

    override fun payByPersonalSuccess(isPay: Boolean) {
        mLoadingDialog?.dismiss()
        val tipDialog = TipDialog.Builder(requireContext()).setMessage("支付成功").create()
        tipDialog.show()
        // Keeps the success tip visible for 2000 ms before refreshing the host.
        Handler().postDelayed(
                {
                    // The fragment may be detached when the delay ends; in that case no result is
                    // set and there is no refresh.
                    if (activity != null) {
                        activity!!.setResult(Activity.RESULT_OK)
                        (activity!! as OrderBillingActivity).refresh()
                        tipDialog.dismiss()
                    }
                }, 2000)
    }

    override fun payByPersonalFail(message: String?) {
        //余额支付失败的情况下
        mLoadingDialog?.dismiss()
        // The loading dialog is closed before the message, so the user can try again.
        makeLongToast(message)
    }


    override fun complete() {
    }

    override fun isPrimaryFragment(): Boolean {
        return true
    }

    override fun showError(e: Throwable?) {
    }


}
