/*
 * Shows a store's food section. initViews asks SiteFoodPresenter for the store info by storeId,
 * and the success callback fills the text fields, the logo and the pictures. The first picture
 * goes into riv_logo and the rest into a vertical list. Share data is fetched once, cached in
 * shareInfo and reused on later share requests.
 */
package com.ralrevia.evcs.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.request.StoreInfoShareReq
import com.ralrevia.evcs.http.response.StoreInfoResponse
import com.ralrevia.evcs.http.response.StoreInfoShareResponse
import com.ralrevia.evcs.presenter.SiteFoodPresenter

import kotlinx.android.synthetic.main.fragment_site_food.*

import unnamed.ImageLoader
import unnamed.ImageAdapter
import unnamed.PreviewImageDialog
import unnamed.SiteFoodContract
import unnamed.makeShortToast

class SiteFoodFragment : StoreInfoBaseFragment(), SiteFoodContract.View {

    private val mPresenter: SiteFoodPresenter by lazy { SiteFoodPresenter() }

    override fun getFragmentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_site_food, container, false)
    }

    override fun initViews() {
        mPresenter.setView(this)
        // The view is attached first so the presenter has a target for its success or failure
        // callback.
        mPresenter.getSiteFoodInfo(storeId)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun getSiteFoodInfoSuccess(res: StoreInfoResponse) {
        // With a blank logo, the local ic_site_food drawable is loaded directly; the same drawable
        // is the placeholder and error image for a remote logo.
        if (!TextUtils.isEmpty(res.logo)) {
            ImageLoader.loadImage(
                iv_icon,
                res.logo,
                R.drawable.ic_site_food,
                R.drawable.ic_site_food
            )
        } else {
            ImageLoader.loadLocalImage(iv_icon, R.drawable.ic_site_food)
        }
        tv_name.text = res.storeName
        tv_address.text = res.address
        tv_open_time.text = res.openTimeFmt
        tv_summery.text = res.storeSummary
        val images = ArrayList<String>()
        // For example, with three pictures the first is shown in riv_logo and pictures 1 and 2 are
        // copied into images for the list. With no pictures, riv_logo is hidden and v_empty is
        // shown instead.
        if (res.pictures.isNotEmpty()) {
            ImageLoader.loadRoundedImage(
                riv_logo, res.pictures[0], R.drawable.ic_site_def_pic,
                R.drawable.ic_site_def_pic
            )
        } else {
            riv_logo.setVisibility(View.GONE)
            v_empty.visibility = View.VISIBLE
        }
        if (res.pictures.size > 1) {
            images.addAll(res.pictures.subList(1, res.pictures.size))
        }
        if (TextUtils.isEmpty(res.storeSummary)) {
            tv_summery.visibility = View.GONE
        }
        // The images block is hidden only when there are no extra pictures and no summary. With a
        // summary but no extra pictures, it stays visible and the list gets no adapter.
        if (images.isEmpty() && TextUtils.isEmpty(res.storeSummary)) {
            rl_images.visibility = View.GONE
        } else {
            if (!images.isEmpty()) {
                rv_img_list.layoutManager = LinearLayoutManager(requireContext())
                rv_img_list.setHasFixedSize(false)
                val pictureAdapter = ImageAdapter(requireActivity())
                pictureAdapter.setData(images)
                // The adapter shows the trimmed list as its rows but also receives the full list,
                // including the riv_logo picture.
                pictureAdapter.setPictures(res.pictures)
                rv_img_list.adapter = pictureAdapter
            }
        }
        // The preview always starts at index 0 of the full list, which is the picture shown in
        // riv_logo.
        riv_logo.setOnClickListener {
            PreviewImageDialog.Builder(context)
                .setPosition(0)
                .setImageUrls(res.pictures)
                .show()
        }
    }

    override fun getSiteFoodInfoFail(msg: String?) {
        makeShortToast(msg)
    }

    override fun shareStoreInfo() {
        // The first call requests share data with StoreInfoShareReq(storeId, 0). After
        // getStoreShareInfoSuccess stores the response, later calls open the dialog without a new
        // request.
        if (shareInfo == null) {
            mPresenter.getStoreShareInfo(StoreInfoShareReq(storeId, 0))
        } else {
            openShareDialog()
        }
    }

    override fun getStoreShareInfoSuccess(res: StoreInfoShareResponse) {
        // The response is stored before the dialog opens so that openShareDialog has data to read.
        shareInfo = res
        openShareDialog()
    }

    override fun getStoreShareInfoFail(msg: String?) {
        // A failed fetch leaves shareInfo null, so the next share attempt requests the data again.
        makeShortToast(msg)
    }

    override fun isPrimaryFragment(): Boolean {
        return true
    }

    override fun complete() {
    }

    override fun showError(e: Throwable?) {
    }

}
