package unnamed

import com.ralrevia.evcs.http.request.ProductListReq
import com.ralrevia.evcs.http.request.SpecialOrderListReq
import com.ralrevia.evcs.http.response.ProductDetailResponse
import com.ralrevia.evcs.http.response.ProductItemResponse
import com.ralrevia.evcs.http.response.ProductListResponse
import com.ralrevia.evcs.http.response.SpecialOrderDetailResponse
import com.ralrevia.evcs.http.response.SpecialOrderListResponse
import com.ralrevia.evcs.http.response.base.CommonListResponse
import com.ralrevia.evcs.http.response.base.CommonResponse
import com.ralrevia.evcs.http.response.responseitem.ProductCity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

//套餐接口
interface ProductApi {

    /**
     * 获取开通城市的产品套餐列表
     */
    @POST("v1/product/getProOpenCity")
    fun getProductCityList(): Observable<CommonListResponse<ProductCity>>

    /**
     * 根据城市编码获取城市产品信息
     */
    @GET("v1/product/getProductItem/{cityCode}")
    fun getProductItem(@Path("cityCode") cityCode: String): Observable<CommonResponse<ProductItemResponse>>


    /**
     * 获取产品列表
     */
    @POST("v2/product/getProductList")
    fun getProductList(@Body req: ProductListReq): Observable<CommonResponse<ProductListResponse>>

    /**
     * 根据产品id获取产品详情
     */
    @GET("v2/product/getProductDetail/{id}")
    fun getProductDetail(@Path("id") id: Long): Observable<CommonResponse<ProductDetailResponse>>


    /**
     * 获取用户特惠产品订单列表
     */
    @POST("v1/shop/order/list")
    fun getSpecialOrderList(@Body req:SpecialOrderListReq): Observable<CommonResponse<SpecialOrderListResponse>>

    /**
     * 根据流水号获取特惠订单详情
     */
    @GET("v1/shop/order/detail/{serialNum}")
    fun getSpecialOrderDetail(@Path("serialNum") serialNum: Long): Observable<CommonResponse<SpecialOrderDetailResponse>>

}
