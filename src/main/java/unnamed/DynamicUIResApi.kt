/*
 * Retrofit interface that posts a DynamicUIResReq to the skins endpoint and emits the UI resource
 * entries as a list response.
 */
package unnamed

import com.ralrevia.evcs.http.request.DynamicUIResReq
import com.ralrevia.evcs.http.response.DynamicUIResponse
import com.ralrevia.evcs.http.response.base.CommonListResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface DynamicUIResApi {

    @POST("public/v1/ui/skins")
    fun getUIResByCode(@Body req: DynamicUIResReq): Observable<CommonListResponse<DynamicUIResponse>>

}
