/*
 * Couples a company-info Presenter with a View of paired success and failure callbacks. Company
 * details come back as a UserInfoResponse, and each failure carries a nullable message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.UserInfoResponse

interface CompanyInfoContract {

    interface View : BaseContract.BaseView {
        fun removeSuccess()

        fun removeFail(message: String?)

        fun checkLeaveSuccess()

        fun checkLeaveFail(message: String?)

        fun getCompanyInfoSuccess(response: UserInfoResponse)

        fun getCompanyInfoFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getCode()

        fun checkLeaveCondition()

        fun getCompanyInfo()
    }
}
