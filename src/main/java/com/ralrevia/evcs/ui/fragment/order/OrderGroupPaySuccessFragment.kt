/*
 * Shows the payment-success screen for a grouped charging order, as pages in a view pager. The
 * order data and id come from the fragment arguments. initViews builds the first page: the billed
 * items, the amount paid and the payment method. It also asks the presenter for the energy earned,
 * which getOrderEnergySuccess adds as a second page with indicator dots. The car-number row opens
 * a dialog. If the screen's view is already gone when a plate is entered, the result is posted on
 * EventBus instead.
 */
package com.ralrevia.evcs.ui.fragment.order

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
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

import unnamed.UserAgreementHelper
import unnamed.CarNumEvent
import org.greenrobot.eventbus.EventBus

class OrderGroupPaySuccessFragment : EvcsBaseFragment(), OrderPaySuccessContract.View {
    /**
     * Id passed to the order-check screen, read from "order_id". It stays -1 when there are no
     * arguments or the key is missing. This is separate from the data's billingRecordId, which is
     * used for the energy request and the car-number dialog.
     */
    private var billingId: Long = -1L
    /**
     * Lazy because requireContext only works once the fragment is attached, so the first access
     * must come after that.
     */
    private val mAdapter: OrderItemAdapter by lazy { OrderItemAdapter(requireContext()) }
    private val orderEnergyAdapter: OrderEnergyItemAdapter by lazy { OrderEnergyItemAdapter(requireContext()) } //订单能量值
    /**
     * Assigned only inside initViews when data is non-null. getOrderEnergySuccess reads it, which
     * is only reached through the request made in that same block.
     */
    private lateinit var orderAdapter: ViewsPagerAdapter  //订单条目的adapter
    private var mRxOnActivityResult: RxOnActivityResult? = null
    private var data: BillingRecordResultDataResponse? = null
    private var bundle: Bundle? = null
    private lateinit var orderItem: View //一个item_order_success
    private val mPresenter: OrderPaySuccessPresenter by lazy {
        OrderPaySuccessPresenter()
    }

    override fun getFragmentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bundle = arguments
        // Both values are left unchanged when the fragment was created without arguments.
        bundle?.let { data = it.getParcelable<BillingRecordResultDataResponse>("order_data") }
        bundle?.let { billingId = it.getLong("order_id", -1L) }
        return layoutInflater.inflate(R.layout.fragment_order_group_pay_success, container, false)
    }

    override fun initViews() {
        mPresenter.setView(this)
        mRxOnActivityResult = RxOnActivityResult(this)
        // The pager is passed as parent only for layout params. The page is not attached here,
        // because the pager adapter owns attaching it.
        orderItem = layoutInflater.inflate(
            R.layout.item_order_success,
            requireView().findViewById(R.id.vp_order_group_energy),
            false
        )
        val rcvOrderItem: RecyclerView = orderItem.findViewById<RecyclerView>(R.id.rcv_order_item)!!
        val tvHadPayAmount: TextView = orderItem.findViewById<TextView>(R.id.tv_had_pay_amount)!!
        val tvAmountTip: TextView = orderItem.findViewById<TextView>(R.id.tv_amount_tip)!!
        data?.let {
            mPresenter.getOrderEnergy(it.billingRecordId) //获取订单能量值
            rcvOrderItem.layoutManager = LinearLayoutManager(requireContext())
            rcvOrderItem.adapter = mAdapter
            mAdapter.setData(it.bill)
            val text = SpannableString("支付金额共${it.realTotalMoney}元")
            // The span enlarges the text from just after the five-character prefix up to four
            // characters before the end. For "12.50" the string "支付金额共12.50元" has length 11, so
            // the span is 5..7 and only "12" grows. The length check stops the end falling before
            // the start for very short amounts.
            if (text.length >= 10) {
                text.setSpan(
                    AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_28)),
                    5,
                    text.length - 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            tvHadPayAmount.text = text
            // For enterprise billing this replaces the amount text set just above, and the tip
            // label keeps its layout text.
            if (it.billingType == "COMMON_ENTERPRISE") {
                tvHadPayAmount.text = "已使用企业账户自动支付"
            } else {
                // Statuses outside these three leave the tip blank.
                tvAmountTip.text = when (it.status) {
                    ChargingDetailStatusEnum.PAY_SUCCESS -> "已使用余额支付"
                    ChargingDetailStatusEnum.AUTOPAY_SUCCESS -> "已使用余额自动支付"
                    ChargingDetailStatusEnum.ALIPAY_FREE_SUCCESS -> "已使用芝麻信用-免充值自动支付"
                    else -> ""
                }
            }

            orderAdapter = ViewsPagerAdapter(mutableListOf(orderItem))
            val evcsViewPager = requireView().findViewById<HeightWrappingViewPager>(R.id.vp_order_group_energy)!!
            evcsViewPager.adapter = orderAdapter
            // The pager wraps its height to its pages, so it must be measured again once the
            // adapter is set.
            evcsViewPager.requestLayout()
            val billingRecordId = it.billingRecordId
            if (it.showCarNumber) {//显示车牌号
                requireView().findViewById<RelativeLayout>(R.id.rl_car_number)!!.apply {
                    visibility = View.VISIBLE
                    // The dialog receives the row's current text, which may be the placeholder
                    // prompt rather than a real plate.
                    setOnClickListener {
                        //填写车牌号
                        BottomAddCarNumDialog.start(
                            requireContext(),
                            billingRecordId,
                            requireView().findViewById<TextView>(R.id.tv_car_number)!!.text.toString(),
                            object : BottomAddCarNumDialog.CarNumCallback {
                                override fun setCarNum(carNum: String) {
                                    val view =
                                        this@OrderGroupPaySuccessFragment.view?.findViewById<TextView>(R.id.tv_car_number)
                                    // The dialog can outlive this view. When the view is gone, the
                                    // plate is broadcast as a CarNumEvent so a listener elsewhere
                                    // can pick it up.
                                    if (view == null){//当前界面已销毁
                                        EventBus.getDefault().post(CarNumEvent(carNum))
                                    }
                                    else{
                                        requireView().findViewById<TextView>(R.id.tv_car_number)!!.text = carNum
                                    }
                                }
                            })
                    }
                }
                if (TextUtils.isEmpty(it.carNumber)) {
                    requireView().findViewById<TextView>(R.id.tv_car_number)!!.text = "填写车牌号，获得停车优惠"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_car_number)!!.text = it.carNumber
                }

            } else {//不显示车牌号
                requireView().findViewById<RelativeLayout>(R.id.rl_car_number)!!.visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.tv_back_home)!!
                .setOnClickListener { MainActivity.Launcher.start(requireContext()) }

            requireView().findViewById<TextView>(R.id.tv_check_order)!!.setOnClickListener {
                UserAgreementHelper.start(
                    requireContext(),
                    billingId
                )
            }
        }
    }

    /**
     * Called by the presenter after the request made in initViews succeeds. It appends the energy
     * page as the pager's second page and turns on the two-dot indicator, starting with dot1
     * selected.
     */
    override fun getOrderEnergySuccess(orderRelatedEnergyResponse: OrderRelatedEnergyResponse) {
        val layout = layoutInflater.inflate(
            R.layout.item_order_energy_success,
            requireView().findViewById<HeightWrappingViewPager>(R.id.vp_order_group_energy),
            false
        )
        requireView().findViewById<View>(R.id.indicator_order_group_energy)!!.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.dot1)!!.isSelected = true

        requireView().findViewById<HeightWrappingViewPager>(R.id.vp_order_group_energy)!!
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Only positions 0 and 1 exist, so each dot is selected exactly when its page is
            // shown.
            override fun onPageSelected(p0: Int) {
                requireView().findViewById<ImageView>(R.id.dot1)!!.isSelected = p0 == 0
                requireView().findViewById<ImageView>(R.id.dot2)!!.isSelected = p0 == 1
            }
        })

        val rcvOrderEnergyItem: RecyclerView = layout.findViewById<RecyclerView>(R.id.rcv_order_energy_item)!!
        rcvOrderEnergyItem.layoutManager = LinearLayoutManager(requireContext())
        rcvOrderEnergyItem.adapter = orderEnergyAdapter
        orderEnergyAdapter.setData(orderRelatedEnergyResponse.items)
        val text = SpannableString("本次充电共计获得 ${orderRelatedEnergyResponse.totalEnergy}kg能量值")
        // The fixed prefix "本次充电共计获得 " is nine characters, so a start of 8 includes the space. The
        // end of length − 5 stops before "kg能量值". For an energy of 3.5 the length is 17 and the
        // span 8..12 covers " 3.5".
        if (text.length >= 10) {
            text.setSpan(
                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_28)),
                8,
                text.length - 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        layout.findViewById<TextView>(R.id.tv_order_energy_count)!!.text = text
        // Adding the page changes the content height, so the pager is laid out again right after.
        orderAdapter.addView(layout)
        requireView().findViewById<HeightWrappingViewPager>(R.id.vp_order_group_energy)!!.requestLayout()
    }

    override fun onDestroy() {
        // Detaching before super keeps the presenter from calling back into a fragment whose view
        // is being torn down.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun isPrimaryFragment(): Boolean = true
    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }
}
