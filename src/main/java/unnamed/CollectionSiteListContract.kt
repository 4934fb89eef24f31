/*
 * MVP contract for the collected-site list: the presenter fetches with a CollectionSiteListReq. On
 * success the view gets a Long total separately from the SiteDetail list, so the total need not
 * equal the list size. On failure it gets a nullable message.
 */
package unnamed

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.request.CollectionSiteListReq
import com.ralrevia.evcs.http.response.responseitem.SiteDetail

interface CollectionSiteListContract {
  interface Presenter : BaseContract.BasePresenter<View> {
    /**
     * 获取收藏站点列表
     * @param req
     */
    fun getCollectionSiteList(req: CollectionSiteListReq)
  }

  interface View : BaseContract.BaseView {
    /**
     * 获取收藏站点列表成功
     * @param total
     * @param list
     */
    fun getCollectionSiteListSuccess(total:Long,list: List<SiteDetail>)

    /**
     * 获取收藏站点列表失败
     * @param message
     */
    fun getCollectionSiteListFail(message: String?)
  }
}
