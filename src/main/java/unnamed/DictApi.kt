/*
 * Retrofit interface that POSTs with no body and emits site tags as a List of Dict in
 * CommonResponse.
 */
package unnamed

import com.ralrevia.evcs.http.response.base.CommonResponse
import com.ralrevia.evcs.http.response.responseitem.Dict
import io.reactivex.Observable
import retrofit2.http.POST

interface DictApi {

    @POST("public/v2/get_site_tags")
    fun getDict(): Observable<CommonResponse<List<Dict>>>


}
