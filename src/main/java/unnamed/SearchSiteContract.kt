/*
 * Pairs a presenter that searches sites from a request with a view receiving either a list of
 * results or a nullable failure message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.SearchSiteReq
import com.ralrevia.evcs.http.response.responseitem.SearchSiteList

interface SearchSiteContract{
    interface View : BaseContract.BaseView {
        fun getSiteSuccess(list: List<SearchSiteList>)
        fun getSiteFail(message: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getSiteList(req: SearchSiteReq)
    }
}
