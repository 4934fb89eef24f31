/*
 * Declares the view and presenter for forced and normal upgrade checks, user info and loading
 * images: the presenter has four get methods, and the view has a result callback for each and
 * error callbacks for three kinds of request.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.DynamicUIResReq
import com.ralrevia.evcs.http.response.DynamicUIResponse
import com.ralrevia.evcs.http.response.UpGradeResponse
import com.ralrevia.evcs.http.response.UserInfoResponse

interface SplashContract {

    interface View : BaseContract.BaseView {
        fun onForceUpgradeResult(response: UpGradeResponse)

        fun onUpGradeResult(response: UpGradeResponse)

        /**
         * Both upgrade checks share this one error callback, so a failure here does not say which
         * check failed.
         */
        fun onUpGradeError(message: String?)

        fun onUserInfoResult(response: UserInfoResponse)

        fun onUserInfoError(message: String?)

        fun onLoadingImgResult(list: List<DynamicUIResponse>)

        fun onLoadingImgError(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getForceUpgrade()

        fun getUpGrade()

        fun getUserInfo()

        fun getLoadingImg(req: DynamicUIResReq)
    }
}
