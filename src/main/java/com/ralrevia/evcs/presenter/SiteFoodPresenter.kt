/*
 * Loads food details and share info for a store through one pipeline: the scheduler transformer,
 * then a doFinally calling complete(), then the view callbacks. HTTP 401 errors are dropped
 * silently. Failures of both requests are reported through getStoreShareInfoFail.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.RxUtils
import unnamed.bindTo
import unnamed.SiteFoodContract
import unnamed.ResponseException
import com.ralrevia.evcs.http.request.StoreInfoShareReq
import unnamed.ShareRepository
import unnamed.StoreInfoRepository
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException

//美食
class SiteFoodPresenter : RxPresenter<SiteFoodContract.View>(), SiteFoodContract.Presenter {

    override fun getSiteFoodInfo(storeId: Long) {
        StoreInfoRepository.getFoodInfo(storeId).compose(RxUtils.schedulersIoMain())
            .doFinally {
                mView?.complete()
            }
            .subscribeBy(onNext = {
                mView?.getSiteFoodInfoSuccess(it)
            }
                    , onError = {
                if (it is HttpException && it.code() == 401) {
                    return@subscribeBy
                }
                mView?.getStoreShareInfoFail(if (it is ResponseException) it.message else "获取分享信息失败")
            })
            .bindTo(this)
    }

    override fun getStoreShareInfo(req: StoreInfoShareReq) {
        ShareRepository.getStoreShareInfo(req).compose(RxUtils.schedulersIoMain())
            .doFinally {
                mView?.complete()
            }
            .subscribeBy(onNext = {
                mView?.getStoreShareInfoSuccess(it)
            }, onError = { it ->
                if (it is HttpException && it.code() == 401) {
                    return@subscribeBy
                }
                mView?.getStoreShareInfoFail((it as? ResponseException)?.message)
            })
            .bindTo(this)
    }
}
