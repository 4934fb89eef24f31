/*
 * Used as a flatMap step, apply swaps a login response for the user-info stream, so subscribers
 * receive UserInfoResponse rather than the login result.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.http.response.UserInfoResponse
import com.ralrevia.evcs.http.response.UserLoginInfoResponse
import io.reactivex.Observable
import io.reactivex.functions.Function
import unnamed.RxSchedulers
import unnamed.UserRepository
import unnamed.UserSession

/**
 * 登录成功后保存uid和token，并获取用户信息
 */
object LoginInfoMapper : Function<UserLoginInfoResponse, Observable<UserInfoResponse>> {
    override fun apply(it: UserLoginInfoResponse): Observable<UserInfoResponse> {
        // This runs synchronously inside apply, before the returned Observable is created.
        UserSession.setLoginInfo(it.uid, it.token)
        return UserRepository.getUserInfo()
                .compose(RxSchedulers.schedulersIoMain())
    }
}
