/*
 * Loads a site's detail, charger heads, collect state and share info, collects or uncollects the
 * site, and sends each outcome to the view. Each request uses the same scheduler transformer and
 * is tied to this presenter with autoSubscribe. Failures of the detail, charger head and share
 * requests are hidden when the server answers 401, but the three collect-related calls report
 * every failure.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.contract.SiteDetailMoreContract
import com.ralrevia.evcs.http.request.CollectSiteOrNotReq
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import java.net.HttpURLConnection
import unnamed.ApiException
import unnamed.RxUtils
import unnamed.ShareRepository
import unnamed.SiteRepository
import unnamed.autoSubscribe

class SiteDetailMorePresenter : RxPresenter<SiteDetailMoreContract.View>(), SiteDetailMoreContract.Presenter {

    /**
     * True only for a Retrofit HttpException with status 401; any other failure, including other
     * HTTP codes, gives false.
     */
    private fun Throwable.isUnauthorized() = this is HttpException && code() == HttpURLConnection.HTTP_UNAUTHORIZED

    /**
     * Non-API errors map to an empty message, so the text of a network exception does not reach
     * the view.
     */
    private fun Throwable.apiMessage() = if (this is ApiException) message else ""

    override fun getSiteDetail(siteId: Long) {
        // doFinally calls complete after success, error or disposal, so complete runs however the
        // request ends.
        SiteRepository.getSiteDetail(siteId)
            .compose(RxUtils.schedulersIoMain())
            .doFinally { mView?.complete() }
            .subscribeBy(onNext = {
                mView?.getSiteDetailSuccess(it)
            }, onError = {
                if (!it.isUnauthorized()) mView?.getSiteDetailFail(it.apiMessage())
            })
            .autoSubscribe(this)
    }

    override fun getChargerHeadList(siteId: Long) {
        SiteRepository.getChargerHeadList(siteId)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onNext = {
                mView?.getChargerHeadListSuccess(it)
            }, onError = {
                if (!it.isUnauthorized()) mView?.getChargerHeadListFail(it.apiMessage())
            })
            .autoSubscribe(this)
    }

    override fun getSiteIsCollect(siteId: Long) {
        // Unlike the detail calls, a 401 here is still reported as a failure.
        SiteRepository.getSiteIsCollect(siteId)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onNext = {
                mView?.getSiteIsCollectSuccess(it)
            }, onError = {
                mView?.getSiteIsCollectFail(it.apiMessage())
            })
            .autoSubscribe(this)
    }

    override fun collectSite(req: CollectSiteOrNotReq) {
        SiteRepository.collectSite(req)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onNext = {
                mView?.collectSiteSuccess()
            }, onError = {
                mView?.collectSiteFail(it.apiMessage())
            })
            .autoSubscribe(this)
    }

    override fun uncollectSite(req: CollectSiteOrNotReq) {
        SiteRepository.uncollectSite(req)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onNext = {
                mView?.uncollectSiteSuccess()
            }, onError = {
                mView?.uncollectSiteFail(it.apiMessage())
            })
            .autoSubscribe(this)
    }

    override fun getShareInfo(siteId: Long) {
        ShareRepository.getShareInfo(siteId)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onNext = {
                mView?.getShareInfoSuccess(it)
            }, onError = {
                if (!it.isUnauthorized()) mView?.getShareInfoFail(it.apiMessage())
            })
            .autoSubscribe(this)
    }
}
