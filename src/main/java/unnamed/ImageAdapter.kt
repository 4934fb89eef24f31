/*
 * Shows store images from images. On tap it opens PreviewImageDialog over pictures when that list
 * is set, otherwise over images. setPictures does not notify, because rows are drawn only from
 * images.
 */
package unnamed

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrevia.evcs.R
import kotlinx.android.synthetic.main.item_store_img.view.*

/**
 * 门店图片列表；点击图片在全部图片中预览
 */
class ImageAdapter(private val context: Activity) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {
    private val images = mutableListOf<String>()
    private val pictures = mutableListOf<String>()

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.itemView.run {
            // The site default picture serves as both placeholder and error image, with rounded
            // corners from ImageLoader.
            ImageLoader.loadRoundedImage(riv_store_img, images[position], R.drawable.ic_site_def_pic, R.drawable.ic_site_def_pic)
            riv_store_img.setOnClickListener {
                // Example: with images [a, b] and pictures [x, a, b], tapping b opens the preview
                // of pictures at index 2. indexOf finds the first equal URL.
                val all = if (pictures.isEmpty()) images else pictures
                PreviewImageDialog.Builder(context)
                    .setImageUrls(all)
                    .setPosition(all.indexOf(images[position]))
                    .show()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_img, parent, false))

    fun setData(list: List<String>) {
        images.clear()
        images.addAll(list)
        notifyDataSetChanged()
    }

    fun setPictures(list: List<String>) {
        pictures.clear()
        pictures.addAll(list)
    }

    override fun getItemCount() = images.size

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
