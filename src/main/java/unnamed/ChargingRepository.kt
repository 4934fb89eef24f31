/*
 * Wraps the charging and charging-gun HTTP interfaces in one app-wide singleton. Each call
 * forwards its arguments to a client method. All calls except startCharging then unwrap the
 * response envelope, so subscribers get only the payload on success, or an ApiException with the
 * server's result code and message on failure. Both clients are built on first use and shared by
 * every later call, so no setup call is needed.
 */
package unnamed

import com.ralrevia.evcs.http.api.ChargingApi
import unnamed.ElectricGunApi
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
import com.ralrevia.evcs.http.response.HeadStatusResponse
import com.ralrevia.evcs.http.response.MyOrderListCountResponse
import com.ralrevia.evcs.http.response.ParseQrResponse
import com.ralrevia.evcs.http.response.StartChargingResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable

/**
 * 充电相关数据仓库
 */
object ChargingRepository {

    /**
     * Created through ApiClientFactory on first access and reused afterwards; Kotlin's default
     * lazy initialiser synchronises that first creation, so concurrent first callers share one
     * instance.
     */
    private val mChargingApi by lazy {
        ApiClientFactory.getInstance().create(ChargingApi::class.java)
    }

    /**
     * Second client, built the same way but only used by getHeadStatus.
     */
    private val mElectricGunApi by lazy {
        ApiClientFactory.getInstance().create(ElectricGunApi::class.java)
    }

    /**
     * 获取充电记录列表
     */
    fun getChargeList(req: MyOrderBillsReq): Observable<ChargeListDataResponse> {
        // flatMap turns a failed envelope into an error emission, so a subscriber's onError
        // handles both transport failures and server-reported failures.
        return mChargingApi.getMyOrderList(req).flatMap { response ->
            if (response.isSuccess()) {
                Observable.just(response.data)
            } else {
                // Keeps the server's result code next to its message so callers can branch on the
                // code rather than on the text.
                Observable.error(ApiException(response.result, response.message))
            }
        }
    }

    /**
     * 获取订单列表计数
     */
    fun getOrderListCount(req: MyOrderListCountReq): Observable<MyOrderListCountResponse> {
        return mChargingApi.getMyOrderListCount(req).flatMap { response ->
            if (response.isSuccess()) {
                Observable.just(response.data)
            } else {
                Observable.error(ApiException(response.result, response.message))
            }
        }
    }

    /**
     * 获取充电详情
     */
    fun getChargingDetail(billingId: Long): Observable<ChargingDetailResponse> {
        return mChargingApi.getChargingDetail(billingId).flatMap { response ->
            if (response.isSuccess()) {
                Observable.just(response.data)
            } else {
                Observable.error(ApiException(response.result, response.message))
            }
        }
    }

    /**
     * 停止充电
     */
    fun stopCharging(billingId: Long): Observable<Boolean> {
        // Emits the envelope's Boolean payload. A successful envelope whose data is false still
        // arrives through onNext, not onError.
        return mChargingApi.stopCharging(billingId).flatMap { response ->
            if (response.isSuccess()) {
                Observable.just(response.data)
            } else {
                Observable.error(ApiException(response.result, response.message))
            }
        }
    }

    /**
     * 获取开始充电前的信息
     */
    fun getChargingBeforeStartInfo(headId: Long? = null, headCode: String? = null): Observable<ChargingBeforeStartResponse> {
        // Both identifiers are optional and passed through as given; calling with neither sends a
        // request whose two fields are null.
        return mChargingApi.getChargingBeforeStartInfo(ChargingBeforeStartInfoReq(headId, headCode)).flatMap { response ->
            if (response.isSuccess()) {
                Observable.just(response.data)
            } else {
                Observable.error(ApiException(response.result, response.message))
            }
        }
    }

    /**
     * 开始充电
     */
    fun startCharging(req: StartChargingReq): Observable<CommonResponse<StartChargingResponse>> {
        // Returns the envelope unchecked, unlike the other calls, so callers must test isSuccess
        // themselves. A server-reported failure arrives through onNext rather than as an
        // ApiException.
        return mChargingApi.startCharging(req)
    }

    /**
     * 支付宝预付
     */
    fun aliPayAdvanceSale(req: AlipaySaccreditReq): Observable<AliPayAdvanceSaleResponse> {
        return mChargingApi.aliPayAdvanceSale(req).flatMap { response ->
            if (response.isSuccess()) {
                Observable.just(response.data)
            } else {
                Observable.error(ApiException(response.result, response.message))
            }
        }
    }

    /**
     * 获取充电枪状态
     */
    fun getHeadStatus(headId: Long): Observable<HeadStatusResponse> {
        // Uses the same unwrap rule as the charging calls, applied to the gun client's response.
        return mElectricGunApi.getHeadStatus(headId).flatMap { response ->
            if (response.isSuccess()) {
                Observable.just(response.data)
            } else {
                Observable.error(ApiException(response.result, response.message))
            }
        }
    }

    /**
     * 解析二维码
     */
    fun parseQr(req: ParseQrReq): Observable<ParseQrResponse> {
        // Uses the same unwrap rule, so an unsuccessful parse surfaces as an ApiException.
        return mChargingApi.parseQr(req).flatMap { response ->
            if (response.isSuccess()) {
                Observable.just(response.data)
            } else {
                Observable.error(ApiException(response.result, response.message))
            }
        }
    }
}
