/*
 * Displays the advance payment detail layout, and its title bar's right button finishes the
 * screen. The static start() opens it with a Long id in the intent.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.base.view.TitleBarView

class AdvancePayDetailActivity : EvcsBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_pay_detail)
        // initViews must run after setContentView, because findViewById searches the inflated
        // layout and the !! would throw on the null it returns before then.
        initViews()
    }

    override fun initViews() {
        val titleView = findViewById<TitleBarView>(R.id.cv_titleBarView)!!
        titleView.setRightButtonClickListener(View.OnClickListener { finish() })
    }

    companion object {
        @JvmStatic
        fun start(context: Context, id: Long) {
            val intent = Intent(context, AdvancePayDetailActivity::class.java)
            // The id is stored as a Long extra under site_id, so it must be read back with
            // getLongExtra and that same key.
            intent.putExtra("site_id", id)
            context.startActivity(intent)
        }
    }
}
