/*
 * Shows a bottom-anchored dialog with one site's billing rules, split across pager tabs. The
 * static start creates the dialog, stores the site id and shows it through the host activity's
 * fragment manager, so the id is set before the view exists. Once the view is created, initViews
 * requests the rules and builds one or two BillingRulesFragment pages, depending on whether
 * exclusive prices are present, and hands each page the same result. onStart sizes and places the
 * window, and onDestroyView disposes the pending request.
 */
package com.ralrevia.evcs.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.ui.fragment.BillingRulesFragment
import kotlinx.android.synthetic.main.dialog_billing_rules.*
import unnamed.ListFragPageAdapter
import unnamed.RxSchedulers
import unnamed.SiteRepository
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class BottomBillingRulesDialog : DialogFragment() {

    companion object {

        @JvmStatic
        fun start(context: Context, id: Long) {
            val dialog = BottomBillingRulesDialog()
            dialog.setSiteId(id)
            dialog.show((context as EvcsBaseActivity).supportFragmentManager, "")
        }
    }

    /**
     * Stays 0 unless setSiteId runs first; it is read only when initViews starts the request.
     */
    private var siteId: Long = 0

    /**
     * Both pages are created lazily, so a fragment is built only when an onNext branch uses it.
     */
    private val mVipFragment: BillingRulesFragment by lazy {
        BillingRulesFragment()
    }

    private val mStandardFragment: BillingRulesFragment by lazy {
        BillingRulesFragment()
    }

    private lateinit var mListAdapter: ListFragPageAdapter

    private var mDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the default dialog frame, and the custom theme is applied on top of
        // it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.bottomGunDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_billing_rules, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    fun initViews() {
        // The request runs on the IO scheduler and delivers on the main thread, where the pager
        // and tab views are touched; it is disposed with the view, in onDestroyView.
        mDisposable = SiteRepository.getBillingRules(siteId)
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onError = {
                }, onNext = {
                    // Without exclusive prices only the standard tab is shown
                    if (it.personPeriodPrices == null) {
                        val fragments: ArrayList<EvcsBaseFragment> = arrayListOf(mStandardFragment)
                        // Setting the limit to the page count keeps every page alive, so swiping
                        // never destroys a page that already holds its rules.
                        vp_content.offscreenPageLimit = fragments.size
                        mListAdapter = ListFragPageAdapter(childFragmentManager, fragments, arrayOf("标准价格"))
                        vp_content.adapter = mListAdapter
                        cv_slidingTabLayout.setViewPager(vp_content)
                        mStandardFragment.setBillingRules(2, it)
                    } else {
                        val fragments: ArrayList<EvcsBaseFragment> = arrayListOf(mVipFragment, mStandardFragment)
                        vp_content.offscreenPageLimit = fragments.size
                        mListAdapter = ListFragPageAdapter(childFragmentManager, fragments, arrayOf("专享价格", "标准价格"))
                        vp_content.adapter = mListAdapter
                        cv_slidingTabLayout.setViewPager(vp_content)
                        // With two tabs, the tab strip gets a fixed size from the dp_160 and dp_54
                        // dimensions and a dp_16 left margin.
                        val lParams = LinearLayout.LayoutParams(resources.getDimensionPixelOffset(R.dimen.dp_160), resources.getDimensionPixelOffset(R.dimen.dp_54))
                        lParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.dp_16)
                        cv_slidingTabLayout.layoutParams = lParams
                        // Both pages receive the same response and differ only in the first
                        // argument: 1 here, 2 for the standard page.
                        mVipFragment.setBillingRules(1, it)
                        mStandardFragment.setBillingRules(2, it)
                    }

                })

        iv_close.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        mDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Both values are force-unwrapped because the dialog and its window exist by the time
        // onStart runs.
        val window = dialog!!.window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // The window spans the full width, takes its height from dp_436 and sits at the bottom of
        // the screen.
        lp.height = dialog!!.context.resources.getDimensionPixelOffset(R.dimen.dp_436)
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
        window.setWindowAnimations(R.style.dialogBottomAnim)
    }

    fun setSiteId(siteId: Long) {
        this.siteId = siteId
    }
}
