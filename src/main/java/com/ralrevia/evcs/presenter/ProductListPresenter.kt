/*
 * Fetches a product list, a product item for a city code and banner data, and passes each result
 * to the bound view. Each method uses the same chain: the repository stream goes through
 * RxSchedulers.schedulersIoMain(). Every emitted value then reaches the view's matching success
 * callback, and an error reaches its matching fail callback. The subscription is handed to this
 * presenter through addTo. The three methods are independent, so they can be called in any order.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.contract.ProductListContract
import com.ralrevia.evcs.http.request.ProductListReq
import unnamed.ApiException
import unnamed.BannerRepository
import retrofit2.HttpException
import unnamed.ProductRepository
import unnamed.RxSchedulers
import unnamed.addTo
import io.reactivex.rxkotlin.subscribeBy

class ProductListPresenter: RxPresenter<ProductListContract.View>(), ProductListContract.Presenter {

    /**
     * The view's fail message is the ApiException message when there is one; any other error, such
     * as an IOException, sends an empty string.
     */
    override fun getProductList(req: ProductListReq) {
        ProductRepository.getProductList(req)
            .compose(RxSchedulers.schedulersIoMain())
            .subscribeBy(
                onError = {
                    if (it is HttpException && it.code() == 401) {
                        // An HTTP 401 error returns here, so the view receives neither callback
                        // for that request; a 500 error falls through and reports an empty
                        // message.
                        return@subscribeBy
                    }
                    view.getProductListFail(if (it is ApiException) it.message else "")
                },
                onNext = {
                    view.getProductListSuccess(it)
                }
            )
            .addTo(this)
    }

    /**
     * Same 401 and message rules as getProductList, with the request keyed only by cityCode.
     */
    override fun getProductItem(cityCode: String) {
        ProductRepository.getProductItem(cityCode)
            .compose(RxSchedulers.schedulersIoMain())
            .subscribeBy(
                onError = {
                    if (it is HttpException && it.code() == 401) {
                        return@subscribeBy
                    }
                    view.getProductItemFail(if (it is ApiException) it.message else "")
                },
                onNext = {
                    view.getProductItemSuccess(it)
                }
            )
            .addTo(this)
    }

    /**
     * Banner errors follow the same rules as the product calls.
     */
    override fun getBannerData(code: String) {
        BannerRepository.getBannerInfo(code)
            .compose(RxSchedulers.schedulersIoMain())
            .subscribeBy(
                onError = {
                    if (it is HttpException && it.code() == 401) {
                        return@subscribeBy
                    }
                    view.getBannerDataFail(if (it is ApiException) it.message else "")
                },
                onNext = {
                    view.getBannerDataSuccess(it)
                }
            )
            .addTo(this)
    }
}
