/*
 * Fetches the energy linked to a paid order on the IO scheduler, delivers it on the main thread
 * and passes any non-null result to the view, while addSubscription ties the stream to this
 * presenter.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.OrderPaySuccessContract
import com.ralrevia.evcs.http.request.OrderRelatedEnergyRequest
import unnamed.EnergyRepository
import retrofit2.HttpException
import unnamed.RxUtils
import unnamed.addSubscription
import io.reactivex.rxkotlin.subscribeBy

class OrderPaySuccessPresenter : RxPresenter<OrderPaySuccessContract.View>(), OrderPaySuccessContract.Presenter {
    override fun getOrderEnergy(sourceId: Long) {
        // No error reaches the view: a 401 HTTP error returns early, and every other error also
        // ends with no callback.
        EnergyRepository.getOrderEnergy(OrderRelatedEnergyRequest(sourceId))
                .compose(RxUtils.schedulersIoMain())
                .subscribeBy(
                    onError = {
                        if (it is HttpException && it.code() == 401) return@subscribeBy
                    },
                    onNext = {
                        if (it != null) {
                            mView.getOrderEnergySuccess(it)
                        }
                    }
                ).addSubscription(this)
    }
}
