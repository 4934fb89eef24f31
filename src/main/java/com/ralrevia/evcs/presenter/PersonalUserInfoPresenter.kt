/*
 * Backs the personal user-info screen. Each method starts one repository request, runs it on the
 * schedulers from RxUtils.schedulersIoMain, and reports the outcome to the view through a matching
 * success or fail callback. The three methods are independent and can be called in any order, and
 * each subscription is registered with this presenter through addTo. All three handle errors the
 * same way: an HTTP 401 is dropped, an ApiException passes on its message, and any other error
 * sends an empty string.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.PersonalUserInfoContract
import com.ralrevia.evcs.http.request.DynamicUIResReq
import io.reactivex.rxkotlin.subscribeBy
import okhttp3.MultipartBody
import retrofit2.HttpException
import unnamed.ApiException
import unnamed.DynamicUIResRepository
import unnamed.RxUtils
import unnamed.UserRepository
import unnamed.addTo

class PersonalUserInfoPresenter : RxPresenter<PersonalUserInfoContract.View>(),
    PersonalUserInfoContract.Presenter {

    override fun updateHeader(file: MultipartBody.Part) {
        UserRepository.updateHeader(file)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy({
                if (it is HttpException) {
                    // A 401 returns early, so the view gets no fail callback for it.
                    if (it.code() == 401) return@subscribeBy
                }
                // Only an ApiException supplies text for the view; network and other failures
                // report an empty message.
                mView.updateHeaderFail(if (it is ApiException) it.message else "")
            }, onNext = {
                if (it) {
                    // The upload stream emits a Boolean. True means success, and false is reported
                    // as a failure with a fixed message rather than text from the server.
                    mView.updateHeaderSuccess()
                } else {
                    mView.updateHeaderFail("上传头像失败")
                }
            })
            .addTo(this)
    }

    override fun getDynamicHeaderImg(req: DynamicUIResReq) {
        DynamicUIResRepository
            .getUIResByCode(req)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy({
                if (it is HttpException) {
                    if (it.code() == 401) return@subscribeBy
                }
                mView.getHeaderImgFail(if (it is ApiException) it.message else "")
            }, onNext = {
                mView.getHeaderImgSuccess(it)
            })
            .addTo(this)
    }

    override fun getUserInfo() {
        UserRepository
            .getPersonalUserInfo()
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy({
                if (it is HttpException) {
                    if (it.code() == 401) return@subscribeBy
                }
                mView.getUserInfoFail(if (it is ApiException) it.message else "")
            }, onNext = {
                mView.getUserInfoSuccess(it)
            })
            .addTo(this)
    }

}
