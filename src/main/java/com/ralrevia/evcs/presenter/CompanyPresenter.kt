/*
 * Runs three independent company calls through UserRepository and turns each outcome into a
 * success or fail callback on the view. The methods share no state apart from mView and the
 * disposable registration, so they can be called in any order and may overlap.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.ApiException
import unnamed.CompanyInfoContract
import retrofit2.HttpException
import unnamed.RxSchedulers
import unnamed.ToastUtils
import unnamed.UserRepository
import io.reactivex.rxkotlin.subscribeBy

/**
 * Each call wraps its request in ToastUtils.addDisposable with this presenter, and sends success or
 * failure to the matching mView callback on the main thread.
 */
class CompanyPresenter : RxPresenter<CompanyInfoContract.View>(), CompanyInfoContract.Presenter {

    /**
     * Fetches from UserRepository.getRemoveCode and calls removeSuccess for each emitted item,
     * ignoring the item's value.
     */
    override fun getCode() {
        // On failure, an ApiException passes its message on, while any other error, including a
        // non-401 HttpException, passes an empty string, so the view gets no text of its own to
        // show.
        ToastUtils.addDisposable(
            UserRepository.getRemoveCode()
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView.removeSuccess()
                }, onError = {
                    // 401 is handled globally, so no error is shown here
                    if (it is HttpException && it.code() == 401) return@subscribeBy
                    mView.removeFail(if (it is ApiException) it.message else "")
                })
            , this
        )
    }

    /**
     * Items from checkLeaveCondition are likewise dropped and only signal checkLeaveSuccess.
     */
    override fun checkLeaveCondition() {
        ToastUtils.addDisposable(
            UserRepository.checkLeaveCondition()
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView.checkLeaveSuccess()
                }, onError = {
                    if (it is HttpException && it.code() == 401) return@subscribeBy
                    mView.checkLeaveFail(if (it is ApiException) it.message else "")
                })
            , this
        )
    }

    /**
     * Unlike the other two calls, the emitted company info is passed on to getCompanyInfoSuccess.
     */
    override fun getCompanyInfo() {
        ToastUtils.addDisposable(
            UserRepository.getUserCompanyInfo()
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(onNext = {
                    mView.getCompanyInfoSuccess(it)
                }, onError = {
                    if (it is HttpException && it.code() == 401) return@subscribeBy
                    mView.getCompanyInfoFail(if (it is ApiException) it.message else "")
                })
            , this
        )
    }

}
