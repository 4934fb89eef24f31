/*
 * Loads a recharge banner, sends aliPay and weiXinPay requests for a PayReq, and fetches wallet
 * info, reporting each outcome to the view. Every method subscribes to a repository stream
 * composed with RxSchedulers.schedulersIoMain(). Emitted values go to the paired success callback,
 * and errors go to the paired fail callback. Each subscription is attached to this presenter with
 * addTo. An HTTP 401 error ends the error handler with no view call. For any other error, only an
 * ApiException supplies its message; every other kind yields an empty string.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.contract.RechargeContract
import com.ralrevia.evcs.http.request.PayReq
import unnamed.ApiException
import unnamed.BannerRepository
import retrofit2.HttpException
import unnamed.RxSchedulers
import unnamed.WalletRepository
import unnamed.addTo
import io.reactivex.rxkotlin.subscribeBy

class RechargePresenter: RxPresenter<RechargeContract.View>(), RechargeContract.Presenter {

    override fun getRechargeBanner(code: String) {
        BannerRepository.getBannerInfo(code)
            .compose(RxSchedulers.schedulersIoMain())
            .subscribeBy(
                onError = {
                    if (it is HttpException && it.code() == 401) {
                        // Returning on 401 leaves the banner without either callback for this
                        // request.
                        return@subscribeBy
                    }
                    view.getRechargeBannerFail(if (it is ApiException) it.message else "")
                },
                onNext = {
                    view.getRechargeBannerSuccess(it)
                }
            )
            .addTo(this)
    }

    /**
     * Alipay failures are reported through getAliPayFail.
     */
    override fun aliPay(req: PayReq) {
        // Each value the stream emits triggers its own getAliPaySuccess call, so a stream emitting
        // twice notifies the view twice.
        WalletRepository.aliPay(req)
            .compose(RxSchedulers.schedulersIoMain())
            .subscribeBy(
                onError = {
                    if (it is HttpException && it.code() == 401) {
                        // A 401 during payment gives the view no failure callback, so any pending
                        // payment state in the view stays as it was.
                        return@subscribeBy
                    }
                    view.getAliPayFail(if (it is ApiException) it.message else "")
                },
                onNext = {
                    view.getAliPaySuccess(it)
                }
            )
            .addTo(this)
    }

    /**
     * Mirrors aliPay but routes results to the weiXinPay callbacks; the same PayReq type serves
     * both methods.
     */
    override fun weiXinPay(req: PayReq) {
        WalletRepository.weiXinPay(req)
            .compose(RxSchedulers.schedulersIoMain())
            .subscribeBy(
                onError = {
                    if (it is HttpException && it.code() == 401) {
                        return@subscribeBy
                    }
                    view.getWeiXinPayFail(if (it is ApiException) it.message else "")
                },
                onNext = {
                    view.getWeiXinPaySuccess(it)
                }
            )
            .addTo(this)
    }

    /**
     * Takes no arguments; an HttpException with code 403 still reaches getWalletInfoFail with an
     * empty message.
     */
    override fun getWalletInfo() {
        WalletRepository.getWalletInfo()
            .compose(RxSchedulers.schedulersIoMain())
            .subscribeBy(
                onError = {
                    if (it is HttpException && it.code() == 401) {
                        return@subscribeBy
                    }
                    view.getWalletInfoFail(if (it is ApiException) it.message else "")
                },
                onNext = {
                    view.getWalletInfoSuccess(it)
                }
            )
            .addTo(this)
    }
}
