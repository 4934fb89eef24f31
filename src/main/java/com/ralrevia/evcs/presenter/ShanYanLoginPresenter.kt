/*
 * Logs in with the given syToken and chains LoginInfoMapper, so one subscription covers both the
 * login call and the user-info call that follows it. On success, the user details, device id and
 * phone number are stored and a LoginEvent with the uid is posted before the view is told. On any
 * failure, including a 401, the login info is reset to uid -1 with a null token.
 */
package com.ralrevia.evcs.presenter

import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.ShanYanLoginContract
import io.reactivex.rxkotlin.subscribeBy
import unnamed.ApiException
import org.greenrobot.eventbus.EventBus
import unnamed.LoginEvent
import unnamed.RxSchedulers
import unnamed.ToastUtils
import unnamed.UserRepository
import unnamed.UserSession

class ShanYanLoginPresenter : RxPresenter<ShanYanLoginContract.View>(), ShanYanLoginContract.Presenter {
    override fun shanYanLogin(syToken: String) {
        val dis = UserRepository.shanYanLogin(syToken)
                .compose(RxSchedulers.schedulersIoMain())
                .flatMap(LoginInfoMapper)
                .subscribeBy(onNext = { response ->
                    UserSession.setUserInfo(response.nickname, response.enterpriseName, response.entWalletId, response.perWalletId, response.avatar, response.enterpriseType, response.payment)
                    // 设置设备id
                    UserSession.deviceId = response.deviceId
                    // 将登陆的电话号码存入hawk
                    Hawk.put("phone_num", response.phoneNum)
                    // 发送登录事件，携带登录的用户id
                    EventBus.getDefault().post(LoginEvent(UserSession.uid))
                    view.shanYanLoginSuccess()
                }, onError = {
                    UserSession.setLoginInfo(-1L, null)
                    if (it is ApiException) {
                        // Only the error path uses a safe call on view, so the failure callback is
                        // skipped when view is null.
                        view?.shanYanLoginFail(it.message)
                    } else {
                        view?.shanYanLoginFail("登录失败")
                    }
                })
        ToastUtils.addTo(dis, this)
    }
}
