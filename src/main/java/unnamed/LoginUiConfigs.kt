package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.ralrevia.evcs.R

/**
 * Builds the two layouts of the one-tap login screen: a bottom dialog and a full page. Sizes come
 * from getDimensionInt, so they are the raw numbers declared in the dimen resources.
 */
object LoginUiConfigs {

    private val tmpValue = TypedValue()

    /**
     * Declared nullable, but the shown code always returns the built config.
     */
    fun getDialogUiConfig(context: Context): ShanYanUIConfig? {
        val dialogDrawable = context.getResources().getDrawable(R.drawable.shape_white_top_corner_bg)
        val loginBtnDrawable = context.getResources().getDrawable(R.drawable.selector_login_bg)
        val closeBtnDrawable = context.getResources().getDrawable(R.drawable.ic_close_black)

        return ShanYanUIConfig.Builder()
                .a(true, ScreenUtils.getScreenWidth(context, true), getDimensionInt(context, R.dimen.dp_300), 0, 0, true)
                .bJ(0.6f)
                .O(dialogDrawable)
                .cP("")
                .N(closeBtnDrawable)
                .ml(getDimensionInt(context, R.dimen.dp_16))
                .mm(getDimensionInt(context, R.dimen.dp_16))
                .mo(getDimensionInt(context, R.dimen.dp_16))
                .mp(getDimensionInt(context, R.dimen.dp_14))
                .mw(ContextCompat.getColor(context, R.color.color_333333))
                .my(getDimensionInt(context, R.dimen.dp_4))
                .mA(getDimensionInt(context, R.dimen.sp_24))
                .dD(false)
                .mV(ContextCompat.getColor(context, R.color.color_999999))
                .mT(getDimensionInt(context, R.dimen.sp_14))
                .mN(getDimensionInt(context, R.dimen.dp_41))
                .cS("一键登录")
                .mF(ContextCompat.getColor(context, R.color.white))
                .Q(loginBtnDrawable)
                .mB(getDimensionInt(context, R.dimen.sp_15))
                .mI(getDimensionInt(context, R.dimen.dp_46))
                .mD(getDimensionInt(context, R.dimen.dp_90))
                .mG(ScreenUtils.getScreenWidth(context, true) - getDimensionInt(context, R.dimen.dp_24))
                .dt(true)
                .dx(true)
                .y("用户协议", "${ApiConfig.h5Url}userAgreement")
                .z("隐私政策", "${ApiConfig.h5Url}privacyAgreement")
                .cJ(ContextCompat.getColor(context, R.color.color_999999), ContextCompat.getColor(context, R.color.colorPrimary))
                .c("登录即同意", "和", "及", "", "")
                .mK(getDimensionInt(context, R.dimen.dp_148))
                .mJ(getDimensionInt(context, R.dimen.sp_12))
                .mM(getDimensionInt(context, R.dimen.dp_23))
                .mW(ContextCompat.getColor(context, R.color.transparent))
                .build()
    }

    fun getLoginUiConfig(context: Context, customInterface: ShanYanCustomInterface): ShanYanUIConfig {
        val backgroundColor = Color.WHITE

        val loginBtnDrawable = context.getResources().getDrawable(R.drawable.selector_login_bg)
        val logoDrawable = context.getResources().getDrawable(R.drawable.ic_shanyan_logo)
        val landscapeBackgroundDrawable = ColorDrawable(backgroundColor)
        val backIcon = context.getResources().getDrawable(R.drawable.ic_title_bar_back)

        val textView = TextView(context)
        val textParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // The side margins are raw pixels (10 px), while the top margin uses a resource converted
        // to pixels.
        textParams.setMargins(10, context.resources.getDimensionPixelSize(R.dimen.dp_101), 10, 0)
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        textView.layoutParams = textParams
        textView.text = "登录你的神能侠，能量永不丢失"
        textView.setTextColor(context.resources.getColor(R.color.color_333333))
        // textSize reads its value as sp. Because getDimensionInt returns the declared number
        // unscaled, sp_13 gives 13 sp rather than a pixel count.
        textView.textSize = getDimensionInt(context, R.dimen.sp_13).toFloat()

        // Inflated with no parent, so the layout's own root params are dropped. The RelativeLayout
        // params set below are what places it in the login page.
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_shanyan_other_login, null) as RelativeLayout
        val loginLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // The dp_370 top margin is converted to real pixels here, unlike the builder values, which
        // go through getDimensionInt.
        loginLayoutParams.setMargins(0, context.resources.getDimensionPixelSize(R.dimen.dp_370), 0, 0)
        loginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        inflate.layoutParams = loginLayoutParams
        val textViewOtherLogin = inflate.findViewById<TextView>(R.id.tv_other_login)
        // Runs the caller's handler first, and only then closes the login page.
        textViewOtherLogin.setOnClickListener {
            customInterface.a(context, textViewOtherLogin)
            LoginManager.getInstance().finishLoginPage()
        }


        return ShanYanUIConfig.Builder()
                .mh(ContextCompat.getColor(context, R.color.white))
                .cP("")
                .N(backIcon)
                .ml(getDimensionInt(context, R.dimen.dp_10))
                .mm(getDimensionInt(context, R.dimen.dp_17))
                .O(landscapeBackgroundDrawable)
                .dF(false)
                .dj(true)
                .P(logoDrawable)
                .`do`(false)
                .mk(getDimensionInt(context, R.dimen.dp_57))
                .mq(getDimensionInt(context, R.dimen.dp_77))
                .mu(getDimensionInt(context, R.dimen.dp_12))
                .mw(ContextCompat.getColor(context, R.color.color_333333))
                .my(getDimensionInt(context, R.dimen.dp_163))
                .mA(getDimensionInt(context, R.dimen.sp_24))
                .dD(false)
                .mV(ContextCompat.getColor(context, R.color.color_999999))
                .mT(getDimensionInt(context, R.dimen.sp_14))
                .mN(getDimensionInt(context, R.dimen.dp_200))
                .cS("一键登录")
                .mF(ContextCompat.getColor(context, R.color.white))
                .Q(loginBtnDrawable)
                .mB(getDimensionInt(context, R.dimen.sp_15))
                .mI(getDimensionInt(context, R.dimen.dp_46))
                .mD(getDimensionInt(context, R.dimen.dp_249))
                .mG(ScreenUtils.getScreenWidth(context, true) - getDimensionInt(context, R.dimen.dp_24))
                .dt(true)
                .dx(true)
                .y("用户协议", "${ApiConfig.h5Url}userAgreement")
                .z("隐私政策", "${ApiConfig.h5Url}privacyAgreement")
                .cJ(ContextCompat.getColor(context, R.color.color_999999), ContextCompat.getColor(context, R.color.colorPrimary))
                .c("登录即同意", "和", "及", "", "")
                .mK(getDimensionInt(context, R.dimen.dp_301))
                .mJ(getDimensionInt(context, R.dimen.sp_12))
                .mM(getDimensionInt(context, R.dimen.dp_23))
                .mW(ContextCompat.getColor(context, R.color.transparent))
                .a(textView, false, false, null)
                .a(inflate, false, false, null)
                .build()
    }

    // Dimension value as declared in the XML resource, not scaled to pixels
    private fun getDimensionInt(context: Context, id: Int): Int {
        // A single TypedValue is reused across calls, so access to it is serialized. Without the
        // lock, two threads could overwrite each other's data between getValue and the read.
        synchronized(tmpValue) {
            context.resources.getValue(id, tmpValue, true)
            return TypedValue.complexToFloat(tmpValue.data).toInt()
        }
    }
}
