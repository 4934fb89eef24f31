/*
 * Starts payment orders from a CreateOrderReq for three channels, AliPay, EnergyPay and WechatPay,
 * each through the matching CommodityRepository call. All three methods share one shape. The
 * stream is composed with RxUtils.schedulersIoMain, every emitted result goes to that channel's
 * show…Result method, and errors go to its show…Error method. No completion callback is set, and
 * each subscription is passed to addTo with this presenter.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.CreateOrderReq
import unnamed.BugProductContract
import unnamed.CommodityRepository
import retrofit2.HttpException
import unnamed.ResponseException
import unnamed.RxUtils
import unnamed.addTo
import io.reactivex.rxkotlin.subscribeBy

class BugProductPresenter : RxPresenter<BugProductContract.View>(), BugProductContract.Presenter {
    override fun createAliPay(req: CreateOrderReq) {
        CommodityRepository.createAliPayOrder(req)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(
                onNext = {
                    view.showAliPayResult(it)
                },
                onError = { err ->
                    if (err is HttpException && err.code() == 401) {
                        return@subscribeBy
                    }

                    view.showAliPayError(if (err is ResponseException) err.message else "")
                })
            .addTo(this)
    }


    override fun createEnergyPay(req: CreateOrderReq) {
        CommodityRepository.createEnergyPayOrder(req)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(
                onNext = {
                    view.showEnergyPayResult(it)
                },
                onError = { err ->
                    if (err is HttpException && err.code() == 401) {
                        return@subscribeBy
                    }

                    view.showEnergyPayError(if (err is ResponseException) err.message else "")
                })
            .addTo(this)
    }

    override fun createWechatPay(req: CreateOrderReq) {
        CommodityRepository.createWechatPayOrder(req)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(
                onNext = {
                    view.showWechatPayResult(it)
                },
                onError = { err ->
                    if (err is HttpException && err.code() == 401) {
                        return@subscribeBy
                    }

                    view.showWechatPayError(if (err is ResponseException) err.message else "")
                })
            .addTo(this)
    }
}
