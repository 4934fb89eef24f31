/*
 * Shows a site's billing rules: start puts the site id into the launching intent, and initViews
 * reads it back, loads the rules and fills the price labels and list. The adapter is attached
 * before loading, so results can go straight to it.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.view.TitleBarView
import io.reactivex.rxkotlin.subscribeBy
import unnamed.BillingRulesListAdapter
import unnamed.RxSchedulers
import unnamed.SiteRepository

class BillingRulesActivity : EvcsBaseActivity() {

    private val mAdapter = BillingRulesListAdapter(this)

    companion object {
        @JvmStatic
        fun start(context: Context, id: Long) {
            Intent(context, BillingRulesActivity::class.java).apply {
                // This key must match the one read in initViews, where a missing extra falls back
                // to 0.
                putExtra("site_id", id)
            }.run(context::startActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing_rules)
        // initViews looks views up by id, so the layout must be set first.
        initViews()
    }

    override fun initViews() {
        // The title bar's right button closes this screen.
        findViewById<TitleBarView>(R.id.cv_titleBarView)!!.setRightButtonClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.rcv_rules_detail)!!.run {
            layoutManager = LinearLayoutManager(this@BillingRulesActivity)
            adapter = mAdapter
        }

        val id = intent.getLongExtra("site_id", 0L)

        SiteRepository.getBillingRules(id)
                .compose(RxSchedulers.ioToMain())
                .compose(bindToLifecycle())
                // errors are ignored
                .subscribeBy(onError = { }) {
                    (findViewById<TextView>(R.id.tv_service_price)!!).text = """${it.servicePrice}元"""
                    (findViewById<TextView>(R.id.tv_parking_price)!!).text = """${it.parkingPrice}元"""
                    // Electricity price entries fill the list, while service and parking prices go
                    // to single labels.
                    mAdapter.setData(it.elecPrices)
                }
    }
}
