/*
 * MVP contract between a View and its Presenter. The Presenter exposes three requests, and the
 * View has a success and a failure callback for each: user info, avatar upload and the header
 * image list. Failure callbacks carry an optional message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.DynamicUIResReq
import com.ralrevia.evcs.http.response.DynamicUIResponse
import com.ralrevia.evcs.http.response.PersonalUserInfoResponse
import okhttp3.MultipartBody

/**
 * 个人信息：用户信息、默认头像、上传头像
 */
interface PersonalUserInfoContract {

    interface View : BaseContract.BaseView {
        fun getUserInfoSuccess(userInfo: PersonalUserInfoResponse)

        fun getUserInfoFail(message: String?)

        fun updateHeaderSuccess()

        fun updateHeaderFail(msg: String?)

        fun getHeaderImgSuccess(list: List<DynamicUIResponse>)

        fun getHeaderImgFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {

        /**
         * The image is sent as one multipart form part.
         */
        fun updateHeader(file: MultipartBody.Part)

        fun getDynamicHeaderImg(req: DynamicUIResReq)

        fun getUserInfo()
    }
}
