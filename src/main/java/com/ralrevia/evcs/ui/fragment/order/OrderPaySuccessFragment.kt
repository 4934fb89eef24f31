package com.ralrevia.evcs.ui.fragment.order

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.menum.ChargingDetailStatusEnum
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import unnamed.RxOnActivityResult
import unnamed.OrderPaySuccessContract
import com.ralrevia.evcs.http.response.BillingRecordResultDataResponse
import com.ralrevia.evcs.http.response.OrderRelatedEnergyResponse
import com.ralrevia.evcs.presenter.OrderPaySuccessPresenter
import com.ralrevia.evcs.ui.activity.MainActivity
import unnamed.OrderEnergyItemAdapter
import unnamed.OrderItemAdapter
import unnamed.ViewsPagerAdapter
import com.ralrevia.evcs.ui.dialog.BottomAddCarNumDialog
import com.ralrevia.evcs.ui.view.HeightWrappingViewPager
import kotlinx.android.synthetic.main.fragment_order_pay_success.*
import unnamed.SetCarNumEvent
import unnamed.UserAgreementHelper
import org.greenrobot.eventbus.EventBus

class OrderPaySuccessFragment : EvcsBaseFragment(), OrderPaySuccessContract.View {

    private val mPresenter: OrderPaySuccessPresenter by lazy { OrderPaySuccessPresenter() }
    private val mAdapter: OrderItemAdapter by lazy { OrderItemAdapter(requireContext()) }
    private val orderEnergyAdapter: OrderEnergyItemAdapter by lazy { OrderEnergyItemAdapter(requireContext()) }
    private var billingId = -1L
    private lateinit var orderItem: View
    private var data: BillingRecordResultDataResponse? = null
    private var bundle: Bundle? = null
    private lateinit var orderAdapter: ViewsPagerAdapter
    private var mRxOnActivityResult: RxOnActivityResult? = null

    override fun isPrimaryFragment() = true

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

    override fun getFragmentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        bundle = arguments
        if (bundle != null) {
            // The parcel under "order_data" fills every view in initViews; if it is absent, data
            // stays null and the whole order block there is skipped.
            data = bundle?.getParcelable("order_data")
        }
        if (bundle != null) {
            // A missing "order_id" key yields the -1 default, which is what the check-order button
            // then passes on.
            billingId = bundle?.getLong("order_id", -1)!!
        }
        return layoutInflater.inflate(R.layout.fragment_order_pay_success, container, false)
    }

    override fun initViews() {
        mPresenter.attachView(this)
        mRxOnActivityResult= RxOnActivityResult(this)
        // The pager supplies layout params for this page without attaching it; the page only
        // reaches the pager through ViewsPagerAdapter further down.
        orderItem = layoutInflater.inflate(R.layout.item_order_success, vp_order_energy, false)
        val rcvOrderItem = orderItem.findViewById<RecyclerView>(R.id.rcv_order_item)!!
        val tvHadPayAmount = orderItem.findViewById<TextView>(R.id.tv_had_pay_amount)!!
        val tvAmountTip = orderItem.findViewById<TextView>(R.id.tv_amount_tip)!!

        // With no order data, no page is built, no energy request is sent and the car-number row
        // keeps its layout visibility, but the two buttons below are still wired.
        data?.let {
            // The reply comes back through getOrderEnergySuccess, which adds a page to
            // orderAdapter; orderAdapter is only assigned further down this block.
            mPresenter.getOrderEnergy(it.billingRecordId)
            rcvOrderItem.layoutManager = LinearLayoutManager(requireContext())
            rcvOrderItem.adapter = mAdapter
            mAdapter.setData(it.bill)
            var amountTip = ""
            val amountTotal = SpannableString("支付金额共${it.realTotalMoney}元")
            // The fixed text is 6 characters (5 before the amount, 1 after), so the amount must be
            // at least 4 characters. For "12.50" the string has 11 characters and the span covers
            // indices 5 to 7, enlarging only "12". For "8.0" (9 characters) no span is set.
            if (amountTotal.length >= 10) {
                amountTotal.setSpan(
                    AbsoluteSizeSpan(
                        resources.getDimensionPixelSize(R.dimen.sp_28)
                    ), 5, amountTotal.length - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            tvHadPayAmount.text = amountTotal

            // Enterprise billing overwrites the styled amount with a fixed message and leaves the
            // tip view unset. Every other billing type keeps the amount and picks a tip from the
            // status, with an empty tip for unlisted statuses.
            when (it.billingType) {
                "COMMON_ENTERPRISE" -> {
                    tvHadPayAmount.text = "已使用企业账户自动支付"
                }
                else -> {
                    amountTip = when (it.status) {
                        ChargingDetailStatusEnum.PAY_SUCCESS -> "已使用余额支付"
                        ChargingDetailStatusEnum.AUTOPAY_SUCCESS -> "已使用余额自动支付"
                        ChargingDetailStatusEnum.ALIPAY_FREE_SUCCESS -> "已使用芝麻信用-免充值自动支付"
                        else -> ""
                    }
                    tvAmountTip.text = amountTip
                }
            }
            // The order page is always page 0, so page-select position 0 maps to dot1.
            orderAdapter = ViewsPagerAdapter(mutableListOf(orderItem))
            vp_order_energy.adapter = orderAdapter

            // Lays out again so the height-wrapping pager sizes itself to the page just set; it is
            // laid out again after the energy page is added.
            vp_order_energy.requestLayout()
            if (it.showCarNumber) {
                val billingRecordId = it.billingRecordId
                rl_car_number.visibility=View.VISIBLE
                // The dialog gets the current label text, so the placeholder prompt is passed in
                // when no plate is set yet.
                rl_car_number.setOnClickListener{
                    BottomAddCarNumDialog.start(requireContext(),billingRecordId,tv_car_number.text.toString(),object : BottomAddCarNumDialog.CarNumCallback {
                        override fun setCarNum(carNum: String) {
                            // The synthetic view is null once this fragment's view is gone, so the
                            // plate is sent as an event instead of being written to the label.
                            if (tv_car_number == null) {
                                EventBus.getDefault().post(SetCarNumEvent(carNum))
                            } else {
                                tv_car_number.text = carNum
                            }

                        }
                    })
                }
                if (TextUtils.isEmpty(it.carNumber)) {
                    tv_car_number.text = "填写车牌号，获得停车优惠"
                } else {
                    tv_car_number.text = it.carNumber
                }
            } else {
                rl_car_number.visibility=View.GONE
            }
        }

        tv_back_home.setOnClickListener {
            MainActivity.start(requireContext())
        }

        tv_check_order.setOnClickListener {
            // billingId comes from the arguments, not from data, so this button works even when
            // the order parcel is absent.
            UserAgreementHelper.start(requireContext(), billingId)
        }
    }

    /**
     * The presenter calls this after the request made in initViews. It appends the energy page as
     * page 1, shows the two-dot indicator and marks dot1 because the pager starts on the order
     * page.
     */
    override fun getOrderEnergySuccess(orderRelatedEnergyResponse: OrderRelatedEnergyResponse) {
        val energyItem = layoutInflater.inflate(R.layout.item_order_energy_success, vp_order_energy, false)
        indicator_order_energy.visibility = View.VISIBLE
        dot1.isSelected=true
        vp_order_energy.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Only positions 0 and 1 exist, so exactly one of the two dots is selected at a time.
            override fun onPageSelected(position: Int) {
                dot1.isSelected=position==0
                dot2.isSelected=position==1
            }
        })
        val rcvOrderEnergyItem = energyItem.findViewById<RecyclerView>(R.id.rcv_order_energy_item)!!
        rcvOrderEnergyItem.layoutManager = LinearLayoutManager(requireContext())
        rcvOrderEnergyItem.adapter = orderEnergyAdapter
        orderEnergyAdapter.setData(orderRelatedEnergyResponse.items)
        val orderEnergyCount = SpannableString("本次充电共计获得 ${orderRelatedEnergyResponse.totalEnergy}kg能量值")
        // The fixed parts are 9 characters before the value (8 plus a space) and 5 after ("kg" and
        // three more), 14 in all, so this check always passes. For a totalEnergy of "3.2" the
        // string has 17 characters and the span covers indices 8 to 11, " 3.2".
        if (orderEnergyCount.length >= 10) {
            orderEnergyCount.setSpan(
                AbsoluteSizeSpan(
                    resources.getDimensionPixelSize(
                        R.dimen.sp_28
                    )
                ), 8, orderEnergyCount.length - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val tvOrderEnergyCount = energyItem.findViewById<TextView>(R.id.tv_order_energy_count)!!
        tvOrderEnergyCount.text = orderEnergyCount
        orderAdapter.addView(energyItem)
        // The energy list can be a different height from the order page, so the height-wrapping
        // pager has to measure again after the page is added.
        vp_order_energy.requestLayout()
    }

    override fun onDestroy() {
        // This releases the view attached in initViews, so the presenter does not call back into a
        // destroyed fragment.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
