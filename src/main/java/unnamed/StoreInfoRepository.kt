/*
 * Singleton that turns the three store requests into streams of bare StoreInfoResponse values,
 * each going through the lazily built API client and one shared unwrap step.
 */
package unnamed

import com.ralrevia.evcs.http.response.StoreInfoResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable

/**
 * 配套门店数据仓库：餐饮、超市、洗车
 */
object StoreInfoRepository {

    private val mStoreInfoApi by lazy { ApiClientFactory.getClient().create(StoreInfoApi::class.java) }

    /**
     * Runs inside flatMap, so a non-success reply ends the stream through onError with an
     * ApiException carrying the server's result code and message, instead of throwing.
     */
    private fun Observable<CommonResponse<StoreInfoResponse>>.unwrap(): Observable<StoreInfoResponse> = flatMap { response ->
        if (response.isSuccess()) {
            Observable.just(response.data)
        } else {
            Observable.error(ApiException(response.result, response.message))
        }
    }

    fun getFoodInfo(storeId: Long): Observable<StoreInfoResponse> = mStoreInfoApi.getFoodInfo(storeId).unwrap()

    fun getChargeStoreInfo(storeId: Long): Observable<StoreInfoResponse> = mStoreInfoApi.getChargeStoreInfo(storeId).unwrap()

    fun getCarWashInfo(storeId: Long): Observable<StoreInfoResponse> = mStoreInfoApi.getCarWashInfo(storeId).unwrap()
}
