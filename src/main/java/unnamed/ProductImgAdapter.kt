/*
 * Adapter that shows one image per row from a list of strings handed to ImageLoader. setData
 * copies the list and redraws everything, and each bind loads the string at that position into the
 * row's view.
 */
package unnamed

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralrevia.evcs.R

/**
 * 产品详情图片列表，每行一张图
 */
class ProductImgAdapter(private val context: Context) : RecyclerView.Adapter<ProductImgAdapter.ViewHolder>() {

    /**
     * The adapter owns this copy, so later edits to the caller's list are not shown.
     */
    private val imgs = ArrayList<String>()

    fun setData(list: List<String>) {
        imgs.clear()
        imgs.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_img, parent, false))

    override fun getItemCount(): Int = imgs.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row's root view must itself be an ImageView; otherwise the cast throws.
        ImageLoader.load(holder.itemView as ImageView, imgs[position])
    }

    /**
     * Nested rather than inner, since it needs nothing from the adapter.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/**
 * Another name for the same adapter.
 */
typealias ProductImageAdapter = ProductImgAdapter
