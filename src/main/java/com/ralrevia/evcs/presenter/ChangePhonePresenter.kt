/*
 * Forwards phone-number change requests from the view to UserRepository and reports each outcome
 * back through the view. Both methods compose the repository stream with
 * RxSchedulers.schedulersIoMain(), call the view's success callback for each emitted item, and on
 * error pass the view a message: the ApiException's own text when the error is one, otherwise a
 * fixed fallback string. An HttpException with status 401 ends the error handler before any view
 * call, so the view hears nothing for it.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.ChangePhoneNumberContract
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.RxSchedulers
import unnamed.UserRepository
import unnamed.addTo

class ChangePhonePresenter: RxPresenter<ChangePhoneNumberContract.ChangeView>(), ChangePhoneNumberContract.ChangePresenter {

    /**
     * Sends the new phone together with its verification code; changePhoneSuccess runs once per
     * emitted item, not once per call.
     */
    override fun changePhone(phone: String, code: String) {
        // Added to the presenter, so a detach disposes it.
        UserRepository.changePhone(phone, code)
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy (
                        onNext = {
                            view.changePhoneSuccess()
                        },
                        onError = {
                            if (it is HttpException &&
                               it.code() == 401) {
                                return@subscribeBy
                            }
                            view.changePhonePhoneFail(if (it is unnamed.ApiException) it.message else "修改手机号失败")
                        }
                ).addTo(this)
    }

    override fun getCode(phone : String) {
        // Requests a verification code for the given phone; a non-ApiException error other than a
        // 401 reaches getCodeFail with the fixed retry text.
        UserRepository.getChangePhoneCode(phone)
                .compose(RxSchedulers.schedulersIoMain())
                .subscribeBy(
                        onNext = {
                            view.getCodeSuccess()
                        },
                        onError = {
                            if (it is HttpException &&
                               it.code() == 401) {
                                return@subscribeBy
                            }
                            view.getCodeFail(if (it is unnamed.ApiException) it.message else "验证码获取失败，请重试")
                        }
                ).addTo(this)
    }
}
