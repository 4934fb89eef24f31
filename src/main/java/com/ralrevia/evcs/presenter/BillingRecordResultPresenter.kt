/*
 * Fetches a billing record result for a request and reports it to the view. The repository stream
 * is composed with RxUtils.schedulersIoMain. Each emitted item goes to
 * getBillingRecordResultSuccess and completion calls complete. Errors become a fail call unless
 * they are HTTP 401.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.BillingRecordReq
import unnamed.BillingRecordRepository
import unnamed.BillingRecordResultContract
import retrofit2.HttpException
import unnamed.ResponseException
import unnamed.RxUtils
import unnamed.addTo
import io.reactivex.rxkotlin.subscribeBy

class BillingRecordResultPresenter : RxPresenter<BillingRecordResultContract.View>(),
    BillingRecordResultContract.Presenter {
    override fun getBillingRecordResult(req: BillingRecordReq) {
        BillingRecordRepository.fetch(req)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(
                onNext = {
                    view.getBillingRecordResultSuccess(it)
                },
                onError = { err ->
                    // 401 is handled elsewhere
                    if (err is HttpException && err.code() == 401) {
                        return@subscribeBy
                    }

                    view.getBillingRecordResultFail(if (err is ResponseException) err.message else "")
                },
                onComplete = {
                    view.complete()
                }
            ).addTo(this)
    }

}
