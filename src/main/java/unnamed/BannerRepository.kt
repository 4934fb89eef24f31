/*
 * Fetches banner adverts for a code and unwraps the common response envelope, so subscribers
 * receive only the list while failures arrive as an ApiException.
 */
package unnamed

import unnamed.BannerApi
import com.ralrevia.evcs.http.response.BannerAdvertResponse
import io.reactivex.Observable

object BannerRepository {

    /**
     * The API instance is built on first access, not when the object loads.
     */
    private val mBannerApi: BannerApi by lazy {
        ApiClientFactory.getInstance().create(BannerApi::class.java)
    }

    fun getBannerInfo(code: String): Observable<List<BannerAdvertResponse>> {
        return mBannerApi.getBannerInfo(code)
                .flatMap {
                    if (it.isSuccess) {
                        Observable.just(it.data)
                    } else {
                        Observable.error(ApiException(it.result, it.message))
                    }

                }
    }
}
