/*
 * Backs the product detail screen with three independent requests: product details, an order
 * check, and the wallet info reported as energy. Each one runs on the schedulers from
 * RxUtils.schedulersIoMain, is registered with this presenter through addTo, and answers the view
 * through paired success and fail callbacks. Failures follow one rule: an HTTP 401 is dropped
 * silently, an ApiException passes on its message, and other errors send an empty string.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.contract.ProductDetailContract
import com.ralrevia.evcs.http.request.OrderCheckReq
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ApiException
import unnamed.CommodityRepository
import unnamed.ProductRepository
import unnamed.RxUtils
import unnamed.WalletRepository
import unnamed.addTo

class ProductDetailPresenter : RxPresenter<ProductDetailContract.View>(),
    ProductDetailContract.Presenter {

    override fun getProductDetail(id: Long) {
        ProductRepository
            .getProductDetail(id)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy({
                if (it is HttpException) {
                    if (it.code() == 401) return@subscribeBy
                }
                mView.getProductDetailFail(if (it is ApiException) it.message else "")
            }, onNext = {
                mView.getProductDetailSuccess(it)
            })
            .addTo(this)
    }

    override fun getOrderCheck(req: OrderCheckReq) {
        CommodityRepository
            .getOrderCheck(req)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy({
                if (it is HttpException) {
                    if (it.code() == 401) return@subscribeBy
                }
                mView.getOrderCheckFail(if (it is ApiException) it.message else "")
            }, onNext = {
                if (it.isSuccess()) {
                    // A successful check whose data is null triggers no view callback at all.
                    if (it.data != null) {
                        mView.getOrderCheckSuccess()
                    }
                } else {
                    // For a non-success result, the response's flags are checked in order: tips
                    // first, then confirm, and otherwise a plain failure. If both flags are set,
                    // only the tips callback runs.
                    if (it.isTips()) {
                        mView.getOrderCheckIsTips(it.message)
                    } else if (it.isConfirm()) {
                        mView.getOrderCheckIsConfirm(it.message)
                    } else {
                        mView.getOrderCheckFail(it.message)
                    }
                }
            })
            .addTo(this)
    }

    override fun getEnergy() {
        // doFinally calls complete once the stream ends by success, error or disposal. This
        // includes the silent 401 case.
        WalletRepository
            .getWalletInfo()
            .compose(RxUtils.schedulersIoMain())
            .doFinally { mView?.complete() }
            .subscribeBy({
                if (it is HttpException) {
                    if (it.code() == 401) return@subscribeBy
                }
                mView.getEnergyFail(if (it is ApiException) it.message else "")
            }, onNext = {
                mView.getEnergySuccess(it)
            })
            .addTo(this)
    }
}
