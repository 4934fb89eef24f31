/*
 * Declares the MVP contract for a store's food page, where each of the two Presenter requests has
 * its own Success and Fail callback on the View.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.StoreInfoShareReq
import com.ralrevia.evcs.http.response.StoreInfoResponse
import com.ralrevia.evcs.http.response.StoreInfoShareResponse

interface SiteFoodContract {

    interface View : BaseContract.BaseView {
        fun getStoreShareInfoSuccess(res: StoreInfoShareResponse)
        fun getSiteFoodInfoSuccess(res: StoreInfoResponse)
        /**
         * Both Fail callbacks take a nullable message, so a failure may arrive without text.
         */
        fun getStoreShareInfoFail(msg:String?)
        fun getSiteFoodInfoFail(msg:String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        /**
         * Returns StoreInfoShareResponse through getStoreShareInfoSuccess, separate from the
         * StoreInfoResponse path used by getSiteFoodInfo.
         */
        fun getStoreShareInfo(req: StoreInfoShareReq) //获取店铺分享数据
        fun getSiteFoodInfo(storeId:Long)
    }
}
