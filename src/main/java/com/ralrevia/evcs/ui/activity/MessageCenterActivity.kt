/*
 * Shows messages in a pull-to-refresh, load-more list fetched page by page from MessagePresenter.
 * loadPage records which page was requested, and the success callback copies it into pageNo and
 * either replaces or appends the items. pageNo therefore advances only after a page has actually
 * arrived. Tapping an item asks the presenter to mark it read; on success the matching items are
 * flagged and an UpdateMyPageInfoEvent is posted.
 */
package com.ralrevia.evcs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.ui.EvcsBaseActivity
import com.ralrevia.evcs.common.widget.smrecyclerview.SMRefreshRecyclerView
import com.ralrevia.evcs.http.request.MessageReq
import com.ralrevia.evcs.http.request.UpdateMessageReq
import com.ralrevia.evcs.http.response.MessageListResponse
import com.ralrevia.evcs.http.response.UnReadMessageCountResponse
import com.ralrevia.evcs.http.response.UpdateMessageResponse
import com.ralrevia.evcs.presenter.MessagePresenter
import com.ralrevia.evcs.ui.adapter.MessageListAdapter
import kotlinx.android.synthetic.main.activity_message_center.*
import org.greenrobot.eventbus.EventBus
import unnamed.AppUtils
import unnamed.MessageContract
import unnamed.UpdateMyPageInfoEvent

/**
 * 消息中心：分页的消息列表，点击一条消息标为已读
 */
class MessageCenterActivity : EvcsBaseActivity(), MessageContract.View {

    companion object {
        const val PAGE_SIZE = 10

        fun start(context: Context) {
            context.startActivity(Intent(context, MessageCenterActivity::class.java))
        }
    }

    private val presenter = MessagePresenter()
    private val adapter by lazy { MessageListAdapter(this) }
    /**
     * The last page successfully shown; load-more asks for pageNo + 1.
     */
    private var pageNo = 1
    /**
     * The page of the request in flight. A failed request leaves pageNo unchanged, so the next
     * load-more asks for the same page again.
     */
    private var loadingPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        initViews()
    }

    override fun initViews() {
        presenter.attachView(this)
        cv_message_list.setAdapter(adapter)
        cv_message_list.setPullRefreshEnabled(true)
        cv_message_list.setOnPullRefreshListener(object : SMRefreshRecyclerView.OnPullRefreshListener {
            override fun onPullRefresh() = loadPage(1)
        })
        cv_message_list.setOnLoadMoreListener(object : SMRefreshRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() = loadPage(pageNo + 1)
        })
        // position indexes adapter.items directly, and the read request carries that item's id.
        cv_message_list.setOnItemClickListener { _, _, position ->
            presenter.readMessage(UpdateMessageReq(adapter.items[position].id))
        }
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        loadingPage = page
        presenter.getMessageList(MessageReq(page, PAGE_SIZE))
    }

    override fun getMessageListSuccess(response: MessageListResponse) {
        val page = response.page ?: emptyList()
        // For example, after pages 1 and 2, pageNo is 2. A pull refresh sets loadingPage to 1, and
        // its success resets pageNo to 1 and replaces the list.
        pageNo = loadingPage
        if (pageNo == 1) adapter.setItems(page) else adapter.addItems(page)
        cv_message_list.refreshComplete()
        cv_message_list.loadMoreComplete()
        // Load-more stays enabled while fewer items are shown than the server total: 20 of 25
        // enables it, and 25 of 25 disables it.
        cv_message_list.setLoadMoreEnabled(adapter.items.size < response.total)
    }

    override fun getMessageListFail(message: String?) {
        AppUtils.makeLongToast(message)
        cv_message_list.refreshComplete()
        cv_message_list.loadMoreComplete()
    }

    override fun readMessageSuccess(response: UpdateMessageResponse) {
        // Marks every loaded item carrying the returned id, then redraws the whole list.
        adapter.items.filter { it.id == response.id }.forEach { it.read = true }
        adapter.notifyDataSetChanged()
        // 我的页面刷新未读数
        EventBus.getDefault().post(UpdateMyPageInfoEvent())
    }

    override fun readMessageFail(message: String?) {
        AppUtils.makeLongToast(message)
    }

    override fun getUnReadCountSuccess(response: UnReadMessageCountResponse) {
    }

    override fun getUnReadCountFail(message: String?) {
    }

    override fun complete() {
    }

    override fun showError(throwable: Throwable?) {
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
