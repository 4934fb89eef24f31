/*
 * Pairs a presenter fetching order energy data by a Long source id with a view that declares only
 * a success callback.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.OrderRelatedEnergyResponse

interface OrderPaySuccessContract{
    interface View : BaseContract.BaseView {
        fun getOrderEnergySuccess(orderRelatedEnergyResponse: OrderRelatedEnergyResponse)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getOrderEnergy(sourceId:Long)
    }
}
