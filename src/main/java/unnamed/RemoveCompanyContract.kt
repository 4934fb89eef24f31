/*
 * Pairs a presenter offering getCode, with no arguments, and removeCompany, with a request, with a
 * view whose success callbacks carry no data.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.RemoveCompanyReq

interface RemoveCompanyContract{
    interface View : BaseContract.BaseView {
        fun getCodeSuccess()
        fun getCodeFail(message:String?)
        fun removeCompanySuccess()
        fun removeCompanyFail(message:String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getCode()
        fun removeCompany(req: RemoveCompanyReq)
    }
}
