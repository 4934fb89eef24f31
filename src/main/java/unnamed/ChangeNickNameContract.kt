/*
 * Couples the nickname request, sent as an UpdatePersonalInfoRequest, with a View that hears
 * either a bare success or a failure with a nullable message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.UpdatePersonalInfoRequest

/**
 * 修改昵称
 */
interface ChangeNickNameContract {

    interface View : BaseContract.BaseView {
        fun changeNickNameSuccess()

        fun changeNickNameFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {

        fun changeUserNickName(req: UpdatePersonalInfoRequest)
    }
}
