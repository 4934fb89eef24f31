/*
 * Loads car-wash details and share info for a store and passes each result to the view. Both
 * requests use the same pipeline: the schedulersIoMain transformer, then a doFinally that calls
 * complete(), then the success or failure callbacks. HTTP 401 errors are dropped without a failure
 * callback, though complete() still fires.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.RxUtils
import unnamed.bindTo
import unnamed.SiteCarWashContract
import unnamed.ResponseException
import com.ralrevia.evcs.http.request.StoreInfoShareReq
import unnamed.ShareRepository
import unnamed.StoreInfoRepository
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException

//洗车
class SiteCarWashPresenter : RxPresenter<SiteCarWashContract.View>(), SiteCarWashContract.Presenter {

    override fun getStoreShareInfo(req: StoreInfoShareReq) {
        ShareRepository.getStoreShareInfo(req).compose(RxUtils.schedulersIoMain())
                .doFinally {
                    mView?.complete()
                }
                .subscribeBy(onNext = {
                    mView?.getStoreShareInfoSuccess(it)
                }
                        , onError = {
                    if (it is HttpException && it.code() == 401) {
                        return@subscribeBy
                    }
                    mView?.getStoreShareInfoFail(if (it is ResponseException) it.message else "获取分享信息失败")
                })
                .bindTo(this)
    }

    override fun getSiteCarWashInfo(storeId: Long) {
        StoreInfoRepository.getCarWashInfo(storeId).compose(RxUtils.schedulersIoMain())
            .doFinally {
                mView?.complete()
            }
            .subscribeBy(onNext = {
                mView?.getSiteShopCarWashSuccess(it)
            }, onError = { it ->
                if (it is HttpException && it.code() == 401) {
                    return@subscribeBy
                }
                mView?.getSiteShopCarWashFail((it as? ResponseException)?.message)
            })
            .bindTo(this)
    }
}
