/*
 * MVP contract for the site list header: banners by code and site tag dictionaries. Each load has
 * a success and a fail callback, and the success lists are non-null.
 */
package com.ralrevia.evcs.contract

import com.ralrevia.evcs.common.mvp.BaseContract
import com.ralrevia.evcs.http.response.BannerAdvertResponse
import com.ralrevia.evcs.http.response.responseitem.Dict

interface SiteListBannerContract {
    interface View : BaseContract.BaseView {
        fun getSiteListBannerSuccess(list: List<BannerAdvertResponse>)
        fun getSiteListBannerFail(message: String?)
        fun getSiteTagsSuccess(data: List<Dict>)
        fun getSiteTagsFail(msg: String?)
    }

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getSiteListBanner(code: String)
        fun getSiteTags()
    }
}
