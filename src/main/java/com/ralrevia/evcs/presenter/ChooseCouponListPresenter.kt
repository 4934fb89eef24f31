/*
 * Requests the coupons available for an AvaCouponListReq from CouponRepository and shows them in
 * the view. Each call to getCouponList starts its own subscription and delivers each emitted list
 * to getCouponListSuccess. Failures become getCouponListFail, but an HTTP 401 produces no
 * callback.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.AvaCouponListReq
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ChooseCouponListContract
import unnamed.CouponRepository
import unnamed.ResponseException
import unnamed.RxSchedulers
import unnamed.addSubscription

class ChooseCouponListPresenter constructor() : ChooseCouponListContract.Presenter, RxPresenter<ChooseCouponListContract.View>(){

    override fun getCouponList(req: AvaCouponListReq) {
        val disposable = CouponRepository
                .getAvailableCouponList(req)
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(
                        onError = {
                            // 401 responses are ignored here
                            if (it is HttpException){
                                // code() is the HTTP status, so only exactly 401 is skipped. A 403
                                // or 404 falls through to the empty-string failure below.
                                if (it.code() == 401){
                                    return@subscribeBy
                                }
                            }
                            if (it is ResponseException){
                                mView.getCouponListFail(it.message)
                            }else{
                                mView.getCouponListFail("")
                            }
                        },
                        onNext = { listResponse ->
                            mView.getCouponListSuccess(listResponse)
                        }
                )
        addSubscription(disposable,this)
    }

}
