/*
 * Retrofit interface that fetches banner adverts, putting the code argument into the URL path and
 * emitting a list response.
 */
package unnamed

import com.ralrevia.evcs.http.response.BannerAdvertResponse
import com.ralrevia.evcs.http.response.base.CommonListResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface BannerApi {

    @GET("public/v3/banner/advert/{code}")
    fun getBannerInfo(@Path("code") code: String): Observable<CommonListResponse<BannerAdvertResponse>>

}
