/*
 * Builds two screen configurations for the one-key login SDK: a dialog and a full-screen page.
 * Both take their sizes from getDimensionInt, which yields the raw numbers declared in the
 * dimension resources. Both link the user agreement and the privacy policy pages under
 * ApiConfig.h5Url. The full-screen version also adds a centred text line and an inflated "other
 * login" layout as custom views. Tapping the text view in that layout hands the click to the
 * caller's ShanYanCustomInterface and then closes the SDK's auth activity.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.ralrevia.evcs.R

object LoginUiConfigs {

    /**
     * This scratch TypedValue is reused by every getDimensionInt call, so all reads and writes of
     * it happen inside a synchronized block on it.
     */
    private val tmpValue = TypedValue()

    /**
     * The dialog spans the screen width reported by ScreenUtils, and its height is the raw dp_300
     * number. The login button is that width minus the dp_24 number.
     */
    fun getDialogUiConfig(context: Context): ShanYanUIConfig? {
        val dialogDrawable = context.getResources().getDrawable(R.drawable.shape_white_top_corner_bg)
        val loginBtnDrawable = context.getResources().getDrawable(R.drawable.selector_login_bg)
        val closeBtnDrawable = context.getResources().getDrawable(R.drawable.ic_close_black)

        // The nav title is emptied, and the close icon is sized and offset with the dp_16 and
        // dp_14 numbers. The SDK's own slogan is coloured transparent, so it does not show.
        return ShanYanUIConfig.Builder()
                .setDialogTheme(true, ScreenUtils.getScreenWidth(context, true), getDimensionInt(context, R.dimen.dp_300), 0, 0, true)
                .setDialogDimAmount(0.6f)
                .setAuthBGImgPath(dialogDrawable)
                .setNavText("")
                .setNavReturnImgPath(closeBtnDrawable)
                .setNavReturnBtnWidth(getDimensionInt(context, R.dimen.dp_16))
                .setNavReturnBtnHeight(getDimensionInt(context, R.dimen.dp_16))
                .setNavReturnBtnOffsetRightX(getDimensionInt(context, R.dimen.dp_16))
                .setNavReturnBtnOffsetY(getDimensionInt(context, R.dimen.dp_14))
                .setNumberColor(ContextCompat.getColor(context, R.color.color_333333))
                .setNumFieldOffsetY(getDimensionInt(context, R.dimen.dp_4))
                .setNumberSize(getDimensionInt(context, R.dimen.sp_24))
                .setNumberBold(false)
                .setSloganTextColor(ContextCompat.getColor(context, R.color.color_999999))
                .setSloganTextSize(getDimensionInt(context, R.dimen.sp_14))
                .setSloganOffsetY(getDimensionInt(context, R.dimen.dp_41))
                .setLogBtnText("一键登录")
                .setLogBtnTextColor(ContextCompat.getColor(context, R.color.white))
                .setLogBtnImgPath(loginBtnDrawable)
                .setLogBtnTextSize(getDimensionInt(context, R.dimen.sp_15))
                .setLogBtnHeight(getDimensionInt(context, R.dimen.dp_46))
                .setLogBtnOffsetY(getDimensionInt(context, R.dimen.dp_90))
                .setLogBtnWidth(ScreenUtils.getScreenWidth(context, true) - getDimensionInt(context, R.dimen.dp_24))
                .setPrivacyState(true)
                .setCheckBoxHidden(true)
                .setAppPrivacyOne("用户协议", "${ApiConfig.h5Url}userAgreement")
                .setAppPrivacyTwo("隐私政策", "${ApiConfig.h5Url}privacyAgreement")
                .setAppPrivacyColor(ContextCompat.getColor(context, R.color.color_999999), ContextCompat.getColor(context, R.color.colorPrimary))
                .setPrivacyText("登录即同意", "和", "及", "", "")
                .setPrivacyOffsetY(getDimensionInt(context, R.dimen.dp_148))
                .setPrivacyTextSize(getDimensionInt(context, R.dimen.sp_12))
                .setPrivacyOffsetX(getDimensionInt(context, R.dimen.dp_23))
                .setShanYanSloganTextColor(ContextCompat.getColor(context, R.color.transparent))
                .build()
    }

    /**
     * The full-screen page uses a white ColorDrawable as background, a visible nav bar with a back
     * icon, and a logo. customInterface is called only from the "other login" text view's click
     * listener.
     */
    fun getLoginUiConfig(context: Context, customInterface: ShanYanCustomInterface): ShanYanUIConfig {
        val backgroundColor = Color.WHITE

        val loginBtnDrawable = context.getResources().getDrawable(R.drawable.selector_login_bg)
        val logoDrawable = context.getResources().getDrawable(R.drawable.ic_shanyan_logo)
        val landscapeBackgroundDrawable = ColorDrawable(backgroundColor)
        val backIcon = context.getResources().getDrawable(R.drawable.ic_title_bar_back)

        // This view is placed by RelativeLayout params: centred horizontally, with a top margin in
        // real pixels from getDimensionPixelSize, unlike the raw numbers passed to the builder.
        val textView = TextView(context)
        val textParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        textParams.setMargins(10, context.resources.getDimensionPixelSize(R.dimen.dp_101), 10, 0)
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        textView.layoutParams = textParams
        textView.text = "登录你的神能侠，能量永不丢失"
        textView.setTextColor(context.resources.getColor(R.color.color_333333))
        // TextView.setTextSize(float) takes sp, so the raw number works directly: if sp_13 is
        // declared as 13sp, getDimensionInt returns 13 and the text is 13sp.
        textView.textSize = getDimensionInt(context, R.dimen.sp_13).toFloat()

        // The layout is inflated with a null parent, so its root's XML layout params are dropped
        // and replaced by loginLayoutParams below.
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_shanyan_other_login, null) as RelativeLayout
        val loginLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        loginLayoutParams.setMargins(0, context.resources.getDimensionPixelSize(R.dimen.dp_370), 0, 0)
        loginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        inflate.layoutParams = loginLayoutParams
        // The !! throws a NullPointerException if the layout has no view with id tv_other_login.
        val textViewOtherLogin = inflate.findViewById<TextView>(R.id.tv_other_login)!!
        // The caller's handler runs first, then finishAuthActivity closes the SDK page, so the
        // handler can start another login screen before the page goes away.
        textViewOtherLogin.setOnClickListener {
            customInterface.onClick(context, textViewOtherLogin)
            OneKeyLoginManager.getInstance().finishAuthActivity()
        }


        // The number, slogan, button and privacy settings repeat the dialog's values except for
        // their vertical offsets and the nav icon sizes.
        return ShanYanUIConfig.Builder()
                .setNavColor(ContextCompat.getColor(context, R.color.white))
                .setNavText("")
                .setNavReturnImgPath(backIcon)
                .setNavReturnBtnWidth(getDimensionInt(context, R.dimen.dp_10))
                .setNavReturnBtnHeight(getDimensionInt(context, R.dimen.dp_17))
                .setAuthBGImgPath(landscapeBackgroundDrawable)
                .setAuthNavHidden(false)
                .setLightColor(true)
                .setLogoImgPath(logoDrawable)
                .setLogoHidden(false)
                .setLogoWidth(getDimensionInt(context, R.dimen.dp_57))
                .setLogoHeight(getDimensionInt(context, R.dimen.dp_77))
                .setLogoOffsetY(getDimensionInt(context, R.dimen.dp_12))
                .setNumberColor(ContextCompat.getColor(context, R.color.color_333333))
                .setNumFieldOffsetY(getDimensionInt(context, R.dimen.dp_163))
                .setNumberSize(getDimensionInt(context, R.dimen.sp_24))
                .setNumberBold(false)
                .setSloganTextColor(ContextCompat.getColor(context, R.color.color_999999))
                .setSloganTextSize(getDimensionInt(context, R.dimen.sp_14))
                .setSloganOffsetY(getDimensionInt(context, R.dimen.dp_200))
                .setLogBtnText("一键登录")
                .setLogBtnTextColor(ContextCompat.getColor(context, R.color.white))
                .setLogBtnImgPath(loginBtnDrawable)
                .setLogBtnTextSize(getDimensionInt(context, R.dimen.sp_15))
                .setLogBtnHeight(getDimensionInt(context, R.dimen.dp_46))
                .setLogBtnOffsetY(getDimensionInt(context, R.dimen.dp_249))
                .setLogBtnWidth(ScreenUtils.getScreenWidth(context, true) - getDimensionInt(context, R.dimen.dp_24))
                .setPrivacyState(true)
                .setCheckBoxHidden(true)
                .setAppPrivacyOne("用户协议", "${ApiConfig.h5Url}userAgreement")
                .setAppPrivacyTwo("隐私政策", "${ApiConfig.h5Url}privacyAgreement")
                .setAppPrivacyColor(ContextCompat.getColor(context, R.color.color_999999), ContextCompat.getColor(context, R.color.colorPrimary))
                .setPrivacyText("登录即同意", "和", "及", "", "")
                .setPrivacyOffsetY(getDimensionInt(context, R.dimen.dp_301))
                .setPrivacyTextSize(getDimensionInt(context, R.dimen.sp_12))
                .setPrivacyOffsetX(getDimensionInt(context, R.dimen.dp_23))
                .setShanYanSloganTextColor(ContextCompat.getColor(context, R.color.transparent))
                .addCustomView(textView, false, false, null)
                .addCustomView(inflate, false, false, null)
                .build()
    }

    // Dimension value as declared in the XML resource, not scaled to pixels
    private fun getDimensionInt(context: Context, id: Int): Int {
        // Locking on tmpValue keeps concurrent callers from overwriting each other's value between
        // getValue and reading data.
        synchronized(tmpValue) {
            context.resources.getValue(id, tmpValue, true)
            // complexToFloat reads the number without its unit, and toInt truncates it: 16dp gives
            // 16, and 14.5sp gives 14.
            return TypedValue.complexToFloat(tmpValue.data).toInt()
        }
    }
}
