/*
 * Retrofit interface that fetches the city list from the public all-cities path, taking no
 * parameters.
 */
package unnamed

import com.ralrevia.evcs.http.response.base.CommonListResponse
import com.ralrevia.evcs.http.response.responseitem.City
import io.reactivex.Observable
import retrofit2.http.GET

interface CityApi {

    @GET("public/v1/city/all")
    fun getCityList(): Observable<CommonListResponse<City>>

}
