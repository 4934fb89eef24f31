/*
 * Retrofit interface for billing records: unpaid orders, finished-charge listings, a single record
 * result and saving a car number. Each call returns an RxJava Observable of the response wrapper.
 */
package unnamed

import com.ralrevia.evcs.http.request.BillingRecordListReq
import com.ralrevia.evcs.http.request.BillingRecordReq
import com.ralrevia.evcs.http.request.SaveCarNumReq
import com.ralrevia.evcs.http.response.BillingRecordListDataResponse
import com.ralrevia.evcs.http.response.BillingRecordResultDataResponse
import com.ralrevia.evcs.http.response.UnPayOrderResponse
import com.ralrevia.evcs.http.response.base.CommonListResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface BillingRecordApi {

    /**
     * Takes no arguments, and unpaid orders arrive as a list response rather than a single object.
     */
    @GET("v1/billing_record/get_not_paid")
    fun getUnPayBillingRecord(): Observable<CommonListResponse<UnPayOrderResponse>>

    @POST("v1/billing_record/charge_end_list")
    fun getBillingRecordList(@Body req: BillingRecordListReq): Observable<CommonResponse<BillingRecordListDataResponse>>

    /**
     * The payload inside CommonResponse is a bare Boolean.
     */
    @POST("v1/billing_record/save_car_number")
    fun saveCarNum(@Body req: SaveCarNumReq): Observable<CommonResponse<Boolean>>

    /**
     * POSTs to the bare billing_record path with a BillingRecordReq body and emits one result
     * object.
     */
    @POST("v1/billing_record")
    fun getBillingRecordResult(@Body req: BillingRecordReq): Observable<CommonResponse<BillingRecordResultDataResponse>>

}
