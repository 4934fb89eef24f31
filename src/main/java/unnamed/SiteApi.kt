/*
 * Retrofit description of the site endpoints: each method makes one HTTP call whose reply is
 * wrapped in CommonResponse, and SiteRepository unwraps it. Paths have no leading slash, so they
 * resolve against the client's base URL. @Body arguments are serialized by the client's converter,
 * and @Path values fill the braces.
 */
package unnamed

import com.ralrevia.evcs.http.request.CollectSiteOrNotReq
import com.ralrevia.evcs.http.request.CollectionSiteListReq
import com.ralrevia.evcs.http.request.LatelySiteReq
import com.ralrevia.evcs.http.request.MapSiteListReq
import com.ralrevia.evcs.http.request.SearchSiteReq
import com.ralrevia.evcs.http.request.SiteListReq
import com.ralrevia.evcs.http.response.BillingRulesResponse
import com.ralrevia.evcs.http.response.ChargerHeadListResponse
import com.ralrevia.evcs.http.response.IsSiteCollectResponse
import com.ralrevia.evcs.http.response.SiteListResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import com.ralrevia.evcs.http.response.responseitem.SearchSiteList
import com.ralrevia.evcs.http.response.responseitem.SiteDetail
import com.ralrevia.evcs.http.response.responseitem.SiteForMap
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

//场站接口
interface SiteApi {

    /**
     * The request object is serialized as the body; the reply is a list of sites for the map.
     */
    @POST("public/v1/site/map_list")
    fun getMapSiteList(@Body req: MapSiteListReq): Observable<CommonResponse<List<SiteForMap>>>

    /**
     * The payload is a bare Long.
     */
    @POST("public/v1/site/lately")
    fun getLatelySite(@Body req: LatelySiteReq): Observable<CommonResponse<Long>>

    /**
     * Paged or filtered lists come through the request object; the reply type is shared with
     * getCollectionSiteList.
     */
    @POST("public/v1/site/list")
    fun getSiteList(@Body req: SiteListReq): Observable<CommonResponse<SiteListResponse>>

    /**
     * Search criteria travel in the body; each match is a SearchSiteList.
     */
    @POST("public/v1/site/search")
    fun searchSite(@Body req: SearchSiteReq): Observable<CommonResponse<List<SearchSiteList>>>

    /**
     * siteId replaces {siteId}, so 42 requests public/v1/site/detail/42.
     */
    @GET("public/v1/site/detail/{siteId}")
    fun getSiteDetail(@Path("siteId") siteId: Long): Observable<CommonResponse<SiteDetail>>

    /**
     * Same path pattern as getSiteDetail, under heads.
     */
    @GET("public/v1/site/heads/{siteId}")
    fun getChargerHeadList(@Path("siteId") siteId: Long): Observable<CommonResponse<ChargerHeadListResponse>>

    /**
     * Same path pattern, returning the site's billing rules.
     */
    @GET("public/v1/site/billing_rules/{siteId}")
    fun getBillingRules(@Path("siteId") siteId: Long): Observable<CommonResponse<BillingRulesResponse>>

    /**
     * Same reply type as getSiteList, but under v1 instead of public/v1.
     */
    @POST("v1/site/collection/list")
    fun getCollectionSiteList(@Body req: CollectionSiteListReq): Observable<CommonResponse<SiteListResponse>>

    /**
     * GET with the id in the path; the reply describes whether the site is collected.
     */
    @GET("v1/site/collect/{siteId}")
    fun getSiteIsCollect(@Path("siteId") siteId: Long): Observable<CommonResponse<IsSiteCollectResponse>>

    /**
     * collectSite and uncollectSite share the request type and differ only in path.
     */
    @POST("v1/site/collect")
    fun collectSite(@Body req: CollectSiteOrNotReq): Observable<CommonResponse<Boolean>>

    /**
     * Mirrors collectSite on the uncollect path.
     */
    @POST("v1/site/uncollect")
    fun uncollectSite(@Body req: CollectSiteOrNotReq): Observable<CommonResponse<Boolean>>
}
