/*
 * Fetches a site's detail and its charger-head list as two independent requests, each sent to its
 * own success or failure callback on the view. Neither pipeline has a doFinally, so the view gets
 * no complete() signal. A HTTP 401 error ends the stream with no view call at all. If both are
 * started, results arrive in whatever order the requests finish.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.RxUtils
import unnamed.bindTo
import com.ralrevia.evcs.contract.SiteDetailContract
import unnamed.ResponseException
import unnamed.SiteRepository
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException

class SiteDetailPresenter : RxPresenter<SiteDetailContract.View>(), SiteDetailContract.Presenter {

    override fun getSiteDetail(siteId: Long) {
        SiteRepository.getSiteDetail(siteId)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onNext = {
                mView.getSiteDetailSuccess(it)
            }, onError = { it ->
                if (it is HttpException && it.code() == 401) {
                    return@subscribeBy
                }
                mView.showError((it as? ResponseException)?.message)
            })
            .bindTo(this)
    }

    override fun getChargerHeadList(siteId: Long) {
        SiteRepository.getChargerHeadList(siteId)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onNext = {
                mView.getChargerHeadListSuccess(it)
            }, onError = { it ->
                if (it is HttpException && it.code() == 401) {
                    return@subscribeBy
                }
                mView.getChargerHeadListFail((it as? ResponseException)?.message)
            })
            .bindTo(this)
    }
}
