/*
 * Click handler for the WeChat row that only shows a short toast saying WeChat is not installed.
 */
package com.ralrevia.evcs.ui.activity

import android.view.View
import unnamed.DateFormatUtil

internal object WeChatUnavailableClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
        DateFormatUtil.makeShortToast("微信未安装，请先安装或选择其它付款方式")
    }
}
