/*
 * Connects the special-order status screen to CommodityRepository. Each method starts one
 * repository request and moves it to the main thread with RxSchedulers.schedulersIoMain. It then
 * reports the result through the view's matching success or fail callback. All methods share one
 * error rule: an HttpException with code 401 gets no view callback, a ResponseException passes its
 * message on, and any other error passes an empty string. Each subscription is handed, together
 * with this presenter, to ToastUtils.addSubscription.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.contract.SpecialOrderStatusContract
import com.ralrevia.evcs.http.request.OrderReq
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.SpecialOrderStatusResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.CommodityRepository
import unnamed.ResponseException
import unnamed.RxSchedulers
import unnamed.ToastUtils

class SpecialOrderStatusPresenter : RxPresenter<SpecialOrderStatusContract.View>(), SpecialOrderStatusContract.Presenter {
    /**
     * Only this request has a doFinally step, so complete() reaches the view whether the stream
     * ends by success, by error or by disposal. That includes the 401 case, where no other view
     * callback fires.
     */
    override fun getSpecialOrderStatus(serialNum: Long) {
        CommodityRepository
                .getSpecialOrderStatus(serialNum)
                .compose(RxSchedulers.schedulersIoMain<SpecialOrderStatusResponse>())
                .doFinally {
                    mView?.complete()
                }
                .subscribeBy(
                        onNext = {
                            mView.getSpecialOrderStatusSuccess(it)
                        },
                        onError = {
                            if (it is HttpException && it.code() == 401) return@subscribeBy
                            mView.getSpecialOrderStatusFail(if (it is ResponseException) it.message else "")
                        }
                ).apply {
                    ToastUtils.addSubscription(this, this@SpecialOrderStatusPresenter)
                }
    }

    /**
     * Sends the order through CommodityRepository.aliPay and hands the ConsumePayResponse to the
     * view unchanged; the view gets no complete() call here.
     */
    override fun aliPay(req: OrderReq) {
        CommodityRepository
                .aliPay(req)
                .compose(RxSchedulers.schedulersIoMain<ConsumePayResponse>())
                .subscribeBy(
                        onNext = {
                            mView.getAliPaySuccess(it)
                        },
                        onError = {
                            if (it is HttpException && it.code() == 401) return@subscribeBy
                            mView.getAliPayFail(if (it is ResponseException) it.message else "")
                        }
                ).apply {
                    ToastUtils.addSubscription(this, this@SpecialOrderStatusPresenter)
                }
    }

    /**
     * Follows the same path as aliPay, but calls CommodityRepository.weiXinPay and delivers a
     * WeiXinPayResponse to getWeiXinPaySuccess.
     */
    override fun weiXinPay(req: OrderReq) {
        CommodityRepository
                .weiXinPay(req)
                .compose(RxSchedulers.schedulersIoMain<WeiXinPayResponse>())
                .subscribeBy(
                        onNext = {
                            mView.getWeiXinPaySuccess(it)
                        },
                        onError = {
                            if (it is HttpException && it.code() == 401) return@subscribeBy
                            mView.getWeiXinPayFail(if (it is ResponseException) it.message else "")
                        }
                ).apply {
                    ToastUtils.addSubscription(this, this@SpecialOrderStatusPresenter)
                }
    }

    /**
     * The repository answers with a Boolean, so a request can finish without error and still fail.
     * A value of true calls cancelOrderSuccess, while false calls cancelOrderFail with a fixed
     * message. A thrown IOException is not a ResponseException, so it reaches cancelOrderFail with
     * an empty string.
     */
    override fun cancelOrder(req: OrderReq) {
        CommodityRepository
                .cancelOrder(req)
                .compose(RxSchedulers.schedulersIoMain<Boolean>())
                .subscribeBy(
                        onNext = {
                            if (it) {
                                mView.cancelOrderSuccess()
                            } else mView.cancelOrderFail("取消失败")
                        },
                        onError = {
                            if (it is HttpException && it.code() == 401) return@subscribeBy
                            mView.cancelOrderFail(if (it is ResponseException) it.message else "")
                        }
                ).apply {
                    ToastUtils.addSubscription(this, this@SpecialOrderStatusPresenter)
                }
    }
}
