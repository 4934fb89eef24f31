/*
 * Loads activity coupons and an order's payment info, each on the IO scheduler with results on the
 * main thread. Both streams call the view's complete when they end and register with this
 * presenter. A 401 HTTP error skips the failure callback, and other errors send a
 * ResponseException's message or an empty string.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.PayContract
import com.ralrevia.evcs.http.request.ActivityCouponsReq
import unnamed.ActivityRepository
import retrofit2.HttpException
import unnamed.ResponseException
import unnamed.RxUtils
import unnamed.WalletRepository
import unnamed.addSubscription
import io.reactivex.rxkotlin.subscribeBy

class PayPresenter : RxPresenter<PayContract.View>(), PayContract.Presenter {
    override fun getActivityCoupons(req: ActivityCouponsReq) {
        ActivityRepository.getActivityCoupons(req)
                .compose(RxUtils.schedulersIoMain())
                .doFinally {
                    mView?.complete()
                }
                .subscribeBy(
                    onError = {
                        if (it is HttpException && it.code() == 401) return@subscribeBy

                        mView.getActivityCouponsFail(if (it is ResponseException) it.message else "")
                    },
                    onNext = {
                        if (it.isSuccess()) {
                            // Data reaches the view only when the wrapped response reports
                            // isSuccess.
                            mView.getActivityCouponsSuccess(it.data)
                        } else {
                            // An unsuccessful response triggers the retry callback when isRetry
                            // holds, and otherwise passes its message to getActivityCouponsFail.
                            if (it.isRetry()) mView.getActivityCouponsFailRetry() else mView.getActivityCouponsFail(it.message)
                        }
                    }
                ).addSubscription(this)
    }

    override fun getPayInfo(orderNumber: Long) {
        // Unlike the coupon call, every emitted value goes to getPayInfoSuccess with no success
        // check.
        WalletRepository.getPayInfo(orderNumber)
                .compose(RxUtils.schedulersIoMain())
                .doFinally {
                    mView?.complete()
                }
                .subscribeBy(
                        onError = {
                            if (it is HttpException && it.code() == 401) return@subscribeBy

                            mView.getPayInfoFail(if (it is ResponseException) it.message else "")
                        }, onNext = {
                    mView.getPayInfoSuccess(it)
                }
                ).addSubscription(this)
    }
}
