/*
 * Shows the user's wallet account: balance, energy, recent coupons and personal package details,
 * filled in from WalletInfoPresenter callbacks. initViews attaches the presenter, wires the click
 * targets and builds the two ViewPager pages in setItems. onResume then asks the presenter for
 * wallet info and the package account, and the matching Success or Fail method updates the views.
 * The balance and energy TextViews are lateinit fields set in setItems, so any wallet callback
 * that arrives before initViews has run would throw.
 */
package com.ralrevia.evcs.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.common.widget.DrawableTextView
import com.ralrevia.evcs.contract.WalletInfoContract
import com.ralrevia.evcs.http.response.PersonalPackageResponse
import com.ralrevia.evcs.http.response.WalletInfoResponse
import com.ralrevia.evcs.http.response.responseitem.CouponItem
import com.ralrevia.evcs.presenter.WalletInfoPresenter
import com.ralrevia.evcs.ui.activity.BillsDetailActivity
import com.ralrevia.evcs.ui.activity.CouponActivity
import com.ralrevia.evcs.ui.activity.EnergyDetailActivity
import com.ralrevia.evcs.ui.activity.RechargeActivity
import com.ralrevia.evcs.ui.activity.RemainMoneyDetailActivity
import com.ralrevia.evcs.ui.adapter.CouponListAdapter
import unnamed.ViewsPagerAdapter
import unnamed.UserAgreementHelper
import unnamed.centsToYuanLong
import unnamed.makeLongToast

class PersonalAccountFragment : EvcsBaseFragment(), WalletInfoContract.View {
    /**
     * Created on first use; attached in initViews and detached in onDestroy.
     */
    private val mPresenter by lazy { WalletInfoPresenter() }
    /**
     * Lazy because requireContext only works once the fragment is attached, so the adapter cannot
     * be built at construction time.
     */
    private val adapter by lazy { CouponListAdapter(requireContext()) }
    /**
     * These lateinit views are only assigned in setItems; reading one before initViews throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var personalBalanceItem: View
    private lateinit var personalEnergyItem: View
    private lateinit var balanceCount: TextView
    private lateinit var energyCount: TextView
    private lateinit var energyWillExpired: TextView
    private lateinit var balanceAndEnergyAdapter: ViewsPagerAdapter
    override fun isPrimaryFragment(): Boolean = true
    override fun getFragmentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, so the returned view is not added to the container
        // here.
        return layoutInflater.inflate(R.layout.fragment_personal_account, container, false)
    }

    /**
     * Relies on the fragment view already existing, because every requireView call throws when it
     * is null.
     */
    override fun initViews() {
        mPresenter.attachView(this)
        requireView().findViewById<DrawableTextView>(R.id.tv_bills_details)!!
            .setOnClickListener { BillsDetailActivity.start(requireContext()) }
        requireView().findViewById<RecyclerView>(R.id.rv_coupons)!!.layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_coupons)!!.setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.rv_coupons)!!.adapter = adapter
        requireView().findViewById<RelativeLayout>(R.id.rl_coupon)!!
            .setOnClickListener { CouponActivity.start(requireActivity()) }

        requireView().findViewById<DrawableTextView>(R.id.tv_recharge)!!.setOnClickListener {
            // Passes the displayed text, including the 元 suffix once getWalletInfoSuccess has set
            // it, rather than a raw number.
            RechargeActivity.startWithBalance(requireContext(), balanceCount.text.toString())
        }
        requireView().findViewById<DrawableTextView>(R.id.tv_details)!!
            .setOnClickListener { RemainMoneyDetailActivity.start(requireContext()) }
        // Must run during initViews so the lateinit pager views exist before onResume triggers the
        // wallet callbacks.
        setItems()
    }

    override fun onResume() {
        super.onResume()
        // Both requests repeat on every resume, so returning from recharge or detail screens
        // refreshes the numbers.
        mPresenter.getWalletInfo()
        mPresenter.getPersonalPackageAccount()
    }

    /**
     * Both methods are left empty; user-facing errors come only through getWalletInfoFail and
     * getRecentCouponFail.
     */
    override fun showError(e: Throwable?) {
    }

    override fun complete() {
    }

    override fun getWalletInfoSuccess(response: WalletInfoResponse) {
        val balanceString = SpannableString(
            "${
                centsToYuanLong(
                    response.balance
                )
            }元"
        )
        // The string is never empty because of the 元 suffix; the span shrinks only that last
        // character to sp_13.
        if (balanceString.isNotEmpty()) {
            balanceString.setSpan(
                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_13)),
                balanceString.length - 1, balanceString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        balanceCount.text = balanceString

        // When energy is null, the energy page keeps its previous text or the 0.00KG placeholder
        // from setItems.
        response.energy?.let {
            val energyString = SpannableString(
                "${it.balance}KG"
            )
            if (energyString.isNotEmpty()) {
                // Sizes just the KG unit; for "3.5KG" (length 5) the span runs from 3 to 5.
                energyString.setSpan(
                    AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_16)),
                    energyString.length - 2, energyString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            energyCount.text = energyString
            // Only an exact match on this text is shown plain, without bolding.
            if (it.expireDesc == "当月暂无过期能量值") {
                energyWillExpired.text = it.expireDesc
            } else {
                val expiredString = SpannableString(
                    it.expireDesc
                )
                // Bolding starts two characters after the "过期" match and stops five characters
                // before the end; with the match at index 4 and length 20, characters 6 to 14 are
                // bold. If "过期" is absent, indexOf gives -1 and the start becomes 1. If start
                // exceeds end, setSpan throws.
                val boldStart = it.expireDesc.indexOf("过期") + 2
                expiredString.setSpan(
                    StyleSpan(Typeface.BOLD), boldStart, expiredString.length - 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                energyWillExpired.text = expiredString
            }
        }
    }

    private fun setItems() {
        // The ViewPager is passed only as the parent for layout params; the page is not attached
        // until the pager adapter adds it.
        personalBalanceItem = layoutInflater.inflate(
            R.layout.item_personal_balance,
            requireView().findViewById(R.id.vp_personal_info), false
        )
        balanceCount = personalBalanceItem.findViewById(R.id.tv_balance)!!

        personalEnergyItem = layoutInflater.inflate(
            R.layout.item_personal_energy,
            requireView().findViewById(R.id.vp_personal_info), false
        )
        energyCount = personalEnergyItem.findViewById(R.id.tv_energy)!!
        // Placeholder shown until the first wallet response, styled the same way as real values.
        val energyString = SpannableString("0.00KG")
        energyString.setSpan(
            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_16)),
            energyString.length - 2, energyString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        energyCount.text = energyString
        energyWillExpired = personalEnergyItem.findViewById(R.id.tv_energy_will_expired)!!
        personalEnergyItem.findViewById<View>(R.id.personal_energy_count)!!
            .setOnClickListener { EnergyDetailActivity.start(requireContext()) }
        personalEnergyItem.findViewById<TextView>(R.id.energy_detail_hint)!!
            .setOnClickListener { UserAgreementHelper.show(requireContext()) }
        // Page order is fixed: balance first, energy second.
        balanceAndEnergyAdapter = ViewsPagerAdapter(
            arrayOf(personalBalanceItem, personalEnergyItem).asList()
        )
        requireView().findViewById<ViewPager>(R.id.vp_personal_info)!!.adapter =
            balanceAndEnergyAdapter
    }


    override fun getWalletInfoFail(message: String?) {
        message.makeLongToast()
    }

    override fun getRecentCouponSuccess(data: List<CouponItem>) {
        // An empty list hides the list but does not clear the adapter, so stale items come back if
        // a later call makes it visible.
        if (data.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_coupons)!!.visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_coupons)!!.visibility = View.VISIBLE
            adapter.setData(data)
        }
    }

    override fun getRecentCouponFail(msg: String?) {
        msg.makeLongToast()
    }

    override fun getPersonalPackageAccountSuccess(response: PersonalPackageResponse) {
        // The package section is only revealed on success; on failure it keeps whatever visibility
        // the layout gives it.
        requireView().findViewById<LinearLayout>(R.id.ll_personal_package)!!.visibility =   View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_amountDesc)!!.text = response.amountDesc
        requireView().findViewById<TextView>(R.id.tv_degreeDesc)!!.text = response.degreeDesc
        // Each description row is hidden when its text is null or empty, while its TextView still
        // receives the value.
        requireView().findViewById<RelativeLayout>(R.id.ll_amountDesc)!!.visibility = if (TextUtils.isEmpty(response.amountDesc))  View.GONE else  View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.ll_degreeDesc)!!.visibility =
            if (TextUtils.isEmpty(response.degreeDesc)) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_effectiveDate)!!.text = response.effectiveDate
        requireView().findViewById<TextView>(R.id.tv_discountDesc)!!.text = response.discountDesc
        requireView().findViewById<TextView>(R.id.tv_personal_package)!!.text = response.packageName
        requireView().findViewById<TextView>(R.id.tv_tip)!!.text = response.remark
    }
    override fun getPersonalPackageAccountFail(msg: String?) {

    }


    override fun onDestroy() {
        // Pairs with attachView in initViews and runs before super.onDestroy.
        mPresenter.detachView()
        super.onDestroy()
    }

}
