/*
 * Couples upgrade and user-info queries with their View callbacks. Forced and normal upgrade
 * checks report success separately but share one getUpGradeFail, and every failure carries a
 * nullable message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.UpGradeResponse
import com.ralrevia.evcs.http.response.UserInfoResponse

interface HomeContract {

    interface View : BaseContract.BaseView {
        fun getForceUpgradeSuccess(response: UpGradeResponse)

        fun getUpGradeSuccess(response: UpGradeResponse)

        fun getUpGradeFail(message: String?)

        fun getUserInfoSuccess(response: UserInfoResponse)

        fun getUserInfoFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getForceUpgrade()

        fun getUpGrade()

        fun getUserInfo()
    }
}
