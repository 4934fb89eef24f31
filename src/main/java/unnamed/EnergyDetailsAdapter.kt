/*
 * Shows a list of energy transactions under sticky headers that group rows by their time value.
 * setData replaces the backing list and addData appends to it, and both trigger a full rebind.
 * Each row binds its icon, title, optional description, amount and creation time. getHeaderId
 * turns a row's time into a numeric group id, and onBindHeaderViewHolder shows the header only on
 * the first row whose time matches, filling it with that row's month and its acquire and consume
 * totals. getAllDatas and getDate hand the list and each row's time to the parent adapter.
 */
package unnamed

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.EnergyDetailsResponse
import kotlinx.android.synthetic.main.item_energy_detail.view.*
import kotlinx.android.synthetic.main.item_energy_detail_header.view.*
import java.text.SimpleDateFormat
import java.util.Locale

class EnergyDetailsAdapter : SMStickyRecyclerHeaderAdapter<EnergyDetailsResponse.Transaction, EnergyDetailsAdapter.ViewHolder>() {

    private val energyDetails = mutableListOf<EnergyDetailsResponse.Transaction>()
    /**
     * createTime is parsed and then re-formatted with this one pattern, so the shown value always
     * has this layout and any text after the seconds is dropped.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * Replaces every row, so use it for a first page or a refresh.
     */
    fun setData(details: List<EnergyDetailsResponse.Transaction>) {
        energyDetails.clear()
        energyDetails.addAll(details)

        notifyDataSetChanged()
    }

    /**
     * Appends after the existing rows, for example for a further page, and keeps earlier items in
     * place.
     */
    fun addData(details: List<EnergyDetailsResponse.Transaction>) {
        energyDetails.addAll(details)

        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so the parent sees later setData and addData changes.
     */
    override fun getAllDatas(): List<EnergyDetailsResponse.Transaction> = energyDetails

    /**
     * A transaction with a null time throws here.
     */
    override fun getDate(data: EnergyDetailsResponse.Transaction): String = data.time!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_energy_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        energyDetails[position].run {
            holder.itemView.run {
                Glide.with(icon_type).load(iconUrl).into(icon_type)

                detail_title.text = title

                // Both branches set visibility because recycled holders keep the state of the
                // previous row.
                when (describe) {
                    null, "" -> detail_des.visibility = View.GONE
                    else -> {
                        detail_des.visibility = View.VISIBLE
                        detail_des.text = describe
                    }
                }

                energy_detail.text = amount

                val date = format.parse(createTime)

                detail_create_time.text = format.format(date)

            }
        }
    }

    override fun getItemCount(): Int = energyDetails.size

    // Items sharing the same time (digits without dashes) share one header
    override fun getHeaderId(position: Int): Long {
        // Positions past the end of the list fall back to 1L, the same id as an empty time, so
        // they share one group.
        if (energyDetails.size > position) {
            val time = energyDetails[position].time
            return if (TextUtils.isEmpty(time)) {
                1L
            } else {
                // The time must be digits apart from dashes, or toLong throws; for example "12-34"
                // gives 1234.
                time!!.replace("-", "").toLong()
            }
        }
        return 1L
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder =
        HeaderHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.item_energy_detail_header,
                parent, false
            )
        )

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val headHolder = holder as HeaderHolder
        headHolder.itemView.run {
            if (energyDetails.size > position) {
                // Only the first item of a time group shows the header
                val rcvTitleItemPosition = getTimeTitleSelection(energyDetails[position].time)
                // For example, with times [A, A, B], position 0 and position 2 show a header and
                // position 1 hides it.
                if (rcvTitleItemPosition == position) {
                    header_item.visibility = View.VISIBLE
                    tv_month.text = formatMonth(energyDetails[position].time)
                    // The header totals come from the first row of the group, not from a sum over
                    // its rows.
                    month_acquire.text = energyDetails[position].acquireAmount
                    month_consume.text = energyDetails[position].consumeAmount
                } else {
                    header_item.visibility = View.GONE
                }
            }
        }
    }

    // Position of the first item with the given time, or -1
    private fun getTimeTitleSelection(s: String?): Int {
        (0 until energyDetails.size).forEach {
            // TextUtils.equals treats two nulls as equal, so rows with a null time match the first
            // null-time row.
            if (TextUtils.equals(energyDetails[it].time, s)) {
                return it
            }
        }
        return -1
    }

    override fun getExpenseAmount(data: EnergyDetailsResponse.Transaction): String {
        return ""
    }

    override fun getRechargeAmount(data: EnergyDetailsResponse.Transaction): String {
        return ""
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
