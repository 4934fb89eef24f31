/*
 * Searches for sites with the given request and passes the results to the view. An HTTP 401 is
 * dropped silently, and an ApiException's message is forwarded.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.SearchSiteContract
import com.ralrevia.evcs.http.request.SearchSiteReq
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ApiException
import unnamed.RxSchedulers
import unnamed.SiteRepository
import unnamed.ToastUtils

class SearchSitePresenter : RxPresenter<SearchSiteContract.View>(), SearchSiteContract.Presenter {
    override fun getSiteList(req: SearchSiteReq) {
        val dis = SiteRepository.searchSite(req)
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onNext = { view.getSiteSuccess(it) }, onError = {
                    if (!(it is HttpException && it.code() == 401)){
                        if (it is ApiException) {
                            view.getSiteFail(it.message)
                        } else {
                            // Any other failure reaches getSiteFail with an empty string instead
                            // of a fallback text.
                            view.getSiteFail("")
                        }
                    }
                })
        ToastUtils.addTo(dis, this)
    }
}
