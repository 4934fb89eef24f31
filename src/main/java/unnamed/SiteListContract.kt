/*
 * Declares the MVP contract for a site list, where a SiteListReq sent to the Presenter comes back
 * as a list of SiteDetail or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.SiteListReq
import com.ralrevia.evcs.http.response.responseitem.SiteDetail

interface SiteListContract {
    interface View : BaseContract.BaseView {
        // Presenter的成功回调
        fun getSiteListSuccess(total: Long, list: List<SiteDetail>);
        /**
         * The success callback also carries a total as Long beside the returned list, so the two
         * can differ.
         */
        fun getSiteListFail(message: String?)

    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getSiteList(req: SiteListReq)
    }
}
