package unnamed

import com.ralrevia.evcs.http.response.UpGradeResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

//版本升级接口
interface UpGradeApi {

    /**
     * The reply is the version info itself, not wrapped in a CommonResponse.
     */
    @GET("public/v1/app/upgrade")
    fun getUpGradeInfo(@QueryMap params: Map<String, String>): Observable<UpGradeResponse>
}
