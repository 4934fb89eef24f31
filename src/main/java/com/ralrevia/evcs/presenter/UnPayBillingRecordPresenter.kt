/*
 * Loads unpaid billing orders from BillingRecordRepository and hands them to the bound view. The
 * request goes through the io/main scheduler transformer, and its subscription is passed to
 * addSubscription. The view's complete() runs once the stream finishes, fails or is disposed,
 * whether or not a success or fail callback was made.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.RxSchedulers
import unnamed.UnPayBillingRecordContract
import unnamed.ResponseException
import unnamed.BillingRecordRepository
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException

/**
 * desc: 待支付账单
 */
class UnPayBillingRecordPresenter : RxPresenter<UnPayBillingRecordContract.View>(),
        UnPayBillingRecordContract.Presenter {
    override fun getUnPayBillingRecord() {
        addSubscription(BillingRecordRepository.getUnPayOrders()
                .compose(RxSchedulers.schedulersIoMain())
                .doFinally { mView?.complete() }
                .subscribeBy(
                        onNext = { mView.getUnPayBillingRecordSuccess(it) },
                        onError = {
                            if (it is HttpException && it.code() == 401) {
                            } else {
                                // A 401 HttpException never reaches this branch and gets no view
                                // callback. Every other error sends the ResponseException message,
                                // or an empty string for any other exception type.
                                val error = if (it is ResponseException) it.message else ""
                                mView.getUnPayBillingRecordFail(error)
                            }
                        }
                ))
    }

}
