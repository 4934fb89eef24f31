/*
 * Declares the Retrofit endpoints for charging: each method returns an RxJava Observable of
 * CommonResponse that wraps its result type, with request objects sent as bodies by POST and
 * billing ids placed in the path by GET.
 */
package com.ralrevia.evcs.http.api

import com.ralrevia.evcs.http.request.AlipaySaccreditReq
import com.ralrevia.evcs.http.request.ChargingBeforeStartInfoReq
import com.ralrevia.evcs.http.request.MyOrderBillsReq
import com.ralrevia.evcs.http.request.MyOrderListCountReq
import com.ralrevia.evcs.http.request.ParseQrReq
import com.ralrevia.evcs.http.request.StartChargingReq
import com.ralrevia.evcs.http.response.AliPayAdvanceSaleResponse
import com.ralrevia.evcs.http.response.ChargeListDataResponse
import com.ralrevia.evcs.http.response.ChargingBeforeStartResponse
import com.ralrevia.evcs.http.response.ChargingDetailResponse
import com.ralrevia.evcs.http.response.MyOrderListCountResponse
import com.ralrevia.evcs.http.response.ParseQrResponse
import com.ralrevia.evcs.http.response.StartChargingResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 充电相关接口
 */
interface ChargingApi {

    @POST("v1/charging/my_order_list")
    fun getMyOrderList(@Body req: MyOrderBillsReq): Observable<CommonResponse<ChargeListDataResponse>>

    /**
     * Takes only an areaCode and returns a single quantity.
     */
    @POST("v1/charging/my_order_count")
    fun getMyOrderListCount(@Body req: MyOrderListCountReq): Observable<CommonResponse<MyOrderListCountResponse>>

    /**
     * billingId fills the {billingId} path segment, so 42 gives v1/charging/detail/42.
     */
    @GET("v1/charging/detail/{billingId}")
    fun getChargingDetail(@Path("billingId") billingId: Long): Observable<CommonResponse<ChargingDetailResponse>>

    /**
     * Stopping is a GET keyed by billingId, and the reply carries only a Boolean.
     */
    @GET("v1/charging/stop/{billingId}")
    fun stopCharging(@Path("billingId") billingId: Long): Observable<CommonResponse<Boolean>>

    /**
     * Either headId or headCode in the request may be null; the reply pairs the site with the
     * charger head.
     */
    @POST("v1/charging/before_start_info")
    fun getChargingBeforeStartInfo(@Body req: ChargingBeforeStartInfoReq): Observable<CommonResponse<ChargingBeforeStartResponse>>

    @POST("v1/charging/start")
    fun startCharging(@Body req: StartChargingReq): Observable<CommonResponse<StartChargingResponse>>

    @POST("v1/charging/alipay_advance_sale")
    fun aliPayAdvanceSale(@Body req: AlipaySaccreditReq): Observable<CommonResponse<AliPayAdvanceSaleResponse>>

    /**
     * Unlike the others this path starts with public/, and it resolves against the Retrofit base
     * URL in the same way.
     */
    @POST("public/v1/charging/parse_qr")
    fun parseQr(@Body req: ParseQrReq): Observable<CommonResponse<ParseQrResponse>>
}
