/*
 * Screen shown after a product purchase is cancelled automatically; every exit it offers starts
 * MainActivity.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.view.TitleBarView

/**
 * 购买产品自动取消后的界面
 */
class ProductPayAutoCancelActivity : EvcsBaseActivity() {

    companion object ProductPayAutoCancelLauncher {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ProductPayAutoCancelActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_pay_auto_cancel)
        initViews()
    }

    /**
     * The default Back handling runs first, then MainActivity is started, so Back opens the main
     * screen instead of only returning to whatever launched this one.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        MainActivity.start(this)
    }

    override fun initViews() {
        // Only this exit passes 0 to MainActivity.start; the other exits use the one-argument
        // form.
        findViewById<TitleBarView>(R.id.cv_titleBarView)!!.addRightText("返回首页", View.OnClickListener {
            MainActivity.start(this, 0)
        })

        // The left button, like the tv_bug text below, starts MainActivity without finishing this
        // screen itself.
        findViewById<TitleBarView>(R.id.cv_titleBarView)!!.setLeftButtonClickListener(View.OnClickListener {
            MainActivity.start(this)
        })

        findViewById<TextView>(R.id.tv_bug)!!.setOnClickListener {
            MainActivity.start(this)
        }
    }
}
