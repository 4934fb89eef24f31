/*
 * Shows one charging site's details in a bottom-sheet panel, loaded through a presenter and drawn
 * when the result comes back. Call attachBottomSheetBehavior first: until then bottomSheetBehavior
 * is null and every state change is skipped. After that, show(id) records the id, covers the panel
 * with a loading overlay and asks the presenter for the detail. getSiteDetailSuccess fills the
 * views and fades the overlay out, while showError swaps the spinner for a reload button. Sheet
 * state and slide callbacks are turned into OpenStatusEnum values for the listener, and login or
 * logout events fetch the current site again.
 */
package com.ralrevia.evcs.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.custom.WABottomSheetBehavior
import com.ralrevia.evcs.base.menum.SiteStatusEnum
import com.ralrevia.evcs.common.widget.DrawableTextView
import com.ralrevia.evcs.common.widget.SelectorButton
import com.ralrevia.evcs.http.response.ChargerHeadListResponse
import com.ralrevia.evcs.http.response.responseitem.SiteDetail
import com.ralrevia.evcs.http.response.responseitem.StoreBean
import com.ralrevia.evcs.presenter.SiteDetailPresenter
import com.ralrevia.evcs.ui.activity.SiteDetailActivity
import com.ralrevia.evcs.ui.dialog.BottomBillingRulesDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.CommonUtils
import unnamed.LoginEvent
import unnamed.LogoutEvent
import unnamed.MapUtils
import unnamed.MatchingListAdapter
import com.ralrevia.evcs.contract.SiteDetailContract
import unnamed.TagsHelper

/**
 * The context must be a non-null Activity: the superclass call asserts non-null and the adapter
 * field casts it to Activity during construction.
 */
class SiteInfoFloatingView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context!!, attrs, defStyleAttr), SiteDetailContract.View {

    private var listener: OnListener? = null
    /**
     * Stays null until attachBottomSheetBehavior runs; each use goes through a null check or safe
     * call.
     */
    private var bottomSheetBehavior: WABottomSheetBehavior<SiteInfoFloatingView>? = null
    /**
     * Zero means no site has been requested yet. The login and logout handlers skip refetching in
     * that case, and getSiteDetailSuccess compares responses against it.
     */
    private var siteId: Long = 0

    /**
     * Set only by a successful load for the current siteId; show and showError clear it. The
     * top-row and matching-row click handlers read it with !!.
     */
    private var siteDetail: SiteDetail? = null

    /**
     * Assigned in initViews before any add or remove on the tree observer.
     */
    private lateinit var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    /**
     * Last status sent from the sheet callbacks; compared before most notifications so a status
     * isn't reported twice in a row.
     */
    private var openStatus: OpenStatusEnum? = null

    /**
     * Whether SHOW has been sent since the sheet was last hidden; the HIDDEN state callback resets
     * it.
     */
    private var isShow = false

    private val presenter: SiteDetailContract.Presenter by lazy { SiteDetailPresenter() }

    private val adapter = MatchingListAdapter(context as Activity)

    private var shouldWindowsVisibilityShow = true

    /**
     * Read at access time, so it is 0 before the first layout pass.
     */
    val siteDetailHeight: Int
        get() {
            return findViewById<RelativeLayout>(R.id.rl_topSiteDetailContainer)!!.height
        }

    init {
        initViews()
    }

    private fun initViews() {
        presenter.setView(this)
        EventBus.getDefault().register(this)
        // Runs on every layout pass of the top block. While collapsed it reports SHOW and the
        // block's height, so the listener can get these many times. Unless the sheet is hidden, it
        // passes the height to the behavior as the minimum floating height, which keeps the
        // summary block visible when collapsed.
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (bottomSheetBehavior != null) {
                if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    listener?.onOpenStatusChange(OpenStatusEnum.SHOW)
                    listener?.let {
                        it.onMinimumFloatingHeightChange(findViewById<RelativeLayout>(R.id.rl_topSiteDetailContainer)!!.height)
                    }
                }
                if (bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior!!.setMinimumFloatingHeight(findViewById<RelativeLayout>(R.id.rl_topSiteDetailContainer)!!.height)
                }
            }
        }
        // Inflation must come before the findViewById calls that follow, which all assert
        // non-null.
        View.inflate(context, R.layout.view_site_info_floating, this)
        findViewById<RelativeLayout>(R.id.rl_topInfoContainer)!!.setOnClickListener { SiteDetailActivity.start(context, siteDetail!!.id) }
        findViewById<LinearLayout>(R.id.ll_matching)!!.setOnClickListener { SiteDetailActivity.start(context, siteDetail!!.id) }
        // Toggles between expanded and collapsed only; any other state, such as dragging, settling
        // or hidden, is left alone.
        findViewById<FrameLayout>(R.id.fl_topArrowContainer)!!.setOnClickListener {
            if (bottomSheetBehavior == null) {
                return@setOnClickListener
            }
            when (bottomSheetBehavior!!.state) {
                BottomSheetBehavior.STATE_EXPANDED -> bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                BottomSheetBehavior.STATE_COLLAPSED -> bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // Shows the spinner, then waits 1000 ms before requesting again. The Handler is bound to
        // the looper of the thread that handles the click.
        findViewById<SelectorButton>(R.id.btn_reload)!!.setOnClickListener {
            showLoading()
            Handler().postDelayed({ presenter.getSiteDetail(siteId) }, 1000)
        }
    }

    /**
     * Collapses only from expanded, but resets the scroll position in every case.
     */
    fun collapseAndScrollToTop() {
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        findViewById<NestedScrollView>(R.id.nsv_site_info)!!.scrollTo(0, 0)
    }

    /**
     * Fetches the current site again after login without showing the loading overlay; does nothing
     * when no site has been requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        if (siteId != 0L) {
            presenter.getSiteDetail(siteId)
        }
    }

    /**
     * Same refetch as on login, for the logged-out session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent) {
        if (siteId != 0L) {
            presenter.getSiteDetail(siteId)
        }
    }

    override fun getSiteDetailSuccess(siteDetail: SiteDetail) {
        // Drops responses for a site that is no longer current. For example, show(5) then show(7)
        // before 5 answers: the reply for 5 is ignored.
        if (siteId != siteDetail.id) {
            return
        }
        hideLoadingWithAnimation(true)
        listener?.onGetSiteDetail(siteDetail)
        findViewById<TextView>(R.id.tv_siteName)!!.text = siteDetail.name
        // Maintaining gives a dark gray badge reading 维护 (maintenance), any other non-free status
        // a pink badge reading 已满 (full), and IS_FREE hides the badge.
        findViewById<TextView>(R.id.tv_site_state)!!.setBackgroundResource(if (siteDetail.status == SiteStatusEnum.MAINTAINING) R.drawable.shape_dark_gray_corner_bg else R.drawable.shape_pink_corner_bg)
        findViewById<TextView>(R.id.tv_site_state)!!.text = if (siteDetail.status == SiteStatusEnum.MAINTAINING) "维护" else "已满"
        findViewById<TextView>(R.id.tv_site_state)!!.visibility = if (siteDetail.status == SiteStatusEnum.IS_FREE) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_siteAddress)!!.text = siteDetail.address
        // Uses the server's distance with "KM" appended when present; otherwise MapUtils formats
        // one from the site position.
        findViewById<TextView>(R.id.tv_distanceOnlyText)!!.text = if (TextUtils.isEmpty(siteDetail.distance)) MapUtils.formatDistance(siteDetail.position) else siteDetail.distance + "KM"
        findViewById<DrawableTextView>(R.id.tv_navigateBtn)!!.setOnClickListener { MapUtils.navigate(context, siteDetail.name, siteDetail.position) }
        // Set before the branch so a showType other than 0, 1 or 2 still shows the period price.
        // Such a value leaves the old-price and badge visibility as a previous load set them.
        findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text = siteDetail.currentPeriodPrice
        when (siteDetail.showType) {
            0 -> {
                findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text = siteDetail.currentPeriodPrice
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.visibility = View.GONE
                findViewById<TextView>(R.id.iv_type)!!.visibility = View.GONE
            }
            1 -> {
                // Personal price shown, with the period price as a struck-through original. The
                // strike flag is OR-ed on and never removed; case 0 hides the view instead.
                findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text = siteDetail.personPrice
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.text = "原价 " + siteDetail.currentPeriodPrice + "/度"
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags = findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                findViewById<TextView>(R.id.iv_type)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_type)!!.setBackgroundResource(R.drawable.ic_personal_price)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text = siteDetail.entPrice
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.text = "原价 " + siteDetail.currentPeriodPrice + "/度"
                findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags = findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                findViewById<TextView>(R.id.iv_type)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_type)!!.setBackgroundResource(R.drawable.ic_enterprise_price)
            }
        }
        findViewById<TextView>(R.id.tv_price_rule_outer)!!.setOnClickListener { BottomBillingRulesDialog.start(context, siteDetail.id) }
        // The see-more row is hidden when tags are null or empty.
        findViewById<RelativeLayout>(R.id.rl_see_more_tags)!!.visibility = if (siteDetail.tags == null || siteDetail.tags!!.isEmpty()) View.GONE else View.VISIBLE
        TagsHelper.setTags(findViewById<FlexboxLayout>(R.id.fl_tags)!!, siteDetail.tags, false)
        // Stored before initStoreList, which reads this field rather than the parameter.
        this.siteDetail = siteDetail
        findViewById<TextView>(R.id.matching_tips)!!.setText(siteDetail.usedCountDesc)
        // The layout manager and adapter are set again on every successful load.
        findViewById<RecyclerView>(R.id.rcv_matching)!!.layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.rcv_matching)!!.adapter = adapter
        initStoreList()
        // A tap on any store item acts like a tap on the top info row, which opens the site detail
        // screen.
        adapter.setOnItemClickListener { findViewById<RelativeLayout>(R.id.rl_topInfoContainer)!!.performClick() }
        val rl_topSiteDetailContainer = findViewById<RelativeLayout>(R.id.rl_topSiteDetailContainer)!!
        // The same listener object comes with every successful load, so the copy of an earlier
        // load goes first; the tree observer holds it until onDetachedFromWindow removes it.
        rl_topSiteDetailContainer.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        rl_topSiteDetailContainer.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * Merges restaurant, convenience and car-wash stores in that order, skipping null lists. An
     * empty result clears the adapter and hides both the matching row and its arrow.
     */
    private fun initStoreList() {

        val list = ArrayList<StoreBean>()

        siteDetail?.let {
            it.restaurantStores?.let {
                list.addAll(it)
            }

            it.convenienceStores?.let {
                list.addAll(it)
            }

            it.carWashStores?.let {
                list.addAll(it)
            }
        }
        if (CommonUtils.isEmpty(list)) {
            adapter.clearData()
            findViewById<ImageView>(R.id.iv_arrow)!!.visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_matching)!!.visibility = View.GONE
        } else {
            adapter.setData(list)
            findViewById<ImageView>(R.id.iv_arrow)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_matching)!!.visibility = View.VISIBLE
        }
    }


    /**
     * Collapses the sheet only if a detail was on screen, then forgets it. The overlay stays up
     * with the reload button in place of the spinner.
     */
    override fun showError(message: String?) {
        CommonUtils.makeLongToast(message)
        if (siteDetail != null) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            siteDetail = null
        }
        showLoadingError()
    }

    override fun getChargerHeadListSuccess(res: ChargerHeadListResponse) {

    }

    override fun getChargerHeadListFail(message: String?) {

    }

    override fun complete() {

    }

    override fun onError(e: Throwable?) {

    }

    /**
     * Removes the layout listener, detaches the presenter and unregisters from EventBus before the
     * superclass detach.
     */
    override fun onDetachedFromWindow() {
        findViewById<RelativeLayout>(R.id.rl_topSiteDetailContainer)!!.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        presenter.detachView()
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Dragging and the navigate button are disabled while the overlay covers the panel;
     * hideLoading turns both back on.
     */
    private fun showLoading() {
        bottomSheetBehavior?.setDraggable(false)
        findViewById<LinearLayout>(R.id.ll_loadingContainer)!!.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_msg)!!.visibility = View.VISIBLE
        findViewById<SelectorButton>(R.id.btn_reload)!!.visibility = View.GONE
        findViewById<DrawableTextView>(R.id.tv_navigateBtn)!!.isEnabled = false
    }

    /**
     * Like showLoading, but it shows only the reload button in the overlay.
     */
    private fun showLoadingError() {
        bottomSheetBehavior?.setDraggable(false)
        findViewById<LinearLayout>(R.id.ll_loadingContainer)!!.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_msg)!!.visibility = View.GONE
        findViewById<SelectorButton>(R.id.btn_reload)!!.visibility = View.VISIBLE
        findViewById<DrawableTextView>(R.id.tv_navigateBtn)!!.isEnabled = false
    }

    /**
     * Fades the overlay from opaque to clear over 300 ms and calls hideLoading when the animation
     * ends; without animation it hides at once.
     */
    private fun hideLoadingWithAnimation(withAnimation: Boolean) {
        if (withAnimation) {
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 300
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    hideLoading()
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
            findViewById<LinearLayout>(R.id.ll_loadingContainer)!!.startAnimation(alphaAnimation)
        } else {
            hideLoading()
        }
    }

    private fun hideLoading() {
        findViewById<LinearLayout>(R.id.ll_loadingContainer)!!.visibility = View.GONE
        findViewById<DrawableTextView>(R.id.tv_navigateBtn)!!.isEnabled = true
        bottomSheetBehavior?.setDraggable(true)
    }

    /**
     * Builds the behavior from this view and starts it hidden, so nothing shows until show is
     * called.
     */
    fun attachBottomSheetBehavior() {
        bottomSheetBehavior = WABottomSheetBehavior.from(this)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior?.addBottomSheetCallback(object : WABottomSheetBehavior.BottomSheetCallback {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // COLLAPSED and EXPANDED report MINIMUM and MAXIMUM only on change. HIDDEN reports
                // HIDE every time and resets isShow, so the next show sends SHOW again.
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> if (openStatus != OpenStatusEnum.MINIMUM) {
                        openStatus = OpenStatusEnum.MINIMUM
                        listener?.onOpenStatusChange(OpenStatusEnum.MINIMUM)
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        isShow = false
                        listener?.onOpenStatusChange(OpenStatusEnum.HIDE)
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> if (openStatus != OpenStatusEnum.MAXIMUM) {
                        openStatus = OpenStatusEnum.MAXIMUM
                        listener?.onOpenStatusChange(OpenStatusEnum.MAXIMUM)
                    }
                    else -> {
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                Log.e("slideOffset", slideOffset.toString() + "")
                // Above 0.67 it reports UP when the sheet is at least dp_450 tall. Between 0.2 and
                // 0.67 it reports MIDDLE at dp_250 or more and clears the arrow image. Otherwise,
                // including exactly 0.67, it reports DOWN on every slide callback with no repeat
                // check and shows the up arrow. For example, an offset of 0.8 with a sheet shorter
                // than dp_450 reports nothing.
                if (slideOffset > 0.67) {
                    if (openStatus != OpenStatusEnum.UP && bottomSheet.height >= context.resources.getDimensionPixelSize(R.dimen.dp_450)) {
                        listener?.onOpenStatusChange(OpenStatusEnum.UP)
                        openStatus = OpenStatusEnum.UP
                    }
                } else if (slideOffset < 0.67 && slideOffset > 0.2) {
                    if (openStatus != OpenStatusEnum.MIDDLE && bottomSheet.height >= context.resources.getDimensionPixelSize(R.dimen.dp_250)) {
                        listener?.onOpenStatusChange(OpenStatusEnum.MIDDLE)
                        openStatus = OpenStatusEnum.MIDDLE
                        findViewById<ImageView>(R.id.iv_arrow)!!.setBackgroundResource(0)
                    }
                } else if (bottomSheet.height >= context.resources.getDimensionPixelSize(R.dimen.dp_250)) {
                    openStatus = OpenStatusEnum.DOWN
                    listener?.onOpenStatusChange(OpenStatusEnum.DOWN)
                    findViewById<ImageView>(R.id.iv_arrow)!!.setBackgroundResource(R.drawable.arrow_up_big_999999)
                }
            }
        })
    }

    /**
     * Clears the old detail, sends SHOW once per visible period and collapses the sheet. siteId is
     * set before the request so the id check in getSiteDetailSuccess accepts this response.
     */
    fun show(iSiteId: Long) {
        siteDetail = null
        if (!isShow) {
            isShow = true
            listener?.onOpenStatusChange(OpenStatusEnum.SHOW)
        }
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        siteId = iSiteId
        showLoading()
        presenter.getSiteDetail(siteId)
    }

    fun hide() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun setListener(listener: OnListener) {
        this.listener = listener
    }

    /**
     * Returns true when no behavior has been attached yet.
     */
    fun isSheetVisible(): Boolean {
        return bottomSheetBehavior == null || bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Receives the panel's status changes, each loaded detail, and the height of the top block
     * while collapsed.
     */
    interface OnListener {
        fun onOpenStatusChange(status: OpenStatusEnum)
        fun onGetSiteDetail(siteDetail: SiteDetail)

        fun onMinimumFloatingHeightChange(height: Int)
    }

    /**
     * SHOW, MINIMUM, MAXIMUM and HIDE come from sheet states and show; UP, MIDDLE and DOWN come
     * from slide offsets.
     */
    enum class OpenStatusEnum {
        SHOW, MINIMUM, MAXIMUM, HIDE, UP, MIDDLE, DOWN
    }

    fun setShouldWindowsVisibilityShow(shouldWindowsVisibilityShow: Boolean) {
        this.shouldWindowsVisibilityShow = shouldWindowsVisibilityShow
    }
}
