/*
 * Runs the order check and the price calculation for order submission, both from the same
 * SubmitOrderCheck request. Each call composes the repository stream with
 * RxUtils.schedulersIoMain(), registers the subscription through ToastUtils.addDisposable with
 * this presenter, and maps the response flags to view callbacks. A 401 HttpException produces no
 * callback, and neither method calls mView.complete().
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.contract.SubmitOrderContract
import com.ralrevia.evcs.http.request.SubmitOrderCheck
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ApiException
import unnamed.CommodityRepository
import unnamed.RxUtils
import unnamed.ToastUtils

class SubmitOrderPresenter : RxPresenter<SubmitOrderContract.View>(), SubmitOrderContract.Presenter {
    override fun getOrderCheck(req: SubmitOrderCheck) {
        ToastUtils.addDisposable(CommodityRepository.submitOrderCheck(req)
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(
                        onNext = {
                            when {
                                // A success whose data is null reaches no callback, and a success
                                // with data calls getOrderCheckSuccess without passing the data
                                // on. The later branches run only when isSuccess() is false, and
                                // anything that is neither tips nor confirm goes to
                                // getOrderCheckFail.
                                it.isSuccess() -> it.data?.let { mView.getOrderCheckSuccess() }
                                it.isTips() -> mView.getOrderCheckIsTips(it.message)
                                it.isConfirm() -> mView.getOrderCheckIsConfirm(it.message)
                                else -> mView.getOrderCheckFail(it.message)
                            }
                        },
                        onError = {
                            if (it is HttpException && it.code() == 401) return@subscribeBy
                            mView.getOrderCheckFail(if (it is ApiException) it.message else "" )
                        }), this)
    }

    /**
     * Any non-success response, whatever its flag, goes to calPriceFail with the server
     * message.
     */
    override fun calPrice(req: SubmitOrderCheck) {
        ToastUtils.addDisposable(CommodityRepository.calPrice(req)
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(
                        onNext = {
                            if (it.isSuccess()) {
                                // Failures that are not an ApiException reach calPriceFail with an
                                // empty message.
                                mView.calPriceSuccess(it.data)
                            } else {
                                mView.calPriceFail(it.message)
                            }
                        },
                        onError = {
                            if (it is HttpException && it.code() == 401) return@subscribeBy
                            mView.calPriceFail(if (it is ApiException) it.message else "")
                        }), this)
    }
}
