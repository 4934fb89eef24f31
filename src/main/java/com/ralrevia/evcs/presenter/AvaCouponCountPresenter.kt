/*
 * Asks CouponRepository for the available coupon count of one billing id and reports the result to
 * the view: success passes the value through, a ResponseException passes its message, other errors
 * pass an empty string, and an HTTP 401 triggers no callback.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.AvaCouponCountContract
import unnamed.CouponRepository
import unnamed.ResponseException
import unnamed.RxUtils
import unnamed.addTo

class AvaCouponCountPresenter : RxPresenter<AvaCouponCountContract.View>(), AvaCouponCountContract.Presenter {
    override fun getAvaCouponCount(billingId: Long) {
        CouponRepository.getAvailableCouponCount(billingId).compose(RxUtils.schedulersIoMain()).subscribeBy(
            onError = {
                when {
                    // A 401 returns early from the error lambda, so the view gets neither a
                    // success nor a failure call.
                    it is HttpException && it.code() == 401 ->
                        return@subscribeBy

                    else -> {
                        mView.getAvaCouponCountFail(
                            if (it is ResponseException) it.message else ""
                        )
                    }
                }
            }
        ) {
            mView.getAvaCouponCountSuccess(it)
        }.addTo(this)
    }
}
