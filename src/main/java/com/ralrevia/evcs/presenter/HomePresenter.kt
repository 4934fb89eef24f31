/*
 * Loads upgrade info and user info through the repositories and reports each result to the
 * attached view. Both upgrade methods send the same request and differ only in which success
 * callback receives it. An HttpException with code 401 causes no view call, while any other
 * failure reaches a fail callback. A successful user-info load calls the view before copying its
 * deviceId into UserSession, so that callback still sees the previous session value.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.ApiException
import unnamed.HomeContract
import unnamed.RxUtils
import unnamed.UpGradeRepository
import unnamed.UserRepository
import unnamed.UserSession
import unnamed.autoDisposable
import unnamed.doRequest
import retrofit2.HttpException

class HomePresenter : RxPresenter<HomeContract.View>(), HomeContract.Presenter {


    override fun getForceUpgrade() {
        UpGradeRepository.getUpGradeInfo().compose(RxUtils.schedulersIoMain())
            .doRequest(
                {
                    // 401 is handled elsewhere, so no failure is reported for it
                    if (it !is HttpException || it.code() != 401) {
                        view.getUpGradeFail("")
                    }
                },
                onSuccess = {
                    view.getForceUpgradeSuccess(it)
                }
            ).autoDisposable(this)
    }


    override fun getUpGrade() {
        UpGradeRepository.getUpGradeInfo().compose(RxUtils.schedulersIoMain())
            .doRequest(
                {
                    if (it !is HttpException || it.code() != 401) {
                        view.getUpGradeFail("")
                    }
                },
                onSuccess = {
                    view.getUpGradeSuccess(it)
                }
            )
            .autoDisposable(this)
    }

    override fun getUserInfo() {
        UserRepository.getUserInfo().compose(RxUtils.schedulersIoMain())
            .doRequest(
                {
                    if (it !is HttpException || it.code() != 401) {
                        // An ApiException supplies its own message; any other error, for example
                        // an HttpException with code 500, yields an empty string.
                        view.getUserInfoFail(if (it is ApiException) it.message else "")
                    }
                },
                onSuccess = {
                    view.getUserInfoSuccess(it)
                    UserSession.deviceId = it.deviceId
                }
            ).autoDisposable(this)
    }

}
