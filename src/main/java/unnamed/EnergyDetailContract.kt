/*
 * Pairs a presenter request that takes a FindBillDetailReq with view callbacks receiving either an
 * EnergyDetailsResponse or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.FindBillDetailReq
import com.ralrevia.evcs.http.response.EnergyDetailsResponse

interface EnergyDetailContract {

    interface View : BaseContract.BaseView {
        fun getEnergyDetailSuccess(response: EnergyDetailsResponse)

        fun getEnergyDetailFail(msg: String?)

    }


    interface Presenter : BaseContract.BasePresenter<View> {
        fun getEnergyDetail(req: FindBillDetailReq)
    }

}
