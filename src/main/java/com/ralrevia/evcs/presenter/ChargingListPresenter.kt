/*
 * Drives a charging list screen: it loads bills for a MyOrderBillsReq and can stop a session by
 * billingId, both through ChargingRepository. Results and errors go back through the view, with a
 * 401 HttpException handled silently and other errors reported by message.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.ChargingListContract
import com.ralrevia.evcs.http.request.MyOrderBillsReq
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ChargingRepository
import unnamed.RxSchedulers
import unnamed.addTo

class ChargingListPresenter: RxPresenter<ChargingListContract.View>(), ChargingListContract.Presenter {
    override fun stopCharging(billingId: Long) {
        ChargingRepository.stopCharging(billingId).compose(RxSchedulers.schedulersIoMain())
            .subscribeBy(onNext =  {
                view.stopChargingSuccess()
            }, onError = {
                if (it is HttpException &&
                    it.code() == 401) {
                    return@subscribeBy
                }
                view.stopChargingFail(if (it is unnamed.ApiException) it.message else "结束充电失败，请重试")
            }).addTo(this)
    }

    override fun getChargingList(req: MyOrderBillsReq) {
        // Only the page field of each emitted result reaches the view. A non-ApiException failure
        // other than a 401 passes an empty string to getChargingListFail.
        ChargingRepository.getChargeList(req).compose(RxSchedulers.schedulersIoMain())
            .subscribeBy (
            onNext = {
                view.getChargingListSuccess(it.page)
            },
            onError = {
                if (it is HttpException &&
                    it.code() == 401) {
                    return@subscribeBy
                }
                view.getChargingListFail(if (it is unnamed.ApiException) it.message else "")
            }).addTo(this)
    }
}
