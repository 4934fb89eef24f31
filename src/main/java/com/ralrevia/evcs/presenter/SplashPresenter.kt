/*
 * Fetches upgrade info, user info and a loading image through repositories and passes each result
 * or error to the splash view. Every request uses RxUtils.schedulersIoMain, and each subscription
 * is handed to the presenter with bindTo. In each error path, an HttpException with code 401
 * returns without calling the view, so the view gets no callback at all for that request.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.contract.SplashContract
import com.ralrevia.evcs.http.request.DynamicUIResReq
import retrofit2.HttpException
import unnamed.ApiException
import unnamed.DynamicUIResRepository
import unnamed.RxUtils
import unnamed.UpGradeRepository
import unnamed.UserRepository
import unnamed.UserSession
import unnamed.bindTo

class SplashPresenter : RxPresenter<SplashContract.View>(), SplashContract.Presenter {

    override fun getForceUpgrade() {
        // Uses the same repository call as getUpGrade; only the view callback differs,
        // onForceUpgradeResult here.
        UpGradeRepository.getUpGradeInfo()
                .compose(RxUtils.schedulersIoMain())
                .subscribe(
                        { result -> view.onForceUpgradeResult(result) },
                        { t ->
                            // Unauthorized responses are not reported to the view
                            if (t is HttpException && t.code() == 401) return@subscribe
                            // Non-401 upgrade errors always reach the view with an empty string,
                            // whatever the failure was.
                            view.onUpGradeError("")
                        })
                .bindTo(this)
    }

    override fun getUpGrade() {
        UpGradeRepository.getUpGradeInfo()
                .compose(RxUtils.schedulersIoMain())
                .subscribe(
                        { result -> view.onUpGradeResult(result) },
                        { t ->
                            if (t is HttpException && t.code() == 401) return@subscribe
                            view.onUpGradeError("")
                        })
                .bindTo(this)
    }

    override fun getUserInfo() {
        UserRepository.getUserInfo()
                .compose(RxUtils.schedulersIoMain())
                .subscribe(
                        { result ->
                            view.onUserInfoResult(result)
                            // The device id is stored after the view callback runs, so code inside
                            // onUserInfoResult still sees the previous UserSession.deviceId.
                            UserSession.deviceId=result.deviceId
                        },
                        { t ->
                            if (t is HttpException && t.code() == 401) return@subscribe
                            // Only an ApiException forwards its message; any other error, such as
                            // a network or non-401 HTTP failure, gives the view an empty string.
                            view.onUserInfoError(if (t is ApiException) t.message else "")
                        })
                .bindTo(this)
    }

    override fun getLoadingImg(req: DynamicUIResReq) {
        DynamicUIResRepository.getUIResByCode(req)
                .compose(RxUtils.schedulersIoMain())
                .subscribe(
                        { result -> view.onLoadingImgResult(result) },
                        { t ->
                            if (t is HttpException && t.code() == 401) return@subscribe
                            view.onLoadingImgError(if (t is ApiException) t.message else "")
                        })
                .bindTo(this)
    }
}
