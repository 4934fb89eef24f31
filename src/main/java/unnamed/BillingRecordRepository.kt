/*
 * Turns calls on the billing record API, created lazily from the shared client, into Observables.
 * fetch and saveCarNum go through unwrapOrNoData, while getUnPayOrders checks isSuccess itself.
 */
package unnamed

import com.ralrevia.evcs.http.request.BillingRecordReq
import com.ralrevia.evcs.http.request.SaveCarNumReq
import com.ralrevia.evcs.http.response.BillingRecordResultDataResponse
import com.ralrevia.evcs.http.response.UnPayOrderResponse
import io.reactivex.Observable

/**
 * 充电账单数据仓库
 */
object BillingRecordRepository {

    private val mBillingRecordApi by lazy { ApiClientFactory.getClient().create(BillingRecordApi::class.java) }

    fun fetch(req: BillingRecordReq): Observable<BillingRecordResultDataResponse> =
            mBillingRecordApi.getBillingRecordResult(req).unwrapOrNoData()

    fun getUnPayOrders(): Observable<List<UnPayOrderResponse>> =
            mBillingRecordApi.getUnPayBillingRecord().flatMap { response ->
                if (response.isSuccess()) {
                    // Null data becomes an empty list, so a success without orders is not an
                    // error.
                    Observable.just(response.data ?: emptyList())
                } else {
                    // A failed response becomes an ApiException carrying the server's result and
                    // message.
                    Observable.error(ApiException(response.result, response.message))
                }
            }

    fun saveCarNum(req: SaveCarNumReq): Observable<Boolean> =
            mBillingRecordApi.saveCarNum(req).unwrapOrNoData()
}
