/*
 * Fetches energy bill details for a FindBillDetailReq from EnergyRepository and hands them to the
 * view. Errors are sorted in order. NoDataException becomes a success with an empty response, an
 * HTTP 401 is dropped, and anything else goes to getEnergyDetailFail.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.FindBillDetailReq
import com.ralrevia.evcs.http.response.EnergyDetailsResponse
import io.reactivex.rxkotlin.subscribeBy
import unnamed.ApiException
import unnamed.EnergyDetailContract
import unnamed.EnergyRepository
import retrofit2.HttpException
import unnamed.NoDataException
import unnamed.RxSchedulers
import unnamed.ToastUtils

class EnergyDetailPresenter : RxPresenter<EnergyDetailContract.View>(), EnergyDetailContract.Presenter {

    override fun getEnergyDetail(req: FindBillDetailReq) {
        val disposable = EnergyRepository.getEnergyDetails(req)
            .compose(RxSchedulers.schedulersIoMain())
            .subscribeBy(
                onError = {
                    when {
                        // An empty result goes to the same success callback as real data, built
                        // with two empty lists, so the view does not get a failure.
                        it is NoDataException -> view.getEnergyDetailSuccess(EnergyDetailsResponse(ArrayList(), ArrayList()))
                        // Unauthorized responses are not reported to the view
                        it is HttpException && it.code() == 401 -> Unit
                        else -> view.getEnergyDetailFail(if (it is ApiException) it.message else "获取明细失败")
                    }
                },
                onNext = {
                    view.getEnergyDetailSuccess(it)
                }
            )

        ToastUtils.addSubscription(disposable, this)
    }
}
