/*
 * Requests a code for a phone number through UserRepository and gives the view either the result
 * or a failure message.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.ApiException
import unnamed.LoginContract
import unnamed.RxUtils
import unnamed.UserRepository
import unnamed.autoDisposable
import unnamed.doRequest

class LoginPresenter : RxPresenter<LoginContract.View>(), LoginContract.Presenter {

    override fun getCode(phone: String) {
        UserRepository.getCode(phone).compose(RxUtils.schedulersIoMain()).doRequest(
            {

                // There is no 401 check here, so every error reaches getCodeFail, HttpException
                // included.
                view.getCodeFail(if (it is ApiException) it.message else "获取验证码失败")
            },
            onSuccess = {
                view.getCodeSuccess(it)
            }
        ).autoDisposable(this)
    }
}
