/*
 * Wraps six ProductApi calls for products, cities and special orders. Each call returns an
 * Observable of a response envelope, and each method here turns that envelope into its payload.
 * Every method uses the same pipeline: it applies flatMap to the API observable, so a successful
 * envelope becomes a one-item stream and a failed one becomes an error stream. All methods share
 * one ProductApi proxy, which is built through ApiClientFactory on first use and then reused. No
 * method depends on another, so callers may use them in any order.
 */
package unnamed

import unnamed.ProductApi
import com.ralrevia.evcs.http.request.ProductListReq
import com.ralrevia.evcs.http.request.SpecialOrderListReq
import com.ralrevia.evcs.http.response.ProductDetailResponse
import com.ralrevia.evcs.http.response.ProductItemResponse
import com.ralrevia.evcs.http.response.ProductListResponse
import com.ralrevia.evcs.http.response.SpecialOrderDetailResponse
import com.ralrevia.evcs.http.response.SpecialOrderListResponse
import com.ralrevia.evcs.http.response.responseitem.ProductCity
import io.reactivex.Observable

/**
 * ============================================================
 * 职责：商品数据仓库 - 数据访问层，封装商品相关 API 调用并解包统一响应。
 *
 * 响应成功时发出 data，失败时以 ApiException(result, message) 结束。
 * ============================================================
 */
object ProductRepository {

    /** ProductApi 实例（惰性初始化） */
    private val mProductApi by lazy { ApiClientFactory.getClient().create(ProductApi::class.java) }

    /**
     * 获取商品详情。
     *
     * @param id 商品 ID
     * @return 商品详情数据
     */
    fun getProductDetail(id: Long): Observable<ProductDetailResponse> {
        // Any error raised by the upstream observable itself reaches the subscriber unchanged,
        // because the flatMap block runs only for envelopes that are actually emitted.
        return mProductApi.getProductDetail(id)
            .flatMap { response ->
                if (response.isSuccess()) {
                    // RxJava 2's just rejects null, so a successful envelope needs non-null data,
                    // or the stream fails with a NullPointerException instead.
                    Observable.just(response.data)
                } else {
                    // The error keeps the server's result code and message, so subscribers can
                    // read both from it.
                    Observable.error(ApiException(response.result, response.message))
                }
            }
    }

    /**
     * 获取商品项（根据城市编码）。
     *
     * @param cityCode 城市编码
     * @return 商品项数据
     */
    fun getProductItem(cityCode: String): Observable<ProductItemResponse> {
        // Uses the same unwrap pipeline as getProductDetail, keyed by the city code string instead
        // of a numeric id.
        return mProductApi.getProductItem(cityCode)
            .flatMap { response ->
                if (response.isSuccess()) {
                    Observable.just(response.data)
                } else {
                    Observable.error(ApiException(response.result, response.message))
                }
            }
    }

    /**
     * 获取商品列表。
     *
     * @param req 请求参数
     * @return 商品列表数据
     */
    fun getProductList(req: ProductListReq): Observable<ProductListResponse> {
        return mProductApi.getProductList(req)
            .flatMap { response ->
                if (response.isSuccess()) {
                    Observable.just(response.data)
                } else {
                    Observable.error(ApiException(response.result, response.message))
                }
            }
    }

    /**
     * 获取特殊订单列表。
     *
     * @param req 请求参数
     * @return 特殊订单列表
     */
    fun getSpecialOrderList(req: SpecialOrderListReq): Observable<SpecialOrderListResponse> {
        return mProductApi.getSpecialOrderList(req)
            .flatMap { response ->
                if (response.isSuccess()) {
                    Observable.just(response.data)
                } else {
                    Observable.error(ApiException(response.result, response.message))
                }
            }
    }

    /**
     * 获取特殊订单详情。
     *
     * @param serialNum 订单序列号
     * @return 订单详情数据
     */
    fun getSpecialOrderDetail(serialNum: Long): Observable<SpecialOrderDetailResponse> {
        return mProductApi.getSpecialOrderDetail(serialNum)
            .flatMap { response ->
                if (response.isSuccess()) {
                    Observable.just(response.data)
                } else {
                    Observable.error(ApiException(response.result, response.message))
                }
            }
    }

    /**
     * 获取商品城市列表。
     *
     * @return 城市列表
     */
    fun getProductCityList(): Observable<List<ProductCity>> {
        // Takes no arguments, and the whole list arrives as one item rather than one emission per
        // city.
        return mProductApi.getProductCityList()
            .flatMap { response ->
                if (response.isSuccess()) {
                    Observable.just(response.data)
                } else {
                    Observable.error(ApiException(response.result, response.message))
                }
            }
    }
}
