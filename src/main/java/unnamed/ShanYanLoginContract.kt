/*
 * Pairs a presenter logging in from a token string with a view notified of success or failure.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract

interface ShanYanLoginContract{
    interface View : BaseContract.BaseView {
        fun shanYanLoginSuccess()
        fun shanYanLoginFail(message:String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun shanYanLogin(syToken:String)
    }
}
