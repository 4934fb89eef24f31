/*
 * Loads one page of sites for a request and hands the total and page to the view, with complete()
 * called afterwards through doFinally on success, error or disposal.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.SiteListContract
import com.ralrevia.evcs.http.request.SiteListReq
import java.net.HttpURLConnection
import unnamed.ApiException
import retrofit2.HttpException
import unnamed.RxUtils
import unnamed.SiteRepository
import unnamed.autoSubscribe
import io.reactivex.rxkotlin.subscribeBy

class SiteListPresenter : RxPresenter<SiteListContract.View>(), SiteListContract.Presenter {

    override fun getSiteList(req: SiteListReq) {
        // A 401 reports nothing; an ApiException passes its message, and any other error passes
        // null rather than an empty string.
        SiteRepository.getSiteList(req)
            .compose(RxUtils.schedulersIoMain())
            .doFinally { mView?.complete() }
            .subscribeBy(onNext = {
                mView?.getSiteListSuccess(it.total, it.page)
            }, onError = {
                if (!(it is HttpException && it.code() == HttpURLConnection.HTTP_UNAUTHORIZED))
                    mView?.getSiteListFail((it as? ApiException)?.message)
            })
            .autoSubscribe(this)
    }
}
