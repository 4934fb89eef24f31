/*
 * Shows a list of stores, each with its first picture or a default image, its name and an icon
 * picked by store type. setData replaces the list, clearData empties it, and each call triggers a
 * full rebind. A row tap goes to the callback from setOnItemClickListener when one is set, and
 * otherwise opens StoreInfoActivity for that store's id and type.
 */
package unnamed

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.R
import com.ralrevia.evcs.http.response.responseitem.StoreBean
import com.ralrevia.evcs.ui.activity.StoreInfoActivity
import kotlinx.android.synthetic.main.item_match_list.view.*

class MatchingListAdapter(private val context: Activity) :
    RecyclerView.Adapter<MatchingListAdapter.MatchingListViewHolder>() {
    // Optional tap callback that receives the row position, and while it is set it replaces the
    // default navigation.
    private var mListener: ((Int) -> Unit)? = null
    private val stores = mutableListOf<StoreBean>()

    // Indexed directly by storeType: 0 is restaurant, 1 is convenience and 2 is car wash.
    private val tipIcons = intArrayOf(R.drawable.ic_restaurant, R.drawable.ic_convenience, R.drawable.ic_car_wash)

    override fun onBindViewHolder(holder: MatchingListViewHolder, position: Int) {
        holder.itemView.run {

            // Only the first picture is used, and an empty list shows the default site picture
            // instead.
            if (stores[position].pictures.isNotEmpty()) {
                ImageLoader.loadImage(iv_shop_bg, stores[position].pictures[0], R.drawable.ic_site_def_pic, R.drawable.ic_site_def_pic)
            } else {
                ImageLoader.loadResource(iv_shop_bg, R.drawable.ic_site_def_pic)
            }

            tv_shop_name.text = stores[position].storeName

            try {
                // Any storeType outside 0..2 throws here. The error is swallowed and the row shows
                // no icon.
                iv_shop_icon.setImageResource(tipIcons[stores[position].storeType])
            } catch (e: Exception) {
                // Clearing the drawable keeps a recycled holder from showing the previous row's
                // icon.
                iv_shop_icon.setImageDrawable(null)
            }
            // Without a listener, the store details are opened
            ll_item.setOnClickListener {
                // The position is captured at bind time, and because every data change calls
                // notifyDataSetChanged, rows rebind with fresh positions.
                mListener?.invoke(position) ?: run {
                    StoreInfoActivity.start(this@MatchingListAdapter.context, stores[position].id, stores[position].storeType)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MatchingListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_match_list, parent, false))

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        mListener = listener
    }

    fun setData(cities: List<StoreBean>) {
        stores.clear()
        stores.addAll(cities)
        notifyDataSetChanged()
    }

    fun clearData() {
        stores.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = stores.size


    inner class MatchingListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
