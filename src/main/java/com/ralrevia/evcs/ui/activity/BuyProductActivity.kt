/*
 * Shows a purchasable product and walks the user through buying it. start() passes the product id
 * and type as extras, and initViews attaches the presenter and requests the product detail. The
 * presenter answers through the View callbacks: getProductDetailSuccess fills the screen, may
 * request the wallet energy balance and wires the buy button to an order check. The order check's
 * outcome then opens a submit dialog, a confirm dialog or a tips dialog. The presenter is attached
 * in initViews and detached in onDestroy, and the stored detail response links the detail callback
 * to the order-check callback.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import anet.channel.util.StringUtils

import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.view.TitleBarView
import com.ralrevia.evcs.common.widget.DrawableTextView
import com.ralrevia.evcs.contract.ProductDetailContract
import com.ralrevia.evcs.http.request.OrderCheckReq
import com.ralrevia.evcs.http.response.ProductDetailResponse
import com.ralrevia.evcs.http.response.WalletInfoResponse
import com.ralrevia.evcs.presenter.ProductDetailPresenter
import com.ralrevia.evcs.ui.dialog.SubmitOrderDialog

import kotlin.jvm.JvmStatic

import unnamed.AppUtils
import unnamed.ConfirmDialog
import unnamed.ProductImgAdapter
import unnamed.TipsDialog

class BuyProductActivity : EvcsBaseActivity(), ProductDetailContract.View {

    companion object {
        /**
         *
         * @param type 产品类型
         * @param id 产品id
         */
        @JvmStatic
        fun start(context: Context, id: Long, type: Int) {
            // The extra keys here must match the ones initViews reads back.
            context.startActivity(Intent(context, BuyProductActivity::class.java).apply {
                putExtra("product_id", id)
                putExtra("product_type", type)
            })

        }
    }

    private val mPresenter: ProductDetailPresenter by lazy { ProductDetailPresenter() }

    /**
     * Assigned only in getProductDetailSuccess, before the buy button's listener is set, so
     * getOrderCheckSuccess can read it once the button has been used.
     */
    private lateinit var mProductDetailResponse: ProductDetailResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bug_product)
        initViews()
    }

    override fun initViews() {
        // A type of 1 gives the coupon title; any other value, including the default 0, gives the
        // package title.
        val type = intent.getIntExtra("product_type", 0)
        findViewById<TitleBarView>(R.id.cv_titleBarView)!!.setTitle(if (type == 1) "购买优惠券" else "购买套餐")

        // Attached before the detail request so the presenter's callbacks reach this view.
        mPresenter.attachView(this)

        // If the extra is missing, 0L is sent as the product id.
        mPresenter.getProductDetail(intent.getLongExtra("product_id", 0L))
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun getEnergyFail(msg: String?) {
    }

    override fun getProductDetailSuccess(response: ProductDetailResponse) {
        mProductDetailResponse = response
        findViewById<TextView>(R.id.tv_name)!!.text = response.name

        // The response's type picks the icon: 0 uses the package drawable and any other value uses
        // icon_djq.
        if (response.type == 0) {
            findViewById<ImageView>(R.id.iv_icon)!!.setBackgroundResource(R.drawable.ic_package)
        } else {
            findViewById<ImageView>(R.id.iv_icon)!!.setBackgroundResource(R.drawable.icon_djq)
        }

        // There are three price layouts: energy only, sale price only, or both. For example,
        // salePrice "10" and energy "5" show "10+5" with a "kg" suffix, and "(起)" is added when
        // there is more than one spec.
        if (TextUtils.isEmpty(response.salePrice)) {
            findViewById<TextView>(R.id.tv_unit)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_price)!!.text = response.energy
            findViewById<TextView>(R.id.energy_suffix)!!.setText(if (response.productSpecs.size > 1) "kg(起)" else "kg")
        } else {
            if (TextUtils.isEmpty(response.energy)) {
                findViewById<TextView>(R.id.tv_unit)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_price)!!.text = response.salePrice
                findViewById<TextView>(R.id.energy_suffix)!!.setText(if (response.productSpecs.size > 1) "(起)" else "")
            } else {
                findViewById<TextView>(R.id.tv_unit)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_price)!!.text = response.salePrice + "+" + response.energy
                findViewById<TextView>(R.id.energy_suffix)!!.setText(if (response.productSpecs.size > 1) "kg(起)" else "kg")
            }
        }

        // The adapter is only set when images exist; otherwise the list is left empty.
        if (response.imgs != null && response.imgs!!.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rcv_content)!!.layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rcv_content)!!.setHasFixedSize(false)
            val adapter = ProductImgAdapter(this)
            adapter.setData(response.imgs!!)
            findViewById<RecyclerView>(R.id.rcv_content)!!.adapter = adapter
        }
        if (response.productSpecs.isNotEmpty()) {
            // The balance is fetched only if at least one spec has a non-empty energy value; the
            // result arrives in getEnergySuccess.
            val existSpecEnergy = response.productSpecs.any {
                !TextUtils.isEmpty(it.energy)
            }
            if (existSpecEnergy) {
                mPresenter.getEnergy()
            }
        }
        // A blank remark hides the view and clears its text, so no earlier remark stays on screen.
        if (StringUtils.isNotBlank(response.remark)) {
            findViewById<TextView>(R.id.tv_remark)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_remark)!!.text = response.remark
        } else {
            findViewById<TextView>(R.id.tv_remark)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_remark)!!.text = ""
        }

        // Each successful load replaces the listener, and the check request carries the id from
        // that response.
        findViewById<TextView>(R.id.tv_bug)!!.setOnClickListener {
            mPresenter.getOrderCheck(OrderCheckReq(response.id))
        }
    }

    override fun getProductDetailFail(msg: String?) {
        AppUtils.makeLongToast(msg)
    }

    override fun getOrderCheckSuccess() {
        SubmitOrderDialog.start(this@BuyProductActivity, mProductDetailResponse)
    }

    /**
     * Only shows the message; no follow-up action is set on this dialog.
     */
    override fun getOrderCheckIsConfirm(msg: String) {
        ConfirmDialog.Builder(this).setMessage(msg).build().show()
    }

    override fun getOrderCheckIsTips(msg: String) {
        // The button takes the user to MainActivity to browse other products.
        TipsDialog.Builder(this).setMessage(msg).setButton(getString(R.string.see_more_product), View.OnClickListener {
            MainActivity.start(this@BuyProductActivity)
        })
                .build().show()
    }

    override fun getOrderCheckFail(msg: String?) {
        AppUtils.makeLongToast(msg)
    }

    override fun getEnergySuccess(response: WalletInfoResponse) {
        // If the wallet has no energy entry, energy_count keeps the visibility the layout gave it.
        response.energy?.let { energy ->
            findViewById<DrawableTextView>(R.id.energy_count)!!.visibility = View.VISIBLE
            findViewById<DrawableTextView>(R.id.energy_count)!!.text = "当前账户剩余可用能量值" + energy.balance + "kg"
        }

    }

    override fun showError(e: Throwable?) {
    }

    override fun complete() {
    }
}
