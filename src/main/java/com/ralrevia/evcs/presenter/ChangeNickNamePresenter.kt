/*
 * Sends an UpdatePersonalInfoRequest to change the nickname and tells the view whether it
 * succeeded. The stream is composed with RxUtils.schedulersIoMain before subscribing.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.UpdatePersonalInfoRequest
import unnamed.ChangeNickNameContract
import retrofit2.HttpException
import unnamed.ResponseException
import unnamed.RxUtils
import unnamed.UserRepository
import unnamed.addTo
import io.reactivex.rxkotlin.subscribeBy

class ChangeNickNamePresenter : RxPresenter<ChangeNickNameContract.View>(),
    ChangeNickNameContract.Presenter {
    override fun changeUserNickName(req: UpdatePersonalInfoRequest) {
        UserRepository.updatePersonalInfo(req)
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(
                onNext = {
                    view.changeNickNameSuccess()
                },
                onError = { err ->
                    if (err is HttpException && err.code() == 401) {
                        return@subscribeBy
                    }

                    view.changeNickNameFail(if (err is ResponseException) err.message else "")
                }).addTo(this)
    }
}
