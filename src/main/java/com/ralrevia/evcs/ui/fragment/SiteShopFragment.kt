/*
 * Shows one in-store shop's details and lets the user share them. initViews hands this view to a
 * lazily built SiteShopPresenter and requests the store by storeId, and the result comes back
 * through getSiteShopInfoSuccess or getSiteShopInfoFail. shareStoreInfo asks the presenter for
 * share data only while shareInfo is null; the success callback caches it and opens the share
 * dialog, so later shares reuse it.
 */
package com.ralrevia.evcs.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.R
import unnamed.SiteShopContract
import com.ralrevia.evcs.http.request.StoreInfoShareReq
import com.ralrevia.evcs.http.response.StoreInfoResponse
import com.ralrevia.evcs.http.response.StoreInfoShareResponse
import com.ralrevia.evcs.presenter.SiteShopPresenter
import kotlinx.android.synthetic.main.fragment_site_shop.*
import unnamed.AppUtils
import unnamed.ImageAdapter
import unnamed.ImageLoader
import unnamed.PreviewImageDialog

/*
 * 站内小店
 */

class SiteShopFragment : StoreInfoBaseFragment(), SiteShopContract.View {
    override fun isPrimaryFragment(): Boolean = true
    /**
     * Created on first access in initViews, where setView runs before the info request.
     */
    private val mPresenter: SiteShopPresenter by lazy { SiteShopPresenter() }

    override fun getFragmentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_site_shop, container, false)
    }

    override fun initViews() {
        mPresenter.setView(this)
        mPresenter.getSiteShopInfo(storeId)
    }

    /**
     * The first picture fills riv_logo and the rest go to the list, e.g. three pictures give one
     * cover and two list entries; with none, riv_logo gives way to v_empty.
     */
    override fun getSiteShopInfoSuccess(res: StoreInfoResponse) {
        if (!TextUtils.isEmpty(res.logo)) {
            ImageLoader.loadImage(iv_icon,res.logo,R.drawable.ic_site_shop,R.drawable.ic_site_shop)
        } else {
            ImageLoader.loadResource(iv_icon, R.drawable.ic_site_shop)
        }
        tv_name.text = res.storeName
        tv_address.text = res.address
        tv_open_time.text = res.openTimeFmt
        tv_summery.text = res.storeSummary
        val list : MutableList<String> = mutableListOf()
        if (res.pictures.isNotEmpty()) {
            ImageLoader.loadRoundedImage(riv_logo,res.pictures[0],R.drawable.ic_site_def_pic,R.drawable.ic_site_def_pic)
        } else {
            riv_logo.visibility = View.GONE
            v_empty.visibility = View.VISIBLE
        }
        if (res.pictures.size > 1) {
            list.addAll(res.pictures.subList(1,res.pictures.size))
        }

        if (TextUtils.isEmpty(res.storeSummary)) tv_summery.visibility = View.GONE

        // The image section is hidden only when there are no extra pictures and no summary; with a
        // summary but no extra pictures it stays visible and no adapter is set.
        if (list.isEmpty() && TextUtils.isEmpty(res.storeSummary)) {
            rl_images.visibility = View.GONE
        } else if (!list.isEmpty()) {
            rv_img_list.layoutManager = LinearLayoutManager(requireContext())
            rv_img_list.setHasFixedSize(false)
            val adapter = ImageAdapter(requireActivity())
            adapter.setData(list)
            // The adapter gets the extra pictures to show plus the full list, first picture
            // included.
            adapter.setPictures(res.pictures)
            rv_img_list.adapter = adapter
        }

        // The preview opens at index 0, the picture riv_logo shows, with all pictures to page
        // through.
        riv_logo.setOnClickListener {
            PreviewImageDialog.Builder(context)
                    .setPosition(0)
                    .setImageUrls(res.pictures).show()
        }
    }

    override fun getSiteShopInfoFail(msg: String?) = AppUtils.makeShortToast(msg)

    override fun shareStoreInfo() {
        if (shareInfo == null) {
            // Type 1 is the value this shop screen sends.
            mPresenter.getStoreShareInfo(StoreInfoShareReq(storeId,1))
        } else {
            openShareDialog()
        }
    }

    override fun getStoreShareInfoSuccess(res: StoreInfoShareResponse) {
        shareInfo = res
        openShareDialog()
    }

    override fun getStoreShareInfoFail(msg: String?) = AppUtils.makeShortToast(msg)

    override fun complete() {

    }

    override fun showError(e: Throwable?) {

    }
}
