/*
 * Shows messages with title, content, time and a read/unread label. setItems clears the list and
 * then goes through addItems, so one redraw covers both steps. items is public for callers
 * checking what is loaded.
 */
package com.ralrevia.evcs.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.MessageListResponse
import kotlinx.android.synthetic.main.item_message.view.*

/**
 * 消息列表适配器
 */
class MessageListAdapter(private val context: Context) : RecyclerView.Adapter<MessageListAdapter.MessageViewHolder>() {

    val items: ArrayList<MessageListResponse.Message> = arrayListOf()

    fun setItems(list: List<MessageListResponse.Message>) {
        items.clear()
        addItems(list)
    }

    fun addItems(list: List<MessageListResponse.Message>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder =
            MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // Views come from the synthetic accessors on itemView and are looked up at each bind.
        holder.itemView.run {
            tv_message_title.text = items[position].title
            tv_message_content.text = items[position].content
            tv_message_time.text = items[position].createTime
            // A true read flag shows 已读 and false shows 未读.
            tv_message_state.text = if (items[position].read) "已读" else "未读"
        }
    }

    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
