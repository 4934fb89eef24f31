/*
 * Shows a paged list of products for one city, with an advertisement banner on top, and acts as
 * the view for ProductListPresenter. Every list call goes through the presenter using one shared
 * ProductListReq whose cityCode and pageNo are changed in place. The contract callbacks fill the
 * adapter and advance the page counter. mCurRequestPageNo holds the next page to ask for: every
 * reload path resets it to 1, and each successful page advances it. The city comes from
 * LocationManager when the page becomes visible, or from ChooseProductCityActivity.
 */
package com.ralrevia.evcs.ui.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseFragment
import com.ralrevia.evcs.base.view.LoadingView
import com.ralrevia.evcs.contract.ProductListContract
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.ralrevia.evcs.data.SiteListBannerInfo
import com.ralrevia.evcs.http.request.ProductListReq
import com.ralrevia.evcs.http.response.BannerAdvertResponse
import com.ralrevia.evcs.http.response.ProductItemResponse
import com.ralrevia.evcs.http.response.ProductListResponse
import com.ralrevia.evcs.http.response.responseitem.ProductCity
import com.ralrevia.evcs.presenter.ProductListPresenter
import com.ralrevia.evcs.ui.activity.ChooseProductCityActivity
import com.ralrevia.evcs.ui.activity.H5Activity
import com.ralrevia.evcs.ui.activity.MainActivity
import com.ralrevia.evcs.ui.activity.SpecialOrderListActivity
import com.stx.xhb.xbanner.XBanner
import kotlinx.android.synthetic.main.fragment_product_list.*
import unnamed.ActivityResult
import unnamed.LocationManager
import io.reactivex.functions.Consumer
import unnamed.PermissionDialogs
import unnamed.ProductListAdapter
import unnamed.RxOnActivityResult
import unnamed.makeLongToast

class ProductListFragment : EvcsBaseFragment(), ProductListContract.View {
    private var mRxOnActivityResult: RxOnActivityResult? = null

    override fun getFragmentView(layoutInflater: LayoutInflater, container: ViewGroup?,
                                 savedInstanceState: Bundle?): View =
        layoutInflater.inflate(R.layout.fragment_product_list, container, false)

    override fun isPrimaryFragment(): Boolean = false

    /**
     * Reloads only when the page becomes visible and LocationManager flags a new location. It
     * adopts the current city and area code, shows the loading view, and requests the product
     * title, page 1 of the list and the SUPER_DISCOUNT_TOP banner.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && LocationManager.getCurrentIsUpdate()) {
            cityName = LocationManager.getCurrentCity()
            tv_city.text = cityName
            // OR keeps the text's existing paint flags while adding the underline.
            tv_city.paintFlags = tv_city.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            request.cityCode = LocationManager.getCurrentArea()
            cv_loadingView.showLoading()
            mPresenter.getProductItem(request.cityCode)
            mCurRequestPageNo = 1
            getList(mCurRequestPageNo)
            // Clearing the flag stops later visibility changes from refetching until
            // LocationManager flags a new location again.
            LocationManager.setCurrentIsUpdate(false)
            mPresenter.getBannerData("SUPER_DISCOUNT_TOP")
        }
    }

    private val mPresenter = ProductListPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached so presenter callbacks reach this fragment; detachView in onDestroy undoes it.
        mPresenter.attachView(this)
    }

    /**
     * Next page to request, starting at 1; only getProductListSuccess advances it, and only when a
     * page arrives.
     */
    private var mCurRequestPageNo = 1

    /**
     * Lazy because requireContext throws unless the fragment is attached, so the adapter is built
     * on first use.
     */
    private val mAdapter by lazy { ProductListAdapter(requireContext()) }

    override fun initViews() {
        // Must be set before tv_city can be clicked, since clickChangeCity dereferences it with
        // !!.
        mRxOnActivityResult = RxOnActivityResult(this)
        getList(mCurRequestPageNo)
        cv_loadingView.setOnClickReloadListener(
            object : LoadingView.OnClickReloadListener {
                override fun onClickReload() {
                    // Retrying from the error view restarts at the first page.
                    mCurRequestPageNo = 1
                    getList(mCurRequestPageNo)
                }
            }
        )
        cv_product_list.setPullRefreshEnabled(true)
        cv_product_list.setAdapter(mAdapter)
        cv_product_list.setLoadMoreEnabled(true)
        cv_product_list.setOnPullRefreshListener(
            object : SMRefreshRecyclerView.OnPullRefreshListener {
                override fun onPullRefresh() {
                    mCurRequestPageNo = 1
                    getList(mCurRequestPageNo)
                }
            }
        )

        cv_product_list.setOnLoadMoreListener(
            object : SMRefreshRecyclerView.OnLoadMoreListener {
                override fun onLoadMore() {
                    loadMore()
                }
            }
        )
        tv_my_order.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    SpecialOrderListActivity.start(requireContext())
                }
            }
        )
        tv_city.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    clickChangeCity()
                }
            }
        )
    }

    /**
     * Shared by every list request with a page size of 10. pageNo starts at 1 because
     * mCurRequestPageNo is declared earlier and so is initialized first. cityCode is overwritten
     * whenever a city is chosen or the location updates.
     */
    private val request = ProductListReq("", mCurRequestPageNo, 10)

    private var cityName = ""

    private fun clickChangeCity() {
        val intent = Intent(activity, ChooseProductCityActivity::class.java)
        // Passes the current name to the picker, which answers with a ProductCity under
        // "choose_city".
        intent.putExtra("city_name", cityName)
        mRxOnActivityResult!!.startForResult(intent)
            .subscribe(
                object : Consumer<ActivityResult> {
                    override fun accept(o: ActivityResult) {
                        val resultCode = o.component1()
                        val resultIntent = o.getData()
                        // A cancelled pick leaves the city, title and list unchanged.
                        if (resultCode == RESULT_OK) {
                            // Both !! throw if a RESULT_OK reply lacks its intent or the
                            // "choose_city" extra.
                            val productCity = resultIntent!!.getParcelableExtra<ProductCity>("choose_city")!!
                            val (cityCode, cityName) = productCity
                            mPresenter.getProductItem(cityCode)
                            tv_city.text = cityName
                            request.cityCode = cityCode
                            mCurRequestPageNo = 1
                            getList(mCurRequestPageNo)
                        }
                    }
                }
            )
    }

    private fun getList(pageNo: Int) {
        request.pageNo = pageNo
        mPresenter.getProductList(request)
    }

    /**
     * Needs no increment here, because mCurRequestPageNo already points one past the last page
     * received; after page 1 arrives it holds 2.
     */
    private fun loadMore() {
        getList(mCurRequestPageNo)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun getProductListSuccess(response: ProductListResponse) {
        if (response.page != null) {
            // The counter tells a refresh from a load-more: page 1 replaces the adapter data,
            // while later pages append to it.
            if (mCurRequestPageNo == 1) {
                cv_product_list.refreshComplete()
                mAdapter.setData(response.page!!)
            } else {
                cv_product_list.loadMoreComplete()
                mAdapter.addData(response.page!!)
            }
            // For example, with total 25 and 10 items per page, load-more stays on after pages 1
            // and 2 (10 and 20 items) and turns off after page 3 (25 items).
            cv_product_list.setLoadMoreEnabled(mAdapter.getProductList().size < response.total)
            ++mCurRequestPageNo
        } else {
            // A null page on page 1 empties the list. On later pages it leaves the list and the
            // counter unchanged.
            if (mCurRequestPageNo == 1) {
                mAdapter.clearData()
                cv_product_list.refreshComplete()
            }
        }
        cv_loadingView.hide()
    }

    override fun getProductListFail(msg: String?) {
        // The full-screen error appears only when nothing is shown; otherwise a toast keeps the
        // loaded items visible. The counter is not advanced, so the next attempt asks for the same
        // page.
        if (mAdapter.getProductList().isEmpty()) {
            cv_loadingView.showError(msg)
        } else {
            msg.makeLongToast()
        }

        // Both indicators are stopped because the failed call may have come from either a refresh
        // or a load-more.
        cv_product_list.refreshComplete()
        cv_product_list.loadMoreComplete()
    }

    override fun complete() {
        // no-op
    }

    override fun getProductItemSuccess(response: ProductItemResponse) {
        // Sets the host's title only when the response asks for it; the cast requires the host to
        // be MainActivity.
        if (response.show) {
            (requireActivity() as MainActivity).setProductTitle(response.name)
        }
    }

    override fun getProductItemFail(message: String?) {
        // no-op
    }

    override fun getBannerDataSuccess(list: List<BannerAdvertResponse>?) {
        // A null or empty list hides the banner.
        if (list == null || list.isEmpty()) {
            banner_advise_in_product.visibility = View.GONE
            return
        }
        banner_advise_in_product.visibility = View.VISIBLE
        // Auto-play is enabled only when there is more than one slide.
        banner_advise_in_product.setAutoPlayAble(list.size > 1)
        val siteListBannerInfoList = ArrayList<SiteListBannerInfo>()

        for (response in list) {
            with(response) {
                siteListBannerInfoList.add(
                    SiteListBannerInfo(
                        bgimgUrl, h5ForwardUrl, innerForwardUrl, advertType, title, refId, refType
                    )
                )
            }
        }
        banner_advise_in_product.setBannerData(R.layout.view_banner, siteListBannerInfoList)
        banner_advise_in_product.loadImage(LocalBannerLoader)
        banner_advise_in_product.setOnItemClickListener(
            object : XBanner.OnItemClickListener {
                override fun onItemClick(banner: XBanner?, model: Any?, view: View?, position: Int) {
                    val advertInfo = model as SiteListBannerInfo
                    // The advert type picks the click action. TEXT and unknown types do nothing,
                    // HTML opens a non-empty h5ForwardUrl, and INNER_FORWARD hands innerForwardUrl
                    // to PermissionDialogs.
                    when (advertInfo.advertType) {
                        "TEXT" -> {
                            // no-op
                        }

                        "HTML" -> {
                            if (!TextUtils.isEmpty(advertInfo.h5ForwardUrl)) {
                                H5Activity.start(
                                    requireContext(), advertInfo.h5ForwardUrl!!,
                                    advertInfo.title, advertInfo.refId, advertInfo.refType
                                )
                            }
                        }

                        "INNER_FORWARD" -> {
                            PermissionDialogs.forwardTo(requireContext(), advertInfo.innerForwardUrl)
                        }

                        "H5_AND_INNER_FORWARD" -> {
                            // For H5_AND_INNER_FORWARD the inner target wins. The H5 page opens
                            // only when innerForwardUrl is empty and h5ForwardUrl is not.
                            if (TextUtils.isEmpty(advertInfo.innerForwardUrl)) {
                                if (!TextUtils.isEmpty(advertInfo.h5ForwardUrl)) {
                                    H5Activity.start(
                                        requireContext(), advertInfo.h5ForwardUrl!!,
                                        advertInfo.title, advertInfo.refId, advertInfo.refType
                                    )
                                }
                            } else {
                                PermissionDialogs.forwardTo(
                                    requireContext(), advertInfo.innerForwardUrl
                                )
                            }
                        }
                    }
                }
            }
        )
        banner_advise_in_product.loadImage(RemoteBannerLoader)
    }

    override fun getBannerDataFail(message: String?) {
        x_banner.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Auto-play follows the fragment's lifecycle: it starts on resume and stops in onStop.
        banner_advise_in_product.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner_advise_in_product.stopAutoPlay()
    }

    override fun showError(p0: Throwable?) {
        // no-op
    }
}
