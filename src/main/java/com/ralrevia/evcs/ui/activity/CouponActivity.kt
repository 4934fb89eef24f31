/*
 * Shows the user's coupons as four list fragments in a swipeable pager with a sliding tab strip,
 * and labels each tab with a count fetched by CouponCountPresenter. initViews attaches the
 * presenter, builds the pager and sends the count request. getCouponCountSuccess then rewrites the
 * tab titles. Two text links open UnusableCouponActivity for used or expired coupons. The
 * presenter is detached in onDestroy, so its callbacks are tied to this screen's lifetime.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.http.response.CouponCountResponse
import com.ralrevia.evcs.presenter.CouponCountPresenter
import com.ralrevia.evcs.ui.fragment.CouponListFragment
import kotlinx.android.synthetic.main.activity_coupon.*
import unnamed.AppUtils
import unnamed.CouponCountContract
import unnamed.ListFragPageAdapter

class CouponActivity: EvcsBaseActivity(), CouponCountContract.View {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, CouponActivity::class.java))
        }
    }

    /**
     * Each fragment is created with the type string it lists. The four fields are var because the
     * instantiation listener in initViews may replace them.
     */
    private var allCouponFragment: CouponListFragment = CouponListFragment.newInstance("ALL")
    private var discountCouponFragment: CouponListFragment = CouponListFragment.newInstance("DISCOUNT")
    private var reductionCouponFragment: CouponListFragment = CouponListFragment.newInstance("REDUCE")
    private var timesCouponFragment: CouponListFragment = CouponListFragment.newInstance("MORE")

    private val presenter = CouponCountPresenter()
    private lateinit var fragmentAdapter: ListFragPageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)
        initViews()
    }

    override fun initViews() {
        presenter.attachView(this)
        val list = arrayListOf<EvcsBaseFragment>(allCouponFragment, discountCouponFragment,
                reductionCouponFragment, timesCouponFragment)
        // Setting the limit to the page count keeps all four fragments alive while swiping,
        // instead of letting the pager destroy and recreate them.
        vp_content.offscreenPageLimit = list.size
        fragmentAdapter = ListFragPageAdapter(supportFragmentManager, list, arrayOf("全部","折扣","立减","多次券"))
        vp_content.adapter=fragmentAdapter
        // Keep the fields pointing at the fragments the pager actually instantiated
        fragmentAdapter.setOnFragmentInstantiatedListener{ position, fragment ->
            when(position) {
                0 -> allCouponFragment = fragment as CouponListFragment
                1 -> discountCouponFragment = fragment as CouponListFragment
                2 -> reductionCouponFragment = fragment as CouponListFragment
                3 -> timesCouponFragment = fragment as CouponListFragment
            }
        }
        cv_slidingTabLayout.setViewPager(vp_content)
        // The tabs start with plain titles and only get counts once this request succeeds. On
        // failure a toast is shown and the plain titles stay.
        presenter.getCouponCount()

        tv_record.setOnClickListener { UnusableCouponActivity.start(this,"USED") }

        tv_check_coupon.setOnClickListener { UnusableCouponActivity.start(this,"EXPIRED") }
    }

    /**
     * Public entry point that runs the count request again, so the tab counts can be refreshed
     * outside initViews.
     */
    fun getCount() {
        presenter.getCouponCount()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()

    }

    override fun getCouponCountSuccess(response: CouponCountResponse) {
        // The title order must match the fragment list: all, discount, reduce, then the multi-use
        // card count.
        fragmentAdapter.setTitles(arrayOf("全部(${response.totalNum})","折扣(${response.discountNum})","立减(${response.reduceNum})","多次券(${response.cardNum})"))
        // The tab strip needs this call to redraw with the new titles.
        cv_slidingTabLayout.notifyDataSetChanged()
    }

    override fun getCouponCountFail(msg: String?) {
        AppUtils.makeShortToast(msg)
    }

    override fun showError(e: Throwable?) {

    }

    override fun complete() {

    }
}
