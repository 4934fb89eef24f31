/*
 * Fetches upgrade info through an API service that is created lazily on the first request.
 */
package unnamed

import com.ralrevia.evcs.http.response.UpGradeResponse
import io.reactivex.Observable

object UpGradeRepository {
    private val mSettingApi by lazy { ApiClientFactory.getInstance().create(UpGradeApi::class.java) }

    fun getUpGradeInfo(): Observable<UpGradeResponse> =
            mSettingApi.getUpGradeInfo(ApiParams.upGradeParams()).flatMap { Observable.just(it) }
}
