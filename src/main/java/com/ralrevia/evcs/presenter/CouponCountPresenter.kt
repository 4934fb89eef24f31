/*
 * Fetches the coupon count from CouponRepository and hands it to the view, registering the
 * subscription with ToastUtils under this presenter.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.ApiException
import unnamed.CouponCountContract
import unnamed.CouponRepository
import retrofit2.HttpException
import unnamed.RxSchedulers
import unnamed.ToastUtils
import io.reactivex.rxkotlin.subscribeBy

class CouponCountPresenter : RxPresenter<CouponCountContract.View>(), CouponCountContract.Presenter {

    /**
     * Each emitted count goes to getCouponCountSuccess; an ApiException gives getCouponCountFail
     * its message, and any other non-401 error gives an empty string.
     */
    override fun getCouponCount() {
        ToastUtils.addDisposable(
            CouponRepository.getCouponCount()
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView.getCouponCountSuccess(it)
                }, onError = {
                    // 401 is handled globally, so no error is shown here
                    if (it is HttpException && it.code() == 401) return@subscribeBy
                    mView.getCouponCountFail(if (it is ApiException) it.message else "")
                })
            , this
        )
    }

}
