/*
 * Fetches banner info for a given code and the site tag dictionary, and forwards each emitted
 * result or failure to the view. Both requests share one error rule: an HTTP 401 is dropped
 * silently, an ApiException passes its message, and any other error passes an empty string. mView
 * is dereferenced without a null check here, so a view must be attached before either method is
 * called.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.contract.SiteListBannerContract
import java.net.HttpURLConnection
import unnamed.ApiException
import unnamed.BannerRepository
import unnamed.DictRepository
import retrofit2.HttpException
import unnamed.RxUtils
import unnamed.autoSubscribe
import io.reactivex.rxkotlin.subscribeBy

class SiteListBannerPresenter : RxPresenter<SiteListBannerContract.View>(), SiteListBannerContract.Presenter {

    override fun getSiteListBanner(code: String) {
        BannerRepository.getBannerInfo(code)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onNext = {
                mView.getSiteListBannerSuccess(it)
            }, onError = {
                // 401 is left to the global login handling
                if (!(it is HttpException && it.code() == HttpURLConnection.HTTP_UNAUTHORIZED))
                    mView.getSiteListBannerFail(if (it is ApiException) it.message else "")
            })
            .autoSubscribe(this)
    }

    override fun getSiteTags() {
        DictRepository.getDictBySiteTags()
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onNext = {
                mView.getSiteTagsSuccess(it)
            }, onError = {
                if (!(it is HttpException && it.code() == HttpURLConnection.HTTP_UNAUTHORIZED))
                    mView.getSiteTagsFail(if (it is ApiException) it.message else "")
            })
            .autoSubscribe(this)
    }

}
