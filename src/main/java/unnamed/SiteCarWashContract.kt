/*
 * Declares the MVP contract for a store's car-wash page, where each Presenter request is answered
 * on the View by a Success or a Fail callback.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.StoreInfoShareReq
import com.ralrevia.evcs.http.response.StoreInfoResponse
import com.ralrevia.evcs.http.response.StoreInfoShareResponse

interface SiteCarWashContract {
    interface View : BaseContract.BaseView {
        // Presenter的成功回调
        fun getSiteShopCarWashSuccess(res: StoreInfoResponse);
        fun getStoreShareInfoSuccess(res: StoreInfoShareResponse);
        /**
         * The message is nullable, so implementations must handle a failure that comes without
         * text.
         */
        fun getSiteShopCarWashFail(msg: String?)
        fun getStoreShareInfoFail(msg: String?)

    }

    interface Presenter : BaseContract.BasePresenter<View> {
        /**
         * Its callbacks are named getSiteShopCarWash… rather than getSiteCarWashInfo…, so search
         * by the shop name when tracing results.
         */
        fun getSiteCarWashInfo(storeId: Long)
        fun getStoreShareInfo(req: StoreInfoShareReq) //获取店铺分享数据
    }
}
