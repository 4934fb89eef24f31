/*
 * Drives a two-step phone check for one view: getCode sends a request through
 * UserRepository.getMyPhoneNumber, then validatePhone submits the code the user typed. Both calls
 * move their work onto the io/main schedulers and turn each emission into a success callback. They
 * turn every error except a 401 HttpException into a fail callback with a message. Neither method
 * calls complete() on the view, unlike the other presenters here.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.RxSchedulers
import unnamed.ChangePhoneNumberContract
import unnamed.ResponseException
import unnamed.UserRepository
import unnamed.addTo
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException

class ValidatePhonePresenter : RxPresenter<ChangePhoneNumberContract.ValidateView>(),
        ChangePhoneNumberContract.ValidatePresenter {
    /**
     * Added to the presenter, so a detach disposes this request before it can call mView.
     */
    override fun getCode() {
        // The value emitted by getMyPhoneNumber is ignored, so each emission counts as a code
        // having been sent.
        UserRepository.getMyPhoneNumber()
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(
                        onNext = { mView.getCodeSuccess() },
                        onError = {
                            if (it is HttpException && it.code() == 401) {

                            } else {
                                // A ResponseException keeps its own message. Any other non-401
                                // error uses this fixed fallback text, so the view always gets
                                // something it can show.
                                val error = if (it is ResponseException) it.message else "获取验证码失败"
                                mView.getCodeFail(error)
                            }
                        }
                ).addTo(this)
    }

    /**
     * Sends the entered code to verify the current phone. Like getCode, the subscription is added
     * to the presenter.
     */
    override fun validatePhone(code: String) {
        // The code string is passed to UserRepository.validatePhone unchanged, and any emission
        // counts as a verified phone.
        UserRepository.validatePhone(code)
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(
                        onNext = { mView.validateOriPhoneSuccess() },
                        onError = {
                            if (it is HttpException && it.code() == 401) {

                            } else {
                                // A 401 gets no callback here either, so the view receives neither
                                // success nor failure in that case.
                                val error = if (it is ResponseException) it.message else "验证手机号失败"
                                mView.validateOriPhoneFail(error)
                            }
                        }
                ).addTo(this)
    }

}
