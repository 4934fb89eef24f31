/*
 * Loads the site tag dictionary and passes it to the view, ignoring HTTP 401 errors and reporting
 * others with the ApiException message, or an empty string for any other exception type.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import unnamed.SiteTagsContract
import java.net.HttpURLConnection
import unnamed.ApiException
import unnamed.DictRepository
import retrofit2.HttpException
import unnamed.RxUtils
import unnamed.autoSubscribe
import io.reactivex.rxkotlin.subscribeBy

class SiteTagsPresenter : RxPresenter<SiteTagsContract.View>(), SiteTagsContract.Presenter {

    override fun getSiteTags() {
        // mView is used without a null check, so a view must be attached before this is called.
        DictRepository.getDictBySiteTags()
            .compose(RxUtils.schedulersIoMain())
            .subscribeBy(onNext = {
                mView.getSiteTagsSuccess(it)
            }, onError = {
                if (!(it is HttpException && it.code() == HttpURLConnection.HTTP_UNAUTHORIZED))
                    mView.getSiteTagsFail(if (it is ApiException) it.message else "")
            })
            .autoSubscribe(this)
    }

}
