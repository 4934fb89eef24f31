/*
 * Shows province names as a single-choice list of check boxes. The row at curPosition is checked
 * with white text, and every other row is unchecked with color_333333. The selection changes
 * through setCurrentPosition or a row tap, and both call notifyDataSetChanged so the old row is
 * cleared and the new one drawn.
 */
package unnamed

import android.support.v4.content.ContextCompat
import android.content.Context
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralrevia.evcs.R

class ProvinceListAdapter(private val context: Context) :
    RecyclerView.Adapter<ProvinceListAdapter.ProvinceListViewHolder>() {

    private val provinces: MutableList<String> = mutableListOf()
    /**
     * -1 means nothing is selected; any value outside the list likewise matches no row.
     */
    private var curPosition = -1

    private var mListener: ((Int) -> Unit)? = null
    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.mListener = listener
    }

    /**
     * Leaves curPosition unchanged, so a new list can show whichever province now sits at the old
     * index as selected.
     */
    fun setData(provinces: List<String>) {
        this.provinces.clear()
        this.provinces.addAll(provinces)
        notifyDataSetChanged()
    }

    fun setCurrentPosition(curPosition: Int) {
        this.curPosition = curPosition
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProvinceListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_province, parent, false)
        return ProvinceListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return provinces.size
    }

    override fun onBindViewHolder(holder: ProvinceListViewHolder, position: Int) {
        val itemView = holder.itemView
        val cbAmount = itemView.findViewById<AppCompatCheckBox>(R.id.cb_amount)!!
        cbAmount.text = provinces[position]
        itemView.findViewById<AppCompatCheckBox>(R.id.cb_amount)!!.isChecked =
            curPosition == position
        itemView.findViewById<AppCompatCheckBox>(R.id.cb_amount)!!.setTextColor(
            ContextCompat.getColor(
                itemView.context,
                if (curPosition == position) R.color.white else R.color.color_333333
            )
        )
        // The selection is stored and the rows are refreshed before the listener runs, so a
        // listener that reads adapter state sees the new choice. position is the value captured
        // when this row was bound.
        itemView.setOnClickListener {
            curPosition = position
            notifyDataSetChanged()
            mListener?.invoke(position)
        }
    }

    inner class ProvinceListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
