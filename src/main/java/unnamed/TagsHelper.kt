/*
 * Fills a FlexboxLayout with one bordered TextView per tag string, replacing whatever it held
 * before; the small flag only lowers the text size.
 */
package unnamed

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.ralrevia.evcs.R

/**
 * 场站服务标签：每个标签一个带框的文字
 */
object TagsHelper {

    @JvmStatic
    @JvmOverloads
    fun setTags(layout: FlexboxLayout, tags: List<String>?, small: Boolean = false) {
        // Clearing first lets the same layout be refilled on every bind without duplicating tags;
        // a null or empty list leaves it empty.
        layout.removeAllViews()
        val res = layout.context.resources
        tags?.forEach {
            val textView = TextView(layout.context)
            textView.setBackgroundResource(R.drawable.shape_rules_item_bg)
            val padding = res.getDimensionPixelOffset(R.dimen.dp_5)
            textView.setPadding(padding, 0, padding, 0)
            textView.setTextColor(res.getColor(R.color.color_333333, null))
            // The size is read from the resource already converted to pixels, so COMPLEX_UNIT_PX
            // keeps it from being scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(if (small) R.dimen.sp_12 else R.dimen.sp_13))
            textView.text = it
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The dp_5 padding doubles as right and top margin, spacing tags apart within a row
            // and between wrapped rows.
            params.rightMargin = padding
            params.topMargin = padding
            textView.layoutParams = params
            layout.addView(textView)
        }
    }
}
