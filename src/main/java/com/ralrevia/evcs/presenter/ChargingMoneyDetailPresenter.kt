/*
 * Fetches recharge detail for a request from WalletRepository and reports the outcome to the
 * attached view. The stream goes through the shared RxSchedulers transformer. Each emitted
 * response goes to getDetailSuccess, and errors go to getDetailFail. The disposable is handed to
 * addSubscription together with this presenter.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.GetReChargeDetailRequest
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ChargingMoneyDetailContract
import unnamed.ResponseException
import unnamed.RxSchedulers
import unnamed.WalletRepository
import unnamed.addSubscription

class ChargingMoneyDetailPresenter :ChargingMoneyDetailContract.Presenter, RxPresenter<ChargingMoneyDetailContract.View>(){

    override fun getChargingMoneyDetail(req: GetReChargeDetailRequest) {
        val disposable = WalletRepository
                .getReChargeDetail(req)
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(
                        onError = {
                            // 401 responses are ignored here
                            if (it is HttpException) {
                                // An HttpException with status 401 ends the handler silently, so
                                // the view gets neither success nor failure. A 500 instead reaches
                                // getDetailFail with an empty string.
                                if (it.code() == 401) {
                                    return@subscribeBy
                                }
                            }
                            if (it is ResponseException) mView.getDetailFail(it.message) else mView.getDetailFail("")
                        },
                        onNext = { listResponse ->
                            mView.getDetailSuccess(listResponse)
                        }
                )
        addSubscription(disposable,this)
    }

}
