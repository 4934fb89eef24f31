/*
 * Shows the details of one charging site and acts as the View side of a presenter contract. It
 * asks the presenter for the site detail, the charger head list, the collect status and the share
 * info, and each answer comes back through a success or fail callback that fills views or shows a
 * toast. The site id comes from an intent extra or from a "siteId" URI query parameter. onResume
 * reloads the detail and head list each time, and every detail success triggers the collect-status
 * query, whose answer builds the title-bar buttons. The fields siteDetail, headList, shareInfo,
 * phones and collectButton are shared across these callbacks, and a null siteDetail means nothing
 * has loaded yet.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.menum.SiteStatusEnum
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.view.LoadingView
import com.ralrevia.evcs.base.view.TitleBarView
import unnamed.DataBindingAdapter
import com.ralrevia.evcs.common.widget.DrawableTextView
import com.ralrevia.evcs.contract.SiteDetailMoreContract
import com.ralrevia.evcs.databinding.ItemSiteImgBinding
import com.ralrevia.evcs.http.request.CollectSiteOrNotReq
import com.ralrevia.evcs.http.response.ChargerHeadListResponse
import com.ralrevia.evcs.http.response.IsSiteCollectResponse
import com.ralrevia.evcs.http.response.ShareInfoResponse
import com.ralrevia.evcs.http.response.responseitem.SiteDetail
import com.ralrevia.evcs.http.response.responseitem.StoreBean
import com.ralrevia.evcs.presenter.SiteDetailMorePresenter
import unnamed.MatchingListAdapter
import com.ralrevia.evcs.ui.dialog.BottomBillingRulesDialog
import com.ralrevia.evcs.ui.dialog.BottomChargingGunDialog
import unnamed.AppUtils
import unnamed.CollectEvent
import org.greenrobot.eventbus.EventBus
import unnamed.PreviewImageDialog
import unnamed.PermissionDialogs
import unnamed.TagsHelper
import unnamed.ToastUtils
import unnamed.UserSession

/**
 * The presenter is attached in initViews and detached in onDestroy, so presenter callbacks are
 * expected only between those two calls.
 */
class SiteDetailActivity : EvcsBaseActivity(), SiteDetailMoreContract.View {

    /**
     * Lazily created, so the first access, attachView in initViews, builds it.
     */
    private val mSiteDetailPresenter: SiteDetailMoreContract.Presenter by lazy {
        SiteDetailMorePresenter()
    }
    /**
     * Assigned in initImageListView; getSiteDetailSuccess writes photo data into it.
     */
    private lateinit var imageAdapter: DataBindingAdapter<String, ItemSiteImgBinding>
    /**
     * Stays null until the first successful detail load; loading, error and toast branches test it
     * to tell a first load from a refresh.
     */
    private var siteDetail: SiteDetail? = null
    /**
     * Stays 0 when neither the intent extra nor a URI query parameter supplies an id.
     */
    private var siteId: Long = 0
    private var shareInfo: ShareInfoResponse? = null
    /**
     * Set by getChargerHeadListSuccess; the charging-info dialog opens only once both this and
     * siteDetail are present.
     */
    private var headList: ChargerHeadListResponse? = null
    private lateinit var storeAdapter: MatchingListAdapter
    /**
     * Kept so that later head-list results can be pushed into the most recently created dialog.
     */
    private var gunDialog: BottomChargingGunDialog? = null
    /**
     * Created by the first collect-state callback and reused afterwards; it is disabled on click
     * and re-enabled by every collect/uncollect callback and by onRestart.
     */
    private var collectButton: FrameLayout? = null
    /**
     * Filled only while empty, so the first detail that carries numbers sets the list and later
     * details do not replace it.
     */
    private val phones: MutableList<String> = ArrayList()

    companion object {

        @JvmStatic
        fun start(context: Context, siteId: Long) {
            val starter = Intent(context, SiteDetailActivity::class.java)
            starter.putExtra(INTENT_KEY_SITE_ID, siteId)
            context.startActivity(starter)
        }

        private const val INTENT_KEY_SITE_ID = "intent_key_site_id"
    }

    /**
     * storeAdapter must exist before initViews, because initViews attaches it to the store grid.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_detail)
        storeAdapter = MatchingListAdapter(this)
        initViews()
    }

    /**
     * getIntent is not replaced here, but a parseable siteId in the new URI still overwrites the
     * field, and the onResume that follows reloads with it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntentData(intent);
    }


    /**
     * Returns true only after handing the URI to MainActivity and finishing. For example,
     * "...?siteId=42" without the extra sets siteId to 42, redirects and returns true. A missing
     * parameter throws on id!!, and a non-numeric one throws in toLong; both are swallowed,
     * leaving siteId unchanged and returning false.
     */
    private fun handleIntentData(intent: Intent?): Boolean {
        if (intent == null) return false

        val uri = intent.data
        if (uri != null) {
            val id = uri.getQueryParameter("siteId")
            try {
                siteId = id!!.toLong()
                // With this extra set to true, the id is taken from the URI and the screen stays
                // open instead of redirecting.
                if (!intent.getBooleanExtra("uri_jump_from_native ", false)) {
                    MainActivity.openUri(this, uri)
                    this.finish()
                    return true
                }
            } catch (ignore: Exception) {
            }
        }
        return false;
    }

    override fun initViews() {
        // The extra is read first, so a URI id read by handleIntentData overrides it.
        siteId = intent.getLongExtra(INTENT_KEY_SITE_ID, 0)
        // On redirect the activity is finishing, so setup stops before the presenter is attached.
        if (handleIntentData(intent)) return
        mSiteDetailPresenter.attachView(this)
        // The matching stores show in two columns.
        findViewById<RecyclerView>(R.id.rcv_matching)!!.layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rcv_matching)!!.setAdapter(storeAdapter)
        mSiteDetailPresenter.getSiteDetail(siteId)
        // Lets the user retry after getSiteDetailFail has put the loading view into its error
        // state.
        findViewById<LoadingView>(R.id.cv_loadingView)!!.setOnClickReloadListener {
            mSiteDetailPresenter.getSiteDetail(siteId)
        }

        findViewById<RelativeLayout>(R.id.rl_charging_info)!!.setOnClickListener {
            // Free and total counts are copied from the current detail into a fresh dialog on each
            // tap; otherwise a toast says the data has not arrived yet.
            if (siteDetail != null && headList != null) {
                gunDialog = BottomChargingGunDialog()
                gunDialog!!.acFreeCount = siteDetail!!.acFreeHeadAmount
                gunDialog!!.acTotalCount = siteDetail!!.acHeadAmount
                gunDialog!!.dcFreeCount = siteDetail!!.dcFreeHeadAmount
                gunDialog!!.dcTotalCount = siteDetail!!.dcHeadAmount
                gunDialog!!.chargerHeadList = headList!!
                // Closing the dialog refreshes the detail so the free counts on this screen catch
                // up.
                gunDialog!!.setOnDismissListener { mSiteDetailPresenter.getSiteDetail(siteId) }
                gunDialog!!.show(supportFragmentManager, "")
            } else {
                ToastUtils.showToast(this, "数据暂未获取到")
            }
        }
        initImageListView()
        findViewById<RelativeLayout>(R.id.rl_scan_code)!!.setOnClickListener {
            PermissionDialogs.requestScanPermission(this)
        }
    }

    /**
     * Runs after every collect-status answer, so it runs again on each refresh. The collect button
     * is created or re-iconed first, and the count check keeps share and call from being added
     * again once the bar already holds three right icons.
     */
    private fun initTitleRightButton(isCollect: Boolean) {
        if (!isCollect) {
            initUncollectionView()
        } else {
            initCollectionView()
        }
        if (findViewById<TitleBarView>(R.id.cv_titleBarView)!!.rightBtnCount < 3) {
            findViewById<TitleBarView>(R.id.cv_titleBarView)!!.addRightIcon(
                R.drawable.site_share,
                resources.getDimension(R.dimen.dp_17),
                resources.getDimension(R.dimen.dp_17)
            ) {
                // Share info is fetched on the first tap and cached; getShareInfoSuccess then
                // opens the dialog and hides this loading view.
                if (shareInfo == null) {
                    findViewById<LoadingView>(R.id.cv_loadingView)!!.showLoading()
                    mSiteDetailPresenter.getShareInfo(siteId)
                } else {
                    showShareDialog()
                }
            }
            findViewById<TitleBarView>(R.id.cv_titleBarView)!!.addRightIcon(
                R.drawable.ic_call,
                resources.getDimension(R.dimen.dp_17),
                resources.getDimension(R.dimen.dp_17)
            ) {
                // dial the phone number
                PermissionDialogs.callPhone(this@SiteDetailActivity, phones)
            }
        }
    }

    /**
     * Reached only after shareInfo has been set, either cached or just received.
     */
    private fun showShareDialog() {
        PermissionDialogs.share(this@SiteDetailActivity,
            shareInfo?.jumpUrl, shareInfo?.subtitle, shareInfo?.content,
            shareInfo?.imgUrl)
    }

    /**
     * Builds the horizontal photo strip; its data is set in getSiteDetailSuccess and its
     * visibility in initSiteDetailView.
     */
    private fun initImageListView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_site_images)!!.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_site_images)!!.setHasFixedSize(false)
        imageAdapter = object : DataBindingAdapter<String, ItemSiteImgBinding>(
                this, R.layout.item_site_img) {
            override fun bindItem(binding: ItemSiteImgBinding, s: String?, position: Int) {
                binding.imageUrl = s
                binding.ivSiteImg.setOnClickListener {
                    // The preview opens on siteDetail.photos at the tapped position; the adapter
                    // data comes from the same list, so the indexes line up.
                    if (siteDetail?.photos?.isNotEmpty() == true) {
                        PreviewImageDialog.Builder(this@SiteDetailActivity)
                                .setImageUrls(siteDetail!!.photos!!)
                                .setPosition(position)
                                .show()
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_site_images)!!.adapter = imageAdapter
    }

    /**
     * The first success hides the loading view, while later ones from onResume or a dialog dismiss
     * update in place. siteDetail is assigned before initStoreList and initSiteDetailView because
     * both read the field.
     */
    override fun getSiteDetailSuccess(_siteDetail: SiteDetail) {
        if (siteDetail == null) {
            findViewById<LoadingView>(R.id.cv_loadingView)!!.hide()
        }
        val phoneNos = _siteDetail.phoneNos
        if (phones.isEmpty() && phoneNos != null) {
            phones.addAll(phoneNos)
        }
        // A null or empty photo list clears the strip instead of assigning it.
        if (AppUtils.isEmpty(_siteDetail.photos)) {
            imageAdapter.clear()
        } else {
            imageAdapter.data = _siteDetail.photos
        }
        siteDetail = _siteDetail
        findViewById<TextView>(R.id.tv_service_tips)!!.text = _siteDetail.usedCountDesc
        initStoreList()
        initSiteDetailView()
        // Each detail refresh re-queries the collect status, which in turn reruns
        // initTitleRightButton.
        mSiteDetailPresenter.getSiteIsCollect(_siteDetail.id)
        // Shows free over total, e.g. dcFreeHeadAmount 2 and dcHeadAmount 5 give "空闲2/共5"; fast
        // uses the DC counts and slow the AC counts.
        findViewById<TextView>(R.id.tv_fast_info)!!.text =
            "空闲" + _siteDetail.dcFreeHeadAmount + "/共" + _siteDetail.dcHeadAmount
        findViewById<TextView>(R.id.tv_slow_info)!!.text =
            "空闲" + _siteDetail.acFreeHeadAmount + "/共" + _siteDetail.acHeadAmount
    }

    /**
     * Merges restaurant, convenience and car-wash stores in that order; a null group adds nothing.
     */
    private fun initStoreList() {
        val storeList = ArrayList<StoreBean>()
        siteDetail?.run {
            restaurantStores?.let { storeList.addAll(it) }
            convenienceStores?.let { storeList.addAll(it) }
            carWashStores?.let { storeList.addAll(it) }
        }
        if (AppUtils.isEmpty(storeList)) {
            // With no stores the section is hidden and the adapter is cleared.
            storeAdapter.clearData()
            findViewById<LinearLayout>(R.id.ll_stores_info)!!.visibility = View.GONE
        } else {
            storeAdapter.setData(storeList)
            findViewById<LinearLayout>(R.id.ll_stores_info)!!.visibility = View.VISIBLE
        }
    }

    private fun initSiteDetailView() {
        // Inside run, the bare names read fields of siteDetail, so nothing changes while it is
        // null.
        siteDetail?.run {
            findViewById<TextView>(R.id.tv_price)!!.text = currentPeriodPrice
            // A free site shows no label, MAINTAINING is labelled as maintenance and any other
            // status as full.
            findViewById<TextView>(R.id.tv_site_status)!!.visibility = if (status == SiteStatusEnum.IS_FREE) View.GONE else View.VISIBLE
            if (status == SiteStatusEnum.MAINTAINING) {
                findViewById<TextView>(R.id.tv_site_status)!!.background =
                    getDrawable(R.drawable.shape_dark_gray_three_corner_bg)
                findViewById<TextView>(R.id.tv_site_status)!!.text = "维护"
            } else {
                findViewById<TextView>(R.id.tv_site_status)!!.background =
                    getDrawable(R.drawable.shape_pink_three_corner_bg)
                findViewById<TextView>(R.id.tv_site_status)!!.text = "已满"
            }
            findViewById<TextView>(R.id.tv_siteName)!!.text = name
            findViewById<TextView>(R.id.tv_siteAddress)!!.text = address
            // tags
            val tagsContainer = findViewById<View>(R.id.include_siteInfoHeader)!!
                .findViewById<FlexboxLayout>(R.id.fl_tags)!!
            TagsHelper.setTags(tagsContainer, tags)
            // distance
            findViewById<DrawableTextView>(R.id.tv_distance)!!.setOnClickListener {
                PermissionDialogs.navigateTo(this@SiteDetailActivity,
                    siteDetail!!.name, siteDetail!!.position)
            }
            // A distance string from the server wins; otherwise it is formatted from the site
            // position.
            if (TextUtils.isEmpty(distance)) {
                findViewById<DrawableTextView>(R.id.tv_distance)!!.text =
                    PermissionDialogs.formatDistance(position)
            } else {
                findViewById<DrawableTextView>(R.id.tv_distance)!!.text = distance
            }
            // The photo strip is hidden when photos is null or empty.
            findViewById<RecyclerView>(R.id.rv_site_images)!!.visibility =
                if (photos?.isNotEmpty() == true) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_current_period)!!.text = currentPeriod
            // The dialog is started with the current site id and handles the billing rules itself.
            findViewById<RelativeLayout>(R.id.rl_price_rule)!!.setOnClickListener {
                BottomBillingRulesDialog.start(this@SiteDetailActivity, siteDetail!!.id)
            }
            // For showType 0 the plain period price is shown; 1 and 2 show the personal or
            // enterprise price with the period price struck through. For example, showType 1 with
            // personPrice "0.8" and currentPeriodPrice "1.2" shows 0.8 above a struck "原价 1.2/度".
            // Any other value leaves these views as they were.
            when (showType) {
                0 -> {
                    findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text = currentPeriodPrice
                    findViewById<TextView>(R.id.tv_old_currentPrice)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.iv_type)!!.visibility = View.GONE
                }
                1 -> {
                    findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text = personPrice
                    findViewById<TextView>(R.id.tv_old_currentPrice)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_old_currentPrice)!!.text =
                            "原价 $currentPeriodPrice/度"
                    // OR-ing keeps the existing paint flags, and repeating it on refresh changes
                    // nothing.
                    findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags =
                            findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    findViewById<TextView>(R.id.iv_type)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.iv_type)!!.setBackgroundResource(R.drawable.ic_personal_price)
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_oriCurrentPrice)!!.text = entPrice
                    findViewById<TextView>(R.id.tv_old_currentPrice)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_old_currentPrice)!!.text =
                            "原价 $currentPeriodPrice/度"
                    findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags =
                            findViewById<TextView>(R.id.tv_old_currentPrice)!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    findViewById<TextView>(R.id.iv_type)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.iv_type)!!.setBackgroundResource(R.drawable.ic_enterprise_price)
                }
            }
            // The label and value are hidden or shown together, based on whether the parking fee
            // text is empty.
            if (TextUtils.isEmpty(parkingFee)) {
                findViewById<TextView>(R.id.tv_parkingFeeLabel)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tv_parkingFee)!!.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_parkingFee)!!.text = parkingFee
                findViewById<TextView>(R.id.tv_parkingFeeLabel)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_parkingFee)!!.visibility = View.VISIBLE
            }
        }
    }

    override fun showError(e: Throwable?) {}

    override fun complete() {}

    /**
     * Before any success the loading view shows the error with reload; after one, a toast is shown
     * and the loaded content stays.
     */
    override fun getSiteDetailFail(msg: String?) {
        if (siteDetail == null) {
            findViewById<LoadingView>(R.id.cv_loadingView)!!.showError(msg)
            siteDetail = null
        } else {
            AppUtils.makeLongToast(msg)
        }
    }

    /**
     * Cached for the next dialog, and pushed into the last created dialog if there is one.
     */
    override fun getChargerHeadListSuccess(res: ChargerHeadListResponse) {
        headList = res
        if (gunDialog != null) {
            gunDialog!!.updateChargerHeadList(res)
        }
    }

    override fun getChargerHeadListFail(msg: String?) {
        AppUtils.makeLongToast(msg)
    }

    /**
     * Runs on first show and on every return, refreshing the detail and head list; the loading
     * view is shown only when nothing has been loaded yet.
     */
    override fun onResume() {
        //初始化站点信息
        if (siteDetail == null) {
            findViewById<LoadingView>(R.id.cv_loadingView)!!.showLoading()
        }
        mSiteDetailPresenter.getSiteDetail(siteId)
        mSiteDetailPresenter.getChargerHeadList(siteId)
        super.onResume()
    }

    /**
     * Re-enables the collect button on return, e.g. from LoginActivity, where the click disabled
     * it without sending any request.
     */
    override fun onRestart() {
        collectButton?.isEnabled = true
        super.onRestart()
    }

    override fun onDestroy() {
        mSiteDetailPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Switches the button to its collected state and posts a CollectEvent for EventBus
     * subscribers.
     */
    override fun collectSiteSuccess() {
        collectButton?.isEnabled = true
        AppUtils.makeShortToast("收藏成功")
        initCollectionView()
        EventBus.getDefault().post(CollectEvent(true))
    }

    override fun collectSiteFail(msg: String?) {
        collectButton?.isEnabled = true
        AppUtils.makeLongToast(msg)
    }

    /**
     * Switches the button to its uncollected state and posts the same CollectEvent.
     */
    override fun uncollectSiteSuccess() {
        collectButton?.isEnabled = true
        AppUtils.makeShortToast("取消收藏成功")
        initUncollectionView()
        EventBus.getDefault().post(CollectEvent(true))
    }

    override fun uncollectSiteFail(msg: String?) {
        collectButton?.isEnabled = true
        AppUtils.makeLongToast(msg)
    }

    override fun getSiteIsCollectSuccess(res: IsSiteCollectResponse) {
        initTitleRightButton(res.isCollected)
    }

    /**
     * A failed status query builds the buttons as if the site were not collected.
     */
    override fun getSiteIsCollectFail(msg: String?) {
        initTitleRightButton(false)
    }

    /**
     * In the collected state a click sends an uncollect request. A logged-out user is sent to
     * login instead, and the button stays disabled until onRestart.
     */
    private fun initCollectionView() {
        if (null == collectButton) {
            this.collectButton =
                findViewById<TitleBarView>(R.id.cv_titleBarView)!!.addRightIcon(
                    R.drawable.site_collection,
                    resources.getDimension(R.dimen.dp_21),
                    resources.getDimension(R.dimen.dp_18),
                    null)
        } else {
            // Takes the first child of the title-bar frame as an ImageView and swaps only its
            // icon, keeping the same button.
            val imgButton = collectButton!!.getChildAt(0) as ImageView
            imgButton.setImageResource(R.drawable.site_collection)
        }

        collectButton!!.setOnClickListener {
            collectButton?.isEnabled = false
            if (UserSession.isLogin) {
                mSiteDetailPresenter.uncollectSite(CollectSiteOrNotReq(siteId))
            } else {
                LoginActivity.start(this@SiteDetailActivity)
            }
        }
    }

    /**
     * Mirror of initCollectionView: it shows the uncollected icon, and a click sends a collect
     * request.
     */
    private fun initUncollectionView() {
        if (null == collectButton) {
            this.collectButton =
                findViewById<TitleBarView>(R.id.cv_titleBarView)!!.addRightIcon(
                    R.drawable.site_uncollection,
                    resources.getDimension(R.dimen.dp_21),
                    resources.getDimension(R.dimen.dp_18),
                    null)
        } else {
            val imgButton = collectButton!!.getChildAt(0) as ImageView
            imgButton.setImageResource(R.drawable.site_uncollection)
        }
        collectButton!!.setOnClickListener {
            collectButton?.isEnabled = false
            if (UserSession.isLogin) {
                mSiteDetailPresenter.collectSite(CollectSiteOrNotReq(siteId))
            } else {
                LoginActivity.start(this@SiteDetailActivity)
            }
        }
    }

    /**
     * Hides the loading view shown by the share tap, caches the result and opens the share dialog
     * at once.
     */
    override fun getShareInfoSuccess(res: ShareInfoResponse) {
        findViewById<LoadingView>(R.id.cv_loadingView)!!.hide()
        shareInfo = res
        showShareDialog()
    }

    /**
     * The share tap is then retried with a new fetch, since shareInfo stays null.
     */
    override fun getShareInfoFail(msg: String?) {
        findViewById<LoadingView>(R.id.cv_loadingView)!!.hide()
        AppUtils.makeShortToast(msg)
    }

}
