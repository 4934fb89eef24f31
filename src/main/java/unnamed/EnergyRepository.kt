/*
 * Turns two EnergyApi calls into payload Observables through unwrapOrNoData, using a service built
 * lazily once. The names differ from the API's: getEnergyDetails calls findBillDetail and
 * getOrderEnergy calls getOrderRelatedEnergy.
 */
package unnamed

import com.ralrevia.evcs.http.request.FindBillDetailReq
import com.ralrevia.evcs.http.request.OrderRelatedEnergyRequest
import com.ralrevia.evcs.http.response.EnergyDetailsResponse
import com.ralrevia.evcs.http.response.OrderRelatedEnergyResponse
import io.reactivex.Observable

/**
 * 能量值数据仓库
 */
object EnergyRepository {

    private val mEnergyApi by lazy { ApiClientFactory.getClient().create(EnergyApi::class.java) }

    fun getEnergyDetails(req: FindBillDetailReq): Observable<EnergyDetailsResponse> =
            mEnergyApi.findBillDetail(req).unwrapOrNoData()

    fun getOrderEnergy(req: OrderRelatedEnergyRequest): Observable<OrderRelatedEnergyResponse> =
            mEnergyApi.getOrderRelatedEnergy(req).unwrapOrNoData()
}
