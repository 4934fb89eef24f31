/*
 * Shows a product fetched by id and lets the user run an order check before paying. `start` passes
 * the id as an extra, `initViews` attaches the presenter and requests the details, and the
 * presenter reports back through the View callbacks. A successful load fills the views and stores
 * the response, and the buy button then starts the order check. A passing check opens the pay
 * dialog with the stored response, a tip message opens a message dialog, and a failure shows a
 * toast. The presenter is attached in `initViews` and detached in `onDestroy`.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.contract.ProductDetailContract
import com.ralrevia.evcs.http.request.OrderCheckReq
import com.ralrevia.evcs.http.response.ProductDetailResponse
import com.ralrevia.evcs.presenter.ProductDetailPresenter
import com.ralrevia.evcs.ui.dialog.BottomPayDialog
import kotlinx.android.synthetic.main.activity_bug_product.*
import unnamed.MessageDialog
import unnamed.ProductImageAdapter
import unnamed.ToastUtils

class BugProductActivity : EvcsBaseActivity(), ProductDetailContract.View {
    /**
     * Assigned only on a successful load, before the buy listener exists, so the check callbacks
     * never read it unset.
     */
    private lateinit var mProductDetailResponse: ProductDetailResponse
    private val mPresenter: ProductDetailPresenter by lazy {
        ProductDetailPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bug_product)
        initViews()
    }

    override fun initViews() {
        mPresenter.attachView(this)
        // A missing extra requests id 0.
        mPresenter.getProductDetail(intent.getLongExtra("product_id", 0))
    }


    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun getProductDetailSuccess(response: ProductDetailResponse) {
        mProductDetailResponse = response
        tv_name.text = response.name
        tv_value.text = response.quantity
        tv_price.text = response.price
        tv_tip.text = response.desc
        // With null or no images the list gets no layout manager or adapter.
        if (!response.imgs.isNullOrEmpty()) {
            rcv_content.layoutManager = LinearLayoutManager(this@BugProductActivity)
            rcv_content.setHasFixedSize(false)
            val productImageAdapter = ProductImageAdapter(this@BugProductActivity)
            productImageAdapter.setData(response.imgs!!)
            rcv_content.adapter = productImageAdapter
        }
        // Each successful load replaces the listener, which posts the id of that load's response.
        tv_bug.setOnClickListener {
            mPresenter.getOrderCheck(OrderCheckReq(response.id))
        }
    }

    override fun getProductDetailFail(msg: String?) {
        ToastUtils.show(msg)
    }

    override fun complete() {
        
    }

    override fun showError(e: Throwable?) {
        
    }

    override fun getOrderCheckSuccess() {
        BottomPayDialog.show(this, mProductDetailResponse)
    }

    override fun getOrderCheckFail(msg: String?) {
        ToastUtils.show(msg)
    }


    override fun getOrderCheckIsTips(msg: String) {
        MessageDialog.Builder(this).setMessage(msg).create().show()
    }

    companion object {

        @JvmStatic
        fun start(context: Context, id: Long) {
            context.startActivity(
                Intent(
                    context,
                    BugProductActivity::class.java
                ).apply {
                    // This key must match the one read in `initViews`.
                    putExtra("product_id", id)
                }
            )
        }
    }
}
