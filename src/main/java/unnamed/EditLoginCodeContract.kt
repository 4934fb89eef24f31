/*
 * Couples phone code, login and registration requests with their View callbacks. The View declares
 * no register callbacks of its own, only loginSuccess and loginFail.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.LoginCodeResponse

interface EditLoginCodeContract {

    interface View : BaseContract.BaseView {
        fun getCodeSuccess(response: LoginCodeResponse)

        fun getCodeFail(message: String?)

        fun loginSuccess()

        fun loginFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getCode(phone: String)

        fun login(phone: String, code: String)

        fun register(phone: String, code: String)
    }
}
