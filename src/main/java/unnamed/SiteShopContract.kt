/*
 * Declares the MVP contract for a store's shop page, where each of the two Presenter requests has
 * its own Success and Fail callback on the View.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.StoreInfoShareReq
import com.ralrevia.evcs.http.response.StoreInfoResponse
import com.ralrevia.evcs.http.response.StoreInfoShareResponse

interface SiteShopContract {

    interface View : BaseContract.BaseView {
        fun getStoreShareInfoSuccess(res: StoreInfoShareResponse)
        fun getSiteShopInfoSuccess(res: StoreInfoResponse)
        /**
         * Both Fail callbacks take a nullable message, so a failure may arrive without text.
         */
        fun getStoreShareInfoFail(msg:String?)
        fun getSiteShopInfoFail(msg:String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getStoreShareInfo(req: StoreInfoShareReq) //获取店铺分享数据
        /**
         * Returns StoreInfoResponse through getSiteShopInfoSuccess, separate from the share-data
         * path.
         */
        fun getSiteShopInfo(storeId:Long)
    }
}
