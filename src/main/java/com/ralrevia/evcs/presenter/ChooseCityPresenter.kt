/*
 * Loads the city list from CityRepository and passes it to the view. Emissions go to
 * getCityListSuccess. Errors go to getCityListFail, except HTTP 401, which is dropped without any
 * view callback.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ChooseCityContract
import unnamed.CityRepository
import unnamed.ResponseException
import unnamed.RxSchedulers
import unnamed.addSubscription

class ChooseCityPresenter constructor() : ChooseCityContract.Presenter, RxPresenter<ChooseCityContract.View>(){

    override fun getCityList() {
        val disposable = CityRepository
                .getCityList()
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(
                        onError = {
                            // 401 responses are ignored here
                            if (it is HttpException) {
                                if (it.code() == 401) {
                                    return@subscribeBy
                                }
                            }
                            if (it is ResponseException) {
                                mView.getCityListFail(it.message)
                            } else {
                                mView.getCityListFail("")
                            }
                        },
                        onNext = { listResponse ->
                            mView.getCityListSuccess(listResponse)
                        }
                )
        // The disposable is kept only by handing it to addSubscription; without this call nothing
        // here holds a reference to the running request.
        addSubscription(disposable,this)
    }



}
