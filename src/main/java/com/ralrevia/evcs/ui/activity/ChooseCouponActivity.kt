/*
 * Lets the user pick a coupon for one billing, showing four coupon lists (all, discount,
 * reduction, multi-use) as ViewPager pages under a sliding tab strip. start() passes the billing
 * and coupon ids as extras, and onCreate builds the pages, attaches the presenter and asks for
 * counts of available coupons. A successful count reply rewrites the tab titles with the numbers.
 * The "not use" button returns a coupon id of -1 as the result and closes.
 */
package com.ralrevia.evcs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import unnamed.AvaCouponCountContract
import com.ralrevia.evcs.http.response.CouponCountResponse
import com.ralrevia.evcs.presenter.AvaCouponCountPresenter
import unnamed.ListFragPageAdapter
import com.ralrevia.evcs.ui.fragment.ChooseCouponListFragment
import kotlinx.android.synthetic.main.activity_choose_coupon.*
import unnamed.AppUtils

class ChooseCouponActivity : EvcsBaseActivity(), AvaCouponCountContract.View{

    companion object {

        /**
         * The extra keys here, including their trailing space, must match the keys read in
         * getCount and written in the result.
         */
        fun start(billingId: Long, couponId:Long, context: Context) {
            context.startActivity(Intent(context, ChooseCouponActivity::class.java).apply {
                putExtra("billing_id ", billingId)
                putExtra("coupon_id ", couponId)
            })
        }

    }

    /**
     * These are created eagerly, one per coupon type, and are re-pointed later by the adapter
     * callback.
     */
    private  var mAllCouponFragment =ChooseCouponListFragment.newInstance("ALL")
    private  var mDiscountCouponFragment =ChooseCouponListFragment.newInstance("DISCOUNT")
    private  var mReductionCouponFragment =ChooseCouponListFragment.newInstance("REDUCE")
    private  var mTimesCouponFragment =ChooseCouponListFragment.newInstance("MORE")
    private lateinit var mFragmentAdapter:ListFragPageAdapter

    private val mPresenter  = AvaCouponCountPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_coupon)
        initViews()
    }

    override fun initViews() {
        mPresenter.attachView(this)
        //初始化 FragmentPageAdapter
        val fragments = arrayListOf<EvcsBaseFragment>(mAllCouponFragment, mDiscountCouponFragment , mReductionCouponFragment, mTimesCouponFragment )
        // With the limit equal to the page count (4), every page stays alive while swiping.
        vp_content.offscreenPageLimit = fragments.size
        mFragmentAdapter = ListFragPageAdapter(supportFragmentManager, fragments, arrayOf("全部", "折扣","立减",  "多次券"))
        vp_content.adapter = mFragmentAdapter
        // Replaces each field with the instance the adapter reports for that position, so the
        // fields refer to the fragments actually shown. Positions follow the list order above.
        mFragmentAdapter.setOnFragmentInstantiatedListener(object : ListFragPageAdapter.OnFragmentInstantiatedListener{
            override fun onFragmentInstantiated(position: Int, fragment: EvcsBaseFragment?) {

                when(position){
                    0-> mAllCouponFragment = fragment as ChooseCouponListFragment
                    1-> mDiscountCouponFragment = fragment as ChooseCouponListFragment
                    2-> mReductionCouponFragment = fragment as ChooseCouponListFragment
                    3-> mTimesCouponFragment = fragment as ChooseCouponListFragment
                }
            }

        })
        // Runs after the adapter is set so the tab strip can read its titles.
        cv_slidingTabLayout.setViewPager(vp_content)
        //查询可用优惠券数量
        getCount()

        tv_not_use.setOnClickListener {
            // The value -1 tells the caller that no coupon was chosen.
            setResult(Activity.RESULT_OK, Intent().putExtra("coupon_id ", -1L))
            finish()
        }
    }


    fun  getCount(){
        // Sends 0 as the billing id when the extra is absent.
        mPresenter.getAvaCouponCount(intent.getLongExtra("billing_id ", 0))

    }

    override fun onDestroy() {
        // Detaches before destruction so later presenter replies do not reach this view.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun getAvaCouponCountSuccess(response: CouponCountResponse) {
        // For example, a totalNum of 5 gives the title "全部(5)". notifyDataSetChanged makes the tab
        // strip redraw with the new titles.
        mFragmentAdapter.setTitles(arrayOf("全部(${response.totalNum})", "折扣(${response.discountNum})","立减(${response.reduceNum})", "多次券(${response.cardNum})"))
        cv_slidingTabLayout.notifyDataSetChanged()
    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

    override fun getAvaCouponCountFail(msg: String?) {
        // Failures only show the message as a toast, and the tab titles stay without counts.
        AppUtils.makeShortToast(msg)
    }
}
