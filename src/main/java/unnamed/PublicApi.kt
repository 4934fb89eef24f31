/*
 * Declares a single Retrofit GET for shared public data, returned as an RxJava Observable.
 */
package unnamed

import com.ralrevia.evcs.http.response.PublicDataResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.GET

//公共数据接口
interface PublicApi {

    @GET("public/v1/get_public_data")
    fun getPublicData(): Observable<CommonResponse<PublicDataResponse>>
}
