/*
 * Shows the user's charging orders in two swipeable tabs, one fragment for sessions in progress
 * and one for finished sessions, with a banner counting unpaid bills above them. Each resume
 * clears the cached session pages and bills, then asks the presenter for unpaid bills. Its success
 * callback stores them through showChargeState, which updates the charging notification only once
 * pages have also been supplied. The presenter is attached in initViews and detached in onDestroy,
 * and the activity stays on the default EventBus between onCreate and onDestroy so that stop
 * events reload the in-progress tab.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.common.widget.DrawableTextView
import com.ralrevia.evcs.http.response.ChargeListDataResponse
import com.ralrevia.evcs.http.response.UnPayOrderResponse
import com.ralrevia.evcs.presenter.UnPayBillingRecordPresenter
import com.ralrevia.evcs.ui.fragment.ChargingFinishListFragment
import com.ralrevia.evcs.ui.fragment.ChargingListFragment
import com.ralrevia.evcs.ui.view.slidingtab.SlidingTabLayout
import kotlinx.android.synthetic.main.activity_my_order_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ChargeNotificationHelper
import unnamed.ListFragPageAdapter
import unnamed.StopChargeEvent
import unnamed.UnPayBillingRecordContract
import unnamed.UserAgreementHelper

class MyOrderListActivity : EvcsBaseActivity(), UnPayBillingRecordContract.View {

    private val chargingListFragment by lazy { ChargingListFragment() }
    private val presenter by lazy { UnPayBillingRecordPresenter() }
    private val chargingFinishListFragment by lazy { ChargingFinishListFragment() }
    private lateinit var adapter: ListFragPageAdapter
    /**
     * Last pages passed to showChargeState; null means none have arrived since the last
     * loadUnpaidBills.
     */
    private var chargingPages: List<ChargeListDataResponse.Page>? = null
    private var unpaidBills: List<UnPayOrderResponse>? = null

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, MyOrderListActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order_list)
        initViews()
        // Matched by the unregister in onDestroy; without it the default bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun initViews() {
        presenter.attachView(this)
        cv_titleBarView.setRightButtonClickListener {
            UserAgreementHelper.instance.open(this@MyOrderListActivity)
        }
        val fragmentList = arrayListOf<EvcsBaseFragment>(chargingListFragment, chargingFinishListFragment)
        // With two fragments the limit is 2, so neither tab's fragment is torn down when the user
        // swipes between them.
        vp_content.offscreenPageLimit = fragmentList.size
        adapter = ListFragPageAdapter(
                supportFragmentManager,
                fragmentList,
                arrayOf("充电中", "充电结束")
        )
        vp_content.adapter = adapter
        cv_slidingTabLayout.setViewPager(vp_content)
    }

    override fun onResume() {
        super.onResume()
        loadUnpaidBills()
    }

    /** Also after a session is stopped from the list, whose bill then waits to be paid. */
    fun loadUnpaidBills() {
        // Both caches are cleared so the notification is never refreshed by mixing new bills with
        // pages from an earlier round.
        chargingPages = null
        unpaidBills = null
        presenter.getUnPayBillingRecord()
    }

    /** Once both the sessions in progress and the unpaid bills are in, the charging notification shows them. */
    fun showChargeState(pages: List<ChargeListDataResponse.Page>? = chargingPages, bills: List<UnPayOrderResponse>? = unpaidBills) {
        // An argument left out keeps its cached value, so showChargeState(bills = list) stores the
        // new bills and keeps whatever pages were given before.
        chargingPages = pages
        unpaidBills = bills
        // If only one list has arrived, the call just caches it, and the later call that supplies
        // the other list completes the pair.
        if (pages == null || bills == null) return
        ChargeNotificationHelper.showChargeState(pages, bills)
    }

    /** A session stopped from the notification: its bill now waits to be paid. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopChargeEvent(event: StopChargeEvent) {
        chargingListFragment.reload()
    }

    override fun onDestroy() {
        presenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun complete() {

    }

    override fun showError(e: Throwable?) {
    }

    override fun getUnPayBillingRecordSuccess(list: List<UnPayOrderResponse>) {
        showChargeState(bills = list)
        // With, say, 3 unpaid bills, the banner shows the count 3.
        if (list.isNotEmpty()) {
            cv_unpay_order.visibility = View.VISIBLE
            cv_unpay_order.text = "你有${list.size}笔充电已完成未支付订单，点击支付"
            cv_unpay_order.setOnClickListener {
                // On the finished tab the fragment opens the bill for a result; otherwise open the billing screen
                if (vp_content.currentItem == 1) {
                    // Only the first bill's id is used, whatever the count; with 3 unpaid bills a
                    // tap opens list[0].
                    chargingFinishListFragment.goToOrderInfo(list[0].billingId)
                } else {
                    OrderBillingActivity.start(this@MyOrderListActivity, list[0].billingId)
                }
            }
        } else {
            cv_unpay_order.visibility = View.GONE
        }
    }

    override fun getUnPayBillingRecordFail(message: String?) {
        // On failure showChargeState is not called, so the bills stay null and the notification
        // waits until a later load succeeds.
        cv_unpay_order.visibility = View.GONE
    }
}
