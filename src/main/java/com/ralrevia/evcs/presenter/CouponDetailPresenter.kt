/*
 * Loads one coupon's details by id through CouponRepository and reports either the result or a
 * failure message to the view.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.ApiException
import unnamed.CouponDetailContract
import unnamed.CouponRepository
import retrofit2.HttpException
import unnamed.RxSchedulers
import unnamed.ToastUtils
import io.reactivex.rxkotlin.subscribeBy

class CouponDetailPresenter : RxPresenter<CouponDetailContract.View>(), CouponDetailContract.Presenter {

    /**
     * couponId goes to the repository unchanged; the emitted detail reaches
     * getCouponDetailSuccess, and a failure gives getCouponDetailFail the ApiException message or
     * an empty string, except a 401 HttpException, which ends silently.
     */
    override fun getCouponDetail(couponId: Long) {
        ToastUtils.addDisposable(
            CouponRepository.getCouponDetail(couponId)
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView.getCouponDetailSuccess(it)
                }, onError = {
                    // 401 is handled globally, so no error is shown here
                    if (it is HttpException && it.code() == 401) return@subscribeBy
                    mView.getCouponDetailFail(if (it is ApiException) it.message else "")
                })
            , this
        )
    }

}
