/*
 * Loads the special-order list for a SpecialOrderListReq and hands it to the view. It uses the
 * same path as the detail presenter: a repository stream composed with RxUtils.schedulersIoMain(),
 * subscribed with subscribeBy, and registered through addSubscription.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.SpecialOrderContract
import com.ralrevia.evcs.http.request.SpecialOrderListReq
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ApiException
import unnamed.ProductRepository
import unnamed.RxUtils
import unnamed.addSubscription

class SpecialOrderListPresenter : RxPresenter<SpecialOrderContract.View>(), SpecialOrderContract.Presenter {

    /**
     * Because of doFinally, complete() reaches the view on success, on error (401 included) and on
     * disposal. That lets the view finish its loading state whatever the outcome.
     */
    override fun getSpecialOrderList(req: SpecialOrderListReq) {
        val observable = ProductRepository.getSpecialOrderList(req)
            .compose(RxUtils.schedulersIoMain())
            .doFinally { mView?.complete() }
        addSubscription(
            observable
                .subscribeBy(
                    onNext = {
                        mView.getSpecialOrderListSuccess(it)
                    },
                    onError = {
                        // 401 errors are not reported to the view
                        if (it is HttpException && it.code() == 401) {
                            // Past this point only an ApiException keeps its message. For example,
                            // a timeout reaches getSpecialOrderListFail as "".
                            return@subscribeBy
                        }
                        val msg = when (it) {
                            is ApiException -> it.message
                            else -> ""
                        }
                        mView.getSpecialOrderListFail(msg)
                    }),
            this
        )
    }
}
