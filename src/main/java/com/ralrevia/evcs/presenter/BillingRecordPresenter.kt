/*
 * Fetches a page of charging bills from ChargingRepository and hands the view only the total and
 * page fields of the response. The view's complete runs after success, error or disposal. A 401
 * error produces no other callback, and other errors report a ResponseException message or an
 * empty string.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.MyOrderBillsReq
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.BillingRecordContract
import unnamed.ChargingRepository
import unnamed.ResponseException
import unnamed.RxUtils
import unnamed.addTo

class BillingRecordPresenter :
    RxPresenter<BillingRecordContract.View>(),
    BillingRecordContract.Presenter {
    override fun getBillingRecordList(req: MyOrderBillsReq) {
        ChargingRepository.getChargeList(req).compose(RxUtils.schedulersIoMain())
            .doFinally { mView?.complete() }
            .subscribeBy(
                onError = {
                    when {
                        it is HttpException && it.code() == 401 ->
                            return@subscribeBy
                        else -> {
                            mView.getBillingRecordListFail(
                                if (it is ResponseException) it.message else ""
                            )
                        }
                    }
                }
            ) {
                // Only these two fields reach the view, so any other part of the response is
                // dropped here.
                mView.getBillingRecordListSuccess(it.total, it.page)
            }.addTo(this)
    }
}
