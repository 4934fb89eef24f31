/*
 * Loads collected sites for a CollectionSiteListReq from SiteRepository and reports them to the
 * view. Unlike the other presenters here, every view call uses mView?. and is skipped when no view
 * is attached. A failure that is not a ResponseException passes null rather than an empty string.
 * Success forwards only the response's total and page fields.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.CollectionSiteListReq
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.CollectionSiteListContract
import unnamed.ResponseException
import unnamed.RxSchedulers
import unnamed.SiteRepository
import unnamed.addSubscription

class CollectionSiteListPresenter constructor() : CollectionSiteListContract.Presenter, RxPresenter<CollectionSiteListContract.View>(){

    override fun getCollectionSiteList(req: CollectionSiteListReq) {
        val disposable = SiteRepository
                .getCollectionSiteList(req)
                .compose(RxSchedulers.schedulersIoMain())
                .doFinally {
                    mView?.complete()
                }
                .subscribeBy(
                        onError = {
                            // 401 responses are ignored here
                            if (it is HttpException) {
                                if (it.code() == 401) {
                                    return@subscribeBy
                                }
                            }
                            if (it is ResponseException) {
                                mView?.getCollectionSiteListFail(it.message)
                            } else {
                                mView?.getCollectionSiteListFail(null)
                            }
                        },
                        onNext = { it ->
                            mView?.getCollectionSiteListSuccess(it.total, it.page)
                        }
                )
        addSubscription(disposable,this)
    }

}
