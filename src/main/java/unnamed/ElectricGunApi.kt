/*
 * Retrofit interface that fetches one head's status, putting the Long headId into the URL path and
 * emitting a single object.
 */
package unnamed

import com.ralrevia.evcs.http.response.HeadStatusResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface ElectricGunApi {

    @GET("public/v1/head/data/{headId}")
    fun getHeadStatus(@Path("headId") headId: Long): Observable<CommonResponse<HeadStatusResponse>>

}
