/*
 * Requests a coupon list for a caller-built CouponListReq and returns it to the view, with the
 * same error mapping as the other coupon presenters.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.CouponListReq
import unnamed.ApiException
import unnamed.CouponListContract
import unnamed.CouponRepository
import retrofit2.HttpException
import unnamed.RxSchedulers
import unnamed.ToastUtils
import io.reactivex.rxkotlin.subscribeBy

class CouponListPresenter : RxPresenter<CouponListContract.View>(), CouponListContract.Presenter {

    /**
     * The request object goes to the repository as given, so the caller must fill its fields
     * before this call; each emitted list is passed to getCouponListSuccess, and no 401 failure
     * reaches the view.
     */
    override fun getCouponList(req: CouponListReq) {
        ToastUtils.addDisposable(
            CouponRepository.getCouponList(req)
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView.getCouponListSuccess(it)
                }, onError = {
                    // 401 is handled globally, so no error is shown here
                    if (it is HttpException && it.code() == 401) return@subscribeBy
                    mView.getCouponListFail(if (it is ApiException) it.message else "")
                })
            , this
        )
    }

}
