/*
 * Fetches three independent pieces of wallet data for one view: recent coupons, the personal
 * package account and the wallet summary, each from its own repository. All three methods build
 * the same chain: the io/main scheduler transformer, complete() on the view when the stream ends
 * or is disposed, a success callback for each emission, and a fail callback for every error except
 * a 401 HttpException. The requests share no state apart from the view, so they can be made in any
 * order.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.RxSchedulers
import com.ralrevia.evcs.contract.WalletInfoContract
import unnamed.ResponseException
import unnamed.CouponRepository
import unnamed.PersonalPackageRepository
import unnamed.WalletRepository
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException

/**
 * desc: 钱包信息
 */
class WalletInfoPresenter : RxPresenter<WalletInfoContract.View>(), WalletInfoContract.Presenter {

    /**
     * num goes unchanged to CouponRepository.getRecentCoupons, and its meaning and range are set
     * there.
     */
    override fun getRecentCouponList(num: Int) {
        addSubscription(CouponRepository.getRecentCoupons(num)
                .compose(RxSchedulers.schedulersIoMain())
                .doFinally { mView?.complete() }
                .subscribeBy(
                        onNext = { mView.getRecentCouponSuccess(it) },
                        onError = {
                            if (it is HttpException && it.code() == 401) {
                            } else {
                                // The view gets either the ResponseException message or an empty
                                // string, so errors of any other type cannot be told apart by
                                // their text.
                                val error = if (it is ResponseException) it.message else ""
                                mView.getRecentCouponFail(error)
                            }
                        }
                ))
    }

    /**
     * Emitted values go straight to getPersonalPackageAccountSuccess without any mapping or
     * filtering.
     */
    override fun getPersonalPackageAccount() {
        addSubscription(PersonalPackageRepository.getPersonalPackage()
                .compose(RxSchedulers.schedulersIoMain())
                .doFinally { mView?.complete() }
                .subscribeBy(
                        onNext = { mView.getPersonalPackageAccountSuccess(it) },
                        onError = {
                            if (it is HttpException && it.code() == 401) {

                            } else {
                                val error = if (it is ResponseException) it.message else ""
                                mView.getPersonalPackageAccountFail(error)
                            }
                        }
                ))
    }

    /**
     * complete() is shared by all three requests, so a view that starts all three at once receives
     * it up to three times, once for each stream that ends.
     */
    override fun getWalletInfo() {
        addSubscription(WalletRepository.getWalletInfo()
                .compose(RxSchedulers.schedulersIoMain())
                .doFinally { mView?.complete() }
                .subscribeBy(
                        onNext = { mView.getWalletInfoSuccess(it) },
                        onError = {
                            if (it is HttpException && it.code() == 401) {

                            } else {
                                val error = if (it is ResponseException) it.message else ""
                                mView.getWalletInfoFail(error)
                            }
                        }
                ))
    }
}
