package unnamed

import com.ralrevia.evcs.http.request.FindBillDetailReq
import com.ralrevia.evcs.http.request.OrderRelatedEnergyRequest
import com.ralrevia.evcs.http.response.EnergyDetailsResponse
import com.ralrevia.evcs.http.response.OrderRelatedEnergyResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

//电量接口
interface EnergyApi {

    /**
     * 获取用户电费详情
     */
    @POST("v1/energy/details")
    fun findBillDetail(@Body req: FindBillDetailReq): Observable<CommonResponse<EnergyDetailsResponse>>

    /**
     * 获取订单相关电量
     */
    @POST("v1/energy/detail")
    fun getOrderRelatedEnergy(@Body req: OrderRelatedEnergyRequest): Observable<CommonResponse<OrderRelatedEnergyResponse>>
}
