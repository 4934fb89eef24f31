/*
 * Loads the city list and unwraps the response envelope, emitting only the data on success and an
 * ApiException error otherwise.
 */
package unnamed

import unnamed.CityApi
import com.ralrevia.evcs.http.response.responseitem.City
import io.reactivex.Observable

object CityRepository {

    /**
     * Built lazily by the shared factory on first use.
     */
    private val mCityApi: CityApi by lazy { ApiClientFactory.getInstance().create(CityApi::class.java) }

    fun getCityList(): Observable<List<City>> {
        return mCityApi.getCityList()
                .flatMap {
                    if (it.isSuccess) {
                        Observable.just(it.data)
                    } else {
                        Observable.error(ApiException(it.result, it.message))
                    }
                }
    }
}
