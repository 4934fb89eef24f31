/*
 * Loads bill detail for a request from WalletRepository and routes the result to the view, which
 * is told complete once the stream ends by success, error or disposal. Errors split three ways:
 * NoDataException becomes an empty success, a 401 is dropped with no callback, and the rest report
 * a failure message.
 */
package com.ralrevia.evcs.presenter

import com.ralrevia.evcs.common.mvp.RxPresenter
import com.ralrevia.evcs.http.request.FindBillDetailReq
import com.ralrevia.evcs.http.response.BillDetailListResponse
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.HttpException
import unnamed.BillDetailContract
import unnamed.NoDataException
import unnamed.ResponseException
import unnamed.RxUtils
import unnamed.WalletRepository
import unnamed.addTo

class BillDetailPresenter : RxPresenter<BillDetailContract.View>(), BillDetailContract.Presenter {
    override fun getBillDetail(req: FindBillDetailReq) {
        WalletRepository.findBillDetail(req).compose(RxUtils.schedulersIoMain())
            .doFinally { mView?.complete() }
            .subscribeBy(
                onError = {
                    when {
                        // An empty list and 0 let the view handle the no-data case through its
                        // success path instead of showing an error.
                        it is NoDataException ->
                            mView.getBillDetailSuccess(BillDetailListResponse(arrayListOf(), 0))
                        it is HttpException && it.code() == 401 ->
                            return@subscribeBy

                        else -> {
                            // A ResponseException supplies its own message, and any other error
                            // falls back to a fixed text.
                            mView.getBillDetailFail(
                                if (it is ResponseException) it.message else "获取明细失败"
                            )
                        }
                    }
                }
            ) {
                mView.getBillDetailSuccess(it)
            }.addTo(this)
    }
}
