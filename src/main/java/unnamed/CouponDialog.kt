/*
 * Shows how many coupons were granted. The constructor is private, so these dialogs come only from
 * Builder. build() sets the layout, fills the count text and makes the button dismiss the dialog;
 * callers must still call show().
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.ralrevia.evcs.R
import com.ralrevia.evcs.base.menum.EventCouponEnum
import com.ralrevia.evcs.http.response.responseitem.CouponItem

/**
 * 充值活动发券结果弹窗
 */
class CouponDialog private constructor(context: Context) : Dialog(context, R.style.centerDialogStyle) {

    class Builder(private val context: Context) {
        private var couponList: List<CouponItem> = emptyList()
        private var couponEnum: EventCouponEnum? = null

        fun setCouponList(list: List<CouponItem>): Builder {
            couponList = list
            return this
        }

        fun setCouponEnum(couponEnum: EventCouponEnum): Builder {
            this.couponEnum = couponEnum
            return this
        }

        fun build(): Dialog {
            val dialog = CouponDialog(context)
            dialog.setContentView(R.layout.dialog_coupon)
            // findViewById only finds these views because setContentView runs first. With no list
            // set, the count reads 0; a list of 3 items reports 3.
            dialog.findViewById<TextView>(R.id.tv_content)!!.text = "恭喜您获得${couponList.size}张优惠券，已放入我的优惠券"
            dialog.findViewById<TextView>(R.id.btn_positive)!!.setOnClickListener { dialog.dismiss() }
            return dialog
        }
    }
}
