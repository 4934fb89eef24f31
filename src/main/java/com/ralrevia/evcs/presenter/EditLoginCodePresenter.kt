/*
 * Handles phone-code sign-in: it requests a code, logs in or registers through UserRepository, and
 * reports each result back to the view. Login and register run the same chain. The first
 * response's uid and token go into UserSession before getUserInfo is requested, so the profile
 * call runs with credentials already set. On success, the profile fields and deviceId are copied
 * into UserSession, a LoginEvent carrying UserSession.uid is posted on the default EventBus, and
 * only then is the view told. On any error, the session is reset to uid -1 with a null token. Each
 * subscription is passed to ToastUtils.addSubscription along with this presenter.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import io.reactivex.rxkotlin.subscribeBy
import unnamed.ApiException
import unnamed.EditLoginCodeContract
import org.greenrobot.eventbus.EventBus
import unnamed.LoginEvent
import unnamed.RxSchedulers
import unnamed.ToastUtils
import unnamed.UserRepository
import unnamed.UserSession

class EditLoginCodePresenter : RxPresenter<EditLoginCodeContract.View>(), EditLoginCodeContract.Presenter {

    /**
     * The view sees an ApiException's own message, while any other throwable is replaced with a
     * fixed fallback text. A successful value is passed through to getCodeSuccess unchanged.
     */
    override fun getCode(phone: String) {
        val disposable = UserRepository.getCode(phone)
            .compose(RxSchedulers.schedulersIoMain())
            .subscribeBy(
                onError = {
                    view.getCodeFail(if (it is ApiException) it.message else "获取验证码失败")
                },
                onNext = {
                    view.getCodeSuccess(it)
                }
            )

        ToastUtils.addSubscription(disposable, this)
    }

    /**
     * The single onError also catches getUserInfo failures. For example, if the login call returns
     * a uid and token but the profile call fails, the credentials stored in flatMap are
     * overwritten with -1 and null before loginFail runs.
     */
    override fun login(phone: String, code: String) {
        val disposable = UserRepository.login(phone, code)
            .compose(RxSchedulers.schedulersIoMain())
            .flatMap {
                // Store the session credentials, then load the user's profile
                UserSession.setLoginInfo(it.uid, it.token)
                // The inner stream gets the same schedulersIoMain transformer as the outer one,
                // and its profile emission, not the login response, is what reaches onNext.
                UserRepository.getUserInfo().compose(RxSchedulers.schedulersIoMain())
            }
            .subscribeBy(
                onError = {
                    UserSession.setLoginInfo(-1, null)
                    view.loginFail(if (it is ApiException) it.message else "登录失败")
                },
                onNext = {
                    UserSession.updateUserInfo(
                        it.nickname,
                        it.enterpriseName,
                        it.entWalletId,
                        it.perWalletId,
                        it.avatar,
                        it.enterpriseType,
                        it.payment
                    )
                    UserSession.deviceId = it.deviceId
                    EventBus.getDefault().post(LoginEvent(UserSession.uid))
                    view.loginSuccess()
                }
            )

        ToastUtils.addSubscription(disposable, this)
    }

    /**
     * This chain is identical to login except for the first request, so a registration also ends
     * in loginSuccess or loginFail.
     */
    override fun register(phone: String, code: String) {
        val disposable = UserRepository.register(phone, code)
            .compose(RxSchedulers.schedulersIoMain())
            .flatMap {
                // Store the session credentials, then load the user's profile
                UserSession.setLoginInfo(it.uid, it.token)
                UserRepository.getUserInfo().compose(RxSchedulers.schedulersIoMain())
            }
            .subscribeBy(
                onError = {
                    UserSession.setLoginInfo(-1, null)
                    view.loginFail(if (it is ApiException) it.message else "登录失败")
                },
                onNext = {
                    UserSession.updateUserInfo(
                        it.nickname,
                        it.enterpriseName,
                        it.entWalletId,
                        it.perWalletId,
                        it.avatar,
                        it.enterpriseType,
                        it.payment
                    )
                    UserSession.deviceId = it.deviceId
                    EventBus.getDefault().post(LoginEvent(UserSession.uid))
                    view.loginSuccess()
                }
            )

        ToastUtils.addSubscription(disposable, this)
    }
}
