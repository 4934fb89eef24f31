/*
 * Declares Retrofit calls for share data under the public path, each returning an RxJava
 * Observable of a wrapped response.
 */
package unnamed

import com.ralrevia.evcs.http.request.StoreInfoShareReq
import com.ralrevia.evcs.http.response.ShareInfoResponse
import com.ralrevia.evcs.http.response.StoreInfoShareResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

//分享数据接口
interface ShareApi {


    @GET("public/v1/app/share/info/{siteId}")
    fun getShareInfo(@Path("siteId") siteId: Long): Observable<CommonResponse<ShareInfoResponse>>

    /**
     * Unlike the other two calls, this one sends req as the request body rather than in the path.
     */
    @POST("public/v1/app/share/shareStore")
    fun getStoreShareInfo(@Body req: StoreInfoShareReq): Observable<CommonResponse<StoreInfoShareResponse>>

    /**
     * Fills the path with campaignId first and then status, and the wrapped result is a Boolean.
     */
    @GET("public/v1/app/share/campaign_record/{campaignId}/{status}")
    fun recordCampaign(@Path("campaignId") campaignId:Long,@Path("status")status:Int):Observable<CommonResponse<Boolean>>
}
