/*
 * Sends two requests for leaving a company, one that asks for a verification code and one that
 * submits the removal, and reports each result to the attached view. Both follow the same pattern:
 * the work runs through RxSchedulers.schedulersIoMain, an HTTP 401 is dropped without calling the
 * view, an ApiException message is passed on unchanged, and any other error gets a fixed fallback
 * text.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.RemoveCompanyContract
import com.ralrevia.evcs.http.request.RemoveCompanyReq
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.ApiException
import unnamed.RxSchedulers
import unnamed.ToastUtils
import unnamed.UserRepository

class RemoveCompanyPresenter : RxPresenter<RemoveCompanyContract.View>(), RemoveCompanyContract.Presenter {
    override fun getCode() {
        val subscribe = UserRepository.getRemoveCompanyCode()
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onNext = { view.getCodeSuccess() }, onError = {
                    if (!(it is HttpException && it.code() == 401)){
                        // Only errors that are not a 401 reach this point. The server's
                        // ApiException message is shown as it is.
                        if (it is ApiException) {
                            view.getCodeFail(it.message)
                        } else {
                            view.getCodeFail("获取验证码失败")
                        }
                    }
                })
        // The subscription is passed to ToastUtils.addTo together with this presenter.
        ToastUtils.addTo(subscribe, this)
    }

    override fun removeCompany(req: RemoveCompanyReq) {
        val dis = UserRepository.removeCompany(req)
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onNext = { view.removeCompanySuccess() }, onError = {
                    if (!(it is HttpException && it.code() == 401)){
                        if (it is ApiException) {
                            view.removeCompanyFail(it.message)
                        } else {
                            // Any error that is neither a 401 nor an ApiException, including a
                            // network failure, is reported with this text about a wrong code.
                            view.removeCompanyFail("验证码错误，操作失败")
                        }
                    }
                })
        ToastUtils.addTo(dis, this)
    }
}
