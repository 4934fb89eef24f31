/*
 * Sends a QR parse request through ChargingRepository and reports success or failure to the view.
 * A 401 HTTP error gets no failure callback, a ResponseException passes its own message, and any
 * other error passes a fixed fallback text.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.ParseQrContract
import com.ralrevia.evcs.http.request.ParseQrReq
import unnamed.ChargingRepository
import retrofit2.HttpException
import unnamed.ResponseException
import unnamed.RxUtils
import unnamed.addSubscription
import io.reactivex.rxkotlin.subscribeBy

class ParseQrPresenter : RxPresenter<ParseQrContract.View>(), ParseQrContract.Presenter {
    override fun parseQr(req: ParseQrReq) {
        ChargingRepository.parseQr(req)
                .compose(RxUtils.schedulersIoMain())
                .doFinally {
                    mView?.complete()
                }
                .subscribeBy(
                    onError = {
                        if (it is HttpException && it.code() == 401) return@subscribeBy

                        mView.parseQrFail(if (it is ResponseException) it.message else "扫码失败，请重试")
                    },
                    onNext = {
                        mView.parseQrSuccess(it)
                    }
                ).addSubscription(this)
    }
}
