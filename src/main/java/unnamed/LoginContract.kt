/*
 * Pairs a presenter request that takes a phone string with view callbacks receiving a
 * LoginCodeResponse or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.LoginCodeResponse

interface LoginContract {

    interface View : BaseContract.BaseView {
        fun getCodeSuccess(response: LoginCodeResponse)

        fun getCodeFail(message: String?)
    }


    interface Presenter : BaseContract.BasePresenter<View> {
        fun getCode(phone:String)
    }

}
