/*
 * Drives the special-order detail screen: it loads one order by serial number, starts an Alipay or
 * WeChat payment, and cancels an order through the repositories, then reports each result to the
 * attached view. Every method follows one path: it gets a repository stream, composes it with
 * RxUtils.schedulersIoMain(), subscribes with subscribeBy, and passes the resulting Disposable and
 * this presenter to addSubscription. Errors are sorted the same way in every method. An HTTP 401
 * is dropped, an ApiException passes on its message, and any other error becomes an empty string.
 * Only the detail load also tells the view complete().
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.contract.SpecialOrderDetailContract
import com.ralrevia.evcs.http.request.OrderReq
import com.ralrevia.evcs.http.response.ConsumePayResponse
import com.ralrevia.evcs.http.response.SpecialOrderDetailResponse
import com.ralrevia.evcs.http.response.WeiXinPayResponse
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ApiException
import unnamed.CommodityRepository
import unnamed.ProductRepository
import unnamed.RxUtils
import unnamed.addSubscription

class SpecialOrderDetailPresenter : RxPresenter<SpecialOrderDetailContract.View>(), SpecialOrderDetailContract.Presenter {

    /**
     * doFinally runs once the stream ends with an error or completion, or when it is disposed. So
     * complete() reaches the view after success, after failure, and even after a 401 that the
     * onError handler drops. The ?. call skips complete() when mView is null.
     */
    override fun getSpecialOrderDetail(serialNum: Long) {
        val observable = ProductRepository.getSpecialOrderDetail(serialNum)
            .compose(RxUtils.schedulersIoMain())
            .doFinally { mView?.complete() }
        addSubscription(
            observable
                .subscribeBy(
                    onNext = {
                        mView.getSpecialOrderDetailSuccess(it)
                    },
                    onError = {
                        // 401 errors are not reported to the view
                        if (it is HttpException && it.code() == 401) {
                            // This return skips getSpecialOrderDetailFail only; complete() still
                            // arrives through doFinally.
                            return@subscribeBy
                        }
                        val msg = when (it) {
                            is ApiException -> it.message
                            else -> ""
                        }
                        mView.getSpecialOrderDetailFail(msg)
                    }),
            this
        )
    }

    /**
     * Unlike the detail load, this stream has no doFinally, so the view gets no complete() call.
     * Every emitted response goes to getAliPaySuccess. For example, a network IOException is not
     * an ApiException, so it reaches getAliPayFail as "".
     */
    override fun aliPay(req: OrderReq) {
        val observable = CommodityRepository.aliPay(req)
            .compose(RxUtils.schedulersIoMain())
        addSubscription(
            observable.subscribeBy(
                onNext = {
                    mView.getAliPaySuccess(it)
                },
                onError = {
                    // 401 errors are not reported to the view
                    if (it is HttpException && it.code() == 401) {
                        // On a 401 the view gets neither getAliPaySuccess nor getAliPayFail.
                        return@subscribeBy
                    }
                    val msg = when (it) {
                        is ApiException -> it.message
                        else             -> ""
                    }
                    mView.getAliPayFail(msg)
                }
            ),
            this
        )
    }

    /**
     * This follows the same flow as aliPay but for the WeChat payment call. There is no doFinally,
     * so complete() is not sent. A non-ApiException error reaches getWeiXinPayFail with an empty
     * message.
     */
    override fun weiXinPay(req: OrderReq) {
        val observable = CommodityRepository.weiXinPay(req)
            .compose(RxUtils.schedulersIoMain())
        addSubscription(
            observable.subscribeBy(
                onNext = {
                    mView.getWeiXinPaySuccess(it)
                },
                onError = {
                    // 401 errors are not reported to the view
                    if (it is HttpException && it.code() == 401) {
                        // On a 401 the view gets neither getWeiXinPaySuccess nor getWeiXinPayFail.
                        return@subscribeBy
                    }
                    val msg = when (it) {
                        is ApiException -> it.message
                        else             -> ""
                    }
                    mView.getWeiXinPayFail(msg)
                }
            ),
            this
        )
    }

    /**
     * The repository emits a Boolean rather than a response object. The view hears about failure
     * in two ways: a false result, or an error on the stream.
     */
    override fun cancelOrder(req: OrderReq) {
        val observable = CommodityRepository.cancelOrder(req)
            .compose(RxUtils.schedulersIoMain())
        addSubscription(
            observable.subscribeBy(
                onNext = {
                    if (it) {
                        mView.cancelOrderSuccess()
                    } else {
                        // A false result sends this fixed text. A stream error instead sends the
                        // ApiException message or "".
                        mView.cancelOrderFail("取消失败")
                    }
                },
                onError = {
                    // 401 errors are not reported to the view
                    if (it is HttpException && it.code() == 401) {
                        // On a 401 the view gets neither cancelOrderSuccess nor cancelOrderFail.
                        return@subscribeBy
                    }
                    val msg = when (it) {
                        is ApiException -> it.message
                        else             -> ""
                    }
                    mView.cancelOrderFail(msg)
                }
            ),
            this
        )
    }

}
