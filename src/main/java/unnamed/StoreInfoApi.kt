/*
 * Retrofit interface declaring three GET requests that share one shape: a numeric store id is
 * placed in the path, and each reply is a CommonResponse wrapping StoreInfoResponse, delivered as
 * an RxJava Observable.
 */
package unnamed

import com.ralrevia.evcs.http.response.StoreInfoResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

//配套门店接口
interface StoreInfoApi {

    @GET("public/v1/store/food/{storeId}")
    fun getFoodInfo(@Path("storeId") storeId: Long): Observable<CommonResponse<StoreInfoResponse>>

    @GET("public/v1/store/shop/{storeId}")
    fun getChargeStoreInfo(@Path("storeId") storeId: Long): Observable<CommonResponse<StoreInfoResponse>>

    @GET("public/v1/store/car_wash/{storeId}")
    fun getCarWashInfo(@Path("storeId") storeId: Long): Observable<CommonResponse<StoreInfoResponse>>
}
