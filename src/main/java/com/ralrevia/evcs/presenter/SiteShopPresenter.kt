/*
 * Requests a charging store's details by id and a store's share info, passing each result to the
 * view. Both chains call complete() from doFinally, so the view is told the request ended whether
 * it succeeded, failed or was disposed. View calls go through mView?, so nothing happens if no
 * view is attached.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.SiteShopContract
import com.ralrevia.evcs.http.request.StoreInfoShareReq
import java.net.HttpURLConnection
import unnamed.ApiException
import retrofit2.HttpException
import unnamed.RxUtils
import unnamed.ShareRepository
import unnamed.StoreInfoRepository
import unnamed.autoSubscribe
import io.reactivex.rxkotlin.subscribeBy

class SiteShopPresenter : RxPresenter<SiteShopContract.View>(), SiteShopContract.Presenter {

    override fun getSiteShopInfo(storeId: Long) {
        // Failures here go to getStoreShareInfoFail, with the ApiException message or else a fixed
        // fallback text; a 401 is not reported.
        StoreInfoRepository.getChargeStoreInfo(storeId)
            .compose(RxUtils.schedulersIoMain())
            .doFinally { mView?.complete() }
            .subscribeBy(onNext = {
                mView?.getSiteShopInfoSuccess(it)
            }, onError = {
                if (!(it is HttpException && it.code() == HttpURLConnection.HTTP_UNAUTHORIZED))
                    mView?.getStoreShareInfoFail(if (it is ApiException) it.message else "获取分享信息失败")
            })
            .autoSubscribe(this)
    }

    override fun getStoreShareInfo(req: StoreInfoShareReq) {
        ShareRepository.getStoreShareInfo(req)
            .compose(RxUtils.schedulersIoMain())
            .doFinally { mView?.complete() }
            .subscribeBy(onNext = {
                mView?.getStoreShareInfoSuccess(it)
            }, onError = {
                if (!(it is HttpException && it.code() == HttpURLConnection.HTTP_UNAUTHORIZED))
                    mView?.getStoreShareInfoFail((it as? ApiException)?.message)
            })
            .autoSubscribe(this)
    }

}
