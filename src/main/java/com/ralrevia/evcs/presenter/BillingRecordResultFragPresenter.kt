/*
 * Holds two independent calls to WalletRepository, one reading wallet info and one submitting a
 * personal payment. Each follows the same pattern: apply the RxUtils scheduler transformer, call
 * complete on the view when the stream ends, and map the outcome to a success or failure callback.
 * Each subscription is passed to addTo with this presenter.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.PersonalPayReq
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.BillingRecordResultFragContract
import unnamed.ResponseException
import unnamed.RxUtils
import unnamed.WalletRepository
import unnamed.addTo

class BillingRecordResultFragPresenter : RxPresenter<BillingRecordResultFragContract.View>(),
    BillingRecordResultFragContract.Presenter {

    override fun getWalletInfo() {
        WalletRepository.getWalletInfo().compose(RxUtils.schedulersIoMain())
            .doFinally { mView?.complete() }
            .subscribeBy(
                onError = {
                    when {
                        // A 401 returns early from the error lambda, so the view sees only the
                        // complete call from doFinally.
                        it is HttpException && it.code() == 401 ->
                            return@subscribeBy

                        else -> {
                            mView.getWalletInfoFail(
                                if (it is ResponseException) it.message else ""
                            )
                        }
                    }

                }
            ) {
                mView.getWalletInfoSuccess(it)
            }.addTo(this)
    }

    override fun payByPersonal(req: PersonalPayReq) {
        WalletRepository.payByPersonal(req).compose(RxUtils.schedulersIoMain())
            .doFinally { mView?.complete() }
            .subscribeBy(
                onError = {
                    when {
                        it is HttpException && it.code() == 401 ->
                            return@subscribeBy
                        else -> {
                            // Unlike getWalletInfo, an error that is not a ResponseException shows
                            // a fixed message here instead of an empty string.
                            mView.payByPersonalFail(
                                if (it is ResponseException) it.message else "支付失败"
                            )
                        }
                    }
                }
            ) { r ->
                mView.payByPersonalSuccess(r)
            }.addTo(this)
    }
}
