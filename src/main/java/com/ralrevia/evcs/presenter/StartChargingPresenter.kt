/*
 * Drives the start-charging screen by turning four repository calls into view callbacks. Each
 * method composes its stream with RxUtils.schedulersIoMain(), subscribes, and hands the disposable
 * together with this presenter to ToastUtils.addDisposable. Results go to the matching success or
 * fail method of mView, and an HttpException with code 401 ends the error path without any view
 * callback. The gun status, start charging and Alipay calls also run mView?.complete() in
 * doFinally, while the wallet query does not.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.contract.StartChargingContract
import com.ralrevia.evcs.http.request.AlipaySaccreditReq
import com.ralrevia.evcs.http.request.StartChargingReq
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ApiException
import unnamed.ChargingRepository
import unnamed.RxUtils
import unnamed.ToastUtils
import unnamed.WalletRepository

class StartChargingPresenter : RxPresenter<StartChargingContract.View>(), StartChargingContract.Presenter {

    override fun getHeadStatus(headId: Long) {
        // doFinally runs after completion, error or disposal, so complete() is called whether the
        // status arrived, failed, or was dropped as a 401.
        ToastUtils.addDisposable(ChargingRepository.getHeadStatus(headId)
                .compose(RxUtils.schedulersIoMain())
                .doFinally { mView?.complete() }
                .subscribeBy(
                        onNext = {
                            mView.getHeadStatusSuccess(it)
                        },
                        onError = {
                            if (it is HttpException && it.code() == 401) return@subscribeBy
                            mView.getHeadStatusFail(if(it is ApiException) it.message else "获取充电枪状态失败")
                        }), this)
    }

    override fun startCharging(req: StartChargingReq) {
        ToastUtils.addDisposable(ChargingRepository.startCharging(req)
                .compose(RxUtils.schedulersIoMain())
                .doFinally { mView?.complete() }
                .subscribeBy(
                        onNext = {
                            when {
                                // Branches are tried in order and the first true flag wins, so a
                                // response that reports success is never treated as retry, tips or
                                // confirm.
                                it.isSuccess() -> mView.startChargingSuccess(it.data)
                                it.isRetry() -> mView.startChargingFailRetry()
                                it.isTips() -> mView.startChargingIsTips(it.message)
                                // A response matched by none of these four flags goes to
                                // startChargingFail with the server's result code, while transport
                                // errors below pass an empty code.
                                it.isConfirm() -> mView.startOrderCheckIsConfirm(it.message)
                                else -> mView.startChargingFail(it.result, it.message)
                            }
                        },
                        onError = {
                            if (it is HttpException && it.code() == 401) return@subscribeBy
                            mView.startChargingFail("",if (it is ApiException) it.message else "充电失败,请重试")
                        }), this)
    }

    override fun aliPayAdvanceSale(req: AlipaySaccreditReq) {
        // Unlike the charging calls, a failure that is not an ApiException reaches
        // aliPayAdvanceSaleFail with an empty message rather than a fixed fallback text.
        ToastUtils.addDisposable(ChargingRepository.aliPayAdvanceSale(req)
                .compose(RxUtils.schedulersIoMain())
                .doFinally { mView?.complete() }
                .subscribeBy(
                        onNext = {
                            mView.aliPayAdvanceSaleSuccess(it)
                        },
                        onError = {
                            if (it is HttpException && it.code() == 401) return@subscribeBy
                            mView.aliPayAdvanceSaleFail(if (it is ApiException) it.message else "")
                        }), this)
    }

    override fun getWalletInfo() {
        ToastUtils.addDisposable(WalletRepository.getWalletInfo()
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(
                        onNext = {
                            mView.getWalletInfoSuccess(it)
                        },
                        onError = {
                            if (it is HttpException && it.code() == 401) return@subscribeBy
                            mView.getWalletInfoFail(if (it is ApiException) it.message else "")
                        }), this)
    }
}
