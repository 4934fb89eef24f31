/*
 * Lets the user search sites by name within an area code passed in the launch intent, and keeps a
 * history of picked sites. On start it loads the stored history (deduplicated, at most 10), shows
 * it in the list and wires the query box. An empty query shows the history, while a non-empty one
 * asks the presenter for results, which come back through getSiteSuccess or getSiteFail. A picked
 * item is pushed to the front of the history and saved under the same Hawk key. It then either
 * opens that site's detail screen or returns its id to the caller.
 */
package com.ralrevia.evcs.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.orhanobut.hawk.Hawk
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import unnamed.SearchSiteContract
import com.ralrevia.evcs.http.request.SearchSiteReq
import com.ralrevia.evcs.http.response.responseitem.SearchSiteList
import com.ralrevia.evcs.presenter.SearchSitePresenter
import com.ralrevia.evcs.ui.adapter.SearchSiteListAdapter
import java.util.LinkedList
import kotlinx.android.synthetic.main.activity_search_site.*
import unnamed.AppUtils
import unnamed.KeyboardUtils

class SearchSiteActivity : EvcsBaseActivity(), SearchSiteContract.View {

    private val mAdapter by lazy {
        SearchSiteListAdapter(this)
    }
    private val mPresenter by lazy {
        SearchSitePresenter()
    }

    /**
     * Looked up once, on first use, inside layout_empty; the !! throws if the layout has no such
     * view.
     */
    private val emptyText by lazy {
        layout_empty.findViewById<TextView>(R.id.tv_emptyText)!!
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_site)
        initViews()
    }


    override fun initViews() {
        // Must run before any query is typed, since the text watcher sends requests through the
        // presenter.
        mPresenter.setView(this)
        val areaCode = intent.getStringExtra("city_area_code")
        // Shared by the clear button, the text watcher and the item click, so all of them see the
        // same list.
        val history = LinkedList<SearchSiteList>()
        history.addAll(removeDuplicate())
        // The clear-history button is only offered when there is history to clear.
        tv_clear.visibility = when (history.isEmpty()) {
            true -> View.GONE
            false -> View.VISIBLE
        }

        when (history.isEmpty()) {
            true -> {
                emptyText.text = "暂无历史纪录"
                layout_empty.visibility = View.VISIBLE
            }
            false -> layout_empty.visibility = View.GONE
        }
        iv_clear.setOnClickListener {
            et_site.setText(null)
        }
        tv_cancel.setOnClickListener {
            finish()
        }
        ll_main.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
        }
        tv_clear.setOnClickListener {
            tv_clear.visibility = View.GONE
            history.clear()
            Hawk.delete("search_site_list")
            mAdapter.clearData()
            emptyText.text = "暂无历史纪录"
            layout_empty.visibility = View.VISIBLE
        }
        et_site.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = et_site.text.toString()
                iv_clear.visibility = when (TextUtils.isEmpty(str)) {
                    true -> View.GONE
                    false -> View.VISIBLE
                }
                when (TextUtils.isEmpty(str)) {
                    true -> tv_clear.visibility = when (history.isEmpty()) {
                        true -> View.GONE
                        false -> View.VISIBLE
                    }
                    false -> tv_clear.visibility = View.GONE
                }

                // A cleared query hides any results empty state; the next block shows it again
                // only if there is no history either.
                when (TextUtils.isEmpty(str)) {
                    true -> layout_empty.visibility = View.GONE
                    false -> {}
                }
                when (TextUtils.isEmpty(str)) {
                    true -> when (history.isEmpty()) {
                        true ->  {
                            mAdapter.clearData()
                            emptyText.text = "暂无历史纪录"
                            layout_empty.visibility = View.VISIBLE
                        }
                        else -> mAdapter.setData(history)
                    }
                    // The list keeps its old contents until the reply arrives in getSiteSuccess.
                    false -> mPresenter.getSiteList(
                        SearchSiteReq(
                            areaCode,
                            et_site.text.toString()
                        )
                    )
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        rcv_sites.layoutManager = LinearLayoutManager(this)
        rcv_sites.adapter = mAdapter

        // The listener receives the clicked position, which indexes the adapter's current data,
        // either history or search results.
        mAdapter.setOnItemClickListener {
            // A site already in the history is added again here; removeDuplicate drops the later
            // copy the next time the screen opens.
            history.addFirst(mAdapter.getData()[it])
            Hawk.put("search_site_list",history)
            if (intent.getBooleanExtra("site_list_click ", false))
                SiteDetailActivity.start(this, mAdapter.getData()[it].id)
            else setResult(Activity.RESULT_OK, Intent().putExtra("site_id", mAdapter.getData()[it].id))
            finish()
        }

        mAdapter.setData(history)
        AppUtils.showKeyboardDelayed(this, et_site)

        rcv_sites.setOnTouchListener(object : View.OnTouchListener {
            var touchFlag = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN)
                    touchFlag = event.y
                if (event.action == MotionEvent.ACTION_MOVE) {
                    // A drag of more than 20 pixels up or down hides the keyboard, for example
                    // from y=100 to y=125.
                    if (touchFlag - event.y > 20 || event.y - touchFlag > 20)// 滑动超过阈值时收起键盘
                        KeyboardUtils.hideSoftInput(this@SearchSiteActivity)
                }
                // Returning false leaves the event to the list, so scrolling still works.
                return false
            }
        })

    }


    override fun complete() {

    }

    override fun showError(throwable: Throwable?) {

    }


    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onDestroy() {
        // Undoes the setView call from initViews before the activity is torn down.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun getSiteSuccess(list: List<SearchSiteList>) {
        // A reply that arrives after the query was cleared leaves the history shown.
        if (TextUtils.isEmpty(et_site.text)) return
        when (list.isEmpty()) {
            true -> {
                emptyText.text = "暂无数据"
                layout_empty.visibility = View.VISIBLE
            }
            false -> layout_empty.visibility = View.GONE
        }
        tv_clear.visibility = View.GONE
        mAdapter.setData(list)
    }

    override fun getSiteFail(message: String?) {
        // Shows the failure message as a long toast and leaves the list unchanged.
        AppUtils.makeLongToast(message)
    }


    private fun removeDuplicate(): List<SearchSiteList> {
        // LinkedHashSet keeps the first occurrence in stored order, so the most recent pick of a
        // site wins. For example, [A, B, A, C] becomes [A, B, C].
        val set = LinkedHashSet<SearchSiteList>()
        val list = Hawk.get("search_site_list", mutableListOf<SearchSiteList>())
        set.addAll(list)
        list.clear()
        list.addAll(set)
        // Keeps only the first 10 entries: a history of 12 distinct sites is cut to its 10 newest.
        return when (list.size > 10) {
            true -> list.subList(0, 10)
            false -> list
        }
    }


}
