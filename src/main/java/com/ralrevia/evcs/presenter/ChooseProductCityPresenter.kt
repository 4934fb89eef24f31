/*
 * Fetches the list of product cities from ProductRepository for the view. Results go to
 * getProductCityListSuccess. Errors go to getProductCityListFail with the ResponseException
 * message or an empty string. A 401 HttpException produces no view callback at all, and the
 * disposable is passed to addSubscription.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ChooseProductCityContract
import unnamed.ProductRepository
import unnamed.ResponseException
import unnamed.RxSchedulers
import unnamed.addSubscription

class ChooseProductCityPresenter constructor() : ChooseProductCityContract.Presenter, RxPresenter<ChooseProductCityContract.View>(){

    override fun getProductCityList() {
        val disposable = ProductRepository
                .getProductCityList()
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(
                        onError = {
                            // 401 responses are ignored here
                            if (it is HttpException){
                                // Returning from the subscribeBy label exits only the error
                                // lambda. The stream has already terminated, so no later callback
                                // follows.
                                if (it.code() == 401){
                                    return@subscribeBy
                                }
                            }
                            if (it is ResponseException){
                                mView.getProductCityListFail(it.message)
                            }else{
                                mView.getProductCityListFail("")
                            }
                        },
                        onNext = { list ->
                            mView.getProductCityListSuccess(list)
                        }
                )
        addSubscription(disposable,this)
    }
}
