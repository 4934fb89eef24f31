/*
 * Forwards to SubmitOrderDialog.start with the same context and product detail, and holds no state
 * of its own.
 */
package com.ralrevia.evcs.ui.dialog

import android.content.Context
import com.ralrevia.evcs.http.response.ProductDetailResponse

/**
 * 底部购买弹窗：选择规格和数量（即 SubmitOrderDialog）
 */
class BottomPayDialog {
    companion object {
        @JvmStatic
        fun show(context: Context, response: ProductDetailResponse) = SubmitOrderDialog.start(context, response)
    }
}
