/*
 * Asks ChargingRepository to stop a charging session or fetch its detail, both keyed by billingId,
 * and hands the results to the view. Each stream is composed with RxSchedulers.schedulersIoMain()
 * and registered with this presenter through addTo. Errors that are an HttpException with status
 * 401 end the handler without any view call. Other errors send the view the ApiException message
 * or a fallback.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.contract.ChargingDetailContract
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ChargingRepository
import unnamed.RxSchedulers
import unnamed.addTo

class ChargingDetailPresenter: RxPresenter<ChargingDetailContract.View>(), ChargingDetailContract.Presenter {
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

    override fun getChargingDetail(billingId: Long) {
        // getChargingDetailSuccess receives each emitted item unchanged; a failure that is neither
        // a 401 nor an ApiException gives the view an empty string, so the view must supply its
        // own text.
        ChargingRepository.getChargingDetail(billingId)
            .compose(RxSchedulers.schedulersIoMain())
            .subscribeBy (
                onNext = {
                    view.getChargingDetailSuccess(it)
                },
                onError = {
                    if (it is HttpException &&
                        it.code() == 401) {
                        return@subscribeBy
                    }
                    view.getChargingDetailFail(if (it is unnamed.ApiException) it.message else "")
                }
            ).addTo(this)
    }
}
