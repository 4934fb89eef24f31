/*
 * Shows every tag in allTags as a toggleable text chip and keeps the chosen ones in selectedTags.
 * Two tags count as the same when both text and code are equal, so selection is matched by value,
 * not by reference. Each bind paints the chip from the selection and stores that state in the
 * view's tag. A click flips the state, edits selectedTags, repaints the chip and notifies the
 * listener.
 */
package unnamed

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.responseitem.Dict
import org.jetbrains.anko.find

class SiteTagsAdapter(context: Context) : RecyclerView.Adapter<SiteTagsAdapter.ViewHolder>() {
    private var selectedTags: MutableList<Dict> = mutableListOf()
    private var allTags: MutableList<Dict> = mutableListOf()
    private val context = context
    private var siteTagClickListener: OnSiteTagClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.view_select_site_tag, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = allTags.size

    /**
     * Linear scan of the selection. For example, with selected ("A","1"), the tag ("A","2") is not
     * chosen. TextUtils.equals also treats two null texts or codes as equal.
     */
    private fun isChoose(dict: Dict): Boolean {
        selectedTags.forEach {
            if (TextUtils.equals(it.text, dict.text) && TextUtils.equals(it.code, dict.code)) {
                return true
            }
        }
        return false
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val textView = holder.itemView.find<TextView>(R.id.tv_tag)
        textView.text = allTags[position].text
        // Fresh margin params on every bind replace whatever the layout supplied, giving each chip
        // a right-side gap from a dimension resource.
        textView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
                .also {
                    it.rightMargin = textView.context.resources.getDimension(R.dimen.dp_6).toInt()
                }
        if (isChoose(allTags[position])) {
            // The view's tag holds the chip's selected state as a Boolean. The click handler below
            // casts it back, so it must always be set here before a click can happen.
            textView.tag = true
            textView.background = textView.resources.getDrawable(R.drawable.shape_select_tag, null)
            textView.setTextColorRes(R.color.colorPrimary)
        } else {
            textView.tag = false
            textView.background = textView.resources.getDrawable(R.drawable.shape_unselect_tag, null)
            textView.setTextColorRes(R.color.color_333333)
        }
        textView.setOnClickListener {
            if (textView.tag as Boolean) {
                // Removal matches on text and code, like isChoose, and drops only the first match.
                for (selectedTag in selectedTags) {
                    if (TextUtils.equals(selectedTag.text, allTags[position].text) && TextUtils.equals(selectedTag.code, allTags[position].code)) {
                        selectedTags.remove(selectedTag)
                        break
                    }
                }
                textView.background = textView.resources.getDrawable(R.drawable.shape_unselect_tag, null)
                textView.setTextColorRes(R.color.color_333333)
            } else {
                // Appends the allTags element itself. A second add of the same tag is not reached
                // through clicks, because the tag is true once the chip is selected.
                selectedTags.add(allTags[position])
                textView.background = textView.resources.getDrawable(R.drawable.shape_select_tag, null)
                textView.setTextColorRes(R.color.colorPrimary)
            }
            // The listener runs after selectedTags is updated, so it sees the new selection.
            siteTagClickListener?.onClick()
            // The stored state flips only after the repaint, keeping it in step with what is
            // shown.
            textView.tag = !(textView.tag as Boolean)
        }
    }


    /**
     * Replaces the list by reference and does not notify the adapter, so the caller has to trigger
     * a refresh.
     */
    fun setAllTags(allTags: MutableList<Dict>) {
        this.allTags = allTags
    }

    fun setAllChooseTags(allSelectTags: MutableList<Dict>) {
        this.selectedTags = allSelectTags
    }

    /**
     * Returns the live list, not a copy. Later clicks keep changing what the caller holds.
     */
    fun getAllChoosedTags(): MutableList<Dict> = selectedTags

    fun setOnSiteTagsClickListener(siteTagClickListener: OnSiteTagClickListener) {
        this.siteTagClickListener = siteTagClickListener
    }

    interface OnSiteTagClickListener {
        fun onClick()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
